package com.prilania.mfavormerchant.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.prilania.mfavormerchant.core.qrcode.QrCodeEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class QrCodeEncoderTest {

    @Test
    public void bitmapReadsBackAsTheStoreUrl() throws Exception {
        // The non-ASCII character checks that the text's encoding survives the round trip.
        String url = "http://127.0.0.1/store/12?name=美";
        Bitmap bitmap = QrCodeEncoder.encodeQrCode(url, 300);
        // the margin is cropped: the finder pattern starts in the corner
        assertEquals(0xff000000, bitmap.getPixel(0, 0));
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // The reader needs a white quiet zone, so the code is copied 20 px in from each side of a
        // white canvas: w×h becomes (w+40)×(h+40).
        int[] quiet = new int[(w + 40) * (h + 40)];
        java.util.Arrays.fill(quiet, 0xffffffff);
        int[] row = new int[w];
        for (int y = 0; y < h; y++) {
            bitmap.getPixels(row, 0, w, 0, y, w, 1);
            System.arraycopy(row, 0, quiet, (y + 20) * (w + 40) + 20, w);
        }
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w + 40, h + 40, quiet)));
        assertEquals(url, new QRCodeReader().decode(image).getText());
        // Null text gives no bitmap.
        assertNull(QrCodeEncoder.encodeQrCode(null, 300));
    }
}
