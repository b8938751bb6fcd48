/*
 * Stores one string per key in a DiskLruCache that every instance shares. The first constructor
 * call opens it under a class lock in a ".proto" folder of the app cache directory, capped at 30
 * MiB with one value per entry. If opening fails, diskCache stays null and the operations return
 * false, null or 0. A value is written as the body's hashCode, then a separator, then the body,
 * and load checks that hash before returning the body.
 */
package net.jalvovia;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.glide.DiskLruCache;
import com.torbedor.iReader.tools.LOG;

import java.io.File;

import app.util5.StorageUtils;

public class DiskCache implements CacheStore {

    public static DiskLruCache diskCache;

    public long storedTime = 0;
    public final String separator = "##_#_##";
    public final long maxSize = 30 * 1024 * 1024;
    public final int appVersion = 6000;
    public String key = null;
    public final void openCache() {

        try {
            synchronized (DiskCache.class) {
                if (diskCache == null) {
                    File cacheDir = resolveDir(APP.getAppContext(), ".proto");
                    if (!cacheDir.exists()) {
                        cacheDir.mkdirs();
                    }
                    diskCache = DiskLruCache.open(cacheDir, appVersion, 1, maxSize);
                }
            }
        }catch (Throwable e){
            LOG.E("log", e.getMessage());
        }
    }


    public DiskCache(String key ) {
        // Entries are keyed by the decimal hashCode of the given string, which may carry a minus
        // sign.
        this.key = String.valueOf(key.hashCode());
        openCache();
    }

    @Override
    public boolean save(String data) {
        if(diskCache==null || TextUtils.isEmpty(data) ){
            return false;
        }
        try {
            DiskLruCache.Editor edit = diskCache.edit(key);
            if (edit != null) {
                // For data "ab" the stored line is "3105" + separator + "ab", since
                // "ab".hashCode() is 97*31+98 = 3105.
                edit.set(0, String.valueOf(data.hashCode()) + separator + data);
                edit.commit();
                diskCache.flush();
            }
        }catch (Throwable e){
            LOG.E("log", e.getMessage());

        }finally {
            close();
        }
        return true;
    }

    @Override
    public boolean delete() {
        if(diskCache != null) {
            try {

                return   diskCache.remove(key);
            }catch (Throwable e){
                LOG.E("log", e.getMessage());

            }
        }
        return false;
    }

    public File resolveDir(Context context, String dirName) {
        File rootDir;
        // The external cache is used when storage is mounted or built in. If getExternalCacheDir
        // throws, the path is rebuilt under StorageUtils.getAppStorageDir().
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            try{
                rootDir = context.getExternalCacheDir();
            }catch (Throwable e){
                rootDir = new File(StorageUtils.getAppStorageDir()
                        + "Android/data/" + context.getPackageName() + "/cache/");
            }

        } else {
            rootDir = context.getCacheDir();
        }
        return new File(rootDir, dirName);
    }

    @Override
    public boolean exists() {
        if (diskCache != null) {
            try {
                return diskCache.get(key) != null ? true : false;
            } catch (Throwable e) {
                LOG.E("log", e.getMessage());
            }
        }
        return false;
    }


    @Override
    public String load() {
        if(!exists()){
            return null;
        }
        // Starts empty, so an entry without the separator returns "" rather than null.
        String value = "" ;
        try {
            DiskLruCache.Value diskValue =   diskCache.get(key);
            if (diskValue != null) {
                String orgData = diskValue.getString(0);
                String[] values =  orgData.split(separator);
                if(values!=null && values.length >=2 ){
                    storedTime = Integer.parseInt(values[0]);
                    value = values[1];
                    // 校验失败时删除该缓存
                    if(storedTime !=0 &&  storedTime != value.hashCode()) {
                        diskCache.remove(key);
                        return null;
                    }
                }
            }
        }catch (Throwable e){
            LOG.E("log", e.getMessage());
            // A parse or read failure also deletes the entry, so the next request starts with no
            // cached value.
            delete();
        }
        return value;
    }

    /**
     * Does nothing; save calls it after every write attempt.
     */
    @Override
    public void close() {
    }

    @Override
    public long getCacheTime() {
        if(diskCache != null) {
            return diskCache.getCacheTime(key);

        }
        return 0;
    }
}
