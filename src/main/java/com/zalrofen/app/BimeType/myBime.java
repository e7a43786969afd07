package com.zalrofen.app.BimeType;

/**
 * One pick-list entry: the shown name and, as id, the name of its drawable.
 */
public class myBime {
    private String name;
    private String id;

    public myBime(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
