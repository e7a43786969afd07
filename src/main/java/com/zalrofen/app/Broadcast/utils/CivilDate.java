/*
 * Takes a snapshot of a Calendar's fields once, at construction. DateConverter passes the year,
 * month and day to Roozh, and Utils.getDayOfWeekName names the day from getDayOfWeek.
 */
package com.zalrofen.app.Broadcast.utils;

import java.util.Calendar;

/**
 * A Gregorian date taken from a Calendar: month 1-12, day of week as Calendar.DAY_OF_WEEK (1 = Sunday ... 7 = Saturday).
 */
public class CivilDate {
    private final int year;
    private final int month;
    private final int dayOfMonth;
    private final int dayOfWeek;

    public CivilDate(Calendar calendar) {
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so adding 1 turns December (11) into 12.
        month = calendar.get(Calendar.MONTH) + 1;
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDayOfMonth() {
        return dayOfMonth;
    }

    public int getDayOfWeek() {
        return dayOfWeek;
    }
}
