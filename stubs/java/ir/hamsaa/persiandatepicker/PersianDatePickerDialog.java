// A small stand-in for the Persian date picker library (ir.hamsaa.persiandatepicker), written from the app's calls.
package ir.hamsaa.persiandatepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.zalrofen.app.Utils.Roozh;

import ir.hamsaa.persiandatepicker.util.PersianCalendar;

/**
 * Picks a Persian date with three wheels (year, month, day) in an {@link AlertDialog}.
 * The setters only store; {@link #show()} builds and shows the dialog. The wheels carry the
 * tags "year", "month" and "day" (findViewWithTag).
 */
public class PersianDatePickerDialog {
    /** For {@link #setMaxYear(int)}: the current Persian year is the last one offered. */
    public static final int THIS_YEAR = -1;
    /** Years offered before and after the current one when no minimum or maximum is set. */
    private static final int OPEN_YEARS = 100;
    private static final String[] MONTHS = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};

    private final Context context;
    private String positiveButtonString = "تایید";
    private String negativeButtonString = "انصراف";
    private String todayButtonString = "امروز";
    private boolean todayButtonVisible;
    private int minYear;
    private int maxYear;
    private PersianCalendar initDate;
    private Integer actionTextColor;
    private Listener listener;

    public PersianDatePickerDialog(Context context) {
        this.context = context;
    }

    public PersianDatePickerDialog setPositiveButtonString(String text) {
        positiveButtonString = text;
        return this;
    }

    public PersianDatePickerDialog setNegativeButton(String text) {
        negativeButtonString = text;
        return this;
    }

    public PersianDatePickerDialog setTodayButton(String text) {
        todayButtonString = text;
        return this;
    }

    public PersianDatePickerDialog setTodayButtonVisible(boolean visible) {
        todayButtonVisible = visible;
        return this;
    }

    /** First year offered; 0 or less: a hundred years before the current one. */
    public PersianDatePickerDialog setMinYear(int year) {
        minYear = year;
        return this;
    }

    /** Last year offered; {@link #THIS_YEAR}: the current one; 0 or other values below 1: a hundred years after it. */
    public PersianDatePickerDialog setMaxYear(int year) {
        maxYear = year;
        return this;
    }

    /** The date the wheels open on (clamped to the year range); today when not set. */
    public PersianDatePickerDialog setInitDate(PersianCalendar date) {
        initDate = date;
        return this;
    }

    /** Text colour of the dialog's buttons. */
    public PersianDatePickerDialog setActionTextColor(int color) {
        actionTextColor = color;
        return this;
    }

    public PersianDatePickerDialog setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Shows the dialog. The positive button reports the wheels' date through onDateSelected; the
     * today button moves the wheels to today and keeps the dialog open; any other way of closing
     * (negative button, back, outside touch) reports onDismissed.
     */
    public void show() {
        int thisYear = new PersianCalendar().getPersianYear();
        int min = minYear > 0 ? minYear : thisYear - OPEN_YEARS;
        int max = maxYear > 0 ? maxYear : maxYear == THIS_YEAR ? thisYear : thisYear + OPEN_YEARS;
        NumberPicker yearPicker = wheel(min, Math.max(min, max), "year");
        NumberPicker monthPicker = wheel(1, 12, "month");
        monthPicker.setDisplayedValues(MONTHS);
        NumberPicker dayPicker = wheel(1, 31, "day");
        NumberPicker.OnValueChangeListener fitDays = (picker, oldValue, newValue) ->
                dayPicker.setMaxValue(monthLength(yearPicker.getValue(), monthPicker.getValue()));
        yearPicker.setOnValueChangedListener(fitDays);
        monthPicker.setOnValueChangedListener(fitDays);
        showDate(yearPicker, monthPicker, dayPicker, initDate != null ? initDate : new PersianCalendar());

        // Left to right: year, month, day, so that it reads day, month, year from the right.
        LinearLayout row = new LinearLayout(context);
        row.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        row.setGravity(Gravity.CENTER);
        for (NumberPicker picker : new NumberPicker[]{yearPicker, monthPicker, dayPicker}) {
            row.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }

        boolean[] picked = {false};
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setView(row)
                .setPositiveButton(positiveButtonString, (dialog, which) -> {
                    picked[0] = true;
                    PersianCalendar date = new PersianCalendar();
                    int year = yearPicker.getValue();
                    int month = monthPicker.getValue();
                    date.setPersianDate(year, month, Math.min(dayPicker.getValue(), monthLength(year, month)));
                    if (listener != null) listener.onDateSelected(date);
                })
                .setNegativeButton(negativeButtonString, null)
                .setOnDismissListener(dialog -> {
                    if (!picked[0] && listener != null) listener.onDismissed();
                });
        if (todayButtonVisible) builder.setNeutralButton(todayButtonString, null);
        AlertDialog dialog = builder.create();
        dialog.show();
        if (todayButtonVisible) {
            // Replaces the default click handler so that the dialog stays open.
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(v ->
                    showDate(yearPicker, monthPicker, dayPicker, new PersianCalendar()));
        }
        if (actionTextColor != null) {
            for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                Button button = dialog.getButton(which);
                if (button != null) button.setTextColor(actionTextColor);
            }
        }
    }

    private NumberPicker wheel(int min, int max, String tag) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setTag(tag);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        return picker;
    }

    /** Moves the wheels to the date; values outside a wheel's range are clamped by the wheel. */
    private static void showDate(NumberPicker year, NumberPicker month, NumberPicker day, PersianCalendar date) {
        year.setValue(date.getPersianYear());
        month.setValue(date.getPersianMonth());
        day.setMaxValue(monthLength(year.getValue(), month.getValue()));
        day.setValue(date.getPersianDay());
    }

    /** Days in a Persian month: 31 for the first six, 30 for the next five, Esfand 30 in leap years and 29 otherwise. */
    private static int monthLength(int year, int month) {
        if (month <= 6) return 31;
        if (month <= 11) return 30;
        // Esfand 30 exists only in a leap year; otherwise it rolls over to 1 Farvardin.
        Roozh roozh = new Roozh();
        roozh.PersianToGregorian(year, 12, 30);
        roozh.GregorianToPersian(roozh.getYear(), roozh.getMonth(), roozh.getDay());
        return roozh.getMonth() == 12 ? 30 : 29;
    }
}
