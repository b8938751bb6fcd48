package locale

import pinyin.PinyinConverter

/** A name spelled in pinyin, for sorting: each Chinese character by its pinyin, the rest as is. */
object PinyinUtil {
    @JvmStatic
    fun toPinyin(name: String?): String =
        PinyinConverter.getInstance().toPinyin(name).joinToString("") { it.pinyin ?: it.text }
}
