// A small stand-in for the Persian date picker library (ir.hamsaa.persiandatepicker), written from the app's calls.
package ir.hamsaa.persiandatepicker;

import ir.hamsaa.persiandatepicker.util.PersianCalendar;

/**
 * Receives the result of a {@link PersianDatePickerDialog}.
 */
public interface Listener {
    /** The positive button was pressed; the date is the one shown by the pickers. */
    void onDateSelected(PersianCalendar persianCalendar);

    /** The dialog closed without a date (negative button, back key or outside touch). */
    void onDismissed();
}
