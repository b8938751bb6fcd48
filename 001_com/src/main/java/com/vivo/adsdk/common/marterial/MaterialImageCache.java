/*
 * Keeps ad images in a private disk folder, one file per image URL, with the file name derived
 * from the URL by toCacheKey. cacheMaterials decides from an ad's DSP id, file tag, download style
 * and video flag which pictures, icons and shared placeholder images to pre-fetch through
 * fetchBitmap, which serves a file from disk or downloads it and saves it as PNG.
 * loadMaterialBitmaps and the static loadCachedMaterialBitmaps walk the same branches to build a
 * three-slot bitmap list; the first may still download, while the second only reads existing
 * files. clearMaterialCache deletes an ad's own files, and trimCache wipes the folder's files once
 * their total reaches 5 MB.
 */
package com.vivo.adsdk.common.marterial;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.vivo.adsdk.common.constants.VivoADConstants;
import com.vivo.adsdk.common.model.ADAppInfo;
import com.vivo.adsdk.common.model.ADMaterial;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.util.BitmapUtil;
import com.vivo.adsdk.common.util.DensityUtils;
import com.vivo.adsdk.common.util.VAdContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 负责管理广告素材图片等资源的缓存
 */

public class MaterialImageCache {
    /**
     * Fixed once, when the class is loaded, from getCacheRoot; later changes to the SDK files path
     * or the app context do not move the folder.
     */
    private static final String CACHE_FOLDER = MaterialImageCache.getCacheRoot() + "/vivo_ad/performance/";
    /**
     * 1024 * 1024 * 5 = 5,242,880 bytes; trimCache compares the folder total against this with >=.
     */
    private static final int MAX_CACHE_FOLDER_SIZE = 1024 * 1024 * 5 ;

    // 屏幕高宽比小于 1.8
    private static final boolean isNarrowScreen;
    /**
     * The three placeholder URLs below are the same for every ad, so their cached files are shared
     * across ads and clearMaterialCache never deletes them.
     */
    private static final String FALLBACK_PIC_URL;
    private static final String DOWNLOAD_PLACEHOLDER_URL;
    private static final String DEFAULT_PLACEHOLDER_URL;

    static {
        // With no app context the screen cannot be measured, so the wide-screen variants are
        // chosen by fixing isNarrowScreen to false.
        if(VAdContext.getGAppContext()==null){
            isNarrowScreen = false;
            FALLBACK_PIC_URL = isNarrowScreen?"https://brand-static.example/narrow/fallback.png":"https://adx-static.example/default/fallback.png";
            DOWNLOAD_PLACEHOLDER_URL = isNarrowScreen?"https://brand-static.example/narrow/download.png":"https://adx-static.example/default/download.png";
            DEFAULT_PLACEHOLDER_URL = isNarrowScreen?"https://brand-static.example/narrow/default.png":"https://adx-static.example/default/default.png";
        }else{
            // Multiplying by 1.0 forces floating-point division; integer division would give 1920
            // / 1080 = 1, which is always below 1.8. Traced: 1920 / 1080 = 1.78 counts as narrow,
            // while 2340 / 1080 = 2.17 does not.
            isNarrowScreen = (DensityUtils.getScreenHeight(VAdContext.getGAppContext()) * 1.0 / DensityUtils.getScreenWidth(VAdContext.getGAppContext()) < 1.8);
            FALLBACK_PIC_URL = isNarrowScreen?"https://brand-static.example/narrow/fallback.png":"https://adx-static.example/default/fallback.png";
            DOWNLOAD_PLACEHOLDER_URL = isNarrowScreen?"https://brand-static.example/narrow/download.png":"https://adx-static.example/default/download.png";
            DEFAULT_PLACEHOLDER_URL = isNarrowScreen?"https://brand-static.example/narrow/default.png":"https://adx-static.example/default/default.png";
        }
    }

