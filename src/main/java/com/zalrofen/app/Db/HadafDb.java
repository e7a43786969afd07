/*
 * Keeps one SQLite table of records, each with a name, a start date and an end date stored as
 * separate year, month and day columns, and an amount. insertDb adds a row, getAllData returns
 * every row newest id first, and getHadaf returns only rows whose date range contains the current
 * moment, converting the stored dates with Roozh.PersianToGregorian before comparing. DeleteItem
 * and update change rows by id. Each method opens the database itself and closes it before
 * returning, so no connection is held between calls.
 */
package com.zalrofen.app.Db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zalrofen.app.DataModel.Hadaf;
import com.zalrofen.app.Utils.Roozh;

import java.util.ArrayList;
import java.util.Calendar;

public class HadafDb extends SQLiteOpenHelper {

    private static final String DB_NAME = "hadafDb";
    /**
     * Raising this number makes onUpgrade run on the next open, and that drops the table with all
     * its rows.
     */
    private static final int DB_VERSION = 2;
    private static final String TABLE_NAME = "tb_hadaf";


    /**
     * Each quoted column name runs straight into its type, as in 'name'TEXT; the closing quote
     * ends the identifier, so SQLite still reads the type. IF NOT EXISTS makes running it again on
     * an existing table do nothing.
     */
    private static final String CMD = "CREATE  TABLE  IF NOT EXISTS" +
            "'" + TABLE_NAME + "'" +
            "(" +
            "'id'" + "INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
            "'name'" + "TEXT," +
            "'avalYear'" + "INTEGER," +
            "'avalMonth'" + "INTEGER," +
            "'avalDay'" + "INTEGER," +
            "'akharYear'" + "INTEGER," +
            "'akharMonth'" + "INTEGER," +
            "'akharDay'" + "INTEGER," +
            "'amount'" + "INTEGER" +

            ")";

