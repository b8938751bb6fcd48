/*
 * Fills a ReadTimeLayout with this week's read and listen minutes. With a network, the values come
 * from SignController's stored server result; they are clamped to 0 through MAX_VALUE and written
 * to SPHelperTemp together with the current time. Without a network, those stored totals are added
 * to the locally tracked time, but only if the stored time falls in the current Monday-based week.
 * resetReadTime returns the stored keys to their empty values.
 */
package app.bookshelf.view;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.sign.ReadTimeLayout;
import com.torbedor.iReader.sign.SignController;
import com.torbedor.iReader.tools.Util;

import java.util.Calendar;
import java.util.Date;

public class ReadTimeUtil {


    // 判断dateStr是否在当前时间before，当dateStr为空及其未来时间时，都返回false
    public static boolean isBeforeNow(String dateStr) {
        // 以服务器时间为准进行判断
        Date beforeDate = Util.stringToDate(dateStr, "yyyy-MM-dd HH:mm:ss");
        // A date that cannot be parsed gives null here, and so false instead of an error.
        return (beforeDate != null && beforeDate.getTime() < Util.getServerTimeOrPhoneTime());
    }

    public static boolean isSameWeek(Date date) {
        if (date == null)
            return false;

        Calendar current = Calendar.getInstance();
        Calendar target = Calendar.getInstance();
        // Weeks start on Monday, so a Sunday counts with the six days before it.
        current.setFirstDayOfWeek(Calendar.MONDAY);
        target.setFirstDayOfWeek(Calendar.MONDAY);

        current.setTime(new Date());
        target.setTime(date);

        // The week number must match and the dates must lie less than seven days apart, so the
        // same week number in a different year does not match.
        if (current.get(Calendar.WEEK_OF_YEAR) == (target.get(Calendar.WEEK_OF_YEAR))
                && Math.abs(current.getTimeInMillis() - target.getTimeInMillis()) < 7L * 24 * 60 * 60 * 1000) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 7 * 24 * 60 = 10080, the number of minutes in a week, used as the cap for every weekly
     * figure.
     */
    public static final int MAX_VALUE = 7 * 24 * 60;

    public static void updateReadTime(ReadTimeLayout panel) {
        if (panel == null) {
            return;
        }
        ReadTimeInfo2.WeekTime weekTime;

        int deviceCode = Device.getNetType();
        // A net type of -1 takes the local branch, which changes no stored values unless the week
        // has rolled over.
        if (deviceCode == -1) {
            // 使用本地值
            int readWeekPre = SPHelperTemp.getInstance().getInt("shelfReadTime", 0);
            int listenWeekPre = SPHelperTemp.getInstance().getInt("shelfListenTime", 0);
            int todayReadTime = SPHelperTemp.getInstance().getInt("shelfTotalTime", -1);
            long readDate = SPHelperTemp.getInstance().getLong("shelfReadDate", System.currentTimeMillis());
            long read = Util.getLocalAllReadingTime() / 60;
            // Local totals are divided by 60 first. Anything at or above Integer.MAX_VALUE is
            // replaced by MAX_VALUE, so the int cast below cannot wrap.
            read = (read >= Integer.MAX_VALUE) ? MAX_VALUE : read;
            int readWeekNow = (int) read;
            long listen = Util.getLocalAllListenTime() / 60;
            listen = (listen >= Integer.MAX_VALUE) ? MAX_VALUE : listen;
            int listenWeekNow = (int) listen;

            // With no stored date the default is now, so a cache that was never written counts as
            // this week.
            if (isSameWeek(Util.transferLongToDate("MM/dd/yyyy", readDate))) {
                int readWeek = readWeekPre + readWeekNow;
                // Example: 10000 stored plus 200 local is 10200, which is clamped to 10080.
                readWeek = readWeek > 7 * 24 * 60 ? 7 * 24 * 60 : readWeek;
                int listenWeek = listenWeek = listenWeekPre + listenWeekNow;
                listenWeek = listenWeek > 7 * 24 * 60 ? 7 * 24 * 60 : listenWeek;
                panel.setReadTime(readWeek, listenWeek);
            } else {
                // Only the two weekly totals are zeroed. shelfReadDate keeps its old value, so
                // this branch repeats until an online update stores a new date.
                panel.showError();
                // 切换周
                SPHelperTemp.getInstance().setInt("shelfReadTime", 0);
                SPHelperTemp.getInstance().setInt("shelfListenTime", 0);
            }
        } else {
            // 使用geek返回的时间值
            ReadTimeInfo2 result = SignController.getInstance().getRecResultValue();
            if (result == null) {
                // No server result shows zeros and leaves the stored values as they were.
                panel.setReadTime(0, 0);
                return;
            }
            int readMinutes, listenMinutes, totalTime;
            readMinutes = listenMinutes = totalTime = 0;

            weekTime = result.weekTime;
            // Without weekTime, readingTime is used for reading and listen time stays 0. Negative
            // values become 0 in either case.
            if (weekTime != null) {
                readMinutes = weekTime.readTime >= 0 ? weekTime.readTime : 0;
                listenMinutes = weekTime.listenTime >= 0 ? weekTime.listenTime : 0;
                listenMinutes = listenMinutes > MAX_VALUE ? MAX_VALUE : listenMinutes;
            } else {
                //没有每周时长时使用readingTime
                readMinutes = result.readingTime >= 0 ? result.readingTime : 0;
            }

            readMinutes = readMinutes > MAX_VALUE ? MAX_VALUE : readMinutes;
            panel.setReadTime(readMinutes, listenMinutes);
            // A missing or non-positive total is stored as MAX_VALUE.
            totalTime = (result.totalTime > 0) ? result.totalTime : MAX_VALUE;

            SPHelperTemp.getInstance().setLong("shelfReadDate", System.currentTimeMillis());
            SPHelperTemp.getInstance().setInt("shelfReadTime", readMinutes);
            SPHelperTemp.getInstance().setInt("shelfListenTime", listenMinutes);
            SPHelperTemp.getInstance().setInt("shelfTotalTime", totalTime);
        }
    }

    public static void resetReadTime() {
        SPHelperTemp.getInstance().setLong("shelfReadDate", 0);
        SPHelperTemp.getInstance().setInt("shelfReadTime", 0);
        SPHelperTemp.getInstance().setInt("shelfListenTime", 0);
        SPHelperTemp.getInstance().setInt("shelfTotalTime", -1);
    }
}