    /**
     * Creating the folder here means fetchBitmap can open its output file without checking the
     * directory first; the static helpers cannot rely on this, because they never create the
     * instance.
     */
    private MaterialImageCache() {
        File mImgDir = new File(CACHE_FOLDER);
        if (!mImgDir.exists()) {
            mImgDir.mkdirs();
        }
    }

    /**
     * 静态内部类单例实例化单例类，既可以保证线程安全，又可以保证单例地唯一性。
     */
    public static class SingletonHolder {
        /**
         * The holder class is initialised only on its first use, so the constructor, and with it
         * the folder creation, runs once, lazily, under the JVM's class-initialisation lock.
         */
        private static final MaterialImageCache INSTANCE = new MaterialImageCache();

        public static MaterialImageCache getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Goes through the holder so the single instance is built on first request; the static methods
     * of this class skip it.
     */
    public static MaterialImageCache getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * 清除不需要的文件
     */
    public void clearMaterialCache(ADModel model) {
        try {
            // Only DSP "1" ads with file tags 1, 4, 5, 10 or 11 own a cached material picture;
            // every other ad can only have an app icon of its own to remove.
            if (TextUtils.equals(model.getDspId(), "1")) {
                int fileTag = model.getFileTag();
                if (fileTag == 1 || fileTag == 4 ||
                        fileTag == 5 || fileTag == 10
                        || fileTag == 11) {

                    // For video ads the picture at index 1 is the one cached, so index 0 is read
                    // but not deleted in that case; an empty list throws here and the empty catch
                    // swallows it.
                    ADMaterial admaterial = model.getMaterials().get(0);
                    ADAppInfo adAppInfo = model.getAppInfo();

                    // Deletes only this ad's files and leaves the fallback and placeholder images,
                    // which other ads reuse.
                    deleteCachedFile(model.isVideoMD() ? model.getMaterials().get(1).getPicUrl() : admaterial.getPicUrl());
                    if (model.isDownloadStyleAd() && adAppInfo != null && !TextUtils.isEmpty(adAppInfo.getIconUrl())) {
                        deleteCachedFile(adAppInfo.getIconUrl());
                    }
                } else {
                    // Icons are cached only for download-style ads with a non-empty icon URL, so
                    // this is the only file such an ad can own.
                    if (model.isDownloadStyleAd()) {
                        ADAppInfo adAppInfo = model.getAppInfo();
                        if (adAppInfo != null && !TextUtils.isEmpty(adAppInfo.getIconUrl())) {
                            deleteCachedFile(adAppInfo.getIconUrl());
                        }
                    }
                }
            } else {
                if (model.isDownloadStyleAd()) {
                    ADAppInfo adAppInfo = model.getAppInfo();
                    if (adAppInfo != null && !TextUtils.isEmpty(adAppInfo.getIconUrl())) {
                        deleteCachedFile(adAppInfo.getIconUrl());
                    }
                }
            }
        } catch (Exception e) {
        }
    }


