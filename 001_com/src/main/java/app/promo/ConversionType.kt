/*
 * Maps a raw string to a conversion type by exact match: "CUSTOM_APP_EVENTS" becomes CUSTOM, and
 * anything unrecognized becomes OTHER.
 */
package app.promo

enum class ConversionType {
    MOBILE_APP_INSTALL,
    CUSTOM,
    OTHER;

    companion object {
        fun fromRawValue(rawValue: String) : ConversionType {
            return when(rawValue) {
                "MOBILE_APP_INSTALL" -> MOBILE_APP_INSTALL
                "CUSTOM_APP_EVENTS" -> CUSTOM
                else -> OTHER
            }
        }
    }
}
