/*
 * Shows the auto-scroll tip as a toast on at most three calls, counting the showings in a stored
 * integer whose starting point is Device.baseCount.
 */
package j8;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.read.R;

public class AutoScrollHelper {

    public static AutoScrollHelper instance;

    public static AutoScrollHelper getInstance() {
        synchronized (AutoScrollHelper.class) {
            if (null == instance) {
                instance = new AutoScrollHelper();
            }
        }
        return instance;
    }

    public synchronized void autoScroll() {
        int baseNum = Integer.parseInt(Device.baseCount);
        int num = SPHelperTemp.getInstance().getInt("AutoScrollNum", baseNum);
        // With a base of 5, stored values 5, 6 and 7 each show the tip and advance; at 8 the range
        // ends and nothing more happens.
        if (num >= baseNum && num < baseNum + 3) {
            SPHelperTemp.getInstance().setInt("AutoScrollNum", num + 1);
            APP.showToast(R.string.tip_auto_scroll);
        }
    }
}
