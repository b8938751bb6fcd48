/*
 * Reads a channel value from a JSON file on the device and, if it is non-empty, stores it in
 * Device.CUSTOMER_ID. Subclasses supply the primary path and a log tag, and may override
 * getFallbackFilePath. getChannel tries the primary file first, then the fallback when the primary
 * gives nothing.
 */
package i8;

import android.text.TextUtils;

import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import org.json.JSONObject;

import app.util2.StringUtil;

/**
 * 预安装包渠道号读取基类
 */

public abstract class BasePreinstallChannel {

    /**
     * 获取预安装包存放路径
     */
    public abstract String getPreinstallFilePath();

    /**
     * 获取日志tag
     */
    public abstract String getChannelTag();

    public String getFallbackFilePath() {
        return null;
    }

    /**
     * Any failure, such as an unreadable file or text that is not a JSON object, is logged with
     * the path and yields null. A valid object without a channel key yields an empty string from
     * optString.
     */
    private String readChannel(String path) {
        try {
            String channelFileContent = FILE.read(path);
            JSONObject obj = new JSONObject(channelFileContent);

            return obj.optString("channel");
        } catch (Exception e) {
            LOG.log(getChannelTag() + " read preinstall channel error, path: " + path);
        }
        return null;
    }

    /**
     * 是否存在预安装包配置文件
     */
    public boolean hasPreinstallFile() {
        // 预设安装配置文件
        return FILE.isExist(getPreinstallFilePath()) || FILE.isExist(getFallbackFilePath());
    }

    /**
     * 应用系统预安装渠道号
     *
     * @return true 应用渠道号，false 无需应用
     */
    public boolean applyPreinstallChannel() {
        // 预设安装配置文件
        if (hasPreinstallFile()) {
            String channel = getChannel();
            if (!TextUtils.isEmpty(channel)) {

                // Writes a static field, so the channel applies to the whole process from here on.
                Device.CUSTOMER_ID = channel;
                return true;
            }
        }
        return false;
    }

    /**
     * 获取渠道号
     */
    public String getChannel() {
        String channel = readChannel(getPreinstallFilePath());
        if (StringUtil.isEmpty(channel)) {
            channel = readChannel(getFallbackFilePath());
        }

        return channel;
    }
}
