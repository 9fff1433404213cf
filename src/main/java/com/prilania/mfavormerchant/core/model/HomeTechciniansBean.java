package com.prilania.mfavormerchant.core.model;

/**
 * Has no setters; unset fields read as 0 or null.
 */
public class HomeTechciniansBean {
    private int count;
    private int id;
    private String name;
    private String portrait;
    private String position;

    public String getName() {
        return this.name;
    }

    public String getPosition() {
        return this.position;
    }

    public int getCount() {
        return this.count;
    }

    public String getPortrait() {
        return this.portrait;
    }

    public int getId() {
        return this.id;
    }
}
