/*
 * Stores dated text entries (year, month, day, time, text) in one SQLite table and converts rows
 * to and from Yaddasht objects. Writes go through insertDb, update and DeleteItem; reads list all
 * entries by date, pick entries for a month and day, fill a caller's list from a raw selection, or
 * fetch one entry by id. Each method opens the database, does one operation and closes it. A
 * DB_VERSION change wipes all entries through onUpgrade.
 */
package com.zalrofen.app.Db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zalrofen.app.DataModel.Yaddasht;

import java.util.ArrayList;
import java.util.List;

public class YaddashtDb extends SQLiteOpenHelper {
    private  static final String DB_NAME="YaddashtDb";
    private  static final String TABLE_NAME="tb_yaddasht";
    /**
     * Raising this triggers onUpgrade on the next open, which drops tb_yaddasht and recreates it
     * empty.
     */
    private   static final int DB_VERSION=9;
    /**
     * Projection used by getData; it lists the same columns in the same order as CMD.
     */
    final private static String[] allColumns = {"id", "Year","Month" ,"Day","time","text"};
    public YaddashtDb(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }
    private   static final String CMD="CREATE  TABLE  IF NOT EXISTS'"+TABLE_NAME+"'('id'"+"INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"+"'Year'INTEGER,"+"'Month'INTEGER,"+
            "'Day'INTEGER,"+"'time'INTEGER,"+"'text'TEXT)";
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CMD);
        Log.i("database", "data base create");
    }
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        final String SQL_DELETE_TABLE = "DROP TABLE IF EXISTS'"+TABLE_NAME+"'";
        db.execSQL(SQL_DELETE_TABLE);
        onCreate(db);
    }
    /**
     * Returns the new id cast to int, or -1 when SQLiteDatabase.insert fails.
     */
    public int insertDb(Yaddasht item) {

        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("Day",item.getDay());
        values.put("Year",item.getYear());
        values.put("Month",item.getMonth());
        values.put("time",item.getTime());
        values.put("text",item.getText());
        long id= db.insert(TABLE_NAME, null, values);
        if(db.isOpen())
        {
            db.close();
        }
        return (int) id;
    }



    /**
     * All entries with the latest Year/Month/Day first: year 5 month 2 sorts ahead of year 4 month
     * 12. An empty table gives an empty list.
     */
    public List<Yaddasht> getAllData() {

        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        List<Yaddasht> arrayList = new ArrayList();

        Cursor res = sqLiteDatabase.rawQuery("SELECT * FROM '"+ TABLE_NAME +"' order By Year DESC,Month DESC,Day DESC", null);

        if (res.moveToFirst()) {
            do {
                Yaddasht yaddasht = new Yaddasht();
                yaddasht.setId(res.getInt(res.getColumnIndex("id")));
                yaddasht.setYear(res.getInt(res.getColumnIndex("Year")));
                yaddasht.setMonth(res.getInt(res.getColumnIndex("Month")));
                yaddasht.setDay(res.getInt(res.getColumnIndex("Day")));
                yaddasht.setTime(res.getString(res.getColumnIndex("time")));
                yaddasht.setText(res.getString(res.getColumnIndex("text")));

                arrayList.add(yaddasht);


            } while (res.moveToNext());
        }
        if(sqLiteDatabase.isOpen())
        {
            sqLiteDatabase.close();
            res.close();
        }
        return arrayList;

    }

    /**
     * Year is ignored, so an entry with Month 7 and Day 1 is returned for monthToday 7 and
     * dayTOday 1 whatever its Year; the quoted values match the INTEGER columns through SQLite's
     * affinity rules.
     */
    public ArrayList<Yaddasht> getTodayYaddasht(int monthToday, int dayTOday) {
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        ArrayList<Yaddasht> arrayList = new ArrayList();

        Cursor res = sqLiteDatabase.rawQuery("SELECT * FROM '"+ TABLE_NAME +"' WHERE Month = '"+monthToday+"' And Day = '"+dayTOday+"'", null);
        if (res.moveToFirst()) {
            do {
                Yaddasht yaddasht = new Yaddasht();
                yaddasht.setId(res.getInt(res.getColumnIndex("id")));
                yaddasht.setYear(res.getInt(res.getColumnIndex("Year")));
                yaddasht.setMonth(res.getInt(res.getColumnIndex("Month")));
                yaddasht.setDay(res.getInt(res.getColumnIndex("Day")));
                yaddasht.setTime(res.getString(res.getColumnIndex("time")));
                yaddasht.setText(res.getString(res.getColumnIndex("text")));
                arrayList.add(yaddasht);

            } while (res.moveToNext());
        }
        if(sqLiteDatabase.isOpen())
        {
            sqLiteDatabase.close();
            res.close();
        }
        return arrayList;

    }


    /**
     * Deletes by id with a bound argument; a missing id removes nothing.
     */
    public void DeleteItem(int idDelet)
    {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        sqLiteDatabase.delete(TABLE_NAME, "id = ?", new String[]{""+idDelet});
        if(sqLiteDatabase.isOpen())
        {
            sqLiteDatabase.close();
        }
    }
    public void update(int rowId, ContentValues values) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        sqLiteDatabase.update(TABLE_NAME, values, "id = " + rowId, null);
        if(sqLiteDatabase.isOpen())
        {
            sqLiteDatabase.close();
        }
    }

    /**
     * Clears list and refills it with one Yaddasht.cursorToFlower result per row; selection is a
     * raw WHERE clause with no arguments, and null selects every row.
     */
    public void getData(List<Yaddasht> list,String selection) {
        SQLiteDatabase db = this.getReadableDatabase();
        list.clear();
        Cursor cursor = db.query(TABLE_NAME, allColumns, selection, null, null, null, null);
        if (cursor.moveToFirst())
        {
            do {
                Yaddasht yaddasht = Yaddasht.cursorToFlower(cursor);
                list.add(yaddasht);
            } while (cursor.moveToNext());
        }
        cursor.close();
        if(db.isOpen())
        {
            db.close();
            cursor.close();
        }
    }

    public Yaddasht getReminder(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Indexes 0 to 5 in the constructor call below follow this projection.
        Cursor cursor = db.query(TABLE_NAME, new String[] { "id", "Year","Month" ,"Day","time","text"}, "id=?",
                new String[] { String.valueOf(id) }, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();

        Yaddasht reminder=null;
        // With no row for this id the count is 0 and the method returns null.
        if (cursor != null && cursor.getCount() > 0) {
            reminder = new Yaddasht(cursor.getInt(0),cursor.getInt(1),cursor.getInt(2),cursor.getInt(3),cursor.getString(4),cursor.getString(5));
        }
        if (cursor != null)
            cursor.close();
        if(db.isOpen())
        {
            db.close();
        }
        return reminder;
    }

}
