package com.prilania.mfavormerchant.core.model;

public class RsRetrievePayPwd4SMS extends BaseModel {
    private String mp;
    private String uuid;

    public String getUuid() {
        return this.uuid;
    }

    public String getMp() {
        return this.mp;
    }
}
