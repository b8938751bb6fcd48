/*
 * Ratios, a 7-inch tablet threshold and the device characteristic strings that TabletDisplay
 * compares against. It also holds a pixel width for 448dp, computed once when the class is
 * initialized.
 */
package app.util5;

import com.torbedor.iReader.tools.Util;

public class DisplayConstants {
    /** 比例80% */
    public final static float WIDE_RATIO = 0.8f;
    /** 比例60% */
    public final static float MEDIUM_RATIO = 0.6f;
    /** 比例10% */
    public final static float SMALL_RATIO = 0.1f;
    /** 比例1/3 */
    public final static float THIRD_RATIO = 0.33333334f;
    /** 比例25% */
    public final static float QUARTER_RATIO = 0.25f;
    /** 平板设备最小尺寸7英寸 */
    public final static float TABLET_MIN_INCHES = 7.0f;
    public final static String NO_SDCARD_TYPE = "nosdcard";
    public final static String TABLET_TYPE = "tablet";
    /** 448dip 对应的像素宽度 */
    public static final int MAX_WIDTH_PX = Util.dipToPixel2(448);
}
