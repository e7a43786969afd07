/*
 * Holds one record's fields in memory and converts it to and from a database row through the KEY_
 * column names declared below. A record is built by the 31-argument constructor, by setters, or by
 * cursorToFlower from the cursor's current row. It goes back out as ContentValues in one of two
 * ways: getContentValuesForDb writes all 35 columns, and the static dataToValues writes 26. The
 * two writers and the reader share the same KEY_ constants, so changing a constant's string
 * changes the column name on every path at once. isSelected and thisGhest take part in none of
 * these conversions.
 */
package com.zalrofen.app.DataModel;

import android.content.ContentValues;
import android.database.Cursor;

public class Data {
    /**
     * Text fields start as null. cursorToFlower copies a NULL text column in as null, and either
     * writer sends a null back out as SQL NULL, so callers reading these must allow for null.
     */
    private String name, payType, serial, bimeSh, bimeType, mobile, bimeShakhe, sepordeh, melli;
    private String gender, bimeTypeimg, bimeShimg, bimeShakheimg;
    /**
     * Only their setters and cursorToFlower assign these. The 31-argument constructor has no
     * parameter for them, so they stay null on a record built that way.
     */
    private String image1, image2;

    /**
     * The bg, b and s year/month/day triples are plain ints with no range or calendar check. Any
     * value, including 0 or negative, passes unchanged into the row and back.
     */
    private int bgYear, bgMonth, bgDay;
    /**
     * Lives in memory only. No ContentValues method writes it and cursorToFlower never sets it, so
     * every record read from a cursor starts unselected.
     */
    private boolean isSelected = false;
    /**
     * Unlike the other fields this one has package access, so code in this package can assign it
     * without setId. Both writers always include it, so an insert carries whatever id holds, 0 if
     * it was never set.
     */
    int id;
    private int bYear, bMonth, bDay;

    public int getAutoSmsBirth() {
        return autoSmsBirth;
    }

    public void setAutoSmsBirth(int autoSmsBirth) {
        this.autoSmsBirth = autoSmsBirth;
    }

    /**
     * Defaults to 0. The 31-argument constructor takes it as its 29th argument.
     * getContentValuesForDb writes it, but dataToValues does not.
     */
    private int autoSmsBirth;

    /**
     * No constructor parameter sets agreeYear, so a record built with the 31-argument constructor
     * holds 0 here until setAgreeYear is called.
     */
    private int agreeYear, tadil;
    private String time;
    private int autoSms, tedad;
    private int payment, eshterak, sYear, sMonth, sDay;
    private int warning, smsWarning;
    /**
     * No writer puts this into a row and cursorToFlower never reads it, so a value set here is
     * gone after a save followed by a read.
     */
    private String thisGhest;

    public String getSepordeh() {
        return sepordeh;
    }

    public void setSepordeh(String sepordeh) {
        this.sepordeh = sepordeh;
    }

    public String getImage1() {
        return image1;
    }

    public void setImage1(String image1) {
        this.image1 = image1;
    }

    public String getImage2() {
        return image2;
    }

    public void setImage2(String image2) {
        this.image2 = image2;
    }

    public int getWarning() {
        return warning;
    }

    public void setWarning(int warning) {
        this.warning = warning;
    }

    public int getSmsWarning() {
        return smsWarning;
    }

    public void setSmsWarning(int smsWarning) {
        this.smsWarning = smsWarning;
    }

    public String getThisGhest() {
        return thisGhest;
    }

    public void setThisGhest(String thisGhest) {
        this.thisGhest = thisGhest;
    }

    public int getTedad() {
        return tedad;
    }

    public void setTedad(int tedad) {
        this.tedad = tedad;
    }

    public int getAgreeYear() {
        return agreeYear;
    }

    public void setAgreeYear(int agreeYear) {
        this.agreeYear = agreeYear;
    }

    public int getTadil() {
        return tadil;
    }

