package com.zalrofen.app.DataModel;

/**
 * One installment: its due date as "y/m/d" (Persian, unpadded) and the amount.
 */
public class Aghsat {
    String date;
    int pay;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getPay() {
        return pay;
    }

    public void setPay(int pay) {
        this.pay = pay;
    }
}
