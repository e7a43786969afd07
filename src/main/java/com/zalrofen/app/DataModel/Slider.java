package com.zalrofen.app.DataModel;

/**
 * One slider banner: a name and the image URL.
 */
public class Slider {
    String name, img;

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
