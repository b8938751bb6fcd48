/*
 * Holds theme resource name strings for layouts and a background, plus integer counts and a limit
 * shared as named constants; nothing here computes a value.
 */
package app.style;

public class ThemeConstants {

    public static final String LAYOUT_COMMON_CHUBAN= "theme_layout_common_chuban";
    public static final String LAYOUT_PAD100= "theme_layout_pad100";
    public static final String LAYOUT_PAD100_CHUBAN= "theme_layout_pad100_chuban";
    public static final String LAYOUT_PAD70_CHUBAN= "theme_layout_pad70_chuban";
    public static final String LAYOUT_PAD70= "theme_layout_pad70";
    public static final String LAYOUT_PHONE35= "theme_layout_phone35";
    public static final String LAYOUT_PHONE35_CHUBAN= "theme_layout_phone35_chuban";
    public static final String NEW_BG1 = "theme_new_bg1";

    /**
     * COUNT_10 and LIMIT_10 share the value 10 but are separate names, so changing one leaves the
     * other as it is.
     */
    public static final int COUNT_10 = 10;
    public static final int COUNT_12 = 12;
    public static final int COUNT_15 = 15;
    public static final int COUNT_100 = 100;
    public static final int COUNT_4 = 4;
    public static final int COUNT_3 = 3;
    public static final int COUNT_1 = 1;
    public static final int LIMIT_10 = 10;
}
