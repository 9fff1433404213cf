package com.prilania.mfavormerchant.core.net;

/**
 * API request exception object.
 */
public class ApiException extends Throwable {

    /**
     * Error code for a failed call.
     */
    protected static final int ERROR_FAIL = 4444;
    /**
     * Exception code
     */
    protected String code;
    /**
     * Exception message
     */
    protected String message;

    /**
     * Code and message are kept as strings so they can carry the server's response code unchanged.
     */
    protected ApiException(String code, String message) {
        this.code = code;
        this.message = message;
    }
}
