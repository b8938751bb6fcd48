// Stand-in for the YunOS system UI flag that asks for dark status bar icons.
package aliyun.statusbar;

public final class AliyunBarFlags {
    /** The YunOS system UI visibility bit for dark status bar icons. */
    public static final int DARK_ICON_FLAG = 0x00100000;
}
