/*
 * Turns a screen's pixel size into a small integer code and holds named code constants. Each known
 * size matches in either orientation, so 480 by 800 and 800 by 480 both give 12; any other size
 * gives 0.
 */
package bridge;

public class ScreenCodes {
    public static final int RES_240X320 = 4;
    public static final int RES_480X320 = 11;
    public static final int RES_480X360 = 15;
    public static final int RES_800X480 = 12;
    public static final int RES_854X480 = 14;
    public static final int RES_800X600 = 17;
    /**
     * RES_1280X800, RES_1280X768 and RES_1280X854 share the value 16, so the code alone cannot
     * tell those three sizes apart; RES_800X480 also equals SCREEN_CODE_12.
     */
    public static final int RES_1280X800 = 16;
    public static final int RES_960X640 = 19;
    public static final int RES_1280X768 = 16;
    public static final int RES_1280X854 = 16;
    public static final int SCREEN_CODE_5 = 5;
    public static final int SCREEN_CODE_6 = 6;
    public static final int SCREEN_CODE_12 = 12;
    public static final int SCREEN_CODE_16 = 16;
    public static final int SCREEN_CODE_18 = 18;
    public static final int SCREEN_CODE_21 = 21;
    public static final int SCREEN_CODE_50 = 50;
    public static final int SCREEN_CODE_51 = 51;
    public static final int SCREEN_CODE_52 = 52;
    public static final int SCREEN_CODE_53 = 53;
    public static final int SCREEN_CODE_54 = 54;
    public static final int SCREEN_CODE_56 = 56;
    public static final int SCREEN_CODE_57 = 57;
    public static final int SCREEN_CODE_58 = 58;
    public static final int SCREEN_CODE_59 = 59;
    public static final int SCREEN_CODE_60 = 60;
    public static final int SCREEN_CODE_61 = 61;
    public static final int SCREEN_CODE_62 = 62;

    /**
     * Checks the listed sizes in a fixed order and returns the first match. Only exact equality
     * counts, so 1080 by 1920 or 481 by 800 returns 0; width and height may be passed in either
     * order.
     */
    public static int getScreenCode(int width, int height) {
        if ((width == 240 && height == 320)
                || (width == 320 && height == 240)) {
            return RES_240X320;
        } else if ((width == 480 && height == 320)
                || (width == 320 && height == 480)) {
            return RES_480X320;
        } else if ((width == 480 && height == 360)
                || (width == 360 && height == 480)) {
            return RES_480X360;
        } else if ((width == 800 && height == 480)
                || (width == 480 && height == 800)) {
            return RES_800X480;
        } else if ((width == 854 && height == 480)
                || (width == 480 && height == 854)) {
            return RES_854X480;
        } else if ((width == 960 && height == 640)
                || (width == 640 && height == 960)) {
            return RES_960X640;
        } else if ((width == 1280 && height == 768)
                || (width == 768 && height == 1280)) {
            return RES_1280X768;
        } else if ((width == 1280 && height == 800)
                || (width == 800 && height == 1280)) {
            return RES_1280X800;
        } else if ((width == 1280 && height == 854)
                || (width == 854 && height == 1280)) {
            return RES_1280X854;
        } else if ((width == 800 && height == 600)
                || (width == 600 && height == 800)) {
            return RES_800X600;
        }
        // No constant in this class has the value 0, so it marks an unrecognised size.
        return 0;
    }
}
