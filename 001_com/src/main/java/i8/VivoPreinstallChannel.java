/*
 * Supplies two candidate paths: a fixed primary file and a fallback built when the class
 * initializes. The fallback comes from the ro.preinstall.path system property, read by reflection
 * through android.os.SystemProperties. The base class reads the primary and turns to the fallback
 * when the primary yields an empty channel.
 */
package i8;

import com.torbedor.iReader.tools.LOG;

import java.lang.reflect.Method;

/**
 * VIVO预安装包渠道号
 */

public class VivoPreinstallChannel extends BasePreinstallChannel {

    public static final String PREINSTALL_FILE_NAME = "iReader_preinstall.txt";
    // 系统预安装信息路径
    public static final String VIVO_PREINSTALL_PATH = "/system/etc/appchannel/iReader_preinstall.txt";
    public static final String SYSTEM_CHANNEL_DIR = "/system/etc/appchannel";
    // 预安装包机器读取路径
    public static final String systemPreinstallPath = readSystemPreinstallPath();
    // fallback file
    public static final String preinstallFilePath = systemPreinstallPath + PREINSTALL_FILE_NAME;

    /**
     * Reads the system property through reflection; if the lookup throws or yields no value, a
     * fixed directory is used instead.
     */
    public static String readSystemPreinstallPath() {
        try {
            Class clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getDeclaredMethod("get", String.class);
            // SystemProperties.get is static, so the receiver passed to invoke is ignored.
            String value = (String) method.invoke(clazz, "ro.preinstall.path");
            LOG.log("ro.preinstall.path : " + value);
            if (value == null || value.isEmpty()) {
                return "/data/yzfswj/another/";
            }
            // The property is used verbatim and PREINSTALL_FILE_NAME is appended with no
            // separator, so the value must end in one for the result to name a file inside that
            // directory.
            return value;
        } catch (Exception e) {
            // Any failure, such as a missing class or method or an invocation error, falls back to
            // the same fixed directory as an empty value.
            return "/data/yzfswj/another/";
        }
    }

    @Override
    public String getFallbackFilePath() {
        return preinstallFilePath;
    }

    @Override
    public String getPreinstallFilePath() {
        return VIVO_PREINSTALL_PATH;
    }

    @Override
    public String getChannelTag() {
        return "VIVO 120177";
    }
}
