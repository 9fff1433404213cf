package com.prilania.mfavormerchant.core.model;

/**
 * Role and store ids; both read as 0 until set.
 */
public class ChangeStoreData {
    private int roleId;
    private int storeId;

    public int getRoleId() {
        return this.roleId;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    public int getStoreId() {
        return this.storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }
}
