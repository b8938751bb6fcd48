/*
 * Holds process-wide A/B experiment state in a singleton: a tier, a language group, a user group
 * id, a font flag and a user-center dot flag. loadAbTests starts one background request for the
 * keys in abTestKeys. On a successful, non-empty reply it copies values from the entries whose
 * functionKey matches. Derived readers such as isGroupTwo and needsFontSetup combine this state
 * with the current language or a stored preference. Until loading finishes they see the defaults:
 * tier 2, font not ready and the dot not forced.
 */
package app.reader

import com.torbedor.iReader.DB.SPHelperTemp
import app.launch.launchSafely
import jd.LanguageUtil
import repository.ConfigRepository

object AbTestConfig {

    var tier: Int = 2
        private set

    const val userCenterDotKey = "user_center_dot"
    /**
     * All keys go out in one request as a single comma-separated string; userCenterDotKey is
     * interpolated so the dot experiment stays in the list.
     */
    const val abTestKeys = "vip_subscription_cashier_v2,IREN_recharge,bookshelf_display_mode,default_typeface,$userCenterDotKey"
    const val openScreenAdKey = "openScreenAd"
    const val bookshelfDisplayModeKey = "bookshelf_display_mode"
    const val bookStoreKey = "BOOK_STORE"
    const val abTestManagerTag = "AbTestManager"



    private var languageGroup: String = "2"

    var userGroupId: String = ""
        private set

    var isFontReady: Boolean = false

    /** The "exp-1" group of the user-center dot test sees the mine tab's dot without first clicking the welfare dot. */
    private var alwaysShowUserCenterDot: Boolean = false

    fun shouldAlwaysShowUserCenterDot(): Boolean = alwaysShowUserCenterDot

    var sessionTag: String = ""

    val isNotSpanish: Boolean get() = LanguageUtil.getLanguage() != "es-es"

    // 非西班牙语环境下固定为 "1"
    val resolveLanguageGroup: String
        get() = if (isNotSpanish) "1" else (languageGroup ?: "1")

    /**
     * True only in the "es-es" locale with languageGroup "2", for example after
     * refreshLanguageGroup runs there or after setRawScreenType("2").
     */
    val isGroupTwo: Boolean
        get() = resolveLanguageGroup == "2"

    fun setTier(value: Int) {
        tier = value
    }

    fun refreshLanguageGroup() {
        try {
            // Derived from the locale alone: "1" for any non-Spanish language and "2" for Spanish.
            languageGroup = if (isNotSpanish) "1" else "2"
        } catch (_: Exception) {}
    }

    val hasRawScreenType: Boolean
        get() = languageGroup != null

    val rawScreenType: String get() = languageGroup

    fun setRawScreenType(value: String) {
        languageGroup = value
    }

    /**
     * True only while the stored "has_set_font" flag is still false and the default_typeface
     * experiment put the user in "exp-1".
     */
    val needsFontSetup: Boolean get() = !SPHelperTemp.getInstance().getBoolean("has_set_font", false) && isFontReady

    fun setUserGroupId(value: String) {
        userGroupId = value
    }

    fun init() {
    }

    fun loadAbTests() {
        launchSafely {
            val result = ConfigRepository().service.getAbTestV2(abTestKeys)
            // On a failed result nothing is assigned, so the previous values remain.
            if (result.isOk()) {
                val data = result.body
                if (!data.isNullOrEmpty()) {
                    data.firstOrNull { ab ->
                        ab.functionKey == bookshelfDisplayModeKey
                    }?.let {
                        // The tier is replaced only when the matching entry carries an operation
                        // id; otherwise the current value, 2 by default, stays.
                        it.operation?.id?.toInt()?.let { id -> setTier(id) }
                    }


                    data.firstOrNull { ab ->
                        ab.functionKey == "default_typeface"
                    }?.let {
                        // Any group other than "exp-1" sets false, which also clears an earlier
                        // true.
                        isFontReady = it.userGroupId == "exp-1"
                    }

                    data.firstOrNull { ab ->
                        ab.functionKey == userCenterDotKey
                    }?.let {
                        alwaysShowUserCenterDot = it.userGroupId == "exp-1"
                    }
                }
            }
        }
    }

}
