package com.prilania.mfavormerchant.core.model;

/**
 * Response code and message shared by results; both stay null with the no-arg constructor.
 */
public class BaseModel {
    private String responseCode;
    private String responseMsg;

    public BaseModel() {
    }

    public BaseModel(String responseCode, String responseMsg) {
        this.responseCode = responseCode;
        this.responseMsg = responseMsg;
    }

    public String getResponseCode() {
        return this.responseCode;
    }

    public String getResponseMsg() {
        return this.responseMsg;
    }
}
