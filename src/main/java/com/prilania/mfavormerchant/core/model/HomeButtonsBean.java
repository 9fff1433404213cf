package com.prilania.mfavormerchant.core.model;

/**
 * Has no setters; unset fields read as 0, false or null.
 */
public class HomeButtonsBean {
    private int count;
    private boolean enable;
    private String icon;
    private String link;
    private String name;

    public String getName() {
        return this.name;
    }

    public String getIcon() {
        return this.icon;
    }

    public int getCount() {
        return this.count;
    }

    public boolean isEnable() {
        return this.enable;
    }

    public String getLink() {
        return this.link;
    }
}
