/*
 * Plain holder for three strings: fileaddres, idfile and namefarsi. They are read and written only
 * through the accessors, with no checks, and each starts as null.
 */
package com.zalrofen.app.DataModel;

public class Download {
    String fileaddres;

    public String getIdfile() {
        return idfile;
    }

    public void setIdfile(String idfile) {
        this.idfile = idfile;
    }

    String idfile;
    String namefarsi;

    public String getNamefarsi() {
        return namefarsi;
    }

    public void setNamefarsi(String namefarsi) {
        this.namefarsi = namefarsi;
    }

    public String getFileaddres() {
        return fileaddres;
    }

    public void setFileaddres(String fileaddres) {
        this.fileaddres = fileaddres;
    }
}