    /**
     * 缓存图片素材
     */
    public boolean cacheMaterials(ADModel model) {
        // adMaterial stays null when the list is empty, and the branches that use it then throw
        // inside the try, which turns into a false result.
        ADMaterial adMaterial = null;
        ADAppInfo adAppInfo = model.getAppInfo();
        int materialCount = model.getMaterials().size();
        String materialDimensions = "";
        if (materialCount > 0) {
            adMaterial = model.getMaterials().get(0);
            if (adMaterial != null) {
                materialDimensions = adMaterial.getMaterialDimensions();
            }
        }
        // True means every fetch finished without throwing. A cached file that fails to decode
        // still returns null without an exception and counts as success.
        try {
            if (TextUtils.equals(model.getDspId(), "1")) {
                int fileTag = model.getFileTag();
                // For tags 4 and 11, the first material picture and, for download-style ads, the
                // app icon are cached.
                if (fileTag == 4 || fileTag == 11) {
                    fetchBitmap(adMaterial.getPicUrl());
                    if(model.isDownloadStyleAd()){
                        if( adAppInfo != null && !TextUtils.isEmpty(adAppInfo.getIconUrl())){
                            fetchBitmap(adAppInfo.getIconUrl());
                        }
                    }
                }else if(fileTag == 1 || fileTag == 5){
                    // The exact string "720*1280" with tag 1 skips the fallback picture; tag 5, or
                    // any other dimension text, always fetches it. loadMaterialBitmaps and
                    // loadCachedMaterialBitmaps apply the same test to decide whether slot 0 is
                    // null.
                    if (model.getFileTag() == 1
                            && materialDimensions.equals("720*1280")) {
                        // 不做处理
                    } else {
                        fetchBitmap(FALLBACK_PIC_URL);
                    }
                    // Same index choice as in clearMaterialCache: for video ads the picture at
                    // index 1, otherwise the one at index 0.
                    fetchBitmap(model.isVideoMD() ? model.getMaterials().get(1).getPicUrl() : adMaterial.getPicUrl());
                    if(model.isDownloadStyleAd()){
                        if( adAppInfo != null && !TextUtils.isEmpty(adAppInfo.getIconUrl())){
                            fetchBitmap(adAppInfo.getIconUrl());
                        }
                    }
                }else if(fileTag == 10){
                    // Tag 10 caches only the second material, and only when at least two are
                    // present; a shorter list skips it instead of throwing.
                    List<ADMaterial> adMaterials = model.getMaterials();
                    if(adMaterials!=null && adMaterials.size()>=2){
                        ADMaterial adMaterial1 = adMaterials.get(1);
                        fetchBitmap(adMaterial1.getPicUrl());
                    }
                    if(model.isDownloadStyleAd()){
                        if( adAppInfo != null && !TextUtils.isEmpty(adAppInfo.getIconUrl())){
                            fetchBitmap(adAppInfo.getIconUrl());
                        }
                    }
                } else {
                    // DSP "1" ads with any other tag are handled like ads from other DSPs below:
                    // one shared placeholder, plus the icon for download-style ads.
                    if(model.isDownloadStyleAd()){
                        fetchBitmap(DOWNLOAD_PLACEHOLDER_URL);
                        if( adAppInfo != null && !TextUtils.isEmpty(adAppInfo.getIconUrl())){
                            fetchBitmap(adAppInfo.getIconUrl());
                        }
                    } else {
                        fetchBitmap(DEFAULT_PLACEHOLDER_URL);
                    }
                }
            } else {
                if(model.isDownloadStyleAd()){
                    fetchBitmap(DOWNLOAD_PLACEHOLDER_URL);
                    if( adAppInfo != null && !TextUtils.isEmpty(adAppInfo.getIconUrl())){
                        fetchBitmap(adAppInfo.getIconUrl());
                    }
                } else {
                    fetchBitmap(DEFAULT_PLACEHOLDER_URL);
                }
            }
        } catch (Exception e) {
            // A thrown exception stops the remaining fetches, so files fetched earlier in this
            // call stay cached.
            return false;
        }
        return true;
    }

    /**
     * 将 url 做 Base64 编码作为缓存文件名。
     */
    private static String toCacheKey(String url) {
        String fileName;
        // Base64 DEFAULT output can contain line breaks and '/', neither of which is valid in a
        // file name, so both are removed or replaced. For example, the URL "ab" encodes to "YWI="
        // plus a newline, which becomes the key "YWI=". The bytes come from the platform default
        // charset.
        fileName = Base64.encodeToString(url.getBytes(), Base64.DEFAULT).replace("\n", "").replace("/", "_");

        return fileName;
    }

