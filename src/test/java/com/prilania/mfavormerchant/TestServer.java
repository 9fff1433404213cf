package com.prilania.mfavormerchant;

import stubs.merchant.MerchantServer;

/**
 * Starts the stand-in merchant server (stubs.merchant.MerchantServer) once per JVM and points the
 * app at it through the system property merchant.host. Call {@link #start()} before ApiConfig is
 * loaded, e.g. from a static initializer or {@code @BeforeClass}. Accounts in stubs/data/merchant.json:
 * 13800000000 (experience account, code 0000, stores 11 and 12, pay password 123456, one card) and
 * 13900000001 (store 21, no pay password, no card; MerchantApiTest sets its password).
 */
public final class TestServer {

    private TestServer() {
    }

    /** Starts the server if merchant.host is not set yet; returns the host, e.g. http://127.0.0.1:PORT. */
    public static synchronized String start() {
        String host = System.getProperty("merchant.host");
        if (host == null) {
            try {
                host = "http://127.0.0.1:" + MerchantServer.fromDefaultData().start(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("merchant.host", host);
        }
        return host;
    }

    /** The last SMS code the server issued to this phone number. */
    public static String lastCode(String phoneNo) {
        return MerchantServer.lastCode(phoneNo);
    }
}
