package com.prilania.mfavormerchant.core.model;

public class RsIsSetPayPwd extends BaseModel {
    private boolean setPayPassword;

    public boolean isSetPayPassword() {
        return this.setPayPassword;
    }
}
