/*
 * Points the preinstall reader at the fixed file PREINSTALL_FILE_PATH, built from the directory
 * and file-name constants. It keeps the null fallback, so only this file is read.
 */
package i8;

/**
 * OPPO预安装包渠道号
 */

public class OppoPreinstallChannel extends BasePreinstallChannel {

    public static final String PREINSTALL_DIR = "/data/etc/appchannel";
    public static final String PREINSTALL_FILE_NAME = "iReader_preinstall.txt";

    // 系统预安装信息路径
    public static final String PREINSTALL_FILE_PATH = PREINSTALL_DIR + "/" + PREINSTALL_FILE_NAME;

    @Override
    public String getPreinstallFilePath() {
        return PREINSTALL_FILE_PATH;
    }

    @Override
    public String getChannelTag() {
        return "OPPO 120152";
    }
}
