package com.prilania.mfavormerchant.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prilania.mfavormerchant.core.crypto.AppCrypto;
import com.prilania.mfavormerchant.core.crypto.DesEncryptor;

import org.junit.Test;

import javax.crypto.Cipher;

public class AppCryptoTest {

    @Test
    public void encryptsToLowerHexThatTheSameKeyDecrypts() throws Exception {
        // The output is lowercase hex in 16-digit groups, one per 8-byte DES block. The same input
        // always gives the same text.
        String hex = AppCrypto.getInstance().encrypt("12@123456");
        assertTrue(hex.matches("([0-9a-f]{16})+"));
        assertEquals(hex, AppCrypto.getInstance().encrypt("12@123456"));

        // Turns the hex back into bytes, two digits per byte.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        Cipher cipher = Cipher.getInstance("DES");
        // Reads the key by reflection from a DesEncryptor built with the same key text. Plain DES
        // decryption must then give back the input.
        java.lang.reflect.Field key = DesEncryptor.class.getDeclaredField("secretKey");
        key.setAccessible(true);
        cipher.init(Cipher.DECRYPT_MODE, (javax.crypto.SecretKey) key.get(new DesEncryptor("YOUR_DES_KEY_HERE")));
        assertEquals("12@123456", new String(cipher.doFinal(bytes)));
    }
}
