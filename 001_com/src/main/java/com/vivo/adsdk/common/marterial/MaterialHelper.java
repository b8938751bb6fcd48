/*
 * Keeps six on-disk caches for ad material: pre-fetched, real, spare, splash-button, interactive
 * and native express. It routes reads, writes and presence checks to the right cache. A single
 * lazily created instance, reached through from(), builds all six caches together under the shared
 * ad folder. Callers pick a cache with the isSpare and isNativeExpress flags or through a
 * kind-specific method. For plain material, lookups fall back between the real and pre caches. The
 * MaterialInfo getters report each cache's root path, media id, free space and cap in megabytes.
 */
package com.vivo.adsdk.common.marterial;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.vivo.adsdk.common.marterial.SnapshotHelper.Snapshot;
import com.vivo.adsdk.common.util.VADLog;
import com.vivo.adsdk.common.util.VivoADSdkConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;

import org.json.JSONArray;

/**
 * 广告素材的缓存读取管理工具类
 */
public class MaterialHelper {

    private static final String TAG = "MaterialHelper";
    private static final String PRE_MATERIAL_PATH = "/vivo_ad/pre";
    private static final String REAL_MATERIAL_PATH = "/vivo_ad/real";
    private static final String SPARE_MATERIAL_PATH = "/vivo_ad/spare";
    private static final String SCREEN_BUTTON_MATERIAL_PATH = "/vivo_ad/screen";
    private static final String INTERACTIVE_MATERIAL_PATH = "/vivo_ad/interactive";
    private static final String NATIVE_EXPRESS_MATERIAL_PATH = "/vivo_ad/express";

    // 允许最大缓存的物料大小
    private static final long PRE_MAX_SIZE = 130 * 1024 * 1024;
    /**
     * Caps are byte counts computed as int products before widening to long; the largest, 130 *
     * 1024 * 1024 = 136,314,880, stays within int range.
     */
    private static final long REAL_MAX_SIZE = 20 * 1024 * 1024;
    /**
     * Because REAL_MAX_SIZE is long, this is long arithmetic, and multiplying before dividing
     * keeps it exact: 3 * 20,971,520 / 2 = 31,457,280 bytes, or 30 MiB.
     */
    private static final long SPARE_MAX_SIZE = 3 * REAL_MAX_SIZE / 2;
    private static final long SCREEN_BUTTON_MAX_SIZE = 10 * 1024 * 1024; //10M
    private static final long INTERACTIVE_MAX_SIZE = 130 * 1024 * 1024 ;
    private static final long NATIVE_EXPRESS_MAX_SIZE = 130 * 1024 * 1024 ;

    /**
     * Each cache keeps one value per key, and all six caches share this count.
     */
    private static final int PRE_VALUE_COUNT = 1;
    private static final int REAL_VALUE_COUNT = PRE_VALUE_COUNT;
    private static final int SPARE_VALUE_COUNT = PRE_VALUE_COUNT; //备份物料值得个数
    private static final int SCREEN_BUTTON_VALUE_COUNT = PRE_VALUE_COUNT; //开屏按钮
    private static final int INTERACTIVE_VALUE_COUNT = PRE_VALUE_COUNT; //交互物料
    private static final int NATIVE_EXPRESS_VALUE_COUNT = PRE_VALUE_COUNT; //native express素材缓存值

    /**
     * Version number given to every cache; all six pass 2.
     */
    private static final int PRE_APP_VERSION = 2;
    private static final int REAL_APP_VERSION = PRE_APP_VERSION;
    private static final int SPARE_APP_VERSION = PRE_APP_VERSION; //备份物料app版本
    private static final int SCREEN_BUTTON_APP_VERSION = PRE_APP_VERSION; //开屏按钮素材app的版本号
    private static final int INTERACTIVE_APP_VERSION = 2; //交互物料app的版本号
    private static final int NATIVE_EXPRESS_APP_VERSION = 2; //native express 物料app的版本号

    /**
     * Codes written into MaterialInfo.type by the info getters; the interactive and native express
     * caches have no code here.
     */
    private static final String TYPE_PRE = "2";
    private static final String TYPE_REAL = "1";
    private static final String TYPE_SPARE = "3";
    private static final String TYPE_SCREEN_BUTTON = "4";

    /**
     * MaterialHelper is created only when the JVM initialises this nested class, on first access,
     * and class initialisation runs once even under concurrent calls.
     */
    public static class InstanceHolder {
        private static final MaterialHelper INSTANCE = new MaterialHelper();

