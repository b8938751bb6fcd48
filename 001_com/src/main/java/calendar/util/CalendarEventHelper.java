/*
 * Manages one app-owned calendar in the Android calendar provider and the events in it.
 * getOrCreateCalendarId finds that calendar by the account name and type from the web provider's
 * calendar info, or inserts it as a sync adapter. insertEvent and removeEventsByTitle both call
 * getOrCreateCalendarId first, so the calendar is created on first use. Events are daily-recurring
 * and get an alert reminder; removal and instance checks match on exact title.
 */
package calendar.util;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import java.util.TimeZone;

import web.WebProviderLocator;

public class CalendarEventHelper {

    // 插入账户
    public static long insertCalendarAccount(Context context) {
        TimeZone timeZone = TimeZone.getDefault();
        ContentValues value = new ContentValues();
        // Account and display values are read from the web provider's calendar info on every call;
        // a missing key yields the optString default.
        value.put(CalendarContract.Calendars.NAME, WebProviderLocator.getWebProvider().getCalendarsInfo().optString("CALENDARS_NAME"));

        value.put(CalendarContract.Calendars.ACCOUNT_NAME, WebProviderLocator.getWebProvider().getCalendarsInfo().optString("CALENDARS_ACCOUNT_NAME"));
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE, WebProviderLocator.getWebProvider().getCalendarsInfo().optString("CALENDARS_ACCOUNT_TYPE"));
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, WebProviderLocator.getWebProvider().getCalendarsInfo().optString("CALENDARS_DISPLAY_NAME"));
        value.put(CalendarContract.Calendars.VISIBLE, 1);
        value.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, WebProviderLocator.getWebProvider().getCalendarsInfo().optString("CALENDARS_ACCOUNT_NAME"));
        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

        Uri calendarUri = Uri.parse(CalendarConstants.calendarsUri);
        // The provider accepts calendar inserts only from a sync adapter whose account name and
        // type in the URI match the values.
        calendarUri = calendarUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, WebProviderLocator.getWebProvider().getCalendarsInfo().optString("CALENDARS_ACCOUNT_NAME"))
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, WebProviderLocator.getWebProvider().getCalendarsInfo().optString("CALENDARS_ACCOUNT_TYPE"))
                .build();
        Uri update = context.getContentResolver().insert(calendarUri, value);

        // Returns the new calendar row id, or -1 when the insert returns no URI.
        return update == null ? -1 : ContentUris.parseId(update);
    }

    /**
     * Returns 0 only when both the event and its reminder are inserted. It returns -1 when no
     * calendar can be found or created, or when either insert fails; if only the reminder fails,
     * the event stays in the calendar.
     */
    public static int insertEvent(Context context, CalendarEvent eventInfo) {
        long calendarId = getOrCreateCalendarId(context);
        if (calendarId < 0) {
            return -1;
        }

        long start = eventInfo.getStartMillis();
        long end = eventInfo.getEndMillis();

        ContentValues eventValues = new ContentValues();
        eventValues.put(CalendarContract.Events.TITLE, eventInfo.getTitle());
        eventValues.put(CalendarContract.Events.DESCRIPTION, eventInfo.getDescription());
        eventValues.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        eventValues.put(CalendarContract.Events.DTSTART, start);

        // Recurring events need DURATION instead of DTEND. Integer division drops leftover
        // milliseconds, so a 30-minute event gives "P1800S".
        long duration = (end - start) / 1000;
        eventValues.put(CalendarContract.Events.DURATION, "P" + duration + "S");

        eventValues.put(CalendarContract.Events.HAS_ALARM, 1);
        eventValues.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai");

        // Repeats daily for the event's repeat count.
        eventValues.put(CalendarContract.Events.RRULE, CalendarConstants.ruleCountPrefix + String.valueOf(eventInfo.getRepeatCount()));

        Uri eventUri = context.getContentResolver().insert(Uri.parse(CalendarConstants.eventsUri), eventValues);
        if (eventUri == null) {
            return -1;
        }

        ContentValues remindValues = new ContentValues();
        // Ties the reminder to the new event through the id parsed from the returned URI; 0
        // minutes means the alert fires at the start time.
        remindValues.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(eventUri));
        remindValues.put(CalendarContract.Reminders.MINUTES, 0);
        remindValues.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);

        eventUri = context.getContentResolver().insert(Uri.parse(CalendarConstants.remindersUri), remindValues);
        if (eventUri == null) {
            return -1;
        }

        return 0;
    }

    // 查询账户
    public static int queryCalendarId(Context context) {
        // Takes the first calendar whose account name and type match those used by
        // insertCalendarAccount.
        Cursor userCursor = context.getContentResolver().query(Uri.parse(CalendarConstants.calendarsUri), null,
                CalendarContract.Calendars.ACCOUNT_NAME + " = ? AND " + CalendarContract.Calendars.ACCOUNT_TYPE + " = ?",
                new String[]{
                        WebProviderLocator.getWebProvider().getCalendarsInfo().optString("CALENDARS_ACCOUNT_NAME"),
                        WebProviderLocator.getWebProvider().getCalendarsInfo().optString("CALENDARS_ACCOUNT_TYPE")
                }, null);

        // A null cursor means the query failed, which is reported like "not found".
        if (userCursor == null) {
            return -1;
        }

        if (userCursor != null) {
            try {
                // Only the first matching row's id is used; the finally block closes the cursor,
                // including on the early return.
                int count = userCursor.getCount();
                if (count > 0) {
                    userCursor.moveToFirst();
                    int id = userCursor.getInt(userCursor.getColumnIndex(CalendarContract.Calendars._ID));
                    return id;
                }
            } finally {
                userCursor.close();
            }
        }

        return -1;
    }

    /**
     * Needs both calendar permissions and a context, and makes sure the app calendar exists first.
     * It then walks every event the provider returns, since the query has no selection, and
     * deletes each one whose title equals the given title. A null or empty title deletes nothing
     * and returns true.
     */
    public static boolean removeEventsByTitle(Context context, String title) {
        if (!CalendarConstants.hasCalendarPermissions()) {
            return false;
        }

        if (context == null) {
            return false;
        }

        long calendarId = getOrCreateCalendarId(context);
        if (calendarId < 0) {
            return false;
        }

        Cursor userCursor = context.getContentResolver().query(Uri.parse(CalendarConstants.eventsUri), null, null, null, null);
        if (userCursor == null) {
            return false;
        }

        if (userCursor != null) {
            try {
                int count = userCursor.getCount();
                if (count > 0) {
                    userCursor.moveToFirst();

                    while (!userCursor.isAfterLast()) {
                        String oldTitle = userCursor.getString(
                                userCursor.getColumnIndex(CalendarContract.Events.TITLE));

                        long startTime = userCursor.getLong(
                                userCursor.getColumnIndex(CalendarContract.Events.DTSTART));

                        // Case-sensitive exact match; a null or empty title matches nothing.
                        if (TextUtils.isEmpty(title) || !title.equals(oldTitle)) {
                            // do nothing
                        } else {
                            int id = userCursor.getInt(
                                    userCursor.getColumnIndex(CalendarContract.Events._ID));
                            Uri delUri = ContentUris.withAppendedId(Uri.parse(CalendarConstants.eventsUri), id);
                            int rows = context.getContentResolver().delete(delUri, null, null);
                            // Stops at the first delete that reports -1 and returns false; events
                            // deleted before that stay deleted.
                            if (rows == -1) {
                                return false;
                            }
                        }

                        userCursor.moveToNext();
                    }

                }
            } finally {
                userCursor.close();
            }
        }

        return true;
    }

    /**
     * Only the first returned instance is compared. The cursor is closed before returning.
     */
    public static boolean hasInstance(Context context, long start, long end, String title) {
        String[] projection = new String[]{
                CalendarContract.Instances.BEGIN,
                CalendarContract.Instances.END,
                CalendarContract.Instances.TITLE
        };

        // Returns occurrences of recurring events that overlap start to end. The title is passed
        // as search text, which can match titles that only contain it, so an exact comparison
        // follows.
        Cursor cursor = CalendarContract.Instances.query(context.getContentResolver(), projection, start, end, title);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                String queryTitle = cursor.getString(cursor.getColumnIndex(CalendarContract.Instances.TITLE));
                if (queryTitle.equals(title)) {
                    return true;
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return false;
    }

    /**
     * Looks the calendar up first and creates it only when none is found; returns -1 when the
     * lookup misses and the creation fails.
     */
    public static long getOrCreateCalendarId(Context context) {
        long id = queryCalendarId(context);
        if (id >= 0) {
            return id;
        }

        return insertCalendarAccount(context);
    }
}
