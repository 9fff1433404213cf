package com.prilania.mfavormerchant.core.net;

/**
 * Server response codes are compared as strings, so "000" and "0" are different codes.
 */
public class ApiStatusCode {

    /** Request success status code */
    public static final String SUCCESS_CODE = "000";

    public static final String BEAUTY04 = "beauty04";

    /** Needs login status code */
    public static final String NEED_LOGIN = "100";

    /** Login expired */
    public static final String LOGIN_OVER_DATE = "103";

    /** Wait a moment */
    public static final String WAITING_CODE = "111";

    /** Service error */
    public static final String ERROR_SERVICE = "999";

    /**
     * Has the same value as SUCCESS_CODE, so a check against either constant accepts the same
     * responses.
     */
    public static final String EJUPAY_SUCCESS_CODE = "000";
}
