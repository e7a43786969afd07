package com.zalrofen.app.Db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalrofen.app.DataModel.Data;
import com.zalrofen.app.Utils.Roozh;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Customers and their policies: database file dataDb, single table tb_data. Each method opens the
 * database, runs one operation and closes it again, so BackUpActivity and the cloud upload can copy
 * the one dataDb file.
 * <p>
 * Due dates: start date (sabtYear/sabtMonth/sabtDay, Persian) plus k * payType months for
 * k = 1..tedad, with day 31 clamped as AghsatActivity does (30 in months 7 to 11, 29 in month 12).
 * Rows that come back with a due date carry it in thisGhest as "y/m/d".
 */
public class DbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "dataDb";
    private static final String TABLE_NAME = "tb_data";
    private static final int DB_VERSION = 2;

    /**
     * Every column Data.cursorToFlower reads, with its type. CMD and onUpgrade are built from it.
     */
    private static final String[][] COLUMNS = {
            {"name", "TEXT"}, {"gender", "TEXT"}, {"mobile", "TEXT"},
            {"birthYear", "INTEGER"}, {"birthMonth", "INTEGER"}, {"birthDay", "INTEGER"},
            {"birthYearg", "INTEGER"}, {"birthMonthg", "INTEGER"}, {"birthDayg", "INTEGER"},
            {"sabtYear", "INTEGER"}, {"sabtMonth", "INTEGER"}, {"sabtDay", "INTEGER"},
            {"payType", "TEXT"}, {"payment", "INTEGER"}, {"bimeType", "TEXT"}, {"bimeShakhe", "TEXT"},
            {"bimeTypeimg", "TEXT"}, {"bimeShakheimg", "TEXT"}, {"bimeSherkat", "TEXT"},
            {"bimeSherkatimg", "TEXT"}, {"eshterak", "INTEGER"}, {"serial", "TEXT"}, {"time", "TEXT"},
            {"agreeYear", "INTEGER"}, {"tadil", "INTEGER"}, {"smsauto", "INTEGER"}, {"tedad", "INTEGER"},
            {"melli", "TEXT"}, {"smsautobirth", "INTEGER"}, {"sepordeh", "TEXT"},
            {"smswarning", "INTEGER"}, {"warning", "INTEGER"}, {"image1", "TEXT"},
            {"image2", "TEXT"}
    };

    private static final String CMD;

    static {
        StringBuilder cmd = new StringBuilder("CREATE  TABLE  IF NOT EXISTS'" + TABLE_NAME + "'('id'INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL");
        for (String[] column : COLUMNS) {
            cmd.append(",'").append(column[0]).append("'").append(column[1]);
        }
        CMD = cmd.append(")").toString();
    }

    public DbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        // Keeps every change in the dataDb file itself, with no -wal file beside it.
        setWriteAheadLoggingEnabled(false);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CMD);
    }

    /**
     * Unlike the sibling helpers this keeps the rows: a restored backup (BackUpActivity, Api_Login)
     * may carry any version, so the table is only created if missing and given missing columns.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
        List<String> have = new ArrayList<>();
        Cursor c = db.rawQuery("PRAGMA table_info('" + TABLE_NAME + "')", null);
        while (c.moveToNext()) {
            have.add(c.getString(c.getColumnIndex("name")));
        }
        c.close();
        for (String[] column : COLUMNS) {
            if (!have.contains(column[0]))
                db.execSQL("ALTER TABLE '" + TABLE_NAME + "' ADD COLUMN '" + column[0] + "'" + column[1]);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * Returns the new row id, or -1 when the insert fails. The id column is left to AUTOINCREMENT.
     */
    public int insertDb(Data data) {
        ContentValues values = data.getContentValuesForDb();
        values.remove(Data.KEY_ID);
        SQLiteDatabase db = getWritableDatabase();
        long id = db.insert(TABLE_NAME, null, values);
        if (db.isOpen())
            db.close();
        return (int) id;
    }

    /**
     * Keys in values must be tb_data column names. The row is picked by id alone.
     */
    public void update(int id, ContentValues values) {
        SQLiteDatabase db = getWritableDatabase();
        db.update(TABLE_NAME, values, "id = ?", new String[]{String.valueOf(id)});
        if (db.isOpen())
            db.close();
    }

    public void DeleteItem(int id) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_NAME, "id = ?", new String[]{String.valueOf(id)});
        if (db.isOpen())
            db.close();
    }

    public ArrayList<Data> getAllData() {
        return select(null, null, "id DESC");
    }

    /**
     * Fills the caller's list in place; it is cleared first. selection is a raw WHERE clause used
     * as given, and null selects every row.
     */
    public void getData(List<Data> list, String selection) {
        list.clear();
        list.addAll(select(selection, null, null));
    }

    /**
     * Number of rows the given SQL returns, e.g. "SELECT * FROM 'tb_data' WHERE ...".
     */
    public int getDataCount(String sql) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        int count = cursor.getCount();
        cursor.close();
        if (db.isOpen())
            db.close();
        return count;
    }

    /**
     * The branch lists: rows whose bimeShakhe is the BimeList name. orderBy is used as given; null
     * leaves the order to SQLite.
     */
    public ArrayList<Data> getAllZendegi(String orderBy) {
        return select("bimeShakhe = ?", new String[]{"بیمه زندگی"}, orderBy);
    }

    public ArrayList<Data> getAllAshkhas(String orderBy) {
        return select("bimeShakhe = ?", new String[]{"بیمه اشخاص"}, orderBy);
    }

    public ArrayList<Data> getAllAmval(String orderBy) {
        return select("bimeShakhe = ?", new String[]{"بیمه اموال"}, orderBy);
    }

    public ArrayList<Data> getAllOtomobil(String orderBy) {
        return select("bimeShakhe = ?", new String[]{"بیمه اتومبیل"}, orderBy);
    }

    public ArrayList<Data> getAllMasooliyat(String orderBy) {
        return select("bimeShakhe = ?", new String[]{"بیمه مسئولیت"}, orderBy);
    }

    public ArrayList<Data> getAllEng(String orderBy) {
        return select("bimeShakhe = ?", new String[]{"بیمه مهندسی"}, orderBy);
    }

    /**
     * Rows with a due date on the Persian date y/m/d; thisGhest is set to that date.
     */
    public ArrayList<Data> getAllSabt(int y, int m, int d) {
        ArrayList<Data> list = new ArrayList<>();
        for (Data data : select("tedad > 0", null, null)) {
            for (int[] due : dueDates(data)) {
                if (due[3] == key(y, m, d)) {
                    data.setThisGhest(due[0] + "/" + due[1] + "/" + due[2]);
                    list.add(data);
                }
            }
        }
        return list;
    }

    /**
     * Rows with warning > 0 (days before) that have a due date exactly warning days after the
     * Persian date y/m/d; thisGhest is set to that due date. Every installment gets its warning,
     * even when another due date lies in between.
     */
    public ArrayList<Data> getAllWarning(int y, int m, int d) {
        ArrayList<Data> list = new ArrayList<>();
        Roozh roozh = new Roozh();
        for (Data data : select("tedad > 0 AND warning > 0", null, null)) {
            // Roozh rolls days past the end of a month into the next ones.
            roozh.PersianToGregorian(y, m, d + data.getWarning());
            roozh.GregorianToPersian(roozh.getYear(), roozh.getMonth(), roozh.getDay());
            int target = key(roozh.getYear(), roozh.getMonth(), roozh.getDay());
            for (int[] due : dueDates(data)) {
                if (due[3] == target) {
                    data.setThisGhest(due[0] + "/" + due[1] + "/" + due[2]);
                    list.add(data);
                }
            }
        }
        return list;
    }

    /**
     * Birthdays (Persian month and day of birthMonth/birthDay) in any year.
     */
    public ArrayList<Data> getAllBirth(int m, int d) {
        return select("birthMonth = ? AND birthDay = ?", new String[]{String.valueOf(m), String.valueOf(d)}, null);
    }

    /**
     * The row with this id, or null when there is none.
     */
    public Data getReminder(int id) {
        ArrayList<Data> list = select("id = ?", new String[]{String.valueOf(id)}, null);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * One entry per due date within the inclusive Persian range y1/m1/d1 to y2/m2/d2, ordered by
     * due date, with thisGhest set to that due date. shakhe filters bimeShakhe and type filters
     * bimeType; "همه" means no filter.
     */
    public ArrayList<Data> getBimeForExel(int y1, int m1, int d1, int y2, int m2, int d2, String shakhe, String type) {
        String selection = "tedad > 0";
        List<String> args = new ArrayList<>();
        if (!"همه".equals(shakhe)) {
            selection += " AND bimeShakhe = ?";
            args.add(shakhe);
        }
        if (!"همه".equals(type)) {
            selection += " AND bimeType = ?";
            args.add(type);
        }
        final HashMap<Data, Integer> keys = new HashMap<>();
        ArrayList<Data> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME, null, selection, args.toArray(new String[0]), null, null, null);
        while (cursor.moveToNext()) {
            for (int[] due : dueDates(Data.cursorToFlower(cursor))) {
                if (due[3] >= key(y1, m1, d1) && due[3] <= key(y2, m2, d2)) {
                    // A fresh object per due date, since each carries its own thisGhest.
                    Data row = Data.cursorToFlower(cursor);
                    row.setThisGhest(due[0] + "/" + due[1] + "/" + due[2]);
                    keys.put(row, due[3]);
                    list.add(row);
                }
            }
        }
        cursor.close();
        if (db.isOpen())
            db.close();
        Collections.sort(list, (a, b) -> Integer.compare(keys.get(a), keys.get(b)));
        return list;
    }

    private ArrayList<Data> select(String selection, String[] args, String orderBy) {
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<Data> list = new ArrayList<>();
        Cursor cursor = db.query(TABLE_NAME, null, selection, args, null, null, orderBy);
        while (cursor.moveToNext()) {
            list.add(Data.cursorToFlower(cursor));
        }
        cursor.close();
        if (db.isOpen())
            db.close();
        return list;
    }

    /**
     * Each due date as {year, month, day, key}: start + k * payType months for k = 1..tedad, day 31
     * clamped as in AghsatActivity. Empty when payType holds no number.
     */
    private static List<int[]> dueDates(Data data) {
        List<int[]> dates = new ArrayList<>();
        int payType = payMonths(data.getPayType());
        for (int k = 1; payType > 0 && k <= data.getTedad(); k++) {
            int months = data.getsMonth() - 1 + k * payType;
            int year = data.getsYear() + months / 12;
            int month = months % 12 + 1;
            int day = data.getsDay();
            if (month > 6 && month < 12 && day == 31) {
                day = 30;
            } else if (month > 11 && day == 31) {
                day = 29;
            }
            dates.add(new int[]{year, month, day, key(year, month, day)});
        }
        return dates;
    }

    /**
     * The first number in a pay type text such as "3 ماهه" (or "ماهه 3", "12"); 0 when none.
     */
    private static int payMonths(String payType) {
        int months = 0, i = 0;
        if (payType == null)
            return 0;
        while (i < payType.length() && !Character.isDigit(payType.charAt(i)))
            i++;
        while (i < payType.length() && Character.isDigit(payType.charAt(i)))
            months = months * 10 + Character.digit(payType.charAt(i++), 10);
        return months;
    }

    private static int key(int y, int m, int d) {
        return y * 10000 + m * 100 + d;
    }
}
