// A small stand-in for the Persian date picker library (ir.hamsaa.persiandatepicker), written from the app's calls.
package ir.hamsaa.persiandatepicker.util;

import com.zalrofen.app.Utils.Roozh;

import java.util.Calendar;

/**
 * A Persian (Jalali) date; months are 1-based (1 = Farvardin).
 */
public class PersianCalendar {
    private int year;
    private int month;
    private int day;

    /** Today's date in the Persian calendar. */
    public PersianCalendar() {
        Calendar now = Calendar.getInstance();
        Roozh roozh = new Roozh();
        roozh.GregorianToPersian(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
        setPersianDate(roozh.getYear(), roozh.getMonth(), roozh.getDay());
    }

    public void setPersianDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getPersianYear() {
        return year;
    }

    public int getPersianMonth() {
        return month;
    }

    public int getPersianDay() {
        return day;
    }
}
