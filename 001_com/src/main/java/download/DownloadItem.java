/*
 * Holds one download: display fields such as name, icon, size text, introduction and version, plus
 * the DownloadInfo task that carries the file path, URL, status and total size, plus optional
 * ExtraInfo. The main constructor fills in a default path from the file name when none is given
 * and then creates the task. toJson nests toBaseJson under Base and the extra info under Ext,
 * while fromJson rebuilds an item from the base keys only. copyFrom lets an existing item take the
 * fields of a repeated request while keeping its own task and start time.
 */
package download;

import android.text.TextUtils;

import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.tools.FILE;

import java.io.Serializable;

import org.json.JSONObject;

import g9.DownloadInfo;

/**
 * 下载任务实体类
 * 同时包含：
 *      1. 提供显示所需要的各种数据
 *      2. 提供下载所需要的数据
 *
 */
public class DownloadItem implements Serializable {

    /**
     * Fixed so that serialized items stay readable as long as the class stays compatible; changing
     * it makes previously serialized items fail to deserialize.
     */
    public static final long serialVersionUID = -4090033680016780124L;

    /* Key */
    public static final String KEY_TYPE = "Type";
    /**
     * JSON keys shared by toBaseJson, toInfoString and fromJson; renaming one stops fromJson from
     * reading items saved under the old key.
     */
    public static final String KEY_NAME = "Name";
    public static final String KEY_VERSION = "Version";
    public static final String KEY_INTRODUCE = "Introduce";
    public static final String KEY_CRC = "CRC";
    public static final String KEY_APPLY_VERSION = "ApplyVersion";
    public static final String KEY_SHOW_SIZE = "ShowSize";
    public static final String KEY_FILE_NAME = "FileName";
    public static final String KEY_FILE_SIZE = "FileSize";
    public static final String KEY_DOWNLOAD_STATUS = "DownloadStatus";
    public static final String KEY_SHOW_STATUS = "ShowStatus";
    public static final String KEY_URL = "Url";
    public static final String KEY_ICON_URL = "IconUrl";
    public static final String KEY_IS_RANGE = "isRange";
    /**
     * Top-level keys of toJson: Base holds the item fields and Ext the extra info.
     */
    public static final String BASE_KEY = "Base";
    public static final String EXT_KEY = "Ext";

    /* Download Type */
    /**
     * 插件
     */
    public static final int TYPE_PLUGIN = 17;
    /**
     * 字体
     */
    public static final int TYPE_FONT = 7;
    /**
     * Further type codes; DownloadEventHandler installs each of these through installFont, as it
     * does TYPE_FONT, and isFileType returns true for them.
     */
    public static final int TYPE_EXTRA_8 = 8;
    public static final int TYPE_EXTRA_9 = 9;
    public static final int TYPE_EXTRA_10 = 10;
    public static final int TYPE_EXTRA_12 = 12;
    public static final int TYPE_EXTRA_13 = 13;
    public static final int TYPE_APK = 1;
    /**
     * 皮肤
     */
    public static final int TYPE_SKIN = 2;
    /**
     * 增量包
     */
    public static final int TYPE_PATCH = 25;
    /**
     * 安装任意软件
     */
    public static final int TYPE_INSTALL_APP = 6;

    /* Download Size */
    /**
     * 4K
     */
    public static final int BUFFER_SIZE = 4 * 1024;

    /**
     * 任务文件下载内容数据
     */
    public DownloadInfo task;
    /**
     * 任务存储信息
     */
    public ExtraInfo extra;
    /**
     * 任务开始时间
     */
    public long startTime;
    /**
     * 是否静默下载
     */
    public boolean silentMode;
    /**
     * 列表中是否显示下载
     */
    public boolean showStatus;
    /**
     * 本 item 的类型 TYPE_PLUGIN 等
     */
    public int type;
    /**
     * 文件名称
     */
    public String name;
    /**
     * 版本
     */
    public double version;
    /**
     * 介绍
     */
    public String introduce;
    /**
     * CRC 校验码
     */
    public String crc;
    /**
     * Kept as text and written to JSON under ApplyVersion; the short constructor sets it to an
     * empty string.
     */
    public String applyVersion;
    /**
     * 文件体积展示
     */
    public String showSize;
    /**
     * 文件名称实际字符串
     */
    public String fileName;
    /**
     * 下载地址字符串
     */
    public String url;
    /**
     * 文件图标地址
     */
    public String iconUrl;
    /**
     * The value is passed to DownloadInfo at construction, so later changes to this field, for
     * example through copyFrom, do not reach the existing task.
     */
    public boolean rangeSupported;
    /**
     * 字体名 字体类型 且下载完成的任务必要赋值
     */
    public String fontName;

