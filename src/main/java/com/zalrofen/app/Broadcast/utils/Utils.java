package com.zalrofen.app.Broadcast.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Date text helpers for the date notification: digits, time zone, day and month names; prefs in "notif_pref".
 */
public class Utils {
    private static final char[] PERSIAN_DIGITS = {'۰', '۱', '۲', '۳', '۴', '۵', '۶', '۷', '۸', '۹'};
    private static final char[] LATIN_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
    /** Indexed by CivilDate.getDayOfWeek() - 1 (Calendar.SUNDAY = 1 ... Calendar.SATURDAY = 7). */
    private static final String[] WEEK_DAYS = {"یکشنبه", "دوشنبه", "سه‌شنبه", "چهارشنبه", "پنجشنبه", "جمعه", "شنبه"};
    private static final String[] GREGORIAN_MONTHS = {"January", "February", "March", "April", "May", "June",
            "July", "August", "September", "October", "November", "December"};
    private static Utils instance;

    private Utils() {
    }

    public static synchronized Utils getInstance() {
        if (instance == null) instance = new Utils();
        return instance;
    }

    /** Persian digits unless the boolean pref "PersianDigits" in notif_pref is false. */
    public char[] preferredDigits(Context context) {
        return (prefs(context).getBoolean("PersianDigits", true) ? PERSIAN_DIGITS : LATIN_DIGITS).clone();
    }

    /** Dari month names when the boolean pref "DariVersion" in notif_pref is true (default false). */
    public boolean isDariVersion(Context context) {
        return prefs(context).getBoolean("DariVersion", false);
    }

    /** A Calendar at the given instant, in Asia/Tehran when iranTime is true, else in the device time zone. */
    public Calendar makeCalendarFromDate(Date date, boolean iranTime) {
        Calendar calendar = Calendar.getInstance(iranTime ? TimeZone.getTimeZone("Asia/Tehran") : TimeZone.getDefault());
        calendar.setTime(date);
        return calendar;
    }

    public String getDayOfWeekName(int dayOfWeek) {
        return WEEK_DAYS[dayOfWeek - 1];
    }

    /** For example "۲۵ آذر ۱۴۰۲". */
    public String dateToString(PersianDate date, char[] digits) {
        return formatNumber(date.getDayOfMonth(), digits) + " " + date.getMonthName() + " "
                + formatNumber(date.getYear(), digits);
    }

    /** For example "16 December 2023" (with the given digits). */
    public String dateToString(CivilDate date, char[] digits) {
        return formatNumber(date.getDayOfMonth(), digits) + " " + GREGORIAN_MONTHS[date.getMonth() - 1] + " "
                + formatNumber(date.getYear(), digits);
    }

    /** Returns the text unchanged: the platform's text layout already joins Persian letters in RemoteViews. */
    public String textShaper(String text) {
        return text;
    }

    private static String formatNumber(int number, char[] digits) {
        char[] chars = String.valueOf(number).toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] >= '0' && chars[i] <= '9') chars[i] = digits[chars[i] - '0'];
        }
        return new String(chars);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("notif_pref", Context.MODE_PRIVATE);
    }
}
