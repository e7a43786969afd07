/*
 * Stores Foroosh records, each with a name, a description and one number, in one SQLite table,
 * with insert, list-all, update and delete by id. Each method opens the database, does one
 * operation and closes it again.
 */
package com.zalrofen.app.Db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zalrofen.app.DataModel.Foroosh;

import java.util.ArrayList;
import java.util.List;

public class forooshDb extends SQLiteOpenHelper {
    private static final String DB_NAME = "forooshDb";
    private static final String TABLE_NAME = "tb_hadaf";
    /**
     * Raising this makes onUpgrade drop tb_hadaf and recreate it empty, losing every row.
     */
    private final static int DB_VERSION = 1;

    private final static String CMD = "CREATE  TABLE  IF NOT EXISTS'" + TABLE_NAME + "'('id'" + "INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
            + "'name'TEXT," + "'des'TEXT," + "'avalMonth'INTEGER)";

    public forooshDb(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CMD);
        Log.i("database", "data base create");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        final String SQL_DELETE_TABLE = "DROP TABLE IF EXISTS'" + TABLE_NAME + "'";
        db.execSQL(SQL_DELETE_TABLE);
        Log.i("database", "table dropped");
        onCreate(db);
    }

    /**
     * getHadafId is stored in the avalMonth column, and getAllData reads that column back through
     * setHadafId, so both sides must change together.
     */
    public void insertDb(Foroosh item) {

        ContentValues values = new ContentValues();

        values.put("name", item.getName());
        values.put("des", item.getDes());
        values.put("avalMonth", item.getHadafId());
        SQLiteDatabase db = getWritableDatabase();
        db.insert(TABLE_NAME, null, values);
        if (db.isOpen()) {
            db.close();
        }
    }

    /**
     * Returns all rows with the highest id, the latest insert, first; an empty table gives an
     * empty list.
     */
    public List<Foroosh> getAllData() {
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        List<Foroosh> arrayList = new ArrayList();

        Cursor res = sqLiteDatabase.rawQuery("SELECT * FROM '" + TABLE_NAME + "' order By id DESC", null);

        if (res.moveToFirst()) {
            do {
                Foroosh foroosh = new Foroosh();
                foroosh.setId(res.getInt(res.getColumnIndex("id")));
                foroosh.setName(res.getString(res.getColumnIndex("name")));
                foroosh.setDes(res.getString(res.getColumnIndex("des")));
                foroosh.setHadafId(res.getInt(res.getColumnIndex("avalMonth")));
                arrayList.add(foroosh);

            } while (res.moveToNext());
        }
        if (sqLiteDatabase.isOpen()) {
            sqLiteDatabase.close();
            res.close();
        }
        return arrayList;
    }

    /**
     * Deletes the row with this id; an unknown id deletes nothing.
     */
    public void DeleteItem(int idDelet) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        sqLiteDatabase.delete(TABLE_NAME, "id = ?", new String[]{"" + idDelet});
        if (sqLiteDatabase.isOpen()) {
            sqLiteDatabase.close();
        }
    }

    /**
     * Keys in values are column names from CMD; rows are matched by id only.
     */
    public void update(int rowId, ContentValues values) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        sqLiteDatabase.update(TABLE_NAME, values, "id = " + rowId, null);
        if (sqLiteDatabase.isOpen()) {
            sqLiteDatabase.close();
        }
    }
}
