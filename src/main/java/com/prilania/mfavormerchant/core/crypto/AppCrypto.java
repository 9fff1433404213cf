/*
 * Exposes one shared object whose encrypt method DES-encrypts text with a fixed key through
 * DesEncryptor and returns the result as hex.
 */
package com.prilania.mfavormerchant.core.crypto;

public final class AppCrypto {

    private static AppCrypto instance;

    public static AppCrypto getInstance() {
        AppCrypto appCrypto;
        synchronized (AppCrypto.class) {
            if (instance == null) {
                instance = new AppCrypto();
            }
            appCrypto = instance;
        }
        return appCrypto;
    }

    public final String encrypt(String data) {
        // A new encryptor, and so a new key object, is built on every call; nothing is cached
        // between calls.
        DesEncryptor desEncryptor = new DesEncryptor("YOUR_DES_KEY_HERE");
        return desEncryptor.encrypt(data);
    }
}
