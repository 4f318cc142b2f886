/*
 * Keeps the text, target size and ZXing hints until bitmap() encodes them. Each with-call changes
 * this builder and returns it, so calls chain, and a later hint of the same type replaces the
 * earlier one. Without withSize the requested size is 125 by 125 pixels.
 */
package com.obvovo.common.encode.android;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.obvovo.common.encode.core.exception.QRGenerationException;

import java.util.EnumMap;
import java.util.Map;

/**
 * Builder for a QR code bitmap: QRCode.from(text).withSize(w, h)...bitmap(). Black modules on a
 * white background, encoded by ZXing.
 */
public class QRCode {

    private final String mText;
    /**
     * One value per hint type. The map goes to ZXing as it is, so with no hints ZXing uses its own
     * defaults.
     */
    private final Map<EncodeHintType, Object> mHints = new EnumMap<>(EncodeHintType.class);
    private int mWidth = 125;
    private int mHeight = 125;

    private QRCode(String text) {
        mText = text;
    }

    public static QRCode from(String text) {
        return new QRCode(text);
    }

    public QRCode withSize(int width, int height) {
        mWidth = width;
        mHeight = height;
        return this;
    }

    public QRCode withCharset(String charset) {
        return withHint(EncodeHintType.CHARACTER_SET, charset);
    }

    public QRCode withErrorCorrection(ErrorCorrectionLevel level) {
        return withHint(EncodeHintType.ERROR_CORRECTION, level);
    }

    public QRCode withHint(EncodeHintType hintType, Object value) {
        mHints.put(hintType, value);
        return this;
    }

    /**
     * Encodes the text; a text ZXing cannot encode throws QRGenerationException.
     */
    public Bitmap bitmap() {
        BitMatrix matrix;
        try {
            // The matrix size is read back below rather than assumed to equal mWidth by mHeight.
            matrix = new QRCodeWriter().encode(mText, BarcodeFormat.QR_CODE, mWidth, mHeight, mHints);
        } catch (WriterException e) {
            // The text that failed is put into the message, and the ZXing error is kept as the
            // cause.
            throw new QRGenerationException("Failed to create QR image from: " + mText, e);
        }
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // Row-major order: pixel (x, y) sits at y * width + x. For a 125-wide matrix, (3, 2) is
        // index 253, the layout createBitmap expects.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        // Every pixel is fully opaque black or white.
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
