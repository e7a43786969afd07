package com.zalrofen.app.DataModel;

/**
 * One subscription plan from the server's price list. price holds an int as text.
 */
public class Eshtrak {
    String id, name, price, days;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setDays(String days) {
        this.days = days;
    }
}
