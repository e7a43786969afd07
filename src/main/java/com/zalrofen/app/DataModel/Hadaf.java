/*
 * A plain holder whose setters store each value unchecked. Nothing here keeps the start date
 * before the end date or a month within 1-12.
 */
package com.zalrofen.app.DataModel;

/**
 * One sales goal of HadafDb: a name, the target amount and the Persian start (a*) and end (f*)
 * dates, month 1-based.
 */
public class Hadaf {
    int id;
    String name;
    /**
     * Each date is split over three ints, so comparing two dates needs all three parts. For
     * example, DbHelper.key's y * 10000 + m * 100 + d turns 1402/9/25 into 14020925, which sorts
     * in date order.
     */
    int aYear, aMonth, aDay;
    int fYear, fMonth, fDay;
    /**
     * This is a long, so target amounts above Integer.MAX_VALUE (2147483647) still fit.
     */
    long amount;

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

    public int getaYear() {
        return aYear;
    }

    public void setaYear(int aYear) {
        this.aYear = aYear;
    }

    public int getaMonth() {
        return aMonth;
    }

    public void setaMonth(int aMonth) {
        this.aMonth = aMonth;
    }

    public int getaDay() {
        return aDay;
    }

    public void setaDay(int aDay) {
        this.aDay = aDay;
    }

    public int getfYear() {
        return fYear;
    }

    public void setfYear(int fYear) {
        this.fYear = fYear;
    }

    public int getfMonth() {
        return fMonth;
    }

    public void setfMonth(int fMonth) {
        this.fMonth = fMonth;
    }

    public int getfDay() {
        return fDay;
    }

    public void setfDay(int fDay) {
        this.fDay = fDay;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }
}
