package com.zalrofen.app.DataModel;

/**
 * One row of forooshDb: a sale with a name, a description and the id of its goal (stored in the
 * avalMonth column there).
 */
public class Foroosh {
    int id, hadafId;
    String name, des;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public int getHadafId() {
        return hadafId;
    }

    public void setHadafId(int hadafId) {
        this.hadafId = hadafId;
    }
}