        public static MaterialHelper getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Assigned only in the constructor, so the methods use these fields without null checks.
     */
    private MaterialCache mPreMaterial;
    private MaterialCache mRealMaterial;
    private MaterialCache mSpareMaterial;
    private MaterialCache mScreenButtonMaterial;
    private MaterialCache mInteractiveMaterial;
    private MaterialCache mNativeExpressMaterial;

    /**
     * Each cache reads MaterialDownload.getADFolderPath() once, here, and adds its own subfolder,
     * version, value count and byte cap; the last argument numbers the caches 1 to 6 in this
     * order.
     */
    private MaterialHelper() {
        mPreMaterial = new MaterialCache(MaterialDownload.getADFolderPath(), PRE_MATERIAL_PATH, PRE_APP_VERSION, PRE_VALUE_COUNT, PRE_MAX_SIZE, String.valueOf(1));
        mRealMaterial = new MaterialCache(MaterialDownload.getADFolderPath(), REAL_MATERIAL_PATH, REAL_APP_VERSION, REAL_VALUE_COUNT, REAL_MAX_SIZE, String.valueOf(2));
        //备份广告缓存空间为真实广告的1.5倍
        mSpareMaterial = new MaterialCache(MaterialDownload.getADFolderPath(), SPARE_MATERIAL_PATH, SPARE_APP_VERSION, SPARE_VALUE_COUNT, SPARE_MAX_SIZE, String.valueOf(3));
        mScreenButtonMaterial = new MaterialCache(MaterialDownload.getADFolderPath(), SCREEN_BUTTON_MATERIAL_PATH, SCREEN_BUTTON_APP_VERSION, SCREEN_BUTTON_VALUE_COUNT, SCREEN_BUTTON_MAX_SIZE, String.valueOf(4));
        mInteractiveMaterial = new MaterialCache(MaterialDownload.getADFolderPath(), INTERACTIVE_MATERIAL_PATH,INTERACTIVE_APP_VERSION, INTERACTIVE_VALUE_COUNT, INTERACTIVE_MAX_SIZE, String.valueOf(5));
        mNativeExpressMaterial = new MaterialCache(MaterialDownload.getADFolderPath(), NATIVE_EXPRESS_MATERIAL_PATH, NATIVE_EXPRESS_APP_VERSION, NATIVE_EXPRESS_VALUE_COUNT, NATIVE_EXPRESS_MAX_SIZE, String.valueOf(6));
    }

    public static MaterialHelper from() {
        return InstanceHolder.getInstance();
    }

    /**
     * isNativeExpress wins over isSpare. With neither flag set, the real cache is tried first and
     * the pre cache only when that returns null; the other arguments pass through to loadBitmap
     * unchanged.
     */
    public Bitmap getBitmap(String pkg, boolean needSmall, int maxsize, int type, boolean isSpare, boolean isNativeExpress) {
        if(isNativeExpress) {
            return mNativeExpressMaterial.loadBitmap(pkg, needSmall, maxsize, type);
        }
        if (isSpare) {
            return mSpareMaterial.loadBitmap(pkg, needSmall, maxsize, type);
        }
        Bitmap bmp = mRealMaterial.loadBitmap(pkg, needSmall, maxsize, type);
        if (bmp == null) {
            bmp = mPreMaterial.loadBitmap(pkg, needSmall, maxsize, type);
        }
        return bmp;
    }

    /**
     * This form never consults the native express cache.
     */
    public String getPath(String pkg, boolean isSpare) {
        return getPath(pkg, isSpare, false);
    }

    /**
     * The flags take precedence as in getBitmap. For plain material, though, the pre cache is
     * asked first and the real cache only when the pre path is null or empty, the reverse of
     * getBitmap's order.
     */
    public String getPath(String pkg, boolean isSpare, boolean isNativeExpress) {
        if(isNativeExpress) {
            return mNativeExpressMaterial.getPath(pkg);
        }
        if (isSpare) {
            return mSpareMaterial.getPath(pkg);
        }
        String path = mPreMaterial.getPath(pkg);
        if (TextUtils.isEmpty(path)) {
            path = mRealMaterial.getPath(pkg);
        }
        return path;
    }

    /**
     * Interactive and splash-button paths are keyed by the md5 argument and have no fallback
     * cache.
     */
    public String getInteractiveMaterialPath(String md5) {
        return mInteractiveMaterial.getPath(md5);
    }

    public String getScreenButtonMaterialPath(String md5) {
        return mScreenButtonMaterial.getPath(md5);
    }

    /**
     * Each snapshot getter asks one cache only, with no fallback between caches.
     */
    public Snapshot getPreSnapshot(String pkg) {
        return mPreMaterial.getSnapshot(pkg);
    }

