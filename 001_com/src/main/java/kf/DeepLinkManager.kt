/*
 * Watches a private SharedPreferences file for a deferred deep link and hands it to
 * DeepLinkRouter. attach must run before registerListener or unregisterListener, because both use
 * the lateinit preferences and listener that attach sets; calling them first throws
 * UninitializedPropertyAccessException. When the deeplink key changes to a non-blank value, the
 * link is either opened through openDeepLink or saved through SPHelper, depending on whether the
 * activity is finishing. openDeepLink and processDeepLinkName are static entry points that turn a
 * URL or a name into router calls.
 */
package kf

import android.content.Context
import android.content.SharedPreferences
import com.torbedor.iReader.DB.SPHelper
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.tools.LOG
import com.torbedor.iReader.tools.Util
import com.torbedor.read.ui.activity.WelcomeActivity
import kotlin.jvm.JvmStatic
import router.DeepLinkRouter

class DeepLinkManager {
    private lateinit var preferences: SharedPreferences
    private lateinit var deepLinkListener: SharedPreferences.OnSharedPreferenceChangeListener

    companion object {
        const val DEEP_LINK_KEY = "deeplink"
        const val PREFS_NAME = "google.analytics.deferred.deeplink.prefs"

        var lastDeepLink: String = "www.novelapp.example/applink/mynovel"
        fun currentDeepLink () : String = lastDeepLink
        @JvmStatic
        fun openDeepLink(lastDp: String) {
            when {
                // Nothing is routed while APP.vain is false.
                !APP.vain -> return
                (lastDp.startsWith("http://${currentDeepLink()}") || lastDp.startsWith("https://${currentDeepLink()}")) && lastDp.contains("?") -> {
                    DeepLinkRouter.openDeepLink(
                        lastDp.substringBefore("?"),
                        "google_feeds"
                    )
                    return
                }
            }
        }

        fun processDeepLinkName(name: String) {
            if (name.isBlank()) return
            // The third "_"-separated part must parse to at least 10000000, so "a_b_12345678"
            // opens trial read id 12345678, while "a_b_123" or a two-part name does nothing.
            var split = name.split("_".toRegex()).toTypedArray()
            if (split.size > 2) {
                var index = split[2]
                if (Util.parseInt(index) >= 10000000) {
                    DeepLinkRouter.handleDeepLink(
                        "google_ddl",
                        "native://trialread?id=$index",
                        name
                    )
                }
            }
        }

        private fun onPreferenceChanged(
            activity: WelcomeActivity,
            preferences: SharedPreferences,
            key: String?
        ) {
            LOG.D("Deep link changed")
            // Any other key, including null, is ignored.
            if (DEEP_LINK_KEY != key) return
            val deepLinkData = preferences.getString(key, null)
            if (!deepLinkData.isNullOrBlank()) {
                // A finishing activity gets the link opened at once; otherwise it is kept under
                // LAST_GOOGLE_DEEP_LINK_DATA.
                if (activity.isFinishing) openDeepLink(deepLinkData) else SPHelper.getInstance().setString("LAST_GOOGLE_DEEP_LINK_DATA", deepLinkData)
            }
            LOG.D("Deep link retrieved: $deepLinkData")
        }
    }

    fun unregisterListener() {
        preferences.unregisterOnSharedPreferenceChangeListener(deepLinkListener)
    }

    fun attach(activity: WelcomeActivity) {
        preferences = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // Kept in a field because SharedPreferences holds listeners weakly, so an unreferenced
        // lambda could be collected and stop firing; the lambda also keeps the activity
        // referenced.
        deepLinkListener = SharedPreferences.OnSharedPreferenceChangeListener { pref, key ->
            onPreferenceChanged(
                activity,
                pref,
                key
            )
        }
    }

    /**
     * 注册深度链接变化监听
     */
    fun registerListener() {
        preferences.registerOnSharedPreferenceChangeListener(deepLinkListener)
    }
}
