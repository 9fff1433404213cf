package com.prilania.mfavormerchant.core.share;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ShareUtil {

    /**
     * Convert bitmap to PNG byte array.
     *
     * @param bitmap   bitmap.
     * @param recycled unused.
     * @return PNG byte array.
     */
    public static byte[] toPngBytes(Bitmap bitmap, boolean recycled) {
        // The recycled flag is never read, so the bitmap is left as it is after conversion.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] pngBytes = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pngBytes;
    }

    /**
     * Append current timestamp to targetString.
     *
     * @param targetString target string.
     * @return targetString + timestamp.
     */
    protected static String appendTimestamp(String targetString) {
        // A null input yields only the milliseconds, for example "1700000000000"; otherwise the
        // digits are appended, as in "webpage1700000000000".
        return targetString == null ? String.valueOf(System.currentTimeMillis()) : (targetString + System.currentTimeMillis());
    }
}
