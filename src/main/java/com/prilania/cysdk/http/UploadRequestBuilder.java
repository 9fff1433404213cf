/*
 * Collects the settings of an upload request through chained setters, and build turns them into an
 * HttpRequest. The URL defaults to the endpoint SdkConfig.getSdkUrl picks at construction time.
 * The method defaults to POST, the body to an empty array, and gzip to off.
 */
package com.prilania.cysdk.http;

import com.prilania.cysdk.config.SdkConfig;

import java.util.HashMap;
import java.util.Map;

public class UploadRequestBuilder {

    private String method = "POST";

    private Map<String, String> params = new HashMap<>();

    private byte[] body = new byte[0];

    private long timeout = 0L;

    private boolean gzipEnabled = false;

    private String url;

    public UploadRequestBuilder() {
        url = SdkConfig.getSdkUrl();
    }

    public UploadRequestBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public UploadRequestBuilder setMethod(String method) {
        this.method = method;
        return this;
    }

    public UploadRequestBuilder setGzipEnabled(boolean gzipEnabled) {
        this.gzipEnabled = gzipEnabled;
        return this;
    }

    public UploadRequestBuilder setBody(byte[] body) {
        this.body = body;
        return this;
    }

    public HttpRequest build() {
        return new HttpRequest(url, method, params, body, gzipEnabled);
    }
}
