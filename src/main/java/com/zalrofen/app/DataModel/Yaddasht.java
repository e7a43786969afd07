package com.zalrofen.app.DataModel;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * One note of YaddashtDb: its text and the Gregorian date (month 1-based) and time ("H:mm") of
 * its reminder. The KEY_ constants are the column names of tb_yaddasht.
 */
public class Yaddasht {
    public static final String KEY_ID = "id";
    public static final String KEY_YEAR = "Year";
    public static final String KEY_MONTH = "Month";
    public static final String KEY_DAY = "Day";
    public static final String KEY_TIME = "time";
    public static final String KEY_TEXT = "text";

    int id;
    int Year;
    int Month;
    int Day;
    String time;
    String text;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getYear() {
        return Year;
    }

    public void setYear(int year) {
        Year = year;
    }

    public int getMonth() {
        return Month;
    }

    public void setMonth(int month) {
        Month = month;
    }

    public int getDay() {
        return Day;
    }

    public void setDay(int day) {
        Day = day;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Yaddasht() {
    }

    public Yaddasht(int id, int Year, int Month, int Day, String time, String text) {
        this.id = id;
        this.Year = Year;
        this.Month = Month;
        this.Day = Day;
        this.time = time;
        this.text = text;
    }

    /**
     * Puts every field, id included, under the KEY_ names; callers updating a row remove "id".
     */
    public ContentValues getContentValuesForDb() {
        ContentValues values = new ContentValues();
        values.put(KEY_ID, id);
        values.put(KEY_YEAR, Year);
        values.put(KEY_MONTH, Month);
        values.put(KEY_DAY, Day);
        values.put(KEY_TIME, time);
        values.put(KEY_TEXT, text);
        return values;
    }

    /**
     * Reads the row the cursor is on; the cursor must include all six columns.
     */
    public static Yaddasht cursorToFlower(Cursor cursor) {
        Yaddasht yaddasht = new Yaddasht();
        yaddasht.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
        yaddasht.setYear(cursor.getInt(cursor.getColumnIndex(KEY_YEAR)));
        yaddasht.setMonth(cursor.getInt(cursor.getColumnIndex(KEY_MONTH)));
        yaddasht.setDay(cursor.getInt(cursor.getColumnIndex(KEY_DAY)));
        yaddasht.setTime(cursor.getString(cursor.getColumnIndex(KEY_TIME)));
        yaddasht.setText(cursor.getString(cursor.getColumnIndex(KEY_TEXT)));
        return yaddasht;
    }
}
