package com.prilania.cysdk.web.client;

/**
 * Receives a string message passed back from page script.
 */
public interface JsMessageCallback {
    void onMessage(String message);
}
