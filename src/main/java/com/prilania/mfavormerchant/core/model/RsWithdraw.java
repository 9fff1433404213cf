package com.prilania.mfavormerchant.core.model;

public class RsWithdraw extends BaseModel {
    private String tradeId;

    public String getTradeId() {
        return this.tradeId;
    }
}
