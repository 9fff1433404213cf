package com.prilania.mfavormerchant.core.model;

public class RsSendBindCode extends BaseModel {
    private String cardId;

    public String getCardId() {
        return this.cardId;
    }
}
