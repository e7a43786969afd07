/*
 * Holds an amount of money tied to an idhadaf value and a date given as year, month and day, and
 * turns these into ContentValues under the KEY_ column names.
 */
package com.zalrofen.app.DataModel;

import android.content.ContentValues;

public class Total {
    public static final String KEY_ID = "id";
    public static final String KEY_IDHADAF = "idhadaf";
    public static final String KEY_MONEY = "money";
    public static final String KEY_MONTH = "Month";
    public static final String KEY_DAY = "Day";
    public static final String KEY_YEAR = "Year";



    int id;
    int idhadaf;
    /**
     * A long, so it goes through the long overload of put and can hold sums beyond the int range.
     */
    long money;
    int Month;
    int Day;
    int Year;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIdhadaf() {
        return idhadaf;
    }

    public void setIdhadaf(int idhadaf) {
        this.idhadaf = idhadaf;
    }

    public long getMoney() {
        return money;
    }

    public void setMoney(long money) {
        this.money = money;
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

    public int getYear() {
        return Year;
    }

    public void setYear(int year) {
        Year = year;
    }


    public ContentValues getContentValuesForDb() {
        ContentValues values = new ContentValues();

        // The id is included, so the values carry whatever id the object holds, 0 if it was never
        // set.
        values.put(KEY_ID, id);
        values.put(KEY_IDHADAF, idhadaf);
        values.put(KEY_MONEY, money);
        values.put(KEY_MONTH, Month);
        values.put(KEY_DAY, Day);
        values.put(KEY_YEAR, Year);
        return values;
    }

}
