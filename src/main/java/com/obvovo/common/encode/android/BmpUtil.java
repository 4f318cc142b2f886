/*
 * Builds the whole file in one byte array and writes it to the stream in a single call, so nothing
 * is written if reading a pixel fails.
 */
package com.obvovo.common.encode.android;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a bitmap as an uncompressed 24-bit BMP file (bottom-up rows padded to 4 bytes).
 */
public class BmpUtil {

    private static final int HEADER_SIZE = 14 + 40;

    public static boolean save(Bitmap bitmap, OutputStream output) throws IOException {
        if (bitmap == null || output == null) {
            return false;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // A row takes 3 bytes per pixel, rounded up to a multiple of 4. Width 5 gives 15 bytes,
        // and (15 + 3) & ~3 = 16.
        int rowSize = (width * 3 + 3) & ~3;
        int imageSize = rowSize * height;
        byte[] data = new byte[HEADER_SIZE + imageSize];

        // BITMAPFILEHEADER
        data[0] = 'B';
        data[1] = 'M';
        putInt(data, 2, data.length);
        putInt(data, 10, HEADER_SIZE);
        // BITMAPINFOHEADER
        putInt(data, 14, 40);
        putInt(data, 18, width);
        // A positive height tells readers the rows are stored bottom-up.
        putInt(data, 22, height);
        data[26] = 1;   // planes
        data[28] = 24;  // bits per pixel
        putInt(data, 34, imageSize);
        putInt(data, 38, 2835); // 72 dpi
        putInt(data, 42, 2835);

        int[] row = new int[width];
        for (int y = 0; y < height; y++) {
            // File row y holds bitmap row height - 1 - y, so the first row written is the bottom
            // of the image.
            bitmap.getPixels(row, 0, width, 0, height - 1 - y, width, 1);
            int offset = HEADER_SIZE + y * rowSize;
            for (int x = 0; x < width; x++) {
                int c = row[x];
                // Alpha is dropped. Padding bytes keep the 0 they got when the array was
                // allocated.
                data[offset++] = (byte) c;          // blue
                data[offset++] = (byte) (c >> 8);   // green
                data[offset++] = (byte) (c >> 16);  // red
            }
        }
        output.write(data);
        return true;
    }

    /**
     * Writes the value little-endian, the byte order BMP headers use.
     */
    private static void putInt(byte[] data, int offset, int value) {
        data[offset] = (byte) value;
        data[offset + 1] = (byte) (value >> 8);
        data[offset + 2] = (byte) (value >> 16);
        data[offset + 3] = (byte) (value >> 24);
    }
}
