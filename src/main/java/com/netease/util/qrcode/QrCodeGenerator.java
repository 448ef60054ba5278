/*
 * Renders text as a QR code bitmap with ZXing's QRCodeWriter. The short entry point fixes UTF-8
 * encoding, error level H, margin 2 and black on white. The full variant takes those as optional
 * hints, encodes into a bit matrix of the requested size, then maps each module to a foreground or
 * background ARGB pixel. It returns null for empty content, a negative size or an encoding
 * failure.
 */
package com.netease.util.qrcode;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QrCodeGenerator {

    /**
     * 生成二维码
     * 
     * @params width 图像宽度 height 图像高度
     */
    public static @Nullable Bitmap createQrCode(String content, int width, int height) {
        return createQrCodeWithOptions(content, width, height, "UTF-8", "H", "2", Color.BLACK, Color.WHITE);
    }

    public static @Nullable Bitmap createQrCodeWithOptions(String content, int width, int height, @Nullable String characterEncode, @Nullable String errorLevel, @Nullable String margin, @ColorInt int color, @ColorInt int backgroundColor) {
        if (TextUtils.isEmpty(content) || width < 0 || height < 0) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            // 设置编码
            Hashtable<EncodeHintType, String> hints = new Hashtable<>();
            // Null or empty options are left out of the hints, so the writer falls back to its own
            // defaults for them.
            if (!TextUtils.isEmpty(characterEncode)) {
                hints.put(EncodeHintType.CHARACTER_SET, characterEncode);
            }
            // 容错率
            if (!TextUtils.isEmpty(errorLevel)) {
                hints.put(EncodeHintType.ERROR_CORRECTION, errorLevel);
            }
            // 设置margin
            if (!TextUtils.isEmpty(margin)) {
                hints.put(EncodeHintType.MARGIN, margin);
            }
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix bm = writer.encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            // Pixels are stored row by row: the bit at column j, row i goes to index i * width +
            // j, so (3, 2) in a 100-wide image lands at 203.
            int[] pixels = new int[width * height];
            for (int i = 0; i < height; i++) {
                for (int j = 0; j < width; j++) {
                    if (bm.get(j, i)) {
                        pixels[i * width + j] = color;
                    } else {
                        pixels[i * width + j] = backgroundColor;
                    }
                }
            }
            bitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
            // The stride equals width because rows are packed without padding.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
