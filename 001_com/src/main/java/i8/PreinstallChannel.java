/*
 * Exposes static shortcuts that forward each call to one shared VivoPreinstallChannel held in a
 * public static field.
 */
package i8;

/**
 * 预安装包渠道号相关
 */

public class PreinstallChannel {

    public static VivoPreinstallChannel channel = new VivoPreinstallChannel();

    public static String getChannel() {
        return channel.getChannel();
    }

    public static boolean hasPreinstallFile() {
        return channel.hasPreinstallFile();
    }

    public static boolean applyPreinstallChannel() {
        return channel.applyPreinstallChannel();
    }
}
