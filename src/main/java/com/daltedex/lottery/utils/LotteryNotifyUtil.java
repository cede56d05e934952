/*
 * Keeps two independent things: a round start time in prefs, from which getRemainDay counts down
 * days, and calendar events added through the CalendarContract provider. addDailyEvent does the
 * calendar work for both reminder kinds. It needs at least one calendar, removes any event with
 * the same title, then inserts a daily event lasting ROUND_DAYS days with an alert at its start.
 * Every provider error ends as false or is ignored rather than thrown.
 */
package com.daltedex.lottery.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.lottery.R;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Daily check-in reminders, written as a repeating event into the user's calendar.
 */
public class LotteryNotifyUtil {
    static final String KEY_REMAIN_START = "lottery_notify_remain_start";
    /** Days of one check-in round. */
    static final int ROUND_DAYS = 7;
    private static final int LOTTERY_HOUR = 9;

    /** Days left in the check-in round that began when the reminder was last offered. */
    public static int getRemainDay() {
        // With no stored start, now is used, so the answer is a full round minus one, which is 6.
        long start = PrefUtil.getKeyLong(KEY_REMAIN_START, System.currentTimeMillis());
        // toDays truncates, so 47 hours count as one day.
        long passed = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - start);
        // Example: 3 whole days since the start give 7 - 1 - 3 = 3, and after 8 days the negative
        // 7 - 1 - 8 is clamped to 0.
        return (int) Math.max(0, ROUND_DAYS - 1 - passed);
    }

    public static void refreshRemain() {
        PrefUtil.setKey(KEY_REMAIN_START, System.currentTimeMillis());
    }

    /** Adds the lottery check-in reminder, or tells the user it could not be added. */
    public static void addCalendarEventOrNotify(Context context) {
        if (!addDailyEvent(context, context.getString(R.string.lottery_notice_title), LOTTERY_HOUR)) {
            ToastUtil.showMessage(context, R.string.calendar_notice_failed);
        }
    }

    /** Adds the coins check-in reminder at the given hour, replacing an earlier one. */
    public static void addCoinsNotice(Context context, int hour) {
        // Unlike the lottery reminder, a failure here is silent.
        addDailyEvent(context, context.getString(R.string.coins_notice_title), hour);
    }

    public static void deleteCalendarEvent(Context context, String title) {
        try {
            // Removes every event with exactly this title, in all calendars the provider exposes.
            context.getContentResolver().delete(CalendarContract.Events.CONTENT_URI,
                    CalendarContract.Events.TITLE + "=?", new String[]{title});
        } catch (RuntimeException e) {
            // no calendar provider or no permission: nothing to delete
        }
    }

    private static boolean addDailyEvent(Context context, String title, int hour) {
        try (Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return false;
            }
            // Removing the old event first keeps repeated calls from stacking duplicate reminders.
            deleteCalendarEvent(context, title);
            Calendar start = Calendar.getInstance();
            start.set(Calendar.HOUR_OF_DAY, hour);
            start.set(Calendar.MINUTE, 0);
            ContentValues values = new ContentValues();
            // The event goes into the first calendar the provider returns.
            values.put(CalendarContract.Events.CALENDAR_ID, cursor.getLong(0));
            values.put(CalendarContract.Events.TITLE, title);
            values.put(CalendarContract.Events.DTSTART, start.getTimeInMillis());
            values.put(CalendarContract.Events.DURATION, "PT10M");
            // The repeat count equals ROUND_DAYS, so the event recurs on seven consecutive days
            // from today.
            values.put(CalendarContract.Events.RRULE, "FREQ=DAILY;COUNT=" + ROUND_DAYS);
            values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            Uri event = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
            if (event == null) {
                return false;
            }
            ContentValues reminder = new ContentValues();
            // The new event's id is the last segment of the URI the insert returned.
            reminder.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(event.getLastPathSegment()));
            // Zero minutes, so the alert fires at the event's start time.
            reminder.put(CalendarContract.Reminders.MINUTES, 0);
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