    public HadafDb(Context context) {
        super(context, DB_NAME, null, DB_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet, or from onUpgrade after the drop.
        db.execSQL(CMD);
        Log.i("database", "data base create");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No migration: every stored row is lost on a version change.
        db.execSQL("DROP TABLE IF EXISTS" + "'" + TABLE_NAME + "'");
        Log.i("database", "table dropped");
        // Create tables again
        onCreate(db);
    }

    /**
     * No id is put, so AUTOINCREMENT assigns the next one; the row id or -1 that insert returns is
     * discarded.
     */
    public void insertDb(Hadaf hadaf) {
        ContentValues cv = new ContentValues();


        cv.put("name", hadaf.getName());
        cv.put("avalYear", hadaf.getaYear());
        cv.put("avalMonth", hadaf.getaMonth());
        cv.put("avalDay", hadaf.getaDay());
        cv.put("akharYear", hadaf.getfYear());
        cv.put("akharMonth", hadaf.getfMonth());
        cv.put("akharDay", hadaf.getfDay());
        cv.put("amount", hadaf.getAmount());


        SQLiteDatabase db = this.getWritableDatabase();
        db.insert(TABLE_NAME, null, cv);
        if (db.isOpen())
            db.close();
    }


    /**
     * Rows come back in descending id order, so the most recently inserted is first; amount is
     * read with getLong.
     */
    public ArrayList<Hadaf> getAllData() {
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<Hadaf> hadafList = new ArrayList<>();


        Cursor cursor = db.rawQuery("SELECT * FROM " + "'" + TABLE_NAME + "'" + " order By id DESC", null);

        // moveToFirst returns false on an empty table, and the empty list is returned.
        if (cursor.moveToFirst()) {
            do {
                Hadaf hadaf = new Hadaf();
                hadaf.setId(cursor.getInt(cursor.getColumnIndex("id")));
                hadaf.setName(cursor.getString(cursor.getColumnIndex("name")));
                hadaf.setaYear(cursor.getInt(cursor.getColumnIndex("avalYear")));
                hadaf.setaMonth(cursor.getInt(cursor.getColumnIndex("avalMonth")));
                hadaf.setaDay(cursor.getInt(cursor.getColumnIndex("avalDay")));
                hadaf.setfYear(cursor.getInt(cursor.getColumnIndex("akharYear")));
                hadaf.setfMonth(cursor.getInt(cursor.getColumnIndex("akharMonth")));
                hadaf.setfDay(cursor.getInt(cursor.getColumnIndex("akharDay")));
                hadaf.setAmount(cursor.getLong(cursor.getColumnIndex("amount")));


                hadafList.add(hadaf);
            } while (cursor.moveToNext());
        }

        if (db.isOpen()) {
            db.close();
            cursor.close();
        }
        return hadafList;
    }


    /**
     * The date filter runs in Java, not in SQL, because each stored date must go through
     * PersianToGregorian before it can be compared with the clock.
     */
    public ArrayList<Hadaf> getHadaf() {

        SQLiteDatabase db = getReadableDatabase();
        ArrayList<Hadaf> hadafList = new ArrayList<>();


        Cursor cursor = db.rawQuery("SELECT * FROM " + "'" + TABLE_NAME + "'" + " order By id DESC", null);

        if (cursor.moveToFirst()) {
            do {
                int avalYear = cursor.getInt(cursor.getColumnIndex("avalYear"));
                int avalMonth = cursor.getInt(cursor.getColumnIndex("avalMonth"));
                int avalDay = cursor.getInt(cursor.getColumnIndex("avalDay"));
                int akharYear = cursor.getInt(cursor.getColumnIndex("akharYear"));
                int akharMonth = cursor.getInt(cursor.getColumnIndex("akharMonth"));
                int akharDay = cursor.getInt(cursor.getColumnIndex("akharDay"));
                Roozh r = new Roozh();
                // The stored start date goes in as year, month, day; the converted values are read
                // back through getYear, getMonth and getDay.
                r.PersianToGregorian(avalYear, avalMonth, avalDay);
                Calendar c = Calendar.getInstance();
                // Calendar months are zero-based, so month 3 from getMonth becomes 2 here. Hour,
                // minute and second keep the values from getInstance, so the start bound carries
                // the current clock time, not midnight; the end bound is set to the day's last second.
                c.set(r.getYear(), r.getMonth() - 1, r.getDay());
                long hadafmilis = c.getTimeInMillis();
                r = new Roozh();
                r.PersianToGregorian(akharYear, akharMonth, akharDay);
                c = Calendar.getInstance();
                // Setting 23:59:59 makes the whole last day count, so a range ending today is
                // still returned this evening.
                c.set(r.getYear(), r.getMonth() - 1, r.getDay(), 23, 59, 59);
                long akharhadaf = c.getTimeInMillis();
                // Example: a range that starts and ends today is kept, since the start bound
                // carries the instant getInstance was called, which is not after the later
                // currentTimeMillis, and the end bound is tonight at 23:59:59.
                if (hadafmilis <= System.currentTimeMillis() && akharhadaf >= System.currentTimeMillis()) {
                    Hadaf hadaf = new Hadaf();
                    hadaf.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    hadaf.setName(cursor.getString(cursor.getColumnIndex("name")));
                    hadaf.setaYear(cursor.getInt(cursor.getColumnIndex("avalYear")));
                    hadaf.setaMonth(cursor.getInt(cursor.getColumnIndex("avalMonth")));
                    hadaf.setaDay(cursor.getInt(cursor.getColumnIndex("avalDay")));
                    hadaf.setfYear(cursor.getInt(cursor.getColumnIndex("akharYear")));
                    hadaf.setfMonth(cursor.getInt(cursor.getColumnIndex("akharMonth")));
                    hadaf.setfDay(cursor.getInt(cursor.getColumnIndex("akharDay")));
                    hadaf.setAmount(cursor.getLong(cursor.getColumnIndex("amount")));


                    hadafList.add(hadaf);
                }
            } while (cursor.moveToNext());
        }

        if (db.isOpen()) {
            db.close();
            cursor.close();
        }
        return hadafList;
    }


    /**
     * The id is passed as a bound argument; when no row has it, nothing is deleted.
     */
    public void DeleteItem(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_NAME, "id = ?", new String[]{"" + id + ""});
        if (db.isOpen())
            db.close();
    }

    /**
     * value should hold only the columns to change, keyed by the table's column names; the id is
     * written straight into the WHERE clause.
     */
    public void update(int id, ContentValues value) {

        SQLiteDatabase db = this.getWritableDatabase();
        db.update(TABLE_NAME, value, "id" + " = " + id, null);
        if (db.isOpen())
            db.close();
    }
}
