/*
 * Keeps one SQLite table of records holding name, gender, mobile, birth date as year, month and
 * day, time, before, smsauto, repeat and type. insertDb adds a row and returns its new id;
 * getAllData lists every row by birth date, newest first; getTodayMolaghat picks rows whose birth
 * month and day match the given ones in any year; getData fills a caller's list using a raw
 * selection and Molaghat.cursorToFlower; getReminder fetches one row by id. Each method opens and
 * closes the database itself, and a version change drops the table and its rows.
 */
package com.zalrofen.app.Db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zalrofen.app.DataModel.Molaghat;

import java.util.ArrayList;
import java.util.List;

public class MolaghatDb extends SQLiteOpenHelper {

    private static final String DB_NAME = "molaghatDb";
    /**
     * Raising this number makes onUpgrade drop and recreate the table, losing every stored row.
     */
    private static final int DB_VERSION = 9;
    private static final String TABLE_NAME = "tb_molaghat";

    /**
     * getData asks only for these columns, so a column left out here is absent from the cursor
     * that getData hands to Molaghat.cursorToFlower.
     */
    private static final String[] allColumns =
            {
                    "id",
                    "birthYear",
                    "birthMonth",
                    "birthDay",
                    "name",
                    "gender",
                    "mobile",
                    "time",
                    "before",
                    "smsauto",
                    "repeat",
                    "type"
            };


    /**
     * time has INTEGER affinity, so SQLite stores a numeric-looking string put into it as an
     * integer, and getString later returns it in text form.
     */
    private static final String CMD = "CREATE  TABLE  IF NOT EXISTS" +
            "'" + TABLE_NAME + "'" +
            "(" +
            "'id'" + "INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
            "'birthYear'" + "INTEGER," +
            "'birthMonth'" + "INTEGER," +
            "'birthDay'" + "INTEGER," +
            "'time'" + "INTEGER," +
            "'mobile'" + "TEXT," +
            "'name'" + "TEXT," +
            "'gender'" + "TEXT," +
            "'before'" + "INTEGER," +
            "'smsauto'" + "INTEGER," +
            "'repeat'" + "INTEGER," +
            "'type'"+ "TEXT" +
            ")";

    public MolaghatDb(Context context) {
        super(context, DB_NAME, null, DB_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CMD);
        Log.i("database", "data base create");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS" + "'" + TABLE_NAME + "'");
        // Create tables again
        onCreate(db);
    }

    /**
     * id is not put, so AUTOINCREMENT assigns it; the new row id is returned, or -1 when the
     * insert fails.
     */
    public int insertDb(Molaghat molaghat) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put("name", molaghat.getMoshtariName());
        cv.put("gender", molaghat.getGender());
        cv.put("mobile", molaghat.getMoshtariNumber());
        cv.put("birthDay", molaghat.getDay());
        cv.put("birthYear", molaghat.getYear());
        cv.put("birthMonth", molaghat.getMonth());
        cv.put("time", molaghat.getTime());
        cv.put("before", molaghat.getBefore());
        cv.put("smsauto", molaghat.getAutoSms());
        cv.put("repeat", molaghat.getRepeat());
        cv.put("type",molaghat.getType());



        long id = db.insert(TABLE_NAME, null, cv);

        if (db.isOpen())
            db.close();

