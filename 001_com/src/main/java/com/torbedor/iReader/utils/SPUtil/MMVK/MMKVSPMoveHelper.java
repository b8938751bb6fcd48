/*
 * Migrates old SharedPreferences XML files into MMKV-backed stores of the same name, and records
 * progress in a separate tracking store. The singleton holder builds one instance, and its
 * constructor opens the tracking store and caches the stored new-user flag. setInit checks that
 * the tracking store can round-trip a value. When isNewUser reports true, setInit marks migration
 * as done so nothing is moved. tryMoveAllSP runs moveAll off the main thread; moveAll copies each
 * file not yet migrated, then notifies registered callbacks and the caller's callback on the UI
 * thread.
 */
package com.torbedor.iReader.utils.SPUtil.MMVK;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.plugin.PluginRely;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 迁移数据
 */
public class MMKVSPMoveHelper {

    /**
     * Tracking store. Its keys are old preference file names, set to true once imported, plus the
     * flags named in MMKVConfigConstant. It is static but assigned by the constructor.
     */
    private static MMKVZySharedPreferences zymmkv;
    /**
     * -1 means not computed yet; otherwise it holds the 0 or 1 that isNewUser read from or wrote
     * to the tracking store.
     */
    private static int isNewUser = -1;
    private static volatile boolean hasMoveAll = false;
    /**
     * Per-instance guard so hasMoveAll reads the stored flag only once; setInit also sets it when
     * it records migration as done.
     */
    private boolean hasFindMove = false;
    private static boolean isInit;

    public MMKVSPMoveHelper() {
        zymmkv = new MMKVZySharedPreferences(MMKVConfigConstant.ZY_MOVE_SP_NAME);
        isNewUser = zymmkv.getInt(MMKVConfigConstant.ZY_SP_KEY_IS_NEW_USER, -1);
    }

    /**
     * 移动迁移数据
     */
    private void moveAll(final OnMoveCallBack mOnMoveCallBack) {
        //扫描sp旧文件
        File xml = new File(PATH.shared_Prefs);
        if (xml.exists() && xml.isDirectory()) {
            File[] files = xml.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (!files[i].exists() || !files[i].isFile()) {
                    continue;
                }
                String name = files[i].getName();
                if (TextUtils.isEmpty(name)) {
                    continue;
                }

                //只迁移.xml后缀的sp文件
                if (name.endsWith(".xml") == false) {
                    continue;
                }

                // Strips the extension to get the preference name, e.g. "reader.xml" becomes
                // "reader", which is also used as the MMKV id and the tracking key.
                String spName = name.substring(0, name.lastIndexOf("."));
                SharedPreferences oldSP = IreaderApplication.getInstance().getSharedPreferences(spName, Context.MODE_PRIVATE);
                MMKVZySharedPreferences newSP = new MMKVZySharedPreferences(spName);
                moveOldSP(spName, oldSP, newSP);
            }
        }

        // Set only after the loop has handled every file; the stored flag makes later launches
        // skip the scan.
        hasMoveAll = true;
        zymmkv.putBoolean(MMKVConfigConstant.ZY_HAS_MOVE_ALL, true);
        // On the UI thread, registered listeners are notified and the list is cleared before the
        // caller's own callback runs.
        PluginRely.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (moveCallBacks != null && moveCallBacks.size() != 0) {
                    for (OnMoveCallBack call : moveCallBacks) {
                        if (call != null) {
                            call.onSuccess();
                        }
                    }
                    moveCallBacks.clear();
                }

