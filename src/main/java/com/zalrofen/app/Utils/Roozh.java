package com.zalrofen.app.Utils;

/**
 * Gregorian <-> Persian (Jalali) date conversion through Julian day numbers; months are 1-based.
 */
public class Roozh {
    /** Values of (year mod 33) that mark the eight leap years of each 33-year cycle. */
    private static final int[] LEAP_RESIDUES = {1, 5, 9, 13, 17, 22, 26, 30};
    /** Julian day number of 1 Farvardin of year 1 under the 33-year rule (fixed by 1403/01/01 = 2024-03-20). */
    private static final long EPOCH = gregorianToJdn(2024, 3, 20) - 365L * 1402 - leapsUpTo(1402);

    private int year;
    private int month;
    private int day;

    /**
     * Converts a Gregorian date (month 1-12) to Persian and keeps the result for the getters.
     * Out-of-range months and days roll over like a lenient Calendar.
     */
    public void GregorianToPersian(int y, int m, int d) {
        setFromJdn(gregorianToJdn(y, m, d));
    }

    /**
     * Converts a Persian date (month 1-12) to Gregorian and keeps the result for the getters.
     * Days past the end of a month roll into the next one.
     */
    public void PersianToGregorian(int y, int m, int d) {
        long jdn = persianToJdn(y, m, d);
        // Fliegel and Van Flandern, with floor division so that any day number works.
        long l = jdn + 68569;
        long n = Math.floorDiv(4 * l, 146097);
        l = l - Math.floorDiv(146097 * n + 3, 4);
        long i = Math.floorDiv(4000 * (l + 1), 1461001);
        l = l - Math.floorDiv(1461 * i, 4) + 31;
        long j = Math.floorDiv(80 * l, 2447);
        day = (int) (l - Math.floorDiv(2447 * j, 80));
        l = Math.floorDiv(j, 11);
        month = (int) (j + 2 - 12 * l);
        year = (int) (100 * (n - 49) + i + l);
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    /** Number of Persian leap years in 1..n (negative for n < 0, so differences stay exact). */
    private static long leapsUpTo(long n) {
        long r = Math.floorMod(n, 33);
        int c = 0;
        for (int residue : LEAP_RESIDUES) {
            if (residue <= r) c++;
        }
        return 8 * Math.floorDiv(n, 33) + c;
    }

    private static long gregorianToJdn(long y, long m, long d) {
        y += Math.floorDiv(m - 1, 12);
        m = Math.floorMod(m - 1, 12) + 1;
        long a = Math.floorDiv(14 - m, 12);
        long yy = y + 4800 - a;
        long mm = m + 12 * a - 3;
        return d + Math.floorDiv(153 * mm + 2, 5) + 365 * yy + Math.floorDiv(yy, 4)
                - Math.floorDiv(yy, 100) + Math.floorDiv(yy, 400) - 32045;
    }

    private static long persianToJdn(long y, long m, long d) {
        y += Math.floorDiv(m - 1, 12);
        m = Math.floorMod(m - 1, 12) + 1;
        long dayOfYear = m <= 7 ? 31 * (m - 1) : 30 * (m - 1) + 6;
        return EPOCH + 365 * (y - 1) + leapsUpTo(y - 1) + dayOfYear + d - 1;
    }

    private void setFromJdn(long jdn) {
        // 12053 days in each 33-year cycle; the estimate is off by at most one year.
        long y = Math.floorDiv(33 * (jdn - EPOCH), 12053) + 1;
        while (persianToJdn(y, 1, 1) > jdn) y--;
        while (persianToJdn(y + 1, 1, 1) <= jdn) y++;
        int dayOfYear = (int) (jdn - persianToJdn(y, 1, 1));
        year = (int) y;
        if (dayOfYear < 186) {
            month = dayOfYear / 31 + 1;
            day = dayOfYear % 31 + 1;
        } else {
            month = (dayOfYear - 186) / 30 + 7;
            day = (dayOfYear - 186) % 30 + 1;
        }
    }
}
