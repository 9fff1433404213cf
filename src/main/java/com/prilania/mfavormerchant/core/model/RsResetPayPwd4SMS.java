package com.prilania.mfavormerchant.core.model;

public class RsResetPayPwd4SMS extends BaseModel {
    private boolean passVerify;

    public boolean isPassVerify() {
        return this.passVerify;
    }
}
