/*
 * Typed getters and setters over named SharedPreferences files. Most of them use the COMMON_CONFIG
 * file, while getStringFrom, setStringIn and getPreferences take the file name from the caller.
 * Reads go through obtainSP. Each write builds one change on the editor from obtainEditor and
 * passes it to doCommit, all inherited from KVStorage, so each setter or remove call changes one
 * key.
 */
package app.config2

import android.content.SharedPreferences

import com.torbedor.mmkvstore.KVStorage
import com.torbedor.iReader.tools.LOG

object PrefsStore:KVStorage(){

    const val PLUGIN_PAGE_CONFIG = "plugin_page_config"
    const val KEY_DELIVERY_DATA = "key_delivery_data"
    const val KEY_PRIVACY_REJECT_TIME = "key_privacy_reject_time"
    /**
     * Name of the preferences file that every method here without a configName or name argument
     * works on.
     */
    const val COMMON_CONFIG = "common_config"

    //----------------------------------------获取单值------------------------------------------//

    @JvmStatic
    fun getConfigBoolean(key: String, defaultValue: Boolean): Boolean {
        return obtainSP(COMMON_CONFIG).getBoolean(key, defaultValue)
    }

    @JvmStatic
    fun getConfigString(key: String, defaultValue: String = ""): String? {
        // Leaving out defaultValue makes a missing key return an empty string, so this returns
        // null only if a caller passes no usable default through getString.
        return obtainSP(COMMON_CONFIG).getString(key, defaultValue)
    }

    @JvmStatic
    fun getConfigFloat(key: String, defaultValue: Float): Float {
        return obtainSP(COMMON_CONFIG).getFloat(key, defaultValue)
    }

    @JvmStatic
    fun getConfigInt(key: String, defaultValue: Int): Int {
        return obtainSP(COMMON_CONFIG).getInt(key, defaultValue)
    }

    @JvmStatic
    fun getConfigLong(key: String, defaultValue: Long): Long {
        return obtainSP(COMMON_CONFIG).getLong(key, defaultValue)
    }

    @JvmStatic
    fun getPrivacyRejectTime(key: String, defaultValue: Long = 0): Long {
        LOG.d("getPrivacyRejectTime " +obtainSP(COMMON_CONFIG).getLong(key, defaultValue))
        // With the default of 0, a key that was never written reads back as 0.
        return obtainSP(COMMON_CONFIG).getLong(key, defaultValue)
    }

    @JvmStatic
    fun getConfigStringOr(key: String, defaultValue: String?): String? {
        // Unlike getConfigString, the default may be null, so callers can tell a missing key apart
        // from a stored value.
        return obtainSP(COMMON_CONFIG).getString(key, defaultValue)
    }

    //----------------------------------------获取指定配置单值------------------------------------------//

    @JvmStatic
    fun getStringFrom(configName: String, key: String, defaultValue: String?): String? {
        // Same lookup as getConfigStringOr, but in the preferences file named by configName.
        return obtainSP(configName).getString(key, defaultValue)
    }

    //----------------------------------------设置(移除)单值------------------------------------------//

    @JvmStatic
    fun removeConfig(key: String) {
        // Removes only this key from COMMON_CONFIG; afterwards the getters return their defaults
        // for it.
        doCommit(obtainEditor(COMMON_CONFIG).remove(key))
    }

    @JvmStatic
    fun setConfigBoolean(key: String, value: Boolean) {
        doCommit(obtainEditor(COMMON_CONFIG).putBoolean(key, value))
    }

    @JvmStatic
    fun setConfigString(key: String, value: String) {
        doCommit(obtainEditor(COMMON_CONFIG).putString(key, value))
    }

    @JvmStatic
    fun setConfigFloat(key: String, value: Float) {
        doCommit(obtainEditor(COMMON_CONFIG).putFloat(key, value))
    }

    @JvmStatic
    fun setConfigInt(key: String, value: Int) {
        doCommit(obtainEditor(COMMON_CONFIG).putInt(key, value))
    }

    @JvmStatic
    fun setConfigLong(key: String, value: Long) {
        doCommit(obtainEditor(COMMON_CONFIG).putLong(key, value))
    }

    @JvmStatic
    fun setPrivacyRejectTime(key: String, value: Long) {
        LOG.d("setPrivacyRejectTime " + value)
        doCommit(obtainEditor(COMMON_CONFIG).putLong(key, value))
    }

    @JvmStatic
    fun setConfigNullableString(key: String, s: String?) {
        // Accepts null; under the SharedPreferences.Editor contract, putString with null acts like
        // removing the key.
        doCommit(obtainEditor(COMMON_CONFIG).putString(key, s))
    }

    //----------------------------------------设置指定配置单值------------------------------------------//

    @JvmStatic
    fun setStringIn(configName: String, key: String, s: String?) {
        // Writes to the file named by configName; read it back with getStringFrom using the same
        // name.
        doCommit(obtainEditor(configName).putString(key, s))
    }

    fun getPreferences(name: String, mode: Int): SharedPreferences {
        // This is the only method here that passes a caller-chosen mode to obtainSP. It lacks
        // JvmStatic, so Java callers reach it through PrefsStore.INSTANCE.
        return obtainSP(name,mode)
    }

}
