package config

import app.reader.DotConfigManager

/**
 * The sign-in page's settings, part of the server's common configuration (/common/config): the ad
 * cool-down of the sign tasks and whether the recommended-book sheet follows a sign-in.
 */
object SignConfig {
    /** Loads the common configuration again; the welfare page calls it when it opens. */
    fun load() = DotConfigManager.requestDotConfig()

    /** "1" when the server turns off the recommended-book sheet after signing in; "0" until it says so. */
    fun getSkipRecBookFlag(): String = DotConfigManager.getConfig()?.skip_rec_book ?: "0"
}