    /**
     * 从缓存中加载图片，缓存中没有时下载并写入缓存。
     */
    public Bitmap fetchBitmap(String url) {
        // Runs on every call, so the whole folder is measured each time. Once the total reaches
        // 5,242,880 bytes, all files are deleted before the lookup, and even a URL that was cached
        // is downloaded again.
        trimCache();
        Bitmap bitmap = null;
        // The file's existence is the only cache test; there is no expiry or content check, so a
        // file that exists but cannot be decoded yields null.
        File imgFile = new File(CACHE_FOLDER + toCacheKey(url));
        if (!imgFile.exists()) {
            FileOutputStream fileOutputStream = null;
            boolean written = false;
            try {
                // The output file is created before the download starts, so the file exists even
                // while the download is in progress; the written flag and the finally block remove
                // it if it never gets valid data.
                fileOutputStream = new FileOutputStream(imgFile);
                // If the download returns null, compress throws a NullPointerException that
                // neither catch handles. The finally block still closes and deletes the file, and
                // the exception reaches the caller, which cacheMaterials turns into false.
                bitmap = BitmapUtil.getFitSampleBitmapFromUrl(url);
                // Always saved as lossless PNG whatever the source format; the quality argument
                // 100 has no effect for PNG.
                boolean compressed = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.flush();
                written = compressed;
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                    }
                }
                // Deleting any unwritten file keeps the invariant that an existing cache file
                // holds a complete image, since the exists() check alone decides whether to read
                // it back.
                if (!written) {
                    imgFile.delete();
                }
            }
        } else {
            FileInputStream stream = null;
            try {
                stream = new FileInputStream(imgFile);
                // decodeStream returns null for a damaged file, and the file stays in place; the
                // next call will read it again rather than download it.
                bitmap = BitmapFactory.decodeStream(stream);
            } catch (FileNotFoundException e) {
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return bitmap;
    }

    /**
     * 删除缓存
     */
    private void deleteCachedFile(String url) {
        File imgFile = new File(CACHE_FOLDER + toCacheKey(url));
        // File.delete reports a missing file through its return value, which is ignored here, so
        // deleting an uncached URL is a no-op.
        imgFile.delete();
    }

    /**
     * 获取缓存图片
     */
    public List<Bitmap> loadMaterialBitmaps(ADModel model){
        // The list has three slots: a fallback or placeholder or first picture, then the main
        // material, then the app icon; unused slots are filled with null. Every path that runs to
        // the end adds exactly three entries, while an early return on a missing image, or a
        // caught exception, leaves fewer.
        List<Bitmap> bitmaps = new ArrayList<>();
        ADMaterial adMaterial;
        Bitmap bitmapTemp;
        ADAppInfo adAppInfo = model.getAppInfo();
        try{
            // Mirrors the branches of cacheMaterials. Placeholders come through fetchBitmap, so
            // disk first and then download, while materials and icons are downloaded directly and
            // are never read from or written to the cache here.
            if(TextUtils.equals(model.getDspId(), "1")){
                int fileTag = model.getFileTag();
                if(fileTag == 4 || fileTag == 11){
                    // An empty material list throws here; the outer catch returns the still-empty
                    // list.
                    adMaterial = model.getMaterials().get(0);
                    if(model.isDownloadStyleAd()){
                        // For download-style ads the material goes in slot 0 and slot 1 stays
                        // null, with the icon, when present, in slot 2.
                        bitmapTemp = BitmapUtil.getFitSampleBitmapFromUrl(adMaterial.getPicUrl());
                        if(bitmapTemp == null){
                            return bitmaps;
                        }
                        bitmaps.add(bitmapTemp);
                        bitmaps.add(null); // 第二张图为空
                        if(model.isDownloadStyleAd() && adAppInfo != null && !TextUtils.isEmpty(adAppInfo.getIconUrl())){
                            bitmapTemp = BitmapUtil.getFitSampleBitmapFromUrl(adAppInfo.getIconUrl());
                            if(bitmapTemp == null){
                                return bitmaps;
                            }
                            bitmaps.add(bitmapTemp);
                        }else{
                            bitmaps.add(null);
                        }
                    }else{
                        bitmapTemp = BitmapUtil.getFitSampleBitmapFromUrl(adMaterial.getPicUrl());
                        if(bitmapTemp == null){
                            return bitmaps;
                        }
                        bitmaps.add(bitmapTemp);
                        bitmaps.add(null); // 第二张图为空
                        bitmaps.add(null); // 第三张图为空
                    }
                }else if(fileTag == 1 || fileTag == 5){
                    ADMaterial materialTemp;
                    String materialDimensions = "";
                    if (model.getMaterials().size() > 0) {
                        materialTemp = model.getMaterials().get(0);
                        if (materialTemp != null) {
                            materialDimensions = materialTemp.getMaterialDimensions();
                        }
                    }

                    // Same "720*1280" rule as in cacheMaterials: slot 0 is null for that case
                    // instead of the fallback picture.
                    if (model.getFileTag() == 1
                            && materialDimensions.equals("720*1280")) {
                        bitmaps.add(null);
                    }else{
                        // When the fallback picture cannot be produced, the method returns an
                        // empty list at once and never loads the material.
                        bitmapTemp = fetchBitmap(FALLBACK_PIC_URL);
                        if(bitmapTemp == null){
                            return bitmaps;
                        }
                        bitmaps.add(bitmapTemp);
                    }
                    // For video ads the picture at index 1 is used; a list with only one material
                    // throws here, and the outer catch returns the single entry already added.
                    if(model.isVideoMD()){
                        bitmapTemp = BitmapUtil.getFitSampleBitmapFromUrl(model.getMaterials().get(1).getPicUrl());
                    }else{
                        bitmapTemp = BitmapUtil.getFitSampleBitmapFromUrl(model.getMaterials().get(0).getPicUrl());
                    }
                    if(bitmapTemp == null){
                        return bitmaps;
                    }
                    bitmaps.add(bitmapTemp);
                    if(model.isDownloadStyleAd() && adAppInfo != null && !TextUtils.isEmpty(adAppInfo.getIconUrl())){
                        bitmapTemp = BitmapUtil.getFitSampleBitmapFromUrl(adAppInfo.getIconUrl());
                        if(bitmapTemp == null){
                            return bitmaps;
                        }
                        bitmaps.add(bitmapTemp);
                    } else {
                        bitmaps.add(null);
                    }
                }else if(fileTag == 10){
                    bitmaps.add(null); // 第一张图为空
                    // Unlike the other branches, a null second picture is stored as is rather than
                    // ending the method, so this path can return three entries with a null in slot
                    // 1.
                    bitmaps.add(BitmapUtil.getFitSampleBitmapFromUrl(model.getMaterials().get(1).getPicUrl()));
                    if(model.isDownloadStyleAd() && adAppInfo != null && !TextUtils.isEmpty(adAppInfo.getIconUrl())){
                        bitmapTemp = BitmapUtil.getFitSampleBitmapFromUrl(adAppInfo.getIconUrl());
                        if(bitmapTemp == null){
                            return bitmaps;
                        }
                        bitmaps.add(bitmapTemp);
                    } else {
                        bitmaps.add(null); // 第三张图为空
                    }
                } else {
                    if(model.isDownloadStyleAd()){
                        // The placeholder goes through fetchBitmap and can hit the disk cache,
                        // while the icon below is always downloaded.
                        bitmapTemp = fetchBitmap(DOWNLOAD_PLACEHOLDER_URL);
                        if(bitmapTemp == null){
                            return bitmaps;
                        }
                        bitmaps.add(bitmapTemp);
                        bitmaps.add(null); // 第二张图为空
                        if(model.isDownloadStyleAd() && adAppInfo != null && !TextUtils.isEmpty(adAppInfo.getIconUrl())){
                            bitmapTemp = BitmapUtil.getFitSampleBitmapFromUrl(adAppInfo.getIconUrl());
                            if(bitmapTemp == null){
                                return bitmaps;
                            }
                            bitmaps.add(bitmapTemp);
                        }else{
                            bitmaps.add(null);
                        }
                    }else{
                        bitmapTemp = fetchBitmap(DEFAULT_PLACEHOLDER_URL);
                        if(bitmapTemp == null){
                            return bitmaps;
                        }
                        bitmaps.add(bitmapTemp);
                        bitmaps.add(null); // 第二张图为空
                        bitmaps.add(null); // 第三张图为空
                    }
                }
            }else {
                // Ads from other DSPs follow the same layout as the final DSP "1" branch: a
                // placeholder in slot 0, null in slot 1, and the icon or null in slot 2.
                if(model.isDownloadStyleAd()){
                    bitmapTemp = fetchBitmap(DOWNLOAD_PLACEHOLDER_URL);
                    if(bitmapTemp == null){
                        return bitmaps;
                    }
                    bitmaps.add(bitmapTemp);
                    bitmaps.add(null);
                    if(adAppInfo != null && !TextUtils.isEmpty(adAppInfo.getIconUrl())){
                        bitmapTemp = BitmapUtil.getFitSampleBitmapFromUrl(adAppInfo.getIconUrl());
                        if(bitmapTemp == null){
                            return bitmaps;
                        }
                        bitmaps.add(bitmapTemp);
                    }else{
                        bitmaps.add(null);
                    }
                }else{
                    bitmapTemp = fetchBitmap(DEFAULT_PLACEHOLDER_URL);
                    if(bitmapTemp == null){
                        return bitmaps;
                    }
                    bitmaps.add(bitmapTemp);
                    bitmaps.add(null);
                    bitmaps.add(null);
                }
            }

        }catch (Exception e){
        }
        // Any exception thrown along the way is swallowed, so the caller sees only how many slots
        // were filled.
        return bitmaps;
    }

    /**
     * 缓存超过上限时清空缓存目录
     */
    private void trimCache(){
        File dir = new File(CACHE_FOLDER);
        // Clears everything rather than the oldest entries. For example, a folder holding
        // 5,242,880 bytes or more is emptied, while one byte less leaves it unchanged.
        if (getCacheSize(dir) >= MAX_CACHE_FOLDER_SIZE) {
            deleteRecursively(dir);
        }
    }

    /**
     * 计算缓存的总大小
     */
    public long getCacheSize(File file) {
        // A missing path, or any exception during the walk, counts as size 0, which keeps
        // trimCache from deleting anything.
        try {
            if (file.exists()) {

                long size = 0;
                if (file.isDirectory()) {
                    size = computeDirSize(file);
                } else {
                    size = file.length();
                }
                return size;
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * 计算文件夹总大小
     */
    private static long computeDirSize(File file) {
        File[] fileList = file.listFiles();
        long size = 0;
        // listFiles returns null for an unreadable directory, which is treated as empty instead of
        // failing the whole sum.
        if (fileList == null) {
            return size;
        }
        // Subdirectories are summed recursively, so the total covers files at any depth under the
        // cache folder.
        for (int i = 0; i < fileList.length; i++) {
            if (fileList[i].isDirectory()) {
                size += computeDirSize(fileList[i]);
            } else {
                size += fileList[i].length();
            }
        }
        return size;
    }

    /**
     * 递归删除文件夹及文件
     */
    private static void deleteRecursively(File fileOrDirectory) {
        // Only regular files are deleted; directory entries are walked but stay in place, so the
        // cache folder still exists afterwards and fetchBitmap can write into it without
        // recreating it.
        if (fileOrDirectory.isDirectory()) {
            File[] fs = fileOrDirectory.listFiles();
            for (int i = 0; i < fs.length; i++) {
                deleteRecursively(fs[i]);
            }
        } else if (fileOrDirectory.exists()){
            fileOrDirectory.delete();
        }
    }

    /**
     * Uses the configured SDK files path when it is non-empty, otherwise the app's internal files
     * directory. With no context the configured value is returned as it is, empty or not.
     */
    public static String getCacheRoot() {
        String absportPath = VivoADConstants.VIVO_SDK_FILES_PATH;
        Context context = VAdContext.getGAppContext();
        if (TextUtils.isEmpty(absportPath) && context != null) {
            //未设置 SDK 文件目录时，使用应用的 files 目录
            absportPath = context.getFilesDir().getAbsolutePath();
        }
        return absportPath;
    }

    /**
     * Gives the same path fetchBitmap uses for this URL whether or not the file exists; an empty
     * URL yields an empty result instead of the folder path itself.
     */
    public static String getCachePath(String imgUrl) {
        if (TextUtils.isEmpty(imgUrl)) {
            return "";
        }
        String fileName = toCacheKey(imgUrl);
        return CACHE_FOLDER + fileName;
    }

    /**
     * Builds the same three-slot list as loadMaterialBitmaps but never touches the network: every
     * image comes from loadCachedBitmap, so it works only for images an earlier cacheMaterials
     * call stored. Being static, it skips the instance constructor.
     */
    public static List<Bitmap> loadCachedMaterialBitmaps(ADModel model){
        List<Bitmap> bitmaps = new ArrayList<>();
        ADMaterial adMaterial;
        Bitmap bitmapTemp;
        ADAppInfo adAppInfo = model.getAppInfo();
        try{
            if(TextUtils.equals(model.getDspId(), "1")){
                int fileTag = model.getFileTag();
                if(fileTag == 1 || fileTag == 5){
                    ADMaterial materialTemp;
                    String materialDimensions = "";
                    if (model.getMaterials().size() > 0) {
                        materialTemp = model.getMaterials().get(0);
                        if (materialTemp != null) {
                            materialDimensions = materialTemp.getMaterialDimensions();
                        }
                    }

                    if (model.getFileTag() == 1
                            && materialDimensions.equals("720*1280")) {
                        bitmaps.add(null);
                    }else{
                        bitmapTemp = loadCachedBitmap(FALLBACK_PIC_URL);
                        if(bitmapTemp != null){
                            bitmaps.add(bitmapTemp);
                        }else{
                            return bitmaps;
                        }
                    }
                    if(model.isVideoMD()){
                        bitmapTemp = loadCachedBitmap(model.getMaterials().get(1).getPicUrl());
                    }else{
                        bitmapTemp = loadCachedBitmap(model.getMaterials().get(0).getPicUrl());
                    }
                    // When the main picture is not cached there is no else, so the method falls
                    // through and returns a list holding only slot 0.
                    if(bitmapTemp != null){
                        bitmaps.add(bitmapTemp);
                        if(model.isDownloadStyleAd() && adAppInfo != null && !TextUtils.isEmpty(adAppInfo.getIconUrl())){
                            bitmapTemp = loadCachedBitmap(adAppInfo.getIconUrl());
                            if(bitmapTemp != null){
                                bitmaps.add(bitmapTemp);
                            }else{
                                return bitmaps;
                            }
                        }else{
                            bitmaps.add(null);
                        }
                    }
                }else if(fileTag == 4 || fileTag == 11){
                    adMaterial = model.getMaterials().get(0);
                    if(model.isDownloadStyleAd()){
                        bitmapTemp = loadCachedBitmap(adMaterial.getPicUrl());
                        if(bitmapTemp != null){
                            bitmaps.add(bitmapTemp);
                        }else{
                            return bitmaps;
                        }
                        bitmaps.add(null); // 第二张图为空
                        if(adAppInfo != null && !TextUtils.isEmpty(adAppInfo.getIconUrl())){
                            bitmapTemp = loadCachedBitmap(adAppInfo.getIconUrl());
                            if(bitmapTemp != null){
                                bitmaps.add(bitmapTemp);
                            }else{
                                return bitmaps;
                            }
                        }else{
                            bitmaps.add(null);
                        }
                    }else{
                        bitmapTemp = loadCachedBitmap(adMaterial.getPicUrl());
                        if(bitmapTemp != null){
                            bitmaps.add(bitmapTemp);
                        }else{
                            return bitmaps;
                        }
                        bitmaps.add(null); // 第二张图为空
                        bitmaps.add(null); // 第三张图为空
                    }
                }else if(fileTag == 10){
                    bitmaps.add(null); // 第一张图为空
                    ADMaterial adMaterial1 = model.getMaterials().get(1);
                    bitmapTemp = loadCachedBitmap(adMaterial1.getPicUrl());
                    if(bitmapTemp != null){
                        bitmaps.add(bitmapTemp);
                        if(model.isDownloadStyleAd() && adAppInfo != null && !TextUtils.isEmpty(adAppInfo.getIconUrl())){
                            bitmapTemp = loadCachedBitmap(adAppInfo.getIconUrl());
                            if(bitmapTemp != null){
                                bitmaps.add(bitmapTemp);
                            }else{
                                return bitmaps;
                            }
                        }else{
                            bitmaps.add(null);
                        }
                    }else{
                        return bitmaps;
                    }
                } else {
                    if(model.isDownloadStyleAd()){
                        bitmapTemp = loadCachedBitmap(DOWNLOAD_PLACEHOLDER_URL);
                        if(bitmapTemp != null){
                            bitmaps.add(bitmapTemp);
                        }else{
                            return bitmaps;
                        }
                        bitmaps.add(null); // 第二张图为空
                        if(adAppInfo != null && !TextUtils.isEmpty(adAppInfo.getIconUrl())){
                            bitmapTemp = loadCachedBitmap(adAppInfo.getIconUrl());
                            if(bitmapTemp != null){
                                bitmaps.add(bitmapTemp);
                            }else{
                                return bitmaps;
                            }
                        }else{
                            bitmaps.add(null);
                        }
                    }else{
                        bitmapTemp = loadCachedBitmap(DEFAULT_PLACEHOLDER_URL);
                        if(bitmapTemp != null){
                            bitmaps.add(bitmapTemp);
                        }else{
                            return bitmaps;
                        }
                        bitmaps.add(null); // 第二张图为空
                        bitmaps.add(null); // 第三张图为空
                    }
                }
            }else {
                if(model.isDownloadStyleAd()){
                    bitmapTemp = loadCachedBitmap(DOWNLOAD_PLACEHOLDER_URL);
                    if(bitmapTemp != null){
                        bitmaps.add(bitmapTemp);
                    }else{
                        return bitmaps;
                    }
                    bitmaps.add(null);
                    if(adAppInfo != null && !TextUtils.isEmpty(adAppInfo.getIconUrl())){
                        bitmapTemp = loadCachedBitmap(adAppInfo.getIconUrl());
                        if(bitmapTemp != null){
                            bitmaps.add(bitmapTemp);
                        }else{
                            return bitmaps;
                        }
                    }else{
                        bitmaps.add(null);
                    }
                }else{
                    bitmapTemp = loadCachedBitmap(DEFAULT_PLACEHOLDER_URL);
                    if(bitmapTemp != null){
                        bitmaps.add(bitmapTemp);
                    }else{
                        return bitmaps;
                    }
                    bitmaps.add(null);
                    bitmaps.add(null);
                }
            }
        }catch (Exception e){
        }
        return bitmaps;
    }

    /**
     * Returns null when the URL has no cache file or the file cannot be decoded; it never
     * downloads and never trims the folder.
     */
    public static Bitmap loadCachedBitmap(String url) {
        File cacheDir = new File(CACHE_FOLDER);
        // The folder is created here because this static path may run before the singleton's
        // constructor has created it.
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        Bitmap bitmap = null;
        File imgFile = new File(CACHE_FOLDER + toCacheKey(url));
        // A missing file is not an error; the method just returns null, which
        // loadCachedMaterialBitmaps treats as the signal to stop.
        if (imgFile.exists()) {
            FileInputStream stream = null;
            try {
                stream = new FileInputStream(imgFile);
                bitmap = BitmapFactory.decodeStream(stream);
            } catch (FileNotFoundException e) {
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return bitmap;
    }

    /**
     * Deletes a single cached image by URL; an empty URL returns at once so no path is built from
     * it.
     */
    public static void removeCachedEntry(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        File cacheFile = new File(getCachePath(url));
        // On a plain file this deletes just that file, and on a missing path it does nothing, so
        // removing an uncached URL is harmless.
        deleteRecursively(cacheFile);
    }
}
