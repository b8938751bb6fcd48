/*
 * Shared constants and helpers for the calendar provider: content URIs, daily recurrence rule
 * prefixes, time-of-day suffixes, the event column projection, and the read/write calendar
 * permission check. Date helpers use the default time zone and locale.
 */
package calendar.util;

import android.provider.CalendarContract;
import android.text.TextUtils;

import app.permission.PermissionUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CalendarConstants {

    public static final String calendarName = "lyy_calendar";

    public static String calendarsUri = "content://com.android.calendar/calendars";

    public static String eventsUri = "content://com.android.calendar/events";

    public static String remindersUri = "content://com.android.calendar/reminders";

    /**
     * A count or end date is appended to these; insertEvent appends the repeat count, so a count
     * of 7 gives "FREQ=DAILY;COUNT=7".
     */
    public static String ruleCountPrefix = "FREQ=DAILY;COUNT=";
    public static String ruleUntilPrefix = "FREQ=DAILY;UNTIL=";

    /**
     * Meant to follow a yyyyMMdd string from formatDate to form a UTC date-time, for example in an
     * UNTIL rule.
     */
    public static String dayStartTime = "T090000Z";
    public static String dayEndTime = "T235959Z";

    /**
     * Null or empty input gives ""; otherwise every "-" is dropped, so "a-b-c" becomes "abc".
     */
    public static String removeDashes(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }

        return text.replace("-", "");
    }

    /**
     * Builds a new formatter on each call and uses the default time zone to pick the day.
     */
    public static String formatDate(long timeMillis) {
        Date date = new Date(timeMillis);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        return format.format(date);
    }

    /**
     * Returns today at the given hour and minute with second 0 and millisecond 1, so 9 and 30 give
     * today 09:30:00.001 local time. Calendar is lenient by default, so an hour such as 25 rolls
     * into the next day.
     */
    public static long getTimeOfDayMillis(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.MILLISECOND, 1);
        return calendar.getTimeInMillis();
    }

    /**
     * The trailing numbers are the column positions in a cursor queried with this projection.
     */
    public static final String[] eventProjection = {
            CalendarContract.Events._ID,            //0
            CalendarContract.Events.TITLE,          //1
            CalendarContract.Events.DTSTART,        //2
            CalendarContract.Events.DTEND,          //3
            CalendarContract.Events.RRULE,          //4
    };

    public static final String readPermission = "android.permission.READ_CALENDAR";
    public static final String writePermission = "android.permission.WRITE_CALENDAR";

    public static final String[] calendarPermissions = {
            readPermission, writePermission
    };

    /**
     * True only when both the read and write permissions are granted.
     */
    public static boolean hasCalendarPermissions() {
        boolean read = PermissionUtils.hasPermission(readPermission);
        boolean write = PermissionUtils.hasPermission(writePermission);
        return read && write;
    }
}