        // Narrows the long row id to int; -1 stays -1.
        return (int) id;

    }


    public ArrayList<Molaghat> getAllData() {
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<Molaghat> molaghatList = new ArrayList<>();


        // Sorted by year, then month, then day, all descending, so (1400, 5, 1) comes before
        // (1399, 12, 30).
        Cursor cursor = db.rawQuery("SELECT * FROM " + "'" + TABLE_NAME + "'" + " order By birthYear DESC,birthMonth DESC,birthDay DESC", null);

        if (cursor.moveToFirst()) {
            do {
                Molaghat molaghat = new Molaghat();
                molaghat.setId(cursor.getInt(cursor.getColumnIndex("id")));
                molaghat.setMoshtariName(cursor.getString(cursor.getColumnIndex("name")));
                molaghat.setGender(cursor.getString(cursor.getColumnIndex("gender")));
                molaghat.setYear(cursor.getInt(cursor.getColumnIndex("birthYear")));
                molaghat.setMonth(cursor.getInt(cursor.getColumnIndex("birthMonth")));
                molaghat.setDay(cursor.getInt(cursor.getColumnIndex("birthDay")));
                molaghat.setMoshtariNumber(cursor.getString(cursor.getColumnIndex("mobile")));
                molaghat.setTime(cursor.getString(cursor.getColumnIndex("time")));
                molaghat.setBefore(cursor.getInt(cursor.getColumnIndex("before")));
                molaghat.setAutoSms(cursor.getInt(cursor.getColumnIndex("smsauto")));
                molaghat.setRepeat(cursor.getInt(cursor.getColumnIndex("repeat")));
                molaghat.setType(cursor.getString(cursor.getColumnIndex("type")));

                molaghatList.add(molaghat);
            } while (cursor.moveToNext());
        }

        if (db.isOpen()) {
            db.close();
            cursor.close();
        }
        return molaghatList;
    }


    public ArrayList<Molaghat> getTodayMolaghat(int currentMonth, int currentDay) {
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<Molaghat> molaghatList = new ArrayList<>();

        // The year is not part of the filter, so rows from any birth year match. The numbers are
        // quoted, and SQLite applies the INTEGER affinity of the columns to the literal, so '3'
        // matches a stored 3.
        Cursor cursor = db.rawQuery("SELECT * FROM " + "'" + TABLE_NAME + "'" + " WHERE " + "birthMonth" + " = " + "'" + currentMonth + "'" + " And " + "birthDay" + " = " + "'" + currentDay + "'", null);

        if (cursor.moveToFirst()) {
            do {
                Molaghat molaghat = new Molaghat();
                molaghat.setId(cursor.getInt(cursor.getColumnIndex("id")));
                molaghat.setMoshtariName(cursor.getString(cursor.getColumnIndex("name")));
                molaghat.setGender(cursor.getString(cursor.getColumnIndex("gender")));
                molaghat.setYear(cursor.getInt(cursor.getColumnIndex("birthYear")));
                molaghat.setMonth(cursor.getInt(cursor.getColumnIndex("birthMonth")));
                molaghat.setDay(cursor.getInt(cursor.getColumnIndex("birthDay")));
                molaghat.setMoshtariNumber(cursor.getString(cursor.getColumnIndex("mobile")));
                molaghat.setTime(cursor.getString(cursor.getColumnIndex("time")));
                molaghat.setBefore(cursor.getInt(cursor.getColumnIndex("before")));
                molaghat.setAutoSms(cursor.getInt(cursor.getColumnIndex("smsauto")));
                molaghat.setRepeat(cursor.getInt(cursor.getColumnIndex("repeat")));
                molaghat.setType(cursor.getString(cursor.getColumnIndex("type")));

                molaghatList.add(molaghat);
            } while (cursor.moveToNext());
        }

        if (db.isOpen()) {
            db.close();
            cursor.close();
        }
        return molaghatList;
    }


    /**
     * The id is a bound argument; when no row has it, nothing is deleted.
     */
    public void DeleteItem(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_NAME, "id = ?", new String[]{"" + id + ""});
        if (db.isOpen())
            db.close();
    }

    /**
     * value should hold only the columns to change, under the table's column names; the id goes
     * straight into the WHERE clause.
     */
    public void update(int id, ContentValues value) {

        SQLiteDatabase db = this.getWritableDatabase();
        db.update(TABLE_NAME, value, "id" + " = " + id, null);
        if (db.isOpen())
            db.close();
    }


    /**
     * The list is cleared first, so afterwards it holds only this query's rows. selection is a raw
     * WHERE clause with no bound arguments, so the caller must quote any values in it; null
     * returns every row.
     */
    public void getData(List<Molaghat> list, String selection) {
        SQLiteDatabase database = getReadableDatabase();
        list.clear();
        Cursor cursor = database.query(TABLE_NAME,
                allColumns, selection, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                Molaghat molaghat = Molaghat.cursorToFlower(cursor);
                list.add(molaghat);

            } while (cursor.moveToNext());
        }

        cursor.close();
        if (database.isOpen()) {
            database.close();
            cursor.close();
        }


    }


    /**
     * Returns null when no row has this id. Columns are read by position, so the order of the
     * projection array decides each index.
     */
    public Molaghat getReminder(int id) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_NAME, new String[]{"id",
                        "name", "mobile", "birthYear", "birthMonth",
                        "birthDay", "time", "gender", "before", "smsauto", "repeat", "type"}, "id=?",
                new String[]{String.valueOf(id)}, null, null, null, null);
        // moveToFirst positions the cursor on the only possible row before the reads; on an empty
        // result getCount is 0 and reg stays null.
        if (cursor != null)
            cursor.moveToFirst();

        Molaghat reg = null;
        if (cursor != null && cursor.getCount() > 0) {
            // The argument order is id, name, mobile, birth year, month, day, time, gender,
            // before, smsauto, repeat, type; reordering the projection array shifts every index
            // here, so index 6 would no longer be time.
            reg = new Molaghat(cursor.getInt(0),
                    cursor.getString(1), cursor.getString(2), cursor.getInt(3),
                    cursor.getInt(4)
                    , cursor.getInt(5)
                    , cursor.getString(6)
                    , cursor.getString(7)
                    , cursor.getInt(8)
                    , cursor.getInt(9)
                    , cursor.getInt(10)
                    , cursor.getString(11));

        }
        if (cursor != null) {
            cursor.close();
        }

        if (db.isOpen()) {
            db.close();
        }
        return reg;
    }


}
