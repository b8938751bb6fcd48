/*
 * Converts, formats, parses and compares times held as epoch millis, Date objects and date
 * strings, using the device's default time zone and locale. Each formatting or parsing call builds
 * its own SimpleDateFormat, so no formatter instance is shared between calls. The day, hour and
 * minute differences stack: getMinuteDifference adds 60 times getHourDifference, which adds 24
 * times getDayDifference. Most failures end in a sentinel rather than an exception: 0 from the
 * parsers and -2 from compareDates.
 */
package app.common;

import com.torbedor.iReader.tools.LOG;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {
	/**
	 * Fixed unit sizes that treat every day as 24 hours, so they ignore daylight-saving days of 23
	 * or 25 hours.
	 */
	public static final int MILLIS_PER_HOUR = 60 * 60 * 1000;
	public static final int MILLIS_PER_MINUTE = 60 * 1000;

	public static final int SECONDS_PER_MINUTE = 60;
	public static final int SECONDS_PER_HOUR = 60 * 60;
	public static final int SECONDS_PER_DAY = 24 * 60 * 60;
	public static final long MILLIS_PER_DAY = 24 * 60 * 60 * 1000L;

	/**
	 * Every pattern uses HH, the 0-23 hour, and is applied in the default zone and locale.
	 */
	public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
	public static final String DATE_TIME_MILLIS_PATTERN = "yyyy-MM-dd HH:mm:ss.SSS";
	public static final String DATE_PATTERN = "yyyy-MM-dd";
	public static final String YEAR_MONTH_PATTERN = "yyyy-MM";
	public static final String DATE_MINUTE_PATTERN = "yyyy-MM-dd HH:mm";
	public static final String MONTH_DAY_PATTERN = "MM/dd";
	public static final String TIME_PATTERN = "HH:mm:ss";
	public static final String HOUR_MINUTE_PATTERN = "HH:mm";
	public static final String HOUR_PATTERN = "HH";

	public static final long getCurrentMillis() {
		return System.currentTimeMillis();
	}

	public static final long toMillis(final Date date) {
		return date.getTime();
	}

	public static final int compareLongs(final long l1, final long l2) {
		if (l1 > l2) {
			return 1;
		} else if (l1 < l2) {
			return -1;
		} else {
			return 0;
		}
	}

	/**
	 * Returns -2 when either Date is null, which is what the string comparers pass after a failed
	 * parse, so callers must check for -2 before reading the result as an ordering.
	 */
	public static final int compareDates(final Date d1, final Date d2) {
		try {
			return compareLongs(d1.getTime(), d2.getTime());
		} catch (Exception e) {
			return -2;
		}
	}

	public static final String formatDateTimeMillis(final long millis) {
		SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_MILLIS_PATTERN);
		return format.format(new Date(millis));
	}

	/**
	 * Yields local midnight plus 1 ms, not midnight itself, because MILLISECOND is set to 1.
	 */
	public static long getTodayStartMillis() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.MILLISECOND, 1);

		return calendar.getTimeInMillis();
	}

	/**
	 * Same as getTodayStartMillis, but for the day containing time in the default zone.
	 */
	public static long getDayStartMillis(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.MILLISECOND, 1);

		return calendar.getTimeInMillis();
	}

	/**
	 * Gives the same result as getTodayStartMillis.
	 */
	public static long getStartOfToday() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.MILLISECOND, 1);
		return calendar.getTimeInMillis();
	}

	/**
	 * Returns millis1's day minus millis2's day by day-of-year; when the years differ, the other
	 * year's length is added or subtracted once. Example: day 2 of one year against day 364 of a
	 * 365-day previous year gives 2 - 364 + 365 = 3.
	 */
	public static int getDayDifference(final long millis1, final long millis2) {
		Calendar calendar1 = Calendar.getInstance();
		calendar1.setTimeInMillis(millis1);
		Calendar calendar2 = Calendar.getInstance();
		calendar2.setTimeInMillis(millis2);

		int year1 = calendar1.get(Calendar.YEAR);
		int year2 = calendar2.get(Calendar.YEAR);
		int day1 = calendar1.get(Calendar.DAY_OF_YEAR);
		int day2 = calendar2.get(Calendar.DAY_OF_YEAR);

		int yearDiff = year1 - year2;
		if (yearDiff > 0) {
			return day1 - day2 + calendar2.getActualMaximum(Calendar.DAY_OF_YEAR);
		} else if (yearDiff < 0) {
			return day1 - day2 - calendar1.getActualMaximum(Calendar.DAY_OF_YEAR);
		} else {
			return day1 - day2;
		}
	}

	/**
	 * Hour-of-day difference plus 24 per calendar day, e.g. 01:00 today against 23:00 yesterday
	 * gives 1 - 23 + 24 * 1 = 2.
	 */
	public static int getHourDifference(final long millis1, final long millis2) {
		Calendar calendar1 = Calendar.getInstance();
		calendar1.setTimeInMillis(millis1);
		Calendar calendar2 = Calendar.getInstance();
		calendar2.setTimeInMillis(millis2);

		return (calendar1.get(Calendar.HOUR_OF_DAY) - calendar2.get(Calendar.HOUR_OF_DAY) + 24 * getDayDifference(millis1,
				millis2));
	}

	/**
	 * Minute-field difference plus 60 per hour; seconds are ignored, so 10:05:00 against 09:55:59
	 * on the same day gives 5 - 55 + 60 * 1 = 10.
	 */
	public static int getMinuteDifference(final long millis1, final long millis2) {
		Calendar calendar1 = Calendar.getInstance();
		calendar1.setTimeInMillis(millis1);
		Calendar calendar2 = Calendar.getInstance();
		calendar2.setTimeInMillis(millis2);

		return (calendar1.get(Calendar.MINUTE) - calendar2.get(Calendar.MINUTE) + 60 * getHourDifference(millis1, millis2));
	}

	/**
	 * Expects "yyyy/MM/dd HH:mm" with a single space; a missing part or a non-numeric field throws
	 * inside the try and yields 0, as does any field outside the range check.
	 */
	public static long parseDateTimeMinute(String yymmddhhmm) {
		String[] arr = yymmddhhmm.split(" ");
		try {
			String[] d = arr[0].split("/");
			String[] t = arr[1].split(":");
			int y = Integer.parseInt(d[0]);
			int m = Integer.parseInt(stripLeadingZero(d[1]));
			int dm = Integer.parseInt(stripLeadingZero(d[2]));
			int h = Integer.parseInt(stripLeadingZero(t[0]));
			int M = Integer.parseInt(stripLeadingZero(t[1]));
			if (y < 2000 || m < 0 || m > 12 || dm < 0 || dm > 31 || h < 0 || h >= 24 || M < 0 || M >= 60) {
				return 0;
			}
			Calendar c = Calendar.getInstance();
			// clear() zeroes seconds and milliseconds, so the result falls exactly on the minute.
			c.clear();
			c.set(y, m - 1, dm, h, M);
			return c.getTimeInMillis();
		} catch (Exception e) {
			LOG.exception(e);
		}
		return 0;
	}

	/**
	 * Removes at most one leading '0', e.g. "07" becomes "7" and "00" becomes "0".
	 */
	public static String stripLeadingZero(String ss) {
		if (ss.startsWith("0")) {
			return ss.substring(1);
		}
		return ss;
	}

	/**
	 * 获取两个日期间隔的天数
	 */
	public static int getDaysBetween(Date d1, Date d2) {
		Calendar c1 = Calendar.getInstance();
		c1.setTime(d1);
		Calendar c2 = Calendar.getInstance();
		c2.setTime(d2);

		int dy1 = c1.get(Calendar.DAY_OF_YEAR);
		int dy2 = c2.get(Calendar.DAY_OF_YEAR);
		int y1 = c1.get(Calendar.YEAR);
		int y2 = c2.get(Calendar.YEAR);

		// Across years, adds each full year length from y1 up to y2, or subtracts each from y2 up
		// to y1 (only one loop runs), then the day-of-year gap. Example: the last day of a 365-day
		// year to day 1 of the next gives 365 + (1 - 365) = 1. The sign is the reverse of
		// getDayDifference: positive when d2 is later.
		if (y1 != y2) {
			int count = 0;
			for (int i = y1; i < y2; i++) {
				if ((i % 4 == 0 && i % 100 != 0) || i % 400 == 0)
					count += 366;
				else
					count += 365;
			}

			for (int i = y2; i < y1; i++) {
				count -= isLeapYear(i) ? 366 : 365;
			}

			return count + (dy2 - dy1);
		}
		return dy2 - dy1;
	}

	public static boolean isLeapYear(int y) {
		return (y % 4 == 0 && y % 100 != 0) || y % 400 == 0;
	}

	public static boolean isSameDay(long time1, long time2) {
		boolean result = false;
		long diff = time1 - time2;

		// Pairs a full day or more apart fail at once; nearer pairs are compared by local epoch
		// day number.
		if (diff < MILLIS_PER_DAY && diff > -MILLIS_PER_DAY) {
			long time1Days = toEpochDay(time1);
			long time2Days = toEpochDay(time2);
			if (time1Days == time2Days) {
				result = true;
			}
		}
		return result;
	}

	public static long toEpochDay(long timestamp) {
		// Shifts by the default zone's offset at that instant, daylight time included, before
		// dividing, so day numbers break at local midnight; at UTC+8, 16:00 UTC already counts as
		// the next day.
		return (timestamp + TimeZone.getDefault().getOffset(timestamp)) / MILLIS_PER_DAY;
	}

	/**
	 * If either string fails to parse, its Date stays null and compareDates returns -2; a failure
	 * on dt1 skips parsing dt2.
	 */
	public static final int compareDateTimeStrings(final String dt1, final String dt2) {
		Date d1 = null;
		Date d2 = null;
		try {
			SimpleDateFormat format1 = new SimpleDateFormat(DATE_TIME_PATTERN);
			SimpleDateFormat format2 = new SimpleDateFormat(DATE_TIME_PATTERN);
			d1 = format1.parse(dt1);
			d2 = format2.parse(dt2);
		} catch (ParseException pe) {
			LOG.exception(pe);
		}

		return compareDates(d1, d2);
	}

	public static final int compareDateStrings(final String d1, final String d2) {
		Date date1 = null;
		Date date2 = null;
		try {
			SimpleDateFormat format1 = new SimpleDateFormat(DATE_PATTERN);
			SimpleDateFormat format2 = new SimpleDateFormat(DATE_PATTERN);
			date1 = format1.parse(d1);
			date2 = format2.parse(d2);
		} catch (ParseException pe) {
			LOG.exception(pe);
		}

		return compareDates(date1, date2);
	}

	public static void main(String[] arg) {
	}

	/**
	 * The yyyyMMdd digits equal year * 10000 + month * 100 + day, so later dates give larger ints.
	 */
	public static int getTodayDateInt() {
		return Integer.parseInt(android.text.format.DateFormat.format("yyyyMMdd", new Date()).toString());
	}

	public static final String getCurrentHour() {
		SimpleDateFormat format = new SimpleDateFormat(HOUR_PATTERN);
		return format.format(new Date());
	}

	public static final String getCurrentHourMinute() {
		SimpleDateFormat format = new SimpleDateFormat(HOUR_MINUTE_PATTERN);
		return format.format(new Date());
	}

	public static final String getCurrentTime() {
		SimpleDateFormat format = new SimpleDateFormat(TIME_PATTERN);
		return format.format(new Date());
	}

	public static final String formatTime(final long millis) {
		SimpleDateFormat format = new SimpleDateFormat(TIME_PATTERN);
		return format.format(new Date(millis));
	}

	/**
	 * Falls back to getZeroMillis(), i.e. 0, when the string does not match DATE_TIME_PATTERN.
	 */
	public static final long parseDateTimeMillis(final String dateTimeString) {
		SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_PATTERN);

		try {
			return toMillis(format.parse(dateTimeString));
		} catch (ParseException pe) {
			LOG.exception(pe);
		}

		return getZeroMillis();
	}

	/**
	 * On an exception the calendar still holds the current time, which is then returned unchanged.
	 */
	public static Date addDays(final Date date, final int days) {
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(date);
			calendar.add(Calendar.DAY_OF_MONTH, days);
		} catch (Exception e) {
			LOG.exception(e);
		}

		return calendar.getTime();
	}

	/**
	 * Adding to Calendar.HOUR shifts the time by whole hours, as HOUR_OF_DAY would.
	 */
	public static Date addHours(final Date date, final int hours) {
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(date);
			calendar.add(Calendar.HOUR, hours);
		} catch (Exception e) {
			LOG.exception(e);
		}

		return calendar.getTime();
	}

	public static Date addOneWeek(final Date date) {
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(date);
			calendar.add(Calendar.DAY_OF_MONTH, 7);
		} catch (Exception e) {
			LOG.exception(e);
		}

		return calendar.getTime();
	}

	public static final String getCurrentDate() {
		SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN);
		return format.format(new Date());
	}

	public static final String formatDate(final long millis) {
		SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN);
		return format.format(new Date(millis));
	}

	public static final String formatDate(final Date date) {
		SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN);
		return format.format(date);
	}

	public static final String getCurrentDateTimeMinute() {
		SimpleDateFormat format = new SimpleDateFormat(DATE_MINUTE_PATTERN);
		return format.format(new Date());
	}

	public static final String formatDateTimeMinute(final long millis) {
		SimpleDateFormat format = new SimpleDateFormat(DATE_MINUTE_PATTERN);
		return format.format(new Date(millis));
	}

	public static final String formatDateTimeMinute(final Date date) {
		SimpleDateFormat format = new SimpleDateFormat(DATE_MINUTE_PATTERN);
		return format.format(date);
	}

	public static final String getCurrentDateTime() {
		SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_PATTERN);
		return format.format(new Date());
	}

	public static final String formatDateTime(final long millis) {
		SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_PATTERN);
		return format.format(new Date(millis));
	}

	public static final String formatDateTime(final Date date) {
		SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_PATTERN);
		return format.format(date);
	}

	public static final String getCurrentDateTimeMillis() {
		SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_MILLIS_PATTERN);
		return format.format(new Date());
	}

	/**
	 * The sentinel parseDateTimeMillis returns on a failed parse.
	 */
	public static final long getZeroMillis() {
		return 0L;
	}

}
