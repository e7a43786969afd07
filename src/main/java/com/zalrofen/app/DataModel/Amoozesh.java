/*
 * A plain holder for one training post. Each getter and setter passes its value through unchanged
 * and unchecked, null included, so any parsing or validation is left to the code that reads the
 * fields.
 */
package com.zalrofen.app.DataModel;

/**
 * One training post as listed by the server. Every field is a String except cat, the category
 * number the list it came from sets (90 marks the weekly items).
 */
public class Amoozesh {
    /**
     * Each of these stays null until its setter is called. price and date are kept as text, so a
     * caller that needs a number or a date must convert them.
     */
    String id, idpost, title, image, moreimage, content, date, price, sku;
    /**
     * Defaults to 0 until setCat is called, so a check such as cat == 90 only holds once the list
     * that made the object has set it.
     */
    int cat;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIdpost() {
        return idpost;
    }

    public void setIdpost(String idpost) {
        this.idpost = idpost;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getMoreimage() {
        return moreimage;
    }

    public void setMoreimage(String moreimage) {
        this.moreimage = moreimage;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public int getCat() {
        return cat;
    }

    public void setCat(int cat) {
        this.cat = cat;
    }
}
