/*
 * A plain record of one person's name, mobile number, birth date split into year, month and day, a
 * time string, gender and a before value, with conversion to and from SQLite rows.
 * getContentValuesForDb writes each field under a KEY_ column name, and cursorToFlower rebuilds an
 * instance from a cursor row using the same names, so a value written by one is read back by the
 * other when the table has those columns. cursorToFlower fills a blank instance through the
 * setters.
 */
package com.zalrofen.app.DataModel;

import android.content.ContentValues;
import android.database.Cursor;

public class Tamas {

    /**
     * getContentValuesForDb and cursorToFlower both use these names, so changing one changes both
     * the column written and the column read.
     */
    public static final String KEY_ID = "id";
    public static final String KEY_NAME = "name";
    public static final String KEY_YEAR = "birthYear";
    public static final String KEY_MONTH = "birthMonth";
    public static final String KEY_DAY = "birthDay";
    public static final String KEY_MOBILE = "mobile";
    public static final String KEY_TIME = "time";
    public static final String KEY_GENDER = "gender";
    public static final String KEY_BEFORE = "before";

    int id;
    String moshtariName;

    String moshtariNumber;

    int Year;
    int Month;
    int day;
    String time;
    String gender;
    int before;

    public String getMoshtariName() {
        return moshtariName;
    }

    public void setMoshtariName(String tamasName) {
        this.moshtariName = tamasName;
    }

    public String getMoshtariNumber() {
        return moshtariNumber;
    }

    public void setMoshtariNumber(String tamasNumber) {
        this.moshtariNumber = tamasNumber;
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
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }


    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getBefore() {
        return before;
    }

    public void setBefore(int before) {
        this.before = before;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * Sets every field except before, which keeps its default of 0 until setBefore is called.
     */
    public Tamas(int id, String moshtariName, String moshtariNumber, int Year, int Month, int day, String time, String gender) {
        this.id = id;
        this.moshtariName = moshtariName;
        this.moshtariNumber = moshtariNumber;
        this.Year = Year;
        this.Month = Month;
        this.day = day;
        this.time = time;
        this.gender = gender;
    }


    /**
     * Leaves every field at its default (0 or null); cursorToFlower starts from this and fills
     * each field through its setter.
     */
    public Tamas() {
    }


    /**
     * Fills the id, name, gender, birth date, mobile, time and before columns, under the KEY_
     * names. Those names must match the table's column names or the insert will not match them.
     */
    public ContentValues getContentValuesForDb() {
        ContentValues values = new ContentValues();
        // The id is put along with the other fields, so an object whose id was never set writes 0
        // rather than leaving the column out.
        values.put(KEY_ID, id);
        values.put(KEY_NAME, moshtariName);
        values.put(KEY_YEAR, Year);
        values.put(KEY_MONTH, Month);
        values.put(KEY_DAY, day);
        values.put(KEY_MOBILE, moshtariNumber);
        values.put(KEY_TIME, time);
        values.put(KEY_GENDER, gender);
        values.put(KEY_BEFORE, before);
        return values;
    }

    /**
     * Reads the row the cursor is on and does not move the cursor, so the caller must position it
     * first. getColumnIndex returns -1 for a missing column, and the following get call then
     * throws.
     */
    public static Tamas cursorToFlower(Cursor cursor) {
        Tamas tamas = new Tamas();
        tamas.setId(cursor.getInt(cursor.getColumnIndex(Tamas.KEY_ID)));
        tamas.setMoshtariName(cursor.getString(cursor.getColumnIndex(Tamas.KEY_NAME)));
        tamas.setYear(cursor.getInt(cursor.getColumnIndex(Tamas.KEY_YEAR)));
        tamas.setMonth(cursor.getInt(cursor.getColumnIndex(Tamas.KEY_MONTH)));
        tamas.setDay(cursor.getInt(cursor.getColumnIndex(Tamas.KEY_DAY)));
        tamas.setMoshtariNumber(cursor.getString(cursor.getColumnIndex(Tamas.KEY_MOBILE)));
        tamas.setTime(cursor.getString(cursor.getColumnIndex(Tamas.KEY_TIME)));
        tamas.setGender(cursor.getString(cursor.getColumnIndex(Tamas.KEY_GENDER)));
        tamas.setBefore(cursor.getInt(cursor.getColumnIndex(Tamas.KEY_BEFORE)));
        return tamas;
    }


}
