package fontcode

/** The font list of a language: 0 the Chinese fonts, 1 the fonts of every other language. */
object FontCode {
    @JvmStatic
    fun getFontCode(language: String?): Int = if (language?.startsWith("zh") == true) 0 else 1
}
