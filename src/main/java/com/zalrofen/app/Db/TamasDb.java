/*
 * Stores Tamas records (name, gender, mobile, birth year/month/day, time, before) in one SQLite
 * table and maps rows to and from Tamas objects. Each public method gets the database from the
 * SQLiteOpenHelper getters, runs one insert, query, update or delete, and closes it, so the next
 * call reopens it. Reads either copy columns by name inline, pass the cursor to
 * Tamas.cursorToFlower, or, in getReminder, read columns by position. Raising DB_VERSION wipes the
 * table through onUpgrade.
 */
package com.zalrofen.app.Db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zalrofen.app.DataModel.Tamas;

import java.util.ArrayList;
import java.util.List;

public class TamasDb extends SQLiteOpenHelper {
    private  static final String DB_NAME="TamasDb";
    private  static final String TABLE_NAME="tb_tamas";
    /**
     * Raising this number makes the helper call onUpgrade on the next open, which drops the table
     * with all its rows.
     */
    private   static final int DB_VERSION=3;
    /**
     * Projection for getData; its cursor returns columns in this order, which is not the order the
     * CREATE statement declares them in.
     */
    final private static String[] allColumns = {"id", "birthYear","birthMonth" ,"birthDay","name","gender","mobile","time","before"};

    private   static final String CMD="CREATE  TABLE  IF NOT EXISTS'"+TABLE_NAME+"'('id'"+"INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"+"'birthYear'INTEGER,"+"'birthMonth'INTEGER,"
            +"'birthDay'INTEGER,"+"'time'INTEGER,"+"'mobile'TEXT,"+"'name'TEXT,"+"'gender'TEXT,"+"'before'INTEGER)";
    public TamasDb(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CMD);
    }
    /**
     * Rows are not migrated: the table is dropped and recreated empty, whatever the old and new
     * versions are.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        final String SQL_DELETE_TABLE = "DROP TABLE IF EXISTS'"+TABLE_NAME+"'";
        db.execSQL(SQL_DELETE_TABLE);
        onCreate(db);
    }
    /**
     * Returns the new row id narrowed to int; SQLiteDatabase.insert yields -1 when the insert
     * fails, so callers receive -1 then.
     */
    public int insertDb(Tamas item) {
        ContentValues values = new ContentValues();
        values.put("name",item.getMoshtariName());
        values.put("gender",item.getGender());
        values.put("mobile",item.getMoshtariNumber());
        values.put("birthDay",item.getDay());
        values.put("birthYear",item.getYear());
        values.put("birthMonth",item.getMonth());
        values.put("time",item.getTime());
        values.put("before",item.getBefore());
        SQLiteDatabase db = getWritableDatabase();
       long id= db.insert(TABLE_NAME, null, values);
        Log.e("tamas", "insertDb: "+id );
        if(db.isOpen())
        {
            db.close();
        }
        return (int) id;
    }

    /**
     * Returns every row with the latest birth date first: year, then month, then day descending,
     * so year 5 month 2 comes before year 4 month 12. An empty table gives an empty list.
     */
    public List<Tamas> getAllData() {

        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        List<Tamas> arrayList = new ArrayList();

        Cursor res = sqLiteDatabase.rawQuery("SELECT * FROM '"+ TABLE_NAME +"' order By birthYear DESC,birthMonth DESC,birthDay DESC", null);

        if (res.moveToFirst()) {
            do {
                Tamas tamas = new Tamas();
                tamas.setId(res.getInt(res.getColumnIndex("id")));
                tamas.setMoshtariName(res.getString(res.getColumnIndex("name")));
                tamas.setGender(res.getString(res.getColumnIndex("gender")));
                tamas.setYear(res.getInt(res.getColumnIndex("birthYear")));
                tamas.setMonth(res.getInt(res.getColumnIndex("birthMonth")));
                tamas.setDay(res.getInt(res.getColumnIndex("birthDay")));
                tamas.setMoshtariNumber(res.getString(res.getColumnIndex("mobile")));
                tamas.setTime(res.getString(res.getColumnIndex("time")));
                tamas.setBefore(res.getInt(res.getColumnIndex("before")));

                arrayList.add(tamas);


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
     * Matches month and day only, so a row with birthMonth 3 and birthDay 14 is returned for month
     * 3, day 14 whatever its birthYear. The quoted numbers still match because SQLite applies the
     * INTEGER column affinity to the text literal before comparing.
     */
    public ArrayList<Tamas> gettodayTamas(int month, int day) {
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        ArrayList<Tamas> arrayList = new ArrayList();

        Cursor res = sqLiteDatabase.rawQuery("SELECT * FROM '"+ TABLE_NAME +"' WHERE birthMonth = '"+month+"' And birthDay = '"+day+"'", null);
        if (res.moveToFirst()) {
            do {
                Tamas tamas = new Tamas();
                tamas.setId(res.getInt(res.getColumnIndex("id")));
                tamas.setMoshtariName(res.getString(res.getColumnIndex("name")));
                tamas.setGender(res.getString(res.getColumnIndex("gender")));
                tamas.setYear(res.getInt(res.getColumnIndex("birthYear")));
                tamas.setMonth(res.getInt(res.getColumnIndex("birthMonth")));
                tamas.setDay(res.getInt(res.getColumnIndex("birthDay")));
                tamas.setMoshtariNumber(res.getString(res.getColumnIndex("mobile")));
                tamas.setTime(res.getString(res.getColumnIndex("time")));
                tamas.setBefore(res.getInt(res.getColumnIndex("before")));
                arrayList.add(tamas);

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
 * Deletes the row with this id through a bound argument; an id with no row deletes nothing.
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
    /**
     * Keys in values are column names from CMD; only the row whose id equals rowId changes, and an
     * unknown rowId changes nothing.
     */
    public void update(int rowId, ContentValues values) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        sqLiteDatabase.update(TABLE_NAME, values, "id = " + rowId, null);
        if(sqLiteDatabase.isOpen())
        {
            sqLiteDatabase.close();
        }
    }

    /**
     * Fills the caller's list in place: it is cleared first, then one Tamas per row is added by
     * Tamas.cursorToFlower. selection is a raw WHERE clause with no arguments; null returns every
     * row.
     */
    public void getData(List<Tamas> list,String selection) {

        SQLiteDatabase db = this.getReadableDatabase();

        list.clear();

        Cursor cursor=db.query(TABLE_NAME, allColumns, selection, null, null, null,null);

        if (cursor.moveToFirst())
        {

            do {

                Tamas tamas = Tamas.cursorToFlower(cursor);
                list.add(tamas);

            } while (cursor.moveToNext());
        }
        cursor.close();

        if(db.isOpen())
        {
            db.close();
            cursor.close();
        }

    }
    public Tamas getReminder(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Indexes 0 to 7 in the constructor call below follow this projection order, not the
        // table's; before is not selected.
        Cursor cursor = db.query(TABLE_NAME, new String[] { "id", "name", "mobile","birthYear","birthMonth","birthDay","time","gender"}, "id=?",
                new String[] { String.valueOf(id) }, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();

        Tamas reminder=null;
        // A count of 0 means no row has this id, and the method returns null.
        if (cursor != null && cursor.getCount() > 0) {
           reminder = new Tamas(cursor.getInt(0),cursor.getString(1),cursor.getString(2),cursor.getInt(3),cursor.getInt(4),cursor.getInt(5),cursor.getString(6),cursor.getString(7));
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
