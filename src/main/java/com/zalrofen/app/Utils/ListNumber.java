package com.zalrofen.app.Utils;

/**
 * One phone row of the contacts: the display name and the number without spaces.
 */
public class ListNumber {
    String name;
    String phone;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
