/*
 * Holds the metadata for one downloadable resource, such as a font, skin, plugin or APK, together
 * with the DOWNLOAD_INFO that carries its file path, URL and status. Every constructor funnels
 * into the seventeen-argument one, which fills the fields, derives the file path from the file
 * name when none is given and records the creation time. toPropertyJson writes display fields plus
 * file name, status, size and URL; toJSONObject wraps that under Base with the extension under
 * Ext; toBaseProperty rebuilds an instance from such a Base object. equals compares by file name,
 * and switchValue copies another instance's fields in.
 */
package com.torbedor.iReader.fileDownload;

import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.core.download.DOWNLOAD_INFO;
import com.torbedor.iReader.tools.FILE;

import download.AppInstallInfo;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileDownloadInfor implements Serializable {

    private static final long serialVersionUID = -4090033680016780124L;

    /**
     * Values stored in mType; FileDownload checks for PROPERTY_TYPE_APK to decide whether to start
     * the manager's waiting APK tasks. PROPERTY_TYPE_OTHER is 1 << 12, that is 4096.
     */
    public static final int PROPERTY_TYPE_FONT = 1;
    public static final int PROPERTY_TYPE_SKIN = 2;
    public static final int PROPERTY_TYPE_PLUGIN_WEB = 8;
    public static final int PROPERTY_TYPE_APK = 6;
    public static final int PROPERTY_TYPE_FONT_EN = 7;    // 英文字体
    public final static int PROPERTY_TYPE_BOOKSHELF_BOOK = 9;
    public static final int PROPERTY_TYPE_OTHER = 1 << 12;
    public static final int PROPERTY_TYPE_COMP = 17;

    /**
     * JSON keys shared by toBaseStr, toPropertyJson and toBaseProperty; J_BASE and J_EXT are the
     * two top-level keys written by toJSONObject.
     */
    public static final String J_BASE = "Base";

    public static final String J_EXT = "Ext";

    public static final String J_DOWNLOAD_FILETYPE = "Type";

    public static final String J_DOWNLOAD_ICON_URL = "IconUrl";

    public static final String J_DOWNLOAD_SHOW_STATUS = "ShowStatus";

    public static final String J_DOWNLOAD_SHOWSIZE = "ShowSize";// 展示用Size

    public static final String J_DOWNLOAD_ISRANGE = "isRange";

    public static final String J_DOWNLOAD_APPLYVER = "ApplyVersion";// 适用版本号

    public static final String J_DOWNLOAD_CRC = "CRC";// CRC码

    public static final String J_DOWNLOAD_INTRO = "Introduce"; // 介绍

    public static final String J_DOWNLOAD_VER = "Version"; // 资源版本号

    public static final String J_DOWNLOAD_SHOWNAME = "Name"; // 资源别名(展示用)

    public static final String J_CATEGORY = "Category"; // 分类

    public static final String J_PREVIEW_IMG = "PreviewImg"; // 预览图,字体包预览字，json数组形式

    public static final String J_DOWNLOAD_DOWNLOADSTATUS = "DownloadStatus";// 下载状态

    public static final String J_DOWNLOAD_FILENAME = "FileName";

    public static final String J_DOWNLOAD_FILESIZE = "FileSize";

    public static final String J_DOWNLOAD_URL = "Url";


    /**
     * No constructor sets it, so it starts false; switchValue is the only place here that changes
     * it.
     */
    public boolean mAutoDownload;

    public boolean isRange;

    /**
     * Built once in the main constructor from path, URL, download type and isRange; switchValue
     * does not replace it, so a new mDownloadURL copied in later does not reach it.
     */
    public DOWNLOAD_INFO mDownload_INFO;

    public String mDownloadURL;

    public String mIConURL;

    /**
     * True after construction; toBaseProperty overwrites it from the ShowStatus key.
     */
    public boolean mShowStatus;

    public String mShowSize; // Json里面的key，指大小

    // 应用关联APK包名
    public List<String> mPackageNames;

    /**
     * Not written to JSON and not copied by switchValue.
     */
    public long mStartDownloadTime;// 开始下载时间

    public FileDownloadInfor(int type, String filePath, int fileDownloadType, String url, String iconUrl, String fileName, String showSize,
            String applyVer, String CRC, String introduce, double version, String showName, boolean isRange, AppInstallInfo fileInforExt,
            String category, String previewImg, List<String> packageNames) {
        mType = type;
        mDownloadURL = url;
        mIConURL = iconUrl;
        mFileName = fileName;
        mShowSize = showSize;
        mApplyVer = applyVer;
        mCRC = CRC;
        mIntroduce = introduce;
        mVersion = version;
        mShowName = showName;
        this.isRange = isRange;
        mShowStatus = true;
        mFileInforExt = fileInforExt;
        mCategory = category;
        mPreviewImg = previewImg;

        // A null or empty path falls back to the path FileDownloadConfig derives from mFileName,
        // which is why mFileName must be assigned before this check.
        if (filePath == null || filePath.equals("")) {
            filePath = FileDownloadConfig.getDownloadFilePath(mFileName);
        }
        mDownload_INFO = new DOWNLOAD_INFO(filePath, url, fileDownloadType, isRange, true);
        mPackageNames = packageNames;

        mStartDownloadTime = System.currentTimeMillis();
    }

    public FileDownloadInfor(int type, String filePath, int fileDownloadType, String url, String iconUrl, String fileName, String showSize,
            String applyVer, String CRC, String introduce, double version, String showName, boolean isRange, AppInstallInfo fileInforExt,
            String category, String previewImg) {
        this(type, filePath, fileDownloadType, url, iconUrl, fileName, showSize, applyVer, CRC, introduce, version, showName, isRange,
                fileInforExt, category, previewImg, null);
    }

    public FileDownloadInfor(int type, String filePath, int fileDownloadType, String url, String iconUrl, String fileName, String showSize,
            String applyVer, String CRC, String introduce, double version, String showName, boolean isRange,
            AppInstallInfo fileInforExt) {
        this(type, filePath, fileDownloadType, url, iconUrl, fileName, showSize, applyVer, CRC, introduce, version, showName, isRange,
                fileInforExt, null, null);
    }

    public FileDownloadInfor(int type, String filePath, String url, String iconUrl, String fileName, String showSize, double version,
            String showName, boolean isRange) {
        // Short form: download type 0, empty apply version, CRC and introduction, and no
        // extension, category, preview or package names.
        this(type, filePath, 0, url, iconUrl, fileName, showSize, "", "", "", version, showName, isRange, null);
    }

    public FileDownloadInfor(int type, String filePath, int fileDownloadType, String url, String iconUrl, String fileName, String showSize,
            String applyVer, String CRC, String introduce, double version, String showName, boolean isRange, AppInstallInfo fileInforExt,
            List<String> packageNames) {
        this(type, filePath, fileDownloadType, url, iconUrl, fileName, showSize, applyVer, CRC, introduce, version, showName, isRange,
                fileInforExt, null, null, packageNames);
    }

    public int mType; // fileProperty

    public double mVersion;

    public String mFileName;

    public String mShowName; // Json里面的key，指别名

    public String mApplyVer; // Json里面的key,指适应版本

    public String mCRC;

    public String mIntroduce;

    /**
     * Filled lazily by getFontIconUrl or directly through setFontIconUrl.
     */
    private String mFontIconUrl; // 字体预览图，由mPreviewImg 解析出的urlString

    public AppInstallInfo mFileInforExt; // 扩展

    public String getFilePath() {
        return mDownload_INFO == null ? "" : mDownload_INFO.filePathName;
    }

    public String mCategory; // 字体包 分类

    public String mPreviewImg; // 字体包 预览图

    public void setFontIconUrl(String iconUrl) {
        mFontIconUrl = iconUrl;
    }

    /**
     * Parses mPreviewImg as a JSON array only while the cache is empty and keeps the first
     * element, e.g. ["a.png","b.png"] gives a.png. An empty array leaves the cache as it was, and
     * bad JSON prints the stack trace and returns the unchanged value, so the next call tries
     * again.
     */
    public String getFontIconUrl() {
        if (TextUtils.isEmpty(mFontIconUrl) && !TextUtils.isEmpty(mPreviewImg)) {
            try {
                JSONArray jsonArr = new JSONArray(mPreviewImg);
                if (jsonArr.length() > 0) {
                    mFontIconUrl = jsonArr.optString(0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mFontIconUrl;
    }

    /**
     * 将一些基本属性转换成Json String
     *
     * @return {@link #toBaseProperty(JSONObject)}
     */
    public String toBaseStr() {
        // Writes the display fields only, without file name, status, size or URL; any exception
        // yields an empty string rather than null.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(J_DOWNLOAD_FILETYPE, mType);
            jsonObject.put(J_DOWNLOAD_ICON_URL, mIConURL);

            // Stored as 1 or 0; toBaseProperty maps 1 back to true and any other value to false.
            jsonObject.put(J_DOWNLOAD_SHOW_STATUS, mShowStatus ? 1 : 0);
            jsonObject.put(J_DOWNLOAD_SHOWSIZE, mShowSize);
            jsonObject.put(J_DOWNLOAD_APPLYVER, mApplyVer);
            jsonObject.put(J_DOWNLOAD_CRC, mCRC);
            jsonObject.put(J_DOWNLOAD_INTRO, mIntroduce);
            jsonObject.put(J_DOWNLOAD_VER, mVersion);
            jsonObject.put(J_DOWNLOAD_SHOWNAME, mShowName);
            jsonObject.put(J_DOWNLOAD_ISRANGE, isRange);
            jsonObject.put(J_CATEGORY, mCategory);
            jsonObject.put(J_PREVIEW_IMG, mPreviewImg);

            return jsonObject.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 将一个base的json 转换成 FileDownloadInfor
     */
    public static FileDownloadInfor toBaseProperty(JSONObject base) {
        try {
            // Type is the only required key: getInt throws when it is missing or not numeric, and
            // the catch turns that into a null result. The other keys fall back to defaults, such
            // as 1 for ShowStatus, true for isRange and an app string resource for Category.
            int type = base.getInt(J_DOWNLOAD_FILETYPE);
            String icon_url = base.optString(J_DOWNLOAD_ICON_URL, "");
            int show_status = base.optInt(J_DOWNLOAD_SHOW_STATUS, 1);

            String size = base.optString(J_DOWNLOAD_SHOWSIZE, "");
            String apply_version = base.optString(J_DOWNLOAD_APPLYVER, "");
            String crc = base.optString(J_DOWNLOAD_CRC, "");
            String intro = base.optString(J_DOWNLOAD_INTRO, "");
            double version = base.optDouble(J_DOWNLOAD_VER, 0);
            String show_name = base.optString(J_DOWNLOAD_SHOWNAME, "");
            boolean isRange = base.optBoolean(J_DOWNLOAD_ISRANGE, true);
            String category = base.optString(J_CATEGORY, APP.getString(R.string.theme_default_category));
            String preview = base.optString(J_PREVIEW_IMG, "");

            // Path, file name and URL are passed empty, so the path comes from FileDownloadConfig
            // and mFileName stays empty; equals with this instance on either side is false until a
            // name is set.
            FileDownloadInfor infor = new FileDownloadInfor(type, "", 0, "", icon_url, "", size, apply_version, crc, intro, version,
                    show_name, isRange, null, category, preview);
            // Forced to 0 whatever status the JSON held, since the status key is not read.
            infor.mDownload_INFO.downloadStatus = 0;
            infor.mShowStatus = (show_status == 1);

            return infor;
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * 把基本属性转换成json 如：FileName DownloadStatus ...
     */
    public JSONObject toPropertyJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(J_DOWNLOAD_FILETYPE, mType);
            jsonObject.put(J_DOWNLOAD_ICON_URL, mIConURL);
            jsonObject.put(J_DOWNLOAD_SHOW_STATUS, mShowStatus ? 1 : 0);
            jsonObject.put(J_DOWNLOAD_SHOWSIZE, mShowSize);
            jsonObject.put(J_DOWNLOAD_APPLYVER, mApplyVer);
            jsonObject.put(J_DOWNLOAD_CRC, mCRC);
            jsonObject.put(J_DOWNLOAD_INTRO, mIntroduce);
            jsonObject.put(J_DOWNLOAD_VER, mVersion);
            jsonObject.put(J_DOWNLOAD_SHOWNAME, mShowName);
            jsonObject.put(J_DOWNLOAD_ISRANGE, isRange);
            jsonObject.put(J_CATEGORY, mCategory);
            jsonObject.put(J_PREVIEW_IMG, mPreviewImg);
            jsonObject.put(J_DOWNLOAD_FILENAME, mFileName);
            // A null mDownload_INFO throws inside the try, so the method returns null instead of
            // propagating the failure.
            jsonObject.put(J_DOWNLOAD_DOWNLOADSTATUS, mDownload_INFO.downloadStatus);
            jsonObject.put(J_DOWNLOAD_FILESIZE, mDownload_INFO.fileTotalSize);
            // This is the URL field of this object, set at construction or by switchValue, not the
            // URL held inside mDownload_INFO.
            jsonObject.put(J_DOWNLOAD_URL, mDownloadURL);

            return jsonObject;
        } catch (Exception e) {
        }

        return null;
    }

    // 拆分成class对象 拆分成两个 key:Base , Ext
    public JSONObject toJSONObject() {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonProperty = toPropertyJson();
            // A failed property conversion makes the whole result null, so callers get either both
            // keys or nothing.
            if (jsonProperty == null) {
                return null;
            }

            jsonObject.put(J_BASE, jsonProperty);
            // A returned object always has Ext, as an empty object when there is no extension.
            if (mFileInforExt == null) {
                jsonObject.put(J_EXT, new JSONObject());
            } else {
                jsonObject.put(J_EXT, mFileInforExt.toJson());
            }

            return jsonObject;
        } catch (Exception e) {
        }

        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FileDownloadInfor)) {
            return false;
        }
        FileDownloadInfor infor = (FileDownloadInfor) o;
        // Only the file name counts: a null or empty name on the argument never matches, and all
        // other fields are ignored.
        return !TextUtils.isEmpty(infor.mFileName) && infor.mFileName.equals(this.mFileName);
    }

    /**
     * Copies the metadata fields from infor and does nothing for null. mType, mDownload_INFO,
     * mPackageNames, mStartDownloadTime and the cached font icon URL keep their values, so a font
     * icon already parsed from the old preview keeps being returned.
     */
    public void switchValue(FileDownloadInfor infor) {
        if (infor == null) {
            return;
        }

        mAutoDownload = infor.mAutoDownload;
        isRange = infor.isRange;
        mDownloadURL = infor.mDownloadURL;
        mApplyVer = infor.mApplyVer;
        mCRC = infor.mCRC;
        mIConURL = infor.mIConURL;
        mIntroduce = infor.mIntroduce;
        mShowName = infor.mShowName;
        mShowSize = infor.mShowSize;
        // The extension object is shared by reference, not copied.
        mFileInforExt = infor.mFileInforExt;
        mFileName = infor.mFileName;
        mVersion = infor.mVersion;
        mShowStatus = infor.mShowStatus;
        mCategory = infor.mCategory;
        mPreviewImg = infor.mPreviewImg;
    }

    public boolean isCRC() {
        if (FILE.isExist(FileDownloadConfig.getDownloadFilePath(mFileName))) {
            if (!TextUtils.isEmpty(mCRC)) {
                if (mCRC.equals("0")) {

                }
            }
        }

        return true;
    }

}
