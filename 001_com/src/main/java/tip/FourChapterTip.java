package tip;

import com.torbedor.iReader.DB.SPHelper;

/**
 * The reader's new-user recharge tips, armed while the recharge activity is open: tip 1 (shown
 * from the fourth chapter) as a flag, tip 2 as the time the activity was last confirmed open.
 */
public class FourChapterTip {
    public static final String KEY_SHOW_TIP_1 = "four_chapter_tip_1";
    public static final String KEY_TIP_2_TIME = "four_chapter_tip_2_time";

    public static void setShowFourChapterTip1(boolean show) {
        SPHelper.getInstance().setBoolean(KEY_SHOW_TIP_1, show);
    }

    public static void updateFourChapterTip2() {
        SPHelper.getInstance().setLong(KEY_TIP_2_TIME, System.currentTimeMillis());
    }
}
