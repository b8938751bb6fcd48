/*
 * Date checks on "yyyy-MM-dd" text. The range and after-now checks format the current time and cut
 * year, month and day out at fixed character positions. They then compare these as numbers and
 * ignore any time of day. The new-user checks read a flag and a per-username registration date
 * from SPHelperTemp and compare it with today, either by whole days or by exact text. formatMillis
 * renders epoch milliseconds with any pattern and turns every error into an empty string.
 */
package nb;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.tools.LOG;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

public class DateHelper {
    
    // yyyy-MM-dd HH:mm:ss
    public static boolean isWithinRange(String startDate, String deadDate) {
        // The current time uses the same layout as the arguments so the shared parse helpers can
        // read it; only its first ten characters are used.
        String currentDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        
        int currentYear = parseYear(currentDate);
        int currentMonth = parseMonth(currentDate);
        int currentDay = parseDay(currentDate);
        
        int startYear = parseYear(startDate);
        int startMonth = parseMonth(startDate);
        int startDay = parseDay(startDate);
        
        int endYear = parseYear(deadDate);
        int endMonth = parseMonth(deadDate);
        int endDay = parseDay(deadDate);
        
        // The year must lie in [startYear, endYear]; when startYear is greater than endYear, this
        // is false for every current date.
        if (currentYear >= startYear && currentYear <= endYear) {
            // Month and day are packed into one sortable number: March 5 becomes 305 and December
            // 20 becomes 1220.
            int currentMonthDay = currentMonth * 100 + currentDay;
            // Month and day are checked only in the boundary years, and both ends are inclusive.
            // For a start of December 20 and an end of January 10 the next year, today being
            // January 5 compares 105 with 110, so the result is true.
            if (currentYear == startYear && currentMonthDay < startMonth * 100 + startDay) {
                return false;
            }
            if (currentYear == endYear && currentMonthDay > endMonth * 100 + endDay) {
                return false;
            }
            // A year strictly between the start and end years is in range without any month check.
            return true;
        }
        
        return false;
    }
    
    
    /**
     * Compares the current year, then month, then day, each on its own against the same field of
     * startDate. It returns true as soon as one current field is greater; an equal or smaller
     * field falls through to the next check.
     */
    public static boolean isAfterNow(String startDate) {
        String currentDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        
        int currentYear = parseYear(currentDate);
        int currentMonth = parseMonth(currentDate);
        int currentDay = parseDay(currentDate);
        
        int startYear = parseYear(startDate);
        int startMonth = parseMonth(startDate);
        int startDay = parseDay(startDate);
        
        if (currentYear > startYear) {
            return true;
        }
        if (currentMonth > startMonth) {
            return true;
        }
        if (currentDay > startDay) {
            return true;
        }
        return false;
    }
    
    /**
     * The year is characters 0 to 3. The input must hold digits at these fixed positions, or
     * substring or Integer.valueOf throws.
     */
    public static int parseYear(String dateTime) {
        return Integer.valueOf(dateTime.substring(0, 4));
    }
    
    /**
     * The month is characters 5 and 6, after the separator at index 4.
     */
    public static int parseMonth(String dateTime) {
        return Integer.valueOf(dateTime.substring(5, 7));
    }
    
    /**
     * The day is characters 8 and 9, so a string shorter than ten characters throws here.
     */
    public static int parseDay(String dateTime) {
        return Integer.valueOf(dateTime.substring(8, 10));
    }
    
    
    /**
     * Formats epoch milliseconds with the given pattern in the default time zone; a null or
     * invalid pattern throws inside the try and yields "".
     */
    public static String formatMillis(long date, String format) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(date);
            return sdf.format(calendar.getTime());
        } catch (Exception e) {
            return "";
        }
    }
    
    /**
     * True only when the new-user flag is set and the stored registration date is less than seven
     * whole days before today. A missing or unparsable date gives false.
     */
    public static boolean isNewUserWithinWeek() {
        boolean isNewUser = false;
        boolean isNewUserTag = SPHelperTemp.getInstance().getBoolean("key_is_new_user", false);
        if (isNewUserTag) {
            @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            String curDate = formatter.format(new Date());
            // The date is stored per account, under the key prefix followed by the current user
            // name.
            String regDate = SPHelperTemp.getInstance()
                    .getString("key_is_new_user_register_date_" + Account.getInstance().getUserName(),
                            "");
            LOG.I("AdLogTemp",
                    "isNewUserToday() !DateUtils.isNewUserToday(): " + Account.getInstance().getUserName()
                            + " userRegisterDate " + regDate + " today " + curDate);
            if (TextUtils.isEmpty(regDate)) { return false; }
            try {
                Date today = formatter.parse(curDate);
                Date userRegDate = formatter.parse(regDate);
                // Both dates are parsed with a date-only pattern, so each sits at midnight and
                // dividing by 86,400,000 counts days. Six days after registration gives 6 and
                // passes; seven gives 7 and fails.
                long days = (Objects.requireNonNull(
                        today).getTime() - Objects.requireNonNull(
                        userRegDate).getTime()) / (1000 * 60 * 60 * 24);
                // A registration date later than today gives a negative count, which also passes
                // this test.
                if (days < 7) { // 新用户注册一周
                    isNewUser = true;
                }
            } catch (ParseException | NullPointerException e) {
            }
        }
        return isNewUser;
    }
    
    
    /**
     * True only when the flag is set and the stored registration text equals today's yyyy-MM-dd
     * text exactly, so the stored date must use that same format.
     */
    public static boolean isNewUserToday2() {
        boolean isNewUser = false;
        boolean isNewUserTag = SPHelperTemp.getInstance().getBoolean("key_is_new_user", false);
        if (isNewUserTag) {
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            String userRegisterDate = SPHelperTemp.getInstance()
                    .getString("key_is_new_user_register_date_" + Account.getInstance().getUserName(),
                            "");
            LOG.I("AdLogTemp",
                    "isNewUserToday() !DateUtils.isNewUserToday(): " + Account.getInstance().getUserName()
                            + " userRegisterDate " + userRegisterDate + " today " + today);
            if (today.equals(userRegisterDate)) {
                isNewUser = true;
            }
        }
        return isNewUser;
    }
}
