package com.prilania.mfavormerchant.core.model;

public class RsIdCertification extends BaseModel {
    private boolean idCertification;

    public boolean isIdCertification() {
        return this.idCertification;
    }
}
