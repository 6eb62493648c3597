/*
 * Renders text as a QR code bitmap: ZXing encodes it into a bit matrix, and the matrix is copied
 * pixel by pixel into an ARGB bitmap.
 */
package com.pridatra.catchtoy.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

public class QrCodeUtils {
    private static final String TAG = "QrCodeUtils";

    /**
     * A black-on-white QR code of content, size x size pixels. Null when the content cannot be encoded.
     */
    public static Bitmap createQrCode(String content, int size) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // MARGIN is the quiet zone around the code, in modules; 1 keeps it narrow.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        } catch (WriterException | IllegalArgumentException e) {
            // IllegalArgumentException is caught as well, since QRCodeWriter throws it for empty
            // content or a negative size; both cases return null.
            Logger.error(TAG, "cannot encode " + content + ": " + e);
            return null;
        }
        // The matrix can be larger than the requested size when the code needs more modules than
        // that many pixels hold, so the bitmap takes the matrix's own dimensions.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels are stored row by row: pixel (x, y) sits at y * width + x, so with width
                // 5, pixel (2, 3) lands at index 17.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
