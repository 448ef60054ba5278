/*
 * Checks QrCodeGenerator.createQrCode by decoding its bitmap with ZXing's QRCodeReader and
 * comparing the result with the input text, and checks that empty text or a negative size yields
 * null.
 */
package com.netease.util.qrcode;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Hashtable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The QR code helper draws a bitmap that decodes back to its text.
 */
@RunWith(RobolectricTestRunner.class)
public class QrCodeGeneratorTest {

    /**
     * Copies the ARGB pixels row by row, with a stride of w, into ZXing's luminance source,
     * binarizes them and decodes them; the UTF-8 hint lets non-ASCII text come back unchanged.
     */
    private static String decode(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        Hashtable<DecodeHintType, Object> hints = new Hashtable<>();
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(w, h, pixels))), hints).getText();
    }

    @Test
    public void bitmapDecodesBackToItsText() throws Exception {
        // Non-ASCII characters in the query check that the text is encoded so that it decodes back
        // exactly.
        String text = "topline://doc/C8A1B2?from=分享";
        Bitmap bitmap = QrCodeGenerator.createQrCode(text, 240, 240);

        // The bitmap keeps the 240 width that was asked for.
        assertEquals(240, bitmap.getWidth());
        assertEquals(text, decode(bitmap));
    }

    @Test
    public void emptyTextOrNegativeSizeGivesNoBitmap() {
        assertNull(QrCodeGenerator.createQrCode("", 240, 240));
        // A negative width, -1, also yields null instead of a bitmap.
        assertNull(QrCodeGenerator.createQrCode("x", -1, 240));
    }
}
