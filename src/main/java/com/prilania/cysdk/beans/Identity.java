package com.prilania.cysdk.beans;

/**
 * Holder for three string ids, all null until set.
 */
public class Identity {
    private String idA;
    private String idB;
    private String idC;

    public String getIdA() {
        return idA;
    }

    public void setIdA(String idA) {
        this.idA = idA;
    }

    public String getIdB() {
        return idB;
    }

    public void setIdB(String idB) {
        this.idB = idB;
    }

    public String getIdC() {
        return idC;
    }

    public void setIdC(String idC) {
        this.idC = idC;
    }
}
