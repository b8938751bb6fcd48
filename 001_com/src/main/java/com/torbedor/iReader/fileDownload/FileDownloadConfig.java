/*
 * Builds file-system paths for downloads, cache files, icons, skins and fonts from the directories
 * PATH provides. Most getters return an empty string for null or empty input. getSkinUnzipDstPath
 * and getBasePath concatenate their argument without any check.
 */
package com.torbedor.iReader.fileDownload;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.MD5;

import java.text.DecimalFormat;
import java.util.concurrent.atomic.AtomicInteger;

import jd.NumberFormats;

public class FileDownloadConfig
{
    public static final AtomicInteger counter = new AtomicInteger();
    
    /**
     * These static paths are computed once, when the class loads, so later changes to what PATH
     * returns are not seen here.
     */
    public static final String baseDir = PATH.getDownloadAtt();

    public static final String cacheDir = PATH.getCacheDir();
    
    public static final String dbPath = PATH.getDownloadAtt() + "DB_FileDownload_1119.db";
    
    public static final DecimalFormat decimalFormat = NumberFormats.forPattern("0.0");    
    
    /**
     * 获取文件下载保存路径
     * 
     * @param id
     */
    public static String getDownloadPath(String id)
    {
        if (id == null || id.equals(""))
        {
            return "";
        }
        return PATH.getSkinDir() + id;
    }

    /**
     * 获取文件缓存路径
     *
     * @param url
     */
    public static String getCacheFilePath(String url) {
        if (url == null || url.equals(""))
        {
            return "";
        }
        // The cache file is named by the MD5 of the URL, so the same URL always maps to the same
        // file.
        return cacheDir + MD5.getMD5(url);
    }


    public static String getDownloadFullIconPathHashCode(String url) {
        if (url == null || url.equals(""))
        {
            return "";
        }
        // The file name is the decimal String.hashCode of the URL, which can be negative and so
        // start with a minus sign.
        return cacheDir + url.hashCode();
    }

    /** Where the icon of a downloadable file is cached, named after the file. */
    public static String getIconPath(String fileName) {
        if (fileName == null || fileName.equals("")) {
            return "";
        }
        return cacheDir + fileName + ".icon";
    }

    /** The folder a downloaded skin is unpacked into: the skin directory plus the skin name. */
    public static String getSkinUnzipDstPath(String skinName) {
        return PATH.getSkinDir() + skinName;
    }

    public static String getBasePath(String fileName){
        return baseDir+fileName;
    }
    /**
     * 获得下载文件路径
     *
     * @param fileName
     */
    public static String getDownloadFilePath(String fileName)
    {
    	if(fileName==null || fileName.equals(""))
    		return "";
    	String path = null;
    	// When FILE.isApk accepts the name, an "i" is appended. For example, "reader.apk" becomes
    	// baseDir + "reader.apki". A path that already ends in "apki" is returned unchanged.
    	boolean isApk = FILE.isApk(fileName);
    	path = baseDir + fileName;
    	if(!isApk)
    		return path;
    	if(path.endsWith("apki"))
    		return path;
    	path = path + "i";
    	return path;
    }

    /**
     * 获取字体下载路径
     * @param key key
     * @return path
     */
    public static String getFontFilePath(String key) {
        // Fonts live in the PATH.alone() directory. The ".ttf" extension is added only when it is
        // missing, so "Song" and "Song.ttf" both give the same "Song.ttf" path.
        if (key != null && !key.equals("")) {
            String baseDir = PATH.alone();
            if (key.endsWith(".ttf")) {
                return baseDir + key;
            } else {
                return baseDir+key+".ttf";
            }
        }
        return "";
    }
    
}