                if (mOnMoveCallBack != null) {
                    mOnMoveCallBack.onSuccess();
                }
            }
        });
    }

    public boolean hasMoveAll() {
        if (!hasFindMove) {
            hasFindMove = true;
            hasMoveAll = zymmkv.getBoolean(MMKVConfigConstant.ZY_HAS_MOVE_ALL, false);
        }
        return hasMoveAll;
    }

    /**
     * 是不是新用户,利用iReader_version判断
     */
    public boolean isNewUser() {
        // Computed once and persisted; the value is 0 when "iReader_version" is missing or empty
        // in the legacy preferences, and 1 otherwise.
        if (isNewUser == -1) {

            SharedPreferences mSharedPre = IreaderApplication.getInstance().getSharedPreferences("com.torbedor.iReader.SharedPreferences", APP.getPreferenceMode());
            String iReader_version = mSharedPre.getString("iReader_version", "");
            if (!TextUtils.isEmpty(iReader_version)) {
                isNewUser = 1;
            } else {
                isNewUser = 0;
            }
            zymmkv.putInt(MMKVConfigConstant.ZY_SP_KEY_IS_NEW_USER, isNewUser);
        }

        // Returns true only for a stored 0, that is, when no legacy version string was found.
        if (isNewUser != 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 迁移指定文件sp文件
     */
    public boolean moveOldSP(String oldSPTag, SharedPreferences oldSP, MMKVZySharedPreferences
            newSP) {

        if (TextUtils.isEmpty(oldSPTag)) {
            return false;
        }

        //如果之前迁移过了 或者 空文件
        if (hasMove(oldSPTag)) {
            return false;
        } else {
            if (oldSPTag.startsWith("theme") && isTheme(oldSP, oldSPTag)) {
                return false;
            }
        }

        //开始迁移
        newSP.importFromSharedPreferences(oldSP);
        // The file is marked as moved only after the import call returns.
        zymmkv.putBoolean(oldSPTag, true);
        return true;
    }

    private boolean isTheme(SharedPreferences oldSP, String oldSPTag) {
        // True when the old file has no entries; the tag is not consulted.
        return oldSP.getAll().size() == 0;
    }

    public boolean hasMove(String oldSPTag) {
        return zymmkv.getBoolean(oldSPTag, false);
    }

    public boolean isInit() {
        return isInit;
    }

    public void setInit() {
        // Writes and then reads back a marker; isInit becomes true only when MMKV returns the
        // value just written.
        zymmkv.putInt(MMKVConfigConstant.ZY_MMKV_SUCCESS, 1);
        if (1 == zymmkv.getInt(MMKVConfigConstant.ZY_MMKV_SUCCESS, 0)) {
            isInit = true;

            //如果是新用户,mmvk请正常记录,且不需要迁移sp
            if (isNewUser()) {
                zymmkv.putBoolean(MMKVConfigConstant.ZY_HAS_MOVE_ALL, true);
                hasMoveAll = true;
                hasFindMove = true;
            }
        } else {
            isInit = false;
        }
    }

    /**
     * 迁移旧的sp数据到mmkv
     */
    public void tryMoveAllSP(final OnMoveCallBack mOnMoveCallBack) {
        // When migration is already done, the callback runs at once on the calling thread.
        if (hasMoveAll()) {
            if (mOnMoveCallBack != null)
                mOnMoveCallBack.onSuccess();
            return;
        }

        // moveAll does file and storage work, so calls from the main thread are handed to a worker
        // thread; calls from other threads run it synchronously.
        if (Looper.getMainLooper().isCurrentThread()) {
            PluginRely.submitTaskOnWorkThread(new Runnable() {
                @Override
                public void run() {
                    moveAll(mOnMoveCallBack);
                }
            });
        } else {
            moveAll(mOnMoveCallBack);
        }
    }


    public void moveOldSPForce(SharedPreferences oldSP, MMKVZySharedPreferences newSP) {
        // Imports unconditionally and does not record the file in the tracking store, so moveOldSP
        // still treats the file as not moved.
        newSP.importFromSharedPreferences(oldSP);
    }

    /**
     * Listeners waiting for migration; moveAll drains them on the UI thread after a migration run.
     */
    private List<OnMoveCallBack> moveCallBacks = new ArrayList<>();

    public interface OnMoveCallBack {
        void onSuccess();
    }

    public void registerMoveCallBack(OnMoveCallBack callBack) {
        moveCallBacks.add(callBack);
    }

    public static MMKVSPMoveHelper getInstance() {
        return MMKVSPMoveHelperInstance.getInstance();
    }

    public static class MMKVSPMoveHelperInstance {
        /**
         * Created when the holder class is first initialised, which happens on the first
         * getInstance call.
         */
        private static MMKVSPMoveHelper INSTANCE = new MMKVSPMoveHelper();

        private MMKVSPMoveHelperInstance() {
        }

        public static MMKVSPMoveHelper getInstance() {
            return INSTANCE;
        }
    }
}
