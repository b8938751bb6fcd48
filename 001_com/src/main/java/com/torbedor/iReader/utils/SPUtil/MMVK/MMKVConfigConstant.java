/*
 * Holds constants for the MMKV-backed preferences: a switch for timing preference access, a log
 * tag, and the tracking store name and keys used while migrating old preference files.
 */
package com.torbedor.iReader.utils.SPUtil.MMVK;

public class MMKVConfigConstant {

    /**
     * 是否打开、SP耗时
     */
    public static final boolean OPEN_SP_TIME = false;

    /**
     * mmvk日志flag
     */
    public static final String TAG_MMKV = "ZYSharedPreferences";

    /***
     * sp 迁移
     */
    public static final String ZY_MOVE_SP_NAME = "zy_move_sp_name";
    public static final String ZY_SP_KEY_IS_NEW_USER = "zy_sp_key_is_new_user";
    public static final String ZY_HAS_MOVE_ALL = "has_move_all";
    public static final String ZY_MMKV_SUCCESS = "zy_mmkv_success";
}
