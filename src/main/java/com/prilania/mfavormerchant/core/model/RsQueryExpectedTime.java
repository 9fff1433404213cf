/*
 * Flat holder for two int limits, an expected time stored as a long, and separate success and
 * error flags, each with a getter and setter.
 */
package com.prilania.mfavormerchant.core.model;

public class RsQueryExpectedTime extends BaseModel {
    private int availableLimit;
    private int chargeLimit;
    /**
     * success and error are independent booleans, both false by default; nothing here keeps them
     * consistent with each other.
     */
    private boolean error;
    private long expectedTime;
    private boolean success;

    public long getExpectedTime() {
        return this.expectedTime;
    }

    public void setExpectedTime(long expectedTime) {
        this.expectedTime = expectedTime;
    }

    public int getAvailableLimit() {
        return this.availableLimit;
    }

    public void setAvailableLimit(int availableLimit) {
        this.availableLimit = availableLimit;
    }

    public int getChargeLimit() {
        return this.chargeLimit;
    }

    public void setChargeLimit(int chargeLimit) {
        this.chargeLimit = chargeLimit;
    }

    public boolean isSuccess() {
        return this.success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isError() {
        return this.error;
    }

    public void setError(boolean error) {
        this.error = error;
    }
}
