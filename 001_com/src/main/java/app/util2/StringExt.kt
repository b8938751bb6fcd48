package app.util2

/** The string, or [default] when it is null or empty. */
fun String?.orEmpty(default: String): String = if (isNullOrEmpty()) default else this