    public void setTadil(int tadil) {
        this.tadil = tadil;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getAutoSms() {
        return autoSms;
    }

    public void setAutoSms(int autoSms) {
        this.autoSms = autoSms;
    }

    /**
     * Leaves every int at 0, every String at null and isSelected false. cursorToFlower starts from
     * this state and fills the persisted fields one by one.
     */
    public Data() {

    }

    /**
     * Parameter order differs from field order, and many neighbours share a type; for example
     * bYear, bMonth, bDay, bgYear, bgMonth, bgDay are six ints in a row. Swapped arguments
     * therefore compile silently. agreeYear, sepordeh, image1, image2 and thisGhest have no
     * parameter and keep their defaults.
     */
    public Data(int id, String name, String gender, int bYear, int bMonth, int bDay, int bgYear, int bgMonth, int bgDay, String mobile, String payType, int payment, String bimeType, String bimeShakhe, int eshterak, String serial, String bimeSh, int sYear, int sMonth, int sDay, String time, int autoSms, final String bimeTypeimg, final String bimeShimg, final String bimeShakheimg, int tedad, int tadil, String melli, int autoSmsBirth, int smsWarning, int warning) {
        this.id = id;
        this.name = name;
        this.gender = gender;
        this.bYear = bYear;
        this.bMonth = bMonth;
        this.bDay = bDay;
        this.bgYear = bgYear;
        this.bgMonth = bgMonth;
        this.bgDay = bgDay;
        this.mobile = mobile;
        this.payType = payType;
        this.payment = payment;
        this.bimeType = bimeType;
        this.bimeShakhe = bimeShakhe;
        this.eshterak = eshterak;
        this.serial = serial;
        this.bimeSh = bimeSh;
        this.sYear = sYear;
        this.sMonth = sMonth;
        this.sDay = sDay;
        this.time = time;
        this.autoSms = autoSms;
        // The final modifier on the three image-name parameters only blocks reassignment inside
        // this body. The strings are stored exactly as passed, null included.
        this.bimeTypeimg = bimeTypeimg;
        this.bimeShimg = bimeShimg;
        this.bimeShakheimg = bimeShakheimg;
        this.tedad = tedad;
        this.tadil = tadil;
        this.melli = melli;
        this.autoSmsBirth = autoSmsBirth;
        this.smsWarning = smsWarning;
        this.warning = warning;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public String getBimeShakhe() {
        return bimeShakhe;
    }

    public void setBimeShakhe(String bimeShakhe) {
        this.bimeShakhe = bimeShakhe;
    }

    public String getBimeShakheimg() {
        return bimeShakheimg;
    }

    public void setBimeShakheimg(final String bimeShakheimg) {
        this.bimeShakheimg = bimeShakheimg;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBimeTypeimg() {
        return bimeTypeimg;
    }

    public void setBimeTypeimg(final String bimeTypeimg) {
        this.bimeTypeimg = bimeTypeimg;
    }

    public String getBimeShimg() {
        return bimeShimg;
    }

    public void setBimeShimg(final String bimeShimg) {
        this.bimeShimg = bimeShimg;
    }

    public int getPayment() {
        return payment;
    }

    public void setPayment(int payment) {
        this.payment = payment;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getbYear() {
        return bYear;
    }

    public int getbgYear() {
        return bgYear;
    }

    public void setbYear(int bYear) {
        this.bYear = bYear;
    }

    public void setbgYear(int bgYear) {
        this.bgYear = bgYear;
    }

    public int getbMonth() {
        return bMonth;
    }

    public int getbgMonth() {
        return bgMonth;
    }

    public void setbMonth(int bMonth) {
        this.bMonth = bMonth;
    }

    public void setbgMonth(int bgMonth) {
        this.bgMonth = bgMonth;
    }

    public int getbDay() {
        return bDay;
    }

    public int getbgDay() {
        return bgDay;
    }

    public void setbDay(int bDay) {
        this.bDay = bDay;
    }

    public void setbgDay(int bgDay) {
        this.bgDay = bgDay;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getBimeType() {
        return bimeType;
    }

    public void setBimeType(String bimeType) {
        this.bimeType = bimeType;
    }

    public int getEshterak() {
        return eshterak;
    }

    public void setEshterak(int eshterak) {
        this.eshterak = eshterak;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getBimeSh() {
        return bimeSh;
    }

    public void setBimeSh(String bimeSh) {
        this.bimeSh = bimeSh;
    }

    public int getsYear() {
        return sYear;
    }

    public void setsYear(int sYear) {
        this.sYear = sYear;
    }

    public int getsMonth() {
        return sMonth;
    }

    public void setsMonth(int sMonth) {
        this.sMonth = sMonth;
    }

    public int getsDay() {
        return sDay;
    }

    public void setsDay(int sDay) {
        this.sDay = sDay;
    }

    public String getMelli() {
        return melli;
    }

    public void setMelli(String melli) {
        this.melli = melli;
    }

    /**
     * Each constant is written by getContentValuesForDb and read by cursorToFlower; there are 35
     * of each. A new column therefore needs a constant, a put and a read added together, or it
     * will not survive a round trip.
     */
    public static final String KEY_BGDAY = "birthDayg";
    public static final String KEY_BGMONTH = "birthMonthg";
    public static final String KEY_BGYEAR = "birthYearg";
    public static final String KEY_BIMESHAKHE = "bimeShakhe";
    public static final String KEY_BIMETYPE = "bimeType";
    /**
     * The column strings do not always match the field names. bimeSh is stored as bimeSherkat,
     * bimeShimg as bimeSherkatimg, autoSms as smsauto, smsWarning as smswarning, and the s-date
     * fields as sabtYear/sabtMonth/sabtDay. Raw SQL must use these strings, not the field names.
     */
    public static final String KEY_BIMESH = "bimeSherkat";
    public static final String KEY_BDAY = "birthDay";
    public static final String KEY_BMONTH = "birthMonth";
    public static final String KEY_BYEAR = "birthYear";
    public static final String KEY_GENDER = "gender";
    public static final String KEY_NAME = "name";
    public static final String KEY_ID = "id";
    public static final String KEY_MOBILE = "mobile";
    public static final String KEY_PAYTYPE = "payType";
    public static final String KEY_ESHTERAK = "eshterak";
    public static final String KEY_SERIAL = "serial";
    public static final String KEY_SDAY = "sabtDay";
    public static final String KEY_SMONTH = "sabtMonth";
    public static final String KEY_SYEAR = "sabtYear";
    public static final String KEY_AGREE_YEAR = "agreeYear";
    public static final String KEY_TADIL = "tadil";
    public static final String KEY_TIME = "time";
    public static final String KEY_BIMETYPEIMG = "bimeTypeimg";
    public static final String KEY_BIMESHIMG = "bimeSherkatimg";
    public static final String KEY_BIMESHAKHEIMG = "bimeShakheimg";
    public static final String KEY_PAYMENT = "payment";
    public static final String KEY_TEDAD = "tedad";
    public static final String KEY_SMSAUTO = "smsauto";
    public static final String KEY_MELLI = "melli";
    public static final String KEY_SMSAUTOBIRTH = "smsautobirth";
    public static final String KEY_SMSINWARNING = "smswarning";
    public static final String KEY_WARNING = "warning";
    public static final String KEY_SEPORDEH= "sepordeh";
    public static final String KEY_IMAGE1= "image1";
    public static final String KEY_IMAGE2= "image2";

    /**
     * Reads through the getters and writes 26 of the 35 columns. It leaves out the three bg date
     * columns and the six named in cursorToFlower. Because ContentValues holds only the keys that
     * were put, an update built from this leaves those nine columns as they were. An insert gives
     * them whatever the table supplies for absent columns. A null argument throws
     * NullPointerException at the first getter.
     */
    public static ContentValues dataToValues(Data data) {
        ContentValues values = new ContentValues();
        // id is always included, so an update built from this also writes the record's current id
        // into the id column.
        values.put(KEY_ID, data.getId());
        values.put(KEY_NAME, data.getName());
        values.put(KEY_GENDER, data.getGender());
        values.put(KEY_SYEAR, data.getsYear());
        values.put(KEY_SMONTH, data.getsMonth());
        values.put(KEY_SDAY, data.getsDay());
        values.put(KEY_MOBILE, data.getMobile());
        values.put(KEY_BYEAR, data.getbYear());
        values.put(KEY_BMONTH, data.getbMonth());
        values.put(KEY_BDAY, data.getbDay());
        values.put(KEY_BIMESHAKHE, data.getBimeShakhe());
        values.put(KEY_BIMETYPE, data.getBimeType());
        values.put(KEY_BIMESHAKHEIMG, data.getBimeShakheimg());
        values.put(KEY_BIMETYPEIMG, data.getBimeTypeimg());
        values.put(KEY_BIMESH, data.getBimeSh());
        values.put(KEY_BIMESHIMG, data.getBimeShimg());
        values.put(KEY_PAYMENT, data.getPayment());
        values.put(KEY_PAYTYPE, data.getPayType());
        values.put(KEY_TADIL, data.getTadil());
        values.put(KEY_AGREE_YEAR, data.getAgreeYear());
        values.put(KEY_SERIAL, data.getSerial());
        values.put(KEY_ESHTERAK, data.getEshterak());
        values.put(KEY_TIME, data.getTime());
        values.put(KEY_SMSAUTO, data.getAutoSms());
        values.put(KEY_TEDAD, data.getTedad());
        values.put(KEY_MELLI, data.getMelli());
        return values;
    }

    /**
     * Full set of persisted fields for this record. Null String fields become SQL NULL in the row.
     */
    public ContentValues getContentValuesForDb() {
        // Writes exactly the columns cursorToFlower reads, straight from the fields. For example,
        // saving a record with warning 2 and image1 set, then reading the row back, restores both
        // values, which the dataToValues path would not.
        ContentValues values = new ContentValues();
        // ContentValues.put with an int stores it boxed as an Integer. An int field therefore goes
        // in as its number, 0 included, never as NULL; only the String fields can produce NULL.
        values.put(KEY_ID, id);
        values.put(KEY_NAME, name);
        values.put(KEY_GENDER, gender);
        values.put(KEY_SYEAR, sYear);
        values.put(KEY_SMONTH, sMonth);
        values.put(KEY_SDAY, sDay);
        values.put(KEY_MOBILE, mobile);
        values.put(KEY_BYEAR, bYear);
        values.put(KEY_BMONTH, bMonth);
        values.put(KEY_BDAY, bDay);
        // dataToValues does not write the bg triple. Only this writer stores it, so a row's bg
        // columns change only through here.
        values.put(KEY_BGYEAR, bgYear);
        values.put(KEY_BGMONTH, bgMonth);
        values.put(KEY_BGDAY, bgDay);
        values.put(KEY_BIMESHAKHE, bimeShakhe);
        values.put(KEY_BIMETYPE, bimeType);
        values.put(KEY_BIMESHAKHEIMG, bimeShakheimg);
        values.put(KEY_BIMETYPEIMG, bimeTypeimg);
        values.put(KEY_BIMESH, bimeSh);
        values.put(KEY_BIMESHIMG, bimeShimg);
        values.put(KEY_PAYMENT, payment);
        values.put(KEY_PAYTYPE, payType);
        values.put(KEY_TADIL, tadil);
        values.put(KEY_AGREE_YEAR, agreeYear);
        values.put(KEY_SERIAL, serial);
        values.put(KEY_ESHTERAK, eshterak);
        values.put(KEY_TIME, time);
        values.put(KEY_SMSAUTO, autoSms);
        values.put(KEY_TEDAD, tedad);
        values.put(KEY_MELLI, melli);
        values.put(KEY_SMSAUTOBIRTH, autoSmsBirth);
        values.put(KEY_SEPORDEH, sepordeh);
        values.put(KEY_SMSINWARNING, smsWarning);
        values.put(KEY_WARNING, warning);
        values.put(KEY_IMAGE1, image1);
        values.put(KEY_IMAGE2, image2);
        return values;
    }

    /**
     * Reads the row the cursor currently points at, so the caller must move it onto a row first.
     * Every KEY_ column read here must be in the cursor's projection. getColumnIndex returns -1
     * for a name it lacks, and the read at -1 then fails. A NULL in an int column comes back as 0,
     * and in a String column as null. Fields with no column here (isSelected, thisGhest) keep
     * their defaults.
     */
    public static Data cursorToFlower(Cursor cursor) {
        // Each read finds its column by name, so the order of columns in the query does not
        // matter, only that every name is present.
        Data data = new Data();
        data.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
        data.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
        data.setGender(cursor.getString(cursor.getColumnIndex(KEY_GENDER)));
        data.setbYear(cursor.getInt(cursor.getColumnIndex(KEY_BYEAR)));
        data.setbMonth(cursor.getInt(cursor.getColumnIndex(KEY_BMONTH)));
        data.setbDay(cursor.getInt(cursor.getColumnIndex(KEY_BDAY)));
        // These three columns are read even though dataToValues never writes them. A row saved
        // only through that method returns whatever its bg columns already held.
        data.setbgYear(cursor.getInt(cursor.getColumnIndex(KEY_BGYEAR)));
        data.setbgMonth(cursor.getInt(cursor.getColumnIndex(KEY_BGMONTH)));
        data.setbgDay(cursor.getInt(cursor.getColumnIndex(KEY_BGDAY)));
        data.setMobile(cursor.getString(cursor.getColumnIndex(KEY_MOBILE)));
        data.setPayType(cursor.getString(cursor.getColumnIndex(KEY_PAYTYPE)));
        data.setTadil(cursor.getInt(cursor.getColumnIndex(KEY_TADIL)));
        data.setAgreeYear(cursor.getInt(cursor.getColumnIndex(KEY_AGREE_YEAR)));
        data.setPayment(cursor.getInt(cursor.getColumnIndex(KEY_PAYMENT)));
        data.setBimeShakhe(cursor.getString(cursor.getColumnIndex(KEY_BIMESHAKHE)));
        data.setBimeType(cursor.getString(cursor.getColumnIndex(KEY_BIMETYPE)));
        data.setEshterak(cursor.getInt(cursor.getColumnIndex(KEY_ESHTERAK)));
        data.setSerial(cursor.getString(cursor.getColumnIndex(KEY_SERIAL)));
        data.setBimeSh(cursor.getString(cursor.getColumnIndex(KEY_BIMESH)));
        data.setsYear(cursor.getInt(cursor.getColumnIndex(KEY_SYEAR)));
        data.setsMonth(cursor.getInt(cursor.getColumnIndex(KEY_SMONTH)));
        data.setsDay(cursor.getInt(cursor.getColumnIndex(KEY_SDAY)));
        data.setBimeShakheimg(cursor.getString(cursor.getColumnIndex(KEY_BIMESHAKHEIMG)));
        data.setBimeShimg(cursor.getString(cursor.getColumnIndex(KEY_BIMESHIMG)));
        data.setBimeTypeimg(cursor.getString(cursor.getColumnIndex(KEY_BIMETYPEIMG)));
        data.setTime(cursor.getString(cursor.getColumnIndex(KEY_TIME)));
        data.setAutoSms(cursor.getInt(cursor.getColumnIndex(KEY_SMSAUTO)));
        data.setTedad(cursor.getInt(cursor.getColumnIndex(KEY_TEDAD)));
        data.setMelli(cursor.getString(cursor.getColumnIndex(KEY_MELLI)));
        // These six columns are read here, but dataToValues never writes them, so rows saved only
        // through dataToValues keep whatever those columns held before.
        data.setAutoSmsBirth(cursor.getInt(cursor.getColumnIndex(KEY_SMSAUTOBIRTH)));
        data.setSepordeh(cursor.getString(cursor.getColumnIndex(KEY_SEPORDEH)));
        data.setSmsWarning(cursor.getInt(cursor.getColumnIndex(KEY_SMSINWARNING)));
        data.setWarning(cursor.getInt(cursor.getColumnIndex(KEY_WARNING)));
        data.setImage1(cursor.getString(cursor.getColumnIndex(KEY_IMAGE1)));
        data.setImage2(cursor.getString(cursor.getColumnIndex(KEY_IMAGE2)));
        return data;
    }
}
