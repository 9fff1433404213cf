/*
 * Turns a string into a black-and-white QR bitmap with ZXing. It picks a charset hint from the
 * text, encodes at the requested size, and crops away the quiet margin. It then copies each module
 * into an ARGB pixel array. Because of the crop, the bitmap is no larger than size on each side,
 * and smaller whenever the encoder added a margin.
 */
package com.prilania.mfavormerchant.core.qrcode;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

public final class QrCodeEncoder {
    private static final String TAG = QrCodeEncoder.class.getSimpleName();

    public static Bitmap encodeQrCode(String content, int size) throws WriterException {
        Bitmap bitmap = null;
        // Null content skips everything and returns null.
        if (content != null) {
            String guessCharset = guessCharset(content);
            // Without a hint ZXing uses its default charset, so hints stays null when no character
            // needs more.
            Map hints = guessCharset != null ? new EnumMap(EncodeHintType.class) : null;
            if (guessCharset != null) {
                hints.put(EncodeHintType.CHARACTER_SET, guessCharset);
            }
            BitMatrix cropMatrix;
            try {
                cropMatrix = cropMatrix(new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints));
            } catch (IllegalArgumentException e) {
                return null;
            }
            int width = cropMatrix.getWidth();
            int height = cropMatrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                // Pixels are stored row by row, so module (x, y) lands at index y*width + x.
                int offset = y * width;
                for (int x = 0; x < width; x++) {
                    if (cropMatrix.get(x, y)) {
                        pixels[offset + x] = Color.BLACK;
                    } else {
                        pixels[offset + x] = Color.WHITE;
                    }
                }
            }
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        }
        return bitmap;
    }

    // UTF-8 when any character lies outside Latin-1, otherwise the encoder's default
    private static String guessCharset(CharSequence charSequence) {
        for (int i = 0; i < charSequence.length(); i++) {
            // Characters above 255 fall outside Latin-1: "abc" gives null, while text containing
            // "€" (8364) gives UTF-8.
            if (charSequence.charAt(i) > 255) {
                return "UTF-8";
            }
        }
        return null;
    }

    // Copies the area enclosing the set modules into a new matrix, dropping the margin
    private static BitMatrix cropMatrix(BitMatrix matrix) {
        // The array holds the left, top, width and height of the smallest box that contains every
        // set module.
        int[] rect = matrix.getEnclosingRectangle();
        int width = rect[2];
        int height = rect[3];
        BitMatrix cropped = new BitMatrix(width, height);
        cropped.clear();
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                if (matrix.get(rect[0] + x, rect[1] + y)) {
                    cropped.set(x, y);
                }
            }
        }
        return cropped;
    }
}