    public Snapshot getRealSnapshot(String pkg) {
        return mRealMaterial.getSnapshot(pkg);
    }

    public Snapshot getSpareSnapshot(String pkg) {
        return mSpareMaterial.getSnapshot(pkg);
    }

    public Snapshot getInteractiveSnapshot(String pkg) {
        return mInteractiveMaterial.getSnapshot(pkg);
    }

    /**
     * Reads the whole stream at index 0 of a real or pre entry into memory, trying real first.
     * Returns null when neither cache yields a stream or reading throws; spare and native express
     * entries are never read here.
     */
    public byte[] getBytes(String pkg) {
        Snapshot snapshot = mRealMaterial.getSnapshot(pkg);
        InputStream is = null;
        if (snapshot != null) {
            is = snapshot.openStream(0);
        }
        // The real snapshot is released before the variable is overwritten by the pre lookup, so
        // it is not lost while still held.
        if (is == null) {
            SnapshotHelper.release(snapshot);
            snapshot = mPreMaterial.getSnapshot(pkg);
            if (snapshot != null) {
                is = snapshot.openStream(0);
            }
        }
        if (is != null) {
            ByteArrayOutputStream baos = null;
            try {
                baos = new ByteArrayOutputStream();
                // Copies in 1 KiB chunks: a 2,500-byte entry takes reads of 1024, 1024 and 452
                // bytes before read returns -1.
                byte[] buffer = new byte[1024];
                int read = 0;
                while ((read = is.read(buffer, 0, buffer.length)) != -1) {
                    baos.write(buffer, 0, read);
                }
                baos.flush();
                // The finally block still runs after this return, releasing the snapshot and
                // closing baos.
                return baos.toByteArray();
            } catch (Exception e) {
                VADLog.e(TAG, "getBytes failed: " + e.getMessage());
            } finally {
                SnapshotHelper.release(snapshot);
                if (baos != null) {
                    try {
                        baos.close();
                    } catch (Exception e) {
                        VADLog.e(TAG, "getBytes baos close failed: " + e.getMessage());
                    }
                }
            }
        } else {
            // No stream came from either cache; this releases the last snapshot obtained, which is
            // the pre lookup's.
            SnapshotHelper.release(snapshot);
        }
        return null;
    }

    /**
     * Spare checks only the spare cache; otherwise an entry counts if it is in either real or pre.
     */
    public boolean isDownload(String pkg, boolean isSpare) {
        if (isSpare) {
            return mSpareMaterial.isDownloaded(pkg);
        }
        return mRealMaterial.isDownloaded(pkg) || mPreMaterial.isDownloaded(pkg);
    }

    /**
     * Asks the real cache first and the pre cache only if real returns false; spare is not
     * consulted.
     */
    public boolean isDownload(List<String> pkgList) {
        return mRealMaterial.isAnyDownloaded(pkgList) || mPreMaterial.isAnyDownloaded(pkgList);
    }

    /**
     * Each put returns MaterialCache.put's result unchanged.
     */
    public boolean putPreMaterial(String pkg, InputStream is, JSONArray jsonArr) {
        return mPreMaterial.put(pkg, is, jsonArr);
    }

    /**
     * Removal is offered only for the real and spare caches.
     */
    public void realRemove(String url) {
        mRealMaterial.remove(url);
    }

    public void spareRemove(String url) {
        mSpareMaterial.remove(url);
    }

    public boolean isPreDownload(String url) {
        return mPreMaterial.isDownloaded(url);
    }

    public boolean isRealDownload(String url) {
        return mRealMaterial.isDownloaded(url);
    }

    public boolean isSpareDownload(String url) {
        return mSpareMaterial.isDownloaded(url);
    }

    public boolean isScreenButtonDownload(String url) {
        return mScreenButtonMaterial.isDownloaded(url);
    }

    public boolean isInteractiveDownload(String url) { return mInteractiveMaterial.isDownloaded(url);}

    public boolean isNativeExpressDownload(String url) { return mNativeExpressMaterial.isDownloaded(url);}

    public boolean putRealMaterial(String pkg, InputStream is, JSONArray jsonArr) {
        return mRealMaterial.put(pkg, is, jsonArr);
    }

    public boolean putSpareMaterial(String pkg, InputStream is, JSONArray jsonArr) {
        return mSpareMaterial.put(pkg, is, jsonArr);
    }

    public boolean putScreenButtonMaterial(String pkg, InputStream is, JSONArray jsonArr) {
        return mScreenButtonMaterial.put(pkg, is, jsonArr);
    }

    public boolean putInteractiveMaterial(String pkg, InputStream is, JSONArray jsonArr) {
        return mInteractiveMaterial.put(pkg, is, jsonArr);
    }

