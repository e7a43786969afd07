package com.zalrofen.app.Broadcast.utils;

import com.zalrofen.app.Utils.Roozh;

/**
 * Converts a CivilDate to a PersianDate with Roozh, within the Persian years where its 33-year rule holds.
 */
public final class DateConverter {
    /** First and last Persian years (March 1799 to March 2255) where the 33-year leap rule matches the astronomical calendar. */
    private static final int MIN_YEAR = 1178;
    private static final int MAX_YEAR = 1633;

    private DateConverter() {
    }

    /** Throws YearOutOfRangeException when the Persian year falls outside MIN_YEAR..MAX_YEAR. */
    public static PersianDate civilToPersian(CivilDate civil) {
        Roozh roozh = new Roozh();
        roozh.GregorianToPersian(civil.getYear(), civil.getMonth(), civil.getDayOfMonth());
        if (roozh.getYear() < MIN_YEAR || roozh.getYear() > MAX_YEAR) {
            throw new YearOutOfRangeException("Persian year " + roozh.getYear() + " is outside "
                    + MIN_YEAR + ".." + MAX_YEAR);
        }
        return new PersianDate(roozh.getYear(), roozh.getMonth(), roozh.getDay());
    }
}
