package com.prilania.mfavormerchant;

import stubs.merchant.MerchantServer;
import stubs.sdk.SdkServer;

/**
 * Starts the stand-in merchant server and the SDK's collector (stubs/) once per JVM and points the
 * app at them through the settings merchant.host and sdk.host. Every test class that runs the
 * app's BaseApplication calls {@link #start()} from {@code @BeforeClass}, which runs before the
 * application is created and before the app's classes read their hosts. Accounts: see README.
 */
public final class TestServer {

    private TestServer() {
    }

    /** Starts the servers whose setting is not set yet. */
    public static synchronized void start() {
        // Each setting is checked separately: one that is already set keeps its value and its
        // server is not started. Being synchronized and checking for null means repeated calls
        // from every test class start each server only once.
        try {
            if (System.getProperty("merchant.host") == null) {
                // The result of start(0) is used as the port in the URL.
                System.setProperty("merchant.host", "http://127.0.0.1:" + MerchantServer.fromDefaultData().start(0));
            }
            if (System.getProperty("sdk.host") == null) {
                System.setProperty("sdk.host", SdkServer.start(0).url());
            }
        } catch (java.io.IOException e) {
            // Wrapped unchecked so the failure fails the test class from its @BeforeClass.
            throw new IllegalStateException(e);
        }
    }

    /** The last SMS code the server issued to this phone number. */
    public static String lastCode(String phoneNo) {
        return MerchantServer.lastCode(phoneNo);
    }
}
