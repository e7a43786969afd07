/*
 * Holds one record made of a name, a number, gender, a type and a time string, a year/month/day
 * date, and three int settings. getContentValuesForDb turns it into a database row, and
 * cursorToFlower builds it back from one. Both directions use the same twelve KEY_ constants, and
 * each writes or reads exactly those twelve columns, so every field survives a save and read. A
 * new field needs a constant, a put and a read added together.
 */
package com.zalrofen.app.DataModel;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Row model stored under the KEY_ column names below.
 */
public class Molaghat {
    /**
     * Field and column names differ: moshtariName is stored as name, moshtariNumber as mobile, and
     * Type as type.
     */
    String moshtariName, moshtariNumber, Type, gender;
    String time;
    int Year, Month, day, before;
    /**
     * These ints default to 0, and a NULL column reads back as 0, so a stored 0 cannot be told
     * apart from a value that was never set.
     */
    int id, repeat, autoSms;

    public String getMoshtariName() {
        return moshtariName;
    }

    public void setMoshtariName(String moshtariName) {
        this.moshtariName = moshtariName;
    }

    public String getMoshtariNumber() {
        return moshtariNumber;
    }

    public void setMoshtariNumber(String moshtariNumber) {
        this.moshtariNumber = moshtariNumber;
    }

    public int getYear() {
        return Year;
    }

    public void setYear(int year) {
        // Assigns without this. because the parameter is lowercase year, so Year names the field.
        // Renaming the parameter to Year would make this a self-assignment and leave the field
        // unchanged. setMonth and setType rely on the same casing.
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

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public int getBefore() {
        return before;
    }

    public void setBefore(int before) {
        this.before = before;
    }

    public int getAutoSms() {
        return autoSms;
    }

    public void setAutoSms(int autoSms) {
        this.autoSms = autoSms;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * The date is stored under birthMonth, birthDay and birthYear. name, id, gender, mobile, time
     * and smsauto are the same strings as the matching constants in Data, so both classes use
     * identical column names for those fields.
     */
    public static final String KEY_NAME = "name";

    public static final String KEY_MONTH = "birthMonth";

    public static final String KEY_DAY = "birthDay";

    public static final String KEY_YEAR = "birthYear";
    public static final String KEY_TIME = "time";
    public static final String KEY_TYPE = "type";
    public static final String KEY_ID = "id";
    public static final String KEY_GENDER = "gender";
    public static final String KEY_MOBILE = "mobile";
    public static final String KEY_REPEAT = "repeat";
    public static final String KEY_SMSAUTO = "smsauto";
    public static final String KEY_BEFORE = "before";

    /**
     * Always writes id, 0 if never set, so an insert stores that value as given. Null Strings
     * become SQL NULL.
     */
    public ContentValues getContentValuesForDb() {
        ContentValues values = new ContentValues();
        values.put(KEY_ID, id);
        values.put(KEY_NAME, moshtariName);
        values.put(KEY_GENDER, gender);
        values.put(KEY_YEAR, Year);
        values.put(KEY_MONTH, Month);
        values.put(KEY_DAY, day);
        values.put(KEY_MOBILE, moshtariNumber);
        values.put(KEY_TIME, time);
        values.put(KEY_BEFORE, before);
        values.put(KEY_SMSAUTO, autoSms);
        values.put(KEY_REPEAT, repeat);
        values.put(KEY_TYPE, Type);
        return values;
    }

    /**
     * The cursor must be positioned on a row and must include all twelve columns read here. A
     * missing name gives index -1 and the read then fails. A NULL int column reads back as 0, and
     * a NULL text column as null.
     */
    public static Molaghat cursorToFlower(Cursor cursor) {
        // Starts from the no-arg constructor's defaults, then overwrites all twelve persisted
        // fields in turn. Any field added later but not read here would keep its default.
        Molaghat data = new Molaghat();
        data.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
        data.setMoshtariName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
        data.setGender(cursor.getString(cursor.getColumnIndex(KEY_GENDER)));
        data.setYear(cursor.getInt(cursor.getColumnIndex(KEY_YEAR)));
        data.setMonth(cursor.getInt(cursor.getColumnIndex(KEY_MONTH)));
        data.setDay(cursor.getInt(cursor.getColumnIndex(KEY_DAY)));
        data.setMoshtariNumber(cursor.getString(cursor.getColumnIndex(KEY_MOBILE)));
        data.setTime(cursor.getString(cursor.getColumnIndex(KEY_TIME)));
        data.setBefore(cursor.getInt(cursor.getColumnIndex(KEY_BEFORE)));
        data.setAutoSms(cursor.getInt(cursor.getColumnIndex(KEY_SMSAUTO)));
        data.setRepeat(cursor.getInt(cursor.getColumnIndex(KEY_REPEAT)));
        data.setType(cursor.getString(cursor.getColumnIndex(KEY_TYPE)));
        return data;
    }

    public Molaghat() {

    }

    /**
     * Parameters run id, name, number, then Year, Month, day, then time and gender, then before,
     * autoSms, repeat, and finally Type. That order differs from the field declarations, and it
     * contains two runs of three ints, so swapped arguments compile without error.
     */
    public Molaghat(int id, String moshtariName, String moshtariNumber, int Year, int Month, int day, String time, String gender, int before, int autoSms, int repeat, String Type) {
        this.id = id;
        this.moshtariName = moshtariName;
        this.moshtariNumber = moshtariNumber;
        this.Year = Year;
        this.Month = Month;
        this.day = day;
        this.time = time;
        this.gender = gender;
        this.before = before;
        this.autoSms = autoSms;
        this.repeat = repeat;
        this.Type = Type;

    }
}
