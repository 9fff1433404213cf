/*
 * Carries request headers and a raw byte body. Both are stored and returned by reference, so
 * changes made through either side are seen by the other.
 */
package com.prilania.cysdk.beans;

import java.util.Map;

public class RequestData {
    private Map<String, String> headers;
    private byte[] body;

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }
}