    /**
     * Native express entries are stored with null in place of the JSON array.
     */
    public boolean putNativeExpressMaterial(String pkg, InputStream is) {
        return mNativeExpressMaterial.put(pkg, is, null);
    }

    /**
     * Free space is recomputed as 3 * REAL_MAX_SIZE / 2, the same value as SPARE_MAX_SIZE, minus
     * used bytes, shown in MiB as float text. With 10 MiB used, (31457280 - 10485760) / 1048576
     * gives "20.0", and the value goes negative if use exceeds the cap.
     */
    public MaterialInfo getSpareMaterialInfo() {
        MaterialInfo spareMaterial = new MaterialInfo();
        spareMaterial.rootPath = mSpareMaterial.getRootPath();
        // With no media config, mediaId becomes an empty string rather than null; getMediaConfig()
        // is called twice.
        if (VivoADSdkConfig.getInstance().getMediaConfig() != null) {
            spareMaterial.mediaId = VivoADSdkConfig.getInstance().getMediaConfig().getMediaID();
        } else {
            spareMaterial.mediaId = "";
        }
        long spareFreeValue = 3 * REAL_MAX_SIZE / 2 - mSpareMaterial.getUsedSize();
        spareMaterial.freeSize = "" + spareFreeValue / 1024.0f / 1024.0f;
        // This literal is written by hand and must be kept equal to the cap above if
        // SPARE_MAX_SIZE changes.
        spareMaterial.maxSize = "30.0";
        spareMaterial.type = TYPE_SPARE;
        return spareMaterial;
    }

    /**
     * With 100 MiB used, (136314880 - 104857600) / 1048576 gives a freeSize of "30.0" against the
     * 130 MiB cap.
     */
    public MaterialInfo getPreMaterialInfo() {
        MaterialInfo preMaterial = new MaterialInfo();
        preMaterial.rootPath = mPreMaterial.getRootPath();
        if (VivoADSdkConfig.getInstance().getMediaConfig() != null) {
            preMaterial.mediaId = VivoADSdkConfig.getInstance().getMediaConfig().getMediaID();
        } else {
            preMaterial.mediaId = "";
        }

        long preFreeValue = PRE_MAX_SIZE - mPreMaterial.getUsedSize();
        preMaterial.freeSize = "" + preFreeValue / 1024.0f / 1024.0f;
        preMaterial.maxSize = "130.0";
        preMaterial.type = TYPE_PRE;
        return preMaterial;
    }

    /**
     * With 5 MiB used, (20971520 - 5242880) / 1048576 gives a freeSize of "15.0"; maxSize "20.0"
     * must track REAL_MAX_SIZE by hand.
     */
    public MaterialInfo getRealMaterialInfo() {
        MaterialInfo realMaterial = new MaterialInfo();
        realMaterial.rootPath = mRealMaterial.getRootPath();
        if (VivoADSdkConfig.getInstance().getMediaConfig() != null) {
            realMaterial.mediaId = VivoADSdkConfig.getInstance().getMediaConfig().getMediaID();
        } else {
            realMaterial.mediaId = "";
        }
        long realFreeValue = REAL_MAX_SIZE - mRealMaterial.getUsedSize();
        realMaterial.freeSize = "" + realFreeValue / 1024.0f / 1024.0f;

        realMaterial.maxSize = "20.0";
        realMaterial.type = TYPE_REAL;
        return realMaterial;
    }

    /**
     * With 2.5 MiB used, (10485760 - 2621440) / 1048576 gives a freeSize of "7.5"; maxSize "10.0"
     * must track SCREEN_BUTTON_MAX_SIZE.
     */
    public MaterialInfo getScreenButtonMaterialInfo() {
        MaterialInfo screenButtonMaterial = new MaterialInfo();
        screenButtonMaterial.rootPath = mScreenButtonMaterial.getRootPath();
        if (VivoADSdkConfig.getInstance().getMediaConfig() != null) {
            screenButtonMaterial.mediaId = VivoADSdkConfig.getInstance().getMediaConfig().getMediaID();
        } else {
            screenButtonMaterial.mediaId = "";
        }
        long screenButtonFreeValue = SCREEN_BUTTON_MAX_SIZE - mScreenButtonMaterial.getUsedSize();
        screenButtonMaterial.freeSize = "" + screenButtonFreeValue / 1024.0f / 1024.0f;

        screenButtonMaterial.maxSize = "10.0";
        screenButtonMaterial.type = TYPE_SCREEN_BUTTON;
        return screenButtonMaterial;
    }
}
