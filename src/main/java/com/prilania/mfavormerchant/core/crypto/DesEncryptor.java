/*
 * Builds a DES secret key from a string once, in the constructor, then encrypts text with it and
 * renders the ciphertext as two hex digits per byte.
 */
package com.prilania.mfavormerchant.core.crypto;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesEncryptor {
    private String key;
    private SecretKey secretKey;

    public DesEncryptor(String key) {
        this.key = key;
        try {
            // DESKeySpec reads the first 8 bytes of the key's default-charset bytes and throws if
            // there are fewer than 8; any failure here is rethrown as a RuntimeException.
            this.secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(getKey().getBytes()));
        } catch (Exception e) {
            throw new RuntimeException("使用DES KEY[" + key + "]构造秘钥对时发生异常:" + e.getMessage(), e);
        }
    }

    // DES-encrypts the text and returns it as lowercase hex
    public String encrypt(String data) {
        // If encryption fails, the null result reaches toHexString, where bytes.length throws
        // NullPointerException.
        return toHexString(encryptBytes(data.getBytes(), getKey().getBytes()));
    }

    public String getKey() {
        return this.key;
    }

    // Returns null when encryption fails
    private byte[] encryptBytes(byte[] data, byte[] keyBytes) {
        byte[] result = null;
        try {
            Cipher cipher = Cipher.getInstance("DES");
            // The bare "DES" name leaves mode and padding to the provider's defaults.
            cipher.init(Cipher.ENCRYPT_MODE, this.secretKey, new SecureRandom());
            result = cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public String toHexString(byte[] bytes) {
        String hex = "";
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 255 turns a signed byte into 0..255: byte -1 gives 255, "ff"; byte 10
            // gives "a", padded to "0a".
            String hexString = Integer.toHexString(bytes[i] & 255);
            if (hexString.length() == 1) {
                hex = hex + "0" + hexString;
            } else {
                hex = hex + hexString;
            }
        }
        return hex;
    }
}
