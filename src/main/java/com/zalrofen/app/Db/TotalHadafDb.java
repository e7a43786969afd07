/*
 * Keeps a ledger of money amounts, each tagged with an idhadaf value and a year/month/day, in one
 * SQLite table. Inserts, updates and deletes touch single rows by id; the read methods list rows
 * or add up the money column in Java for one idhadaf, over all its rows, rows before a given day,
 * or rows on that day. getSumBeforeToday plus getSumToday for the same day gives the total up to
 * and including it. Every method opens and closes its own database handle.
 */
package com.zalrofen.app.Db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zalrofen.app.DataModel.Total;

import java.util.ArrayList;

public class TotalHadafDb extends SQLiteOpenHelper {
    private  static final String DB_NAME="totalDb";
    private  static final String TABLE_NAME="tb_total";
    /**
     * Raising this makes onUpgrade drop tb_total, losing every recorded amount.
     */
    private   static final int DB_VERSION=2;

    /**
     * idhadaf has TEXT affinity, so a number put into it is stored as text; the readers turn it
     * back into a number with getInt.
     */
    private   static final String CMD="CREATE  TABLE  IF NOT EXISTS'"+TABLE_NAME+"'('id'"+"INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
            +"'idhadaf'TEXT,"+"'money'INTEGER,"+"'Year'INTEGER,"+"'Month'INTEGER,"+"'Day'INTEGER)";
    public TotalHadafDb(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CMD);
    }
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        final String SQL_DELETE_TABLE = "DROP TABLE IF EXISTS'"+TABLE_NAME+"'";
        db.execSQL(SQL_DELETE_TABLE);
        onCreate(db);
    }
    public void insertDb(Total item) {
        ContentValues values = new ContentValues();
        values.put("idhadaf",item.getIdhadaf());
        values.put("money",item.getMoney());
        values.put("Year",item.getYear());
        values.put("Month",item.getMonth());
        values.put("Day",item.getDay());
        SQLiteDatabase db = getWritableDatabase();
        db.insert(TABLE_NAME, null, values);
        if(db.isOpen())
        {
            db.close();
        }
    }


    /**
     * Lists all rows with the latest insert first, since AUTOINCREMENT ids only grow.
     */
    public ArrayList<Total> getAllData() {

        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        ArrayList<Total> arrayList = new ArrayList();
        Cursor res = sqLiteDatabase.rawQuery("SELECT * FROM '"+ TABLE_NAME +"' order By id DESC", null);

        if (res.moveToFirst()) {
            do {
                Total total = new Total();
                total.setId(res.getInt(res.getColumnIndex("id")));
                total.setIdhadaf(res.getInt(res.getColumnIndex("idhadaf")));
                Log.e("141", "Idhadaf"+res.getInt(res.getColumnIndex("idhadaf")) );
                total.setMoney(res.getLong(res.getColumnIndex("money")));
                total.setYear(res.getInt(res.getColumnIndex("Year")));
                total.setMonth(res.getInt(res.getColumnIndex("Month")));
                total.setDay(res.getInt(res.getColumnIndex("Day")));

                arrayList.add(total);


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
     * Same listing limited to one idhadaf. The unquoted number meets a TEXT column, so SQLite
     * converts it to text first: 7 matches a stored '7'.
     */
    public ArrayList<Total> getForoosh(int idHad) {

        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        ArrayList<Total> arrayList = new ArrayList();

        Cursor res = sqLiteDatabase.rawQuery("SELECT * FROM '"+ TABLE_NAME +"'Where idhadaf=" +
                ""+idHad+" order By id DESC", null);

        if (res.moveToFirst()) {
            do {
                Total total = new Total();
                total.setId(res.getInt(res.getColumnIndex("id")));
                total.setIdhadaf(res.getInt(res.getColumnIndex("idhadaf")));
                total.setMoney(res.getLong(res.getColumnIndex("money")));
                total.setYear(res.getInt(res.getColumnIndex("Year")));
                total.setMonth(res.getInt(res.getColumnIndex("Month")));
                total.setDay(res.getInt(res.getColumnIndex("Day")));

                arrayList.add(total);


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
     * Adds up money for every row of idHadaf one row at a time; rows of 1000 and 2500 give 3500,
     * and no rows give 0.
     */
    public long getSumHadaf(int idHadaf) {

        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        long sum=0;
        Cursor res = sqLiteDatabase.rawQuery("SELECT * FROM '"+ TABLE_NAME +"' WHERE idhadaf = '"+idHadaf+"'", null);

        if (res.moveToFirst()) {
            do {
               sum+=res.getLong(res.getColumnIndex("money"));
            } while (res.moveToNext());
        }
        if(sqLiteDatabase.isOpen())
        {
            sqLiteDatabase.close();
            res.close();
        }
        return sum;

    }

    /**
     * Year, Month and Day compare as numbers because the INTEGER columns apply their affinity to
     * the quoted literals; as text, '10' would sort before '9'. For y=10, m=5, d=3 the rows
     * (9,12,30), (10,4,30) and (10,5,2) are summed, while (10,5,3) and later are not.
     */
    public long getSumBeforeToday(int y,int m,int d,int idHadaf) {

        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        long sum=0;

        // rows dated strictly before the given year/month/day
        Cursor res = sqLiteDatabase.rawQuery("SELECT * FROM '"+ TABLE_NAME +"' WHERE idhadaf = '"+idHadaf+"'"
                +" And (Year < '" +y+ "'"
                +" Or (Year = '" +y+ "' And Month < '" +m+ "')"
                +" Or (Year = '" +y+ "' And Month = '" +m+ "' And Day < '" +d+ "'))", null);


        if (res.moveToFirst()) {
            do {
                sum+=res.getLong(res.getColumnIndex("money"));
            } while (res.moveToNext());
        }
        if(sqLiteDatabase.isOpen())
        {
            sqLiteDatabase.close();
            res.close();
        }
        return sum;

    }

    /**
     * Only rows whose Year, Month and Day all equal the arguments count; with y=10, m=5, d=3 the
     * row (10,5,3) is summed but (9,5,3) is not.
     */
    public long getSumToday(int y,int m,int d,int idHadaf) {

        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        long sum=0;

        Cursor res = sqLiteDatabase.rawQuery("SELECT * FROM '"+ TABLE_NAME +"' WHERE idhadaf = '"+idHadaf+"'"
                +" And Year = '" +y+ "'"
                +" And Month = '" +m+ "'"
                +" And Day = '" +d+ "'", null);


        if (res.moveToFirst()) {
            do {
                sum+=res.getLong(res.getColumnIndex("money"));
            } while (res.moveToNext());
        }
        if(sqLiteDatabase.isOpen())
        {
            sqLiteDatabase.close();
            res.close();
        }
        return sum;

    }
    /**
     * Deletes one ledger row by its own id, not by idhadaf; other rows of the same idhadaf stay,
     * and an unknown id deletes nothing.
     */
    public void DeleteRows(int idDelete)
    {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        sqLiteDatabase.delete(TABLE_NAME, "id = ?", new String[]{""+idDelete});
        if(sqLiteDatabase.isOpen())
        {
            sqLiteDatabase.close();
        }
    }
    /**
     * Keys in values are column names from CMD; only the row whose id equals rowId is changed.
     */
    public void update(int rowId, ContentValues values) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        sqLiteDatabase.update(TABLE_NAME, values, "id = " + rowId, null);
        if(sqLiteDatabase.isOpen())
        {
            sqLiteDatabase.close();
        }
    }


}