    /**
     * Gives an empty string when there is no task, so callers such as FILE.isExist receive a path
     * rather than null.
     */
    public String getFilePath() {
        return task == null ? "" : task.filePath;
    }

    /**
     * Needs a task: with a null task, reading task.status throws, the exception is caught, and
     * null is returned, as it is for any other JSON error.
     */
    public JSONObject toBaseJson() {
        try {
            JSONObject json = new JSONObject();
            json.put(KEY_TYPE, type);
            json.put(KEY_ICON_URL, iconUrl);
            json.put(KEY_SHOW_STATUS, showStatus ? 1 : 0);
            json.put(KEY_SHOW_SIZE, showSize);
            json.put(KEY_APPLY_VERSION, applyVersion);

            json.put(KEY_CRC, crc);
            json.put(KEY_INTRODUCE, introduce);
            json.put(KEY_VERSION, version);
            json.put(KEY_NAME, name);
            json.put(KEY_IS_RANGE, rangeSupported);

            json.put(KEY_FILE_NAME, fileName);
            // Status and total size come from the task rather than from fields of this item.
            json.put(KEY_DOWNLOAD_STATUS, task.status);
            json.put(KEY_FILE_SIZE, task.totalSize);
            json.put(KEY_URL, url);
            return json;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Returns null whenever the base part fails; a missing extra is written as an empty JSON
     * object.
     */
    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            JSONObject base = toBaseJson();
            if (base == null) {
                return null;
            }
            json.put(BASE_KEY, base);
            json.put(EXT_KEY, extra == null ? new JSONObject() : extra.toJsonObject());
            return json;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Writes the same fields as toBaseJson except file name, status, size and URL, so it never
     * touches the task; on error it returns an empty string.
     */
    public String toInfoString() {
        try {
            JSONObject json = new JSONObject();
            json.put(KEY_TYPE, type);
            json.put(KEY_ICON_URL, iconUrl);
            json.put(KEY_SHOW_STATUS, showStatus ? 1 : 0);
            json.put(KEY_SHOW_SIZE, showSize);
            json.put(KEY_APPLY_VERSION, applyVersion);

            json.put(KEY_CRC, crc);
            json.put(KEY_INTRODUCE, introduce);
            json.put(KEY_VERSION, version);
            json.put(KEY_NAME, name);
            json.put(KEY_IS_RANGE, rangeSupported);
            return json.toString();
        } catch (Exception ex) {
            return "";
        }
    }


    /**
     * showStatus starts true and startTime is the construction time. A null or empty filePath is
     * replaced by the configured download path for fileName before the task is created with the
     * given status.
     */
    public DownloadItem(int type, String filePath, int status, String url, String iconUrl, String fileName, String showSize, String applyVersion, String crc, String introduce, double version, String name, boolean rangeSupported, ExtraInfo extra) {
        this.type = type;
        this.url = url;
        this.iconUrl = iconUrl;
        this.fileName = fileName;
        this.showSize = showSize;
        this.applyVersion = applyVersion;
        this.crc = crc;
        this.introduce = introduce;
        this.version = version;
        this.name = name;
        this.rangeSupported = rangeSupported;
        this.showStatus = true;
        /* 配置 文件下载信息对象 task */
        {
            //配置下载项扩展信息
            this.extra = extra;
            //配置任务的文件下载内容数据 task
            if (filePath == null || filePath.equals(""))
                filePath = FileDownloadConfig.getDownloadFilePath(fileName);
            task = new DownloadInfo(filePath, url, status, rangeSupported, true);
            this.startTime = System.currentTimeMillis();
        }
    }

    public DownloadItem(int type, String filePath, String url, String iconUrl, String fileName, String showSize, double version, String name, boolean rangeSupported) {
        // Delegates with status 0, an empty apply version, CRC and introduction, and no extra
        // info.
        this(type, filePath, 0, url, iconUrl, fileName, showSize, "", "", "", version, name, rangeSupported, null);
    }

    /**
     * [功能] 通过json 构建 DownLoadItem 对象
     * @param json json 对象
     */
    public static DownloadItem fromJson(JSONObject json) {
        try {
            // Type is required: getInt throws when it is missing, and the caught exception makes
            // the method return null. Every other key falls back to a default, for example
            // ShowStatus and isRange both default to true.
            int type = json.getInt(KEY_TYPE);
            String iconUrl = json.optString(KEY_ICON_URL, "");
            boolean showStatus = json.optInt(KEY_SHOW_STATUS, 1) == 1;
            String showSize = json.optString(KEY_SHOW_SIZE, "");
            String applyVersion = json.optString(KEY_APPLY_VERSION, "");

            String crc = json.optString(KEY_CRC, "");
            String introduce = json.optString(KEY_INTRODUCE, "");
            double version = json.optDouble(KEY_VERSION, 0D);
            String name = json.optString(KEY_NAME, "");
            boolean rangeSupported = json.optBoolean(KEY_IS_RANGE, true);
            String fileName = json.optString(KEY_FILE_NAME, "");
            String url = json.optString(KEY_URL, "");
            int status = json.optInt(KEY_DOWNLOAD_STATUS, 0);
            // The path is passed empty so the constructor derives it from the file name; extra
            // info is not read here.
            DownloadItem di = new DownloadItem(type, "", json.optInt(KEY_FILE_SIZE, 0), url, iconUrl, fileName, showSize, applyVersion, crc, introduce, version, name, rangeSupported, null);
            // The stored status is written onto the task after construction, so task.status ends
            // up as the JSON value, or 0 when the key is absent.
            di.task.status = status;
            di.showStatus = showStatus;
            return di;
        } catch (Exception ex) {

        }
        return null;
    }

    /**
     * 判断是否属于字体种类
     *
     * @param type 类型
     * @return 布尔值true则是false否
     */
    public static boolean isFileType(int type) {

        // True for the font-like types and TYPE_APK, the same set DownloadEventHandler sends to
        // installFont; skins, plugins, patches and app installs give false.
        switch (type) {
            case TYPE_FONT:
            case TYPE_EXTRA_8:
            case TYPE_EXTRA_9:
            case TYPE_EXTRA_10:
            case TYPE_EXTRA_12:
            case TYPE_EXTRA_13:
            case TYPE_APK:
                return true;
        }
        return false;
    }

    /**
     * [功能] 资源就绪检查，当前总是返回 true
     *
     * @return true 就绪 就是可用
     */
    public boolean isFileReady() {
        //获取对应的存储文件路径
        String fullPath = FileDownloadConfig.getDownloadFilePath(fileName);
        if (FILE.isExist(fullPath) && !TextUtils.isEmpty(crc)) {
            crc.equals("0");
        }
        return true;
    }

    /**
     * [功能] 用于任务避免重复提交时的数据拷贝
     *
     * @param di 重复申请的任务
     */
    public void copyFrom(DownloadItem di) {
        // Copies the display and request fields but keeps type, task, startTime and fontName, so
        // the running download is untouched; extra is shared by reference rather than copied.
        if (di == null) return;
        silentMode = di.silentMode;
        rangeSupported = di.rangeSupported;
        url = di.url;
        applyVersion = di.applyVersion;
        crc = di.crc;
        iconUrl = di.iconUrl;
        introduce = di.introduce;
        name = di.name;
        showSize = di.showSize;
        extra = di.extra;
        fileName = di.fileName;
        version = di.version;
        showStatus = di.showStatus;
    }
}
