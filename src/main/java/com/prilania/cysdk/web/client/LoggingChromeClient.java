package com.prilania.cysdk.web.client;

import android.webkit.WebChromeClient;

/**
 * Console messages go to the default handler unchanged.
 */
public class LoggingChromeClient extends WebChromeClient {
    @Override
    public void onConsoleMessage(String message, int lineNumber, String
            sourceId) {
        super.onConsoleMessage(message, lineNumber, sourceId);
    }
}
