package com.zalrofen.app.DataModel;

/**
 * One coin package from the server's list; filled by Api_ListCoin and not read back yet.
 */
public class Coin {
    String id, name, price, tedad, sku;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setTedad(String tedad) {
        this.tedad = tedad;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }
}
