package com.prilania.mfavormerchant.core.model;

public class UserInfo {
    private String cindexUrl;
    private int roleId;
    private boolean selected;
    private int storeId;
    private String storeName;

    public int getStoreId() {
        return this.storeId;
    }

    public String getStoreName() {
        return this.storeName;
    }

    public int getRoleId() {
        return this.roleId;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public String getCindexUrl() {
        return this.cindexUrl;
    }
}
