package helper;

import com.torbedor.iReader.app.APP;

/** Tells the screen in front that a reward was drawn, so its welfare pages reload their state. */
public class MissionCenterHelper {
    /** The message the welfare gift page reloads on (WelfareGiftFragment.handleMessage). */
    public static final int MSG_REFRESH = 13;

    public static void refresh() {
        APP.sendEmptyMessage(MSG_REFRESH);
    }
}
