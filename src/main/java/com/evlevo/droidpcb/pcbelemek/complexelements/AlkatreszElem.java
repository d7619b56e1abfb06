/*
 * Holds two strings, makronev and makroleiroadat, set in the constructor and exposed through
 * getters and setters with no checks.
 */
package com.evlevo.droidpcb.pcbelemek.complexelements;

public class AlkatreszElem {
    private String makronev;
    private String makroleiroadat;
    /**
     * Both values are stored as given, so either one may be null.
     */
    public AlkatreszElem(String makronev, String makroleiroadat) {
        this.makronev = makronev;
        this.makroleiroadat = makroleiroadat;
    }

    public String getMakroLeiroAdat() {
        return makroleiroadat;
    }

    public void setMakroLeiroAdat(String makroleiroadat) {
        this.makroleiroadat = makroleiroadat;
    }

    public String getMakroNev() {
        return makronev;
    }

    public void setMakroNev(String makronev) {
        this.makronev = makronev;
    }
}
