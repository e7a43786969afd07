/*
 * DateConverter builds these through the package-private constructor. On each call, getMonthName
 * picks one of two 12-entry tables from the mutable dari flag, which defaults to false, so Iranian
 * names are the default.
 */
package com.zalrofen.app.Broadcast.utils;

/**
 * A Persian (Jalali) date, month 1-12, whose month name is Iranian (فروردین) or, after setDari(true), Dari (حمل).
 */
public class PersianDate {
    private static final String[] IRANIAN_MONTHS = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};
    private static final String[] DARI_MONTHS = {"حمل", "ثور", "جوزا", "سرطان", "اسد", "سنبله",
            "میزان", "عقرب", "قوس", "جدی", "دلو", "حوت"};

    private final int year;
    private final int month;
    private final int dayOfMonth;
    private boolean dari;

    PersianDate(int year, int month, int dayOfMonth) {
        this.year = year;
        this.month = month;
        this.dayOfMonth = dayOfMonth;
    }

    public void setDari(boolean dari) {
        this.dari = dari;
    }

    public int getYear() {
        return year;
    }

    public int getDayOfMonth() {
        return dayOfMonth;
    }

    public String getMonthName() {
        // month - 1 indexes the chosen table, so month 1 gives the first name; a month outside
        // 1-12 throws ArrayIndexOutOfBoundsException.
        return (dari ? DARI_MONTHS : IRANIAN_MONTHS)[month - 1];
    }
}
