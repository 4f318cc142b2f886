/*
 * Encodes a 3 by 2 bitmap as a BMP and checks its header fields and first stored pixel row, then
 * encodes it as PNG and checks the signature.
 */
package com.obvovo.common.encode.android;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.obvovo.testsupport.TvHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapIOTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TvHost.server();
    }

    @Test
    public void writesBottomUpBgrBmpWithPaddedRowsElsePng() throws Exception {
        Bitmap image = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.WHITE);
        image.setPixel(0, 1, Color.rgb(1, 2, 3));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertTrue(BitmapIO.write(image, "bmp", out));
        ByteBuffer bmp = ByteBuffer.wrap(out.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        // Each row holds 3 pixels of 3 bytes, 9 bytes padded to 12, so two rows add 24 bytes to
        // the 54-byte header: 78 in all.
        assertEquals(54 + 2 * 12, bmp.capacity());
        assertEquals("BM", new String(bmp.array(), 0, 2));
        assertEquals(bmp.capacity(), bmp.getInt(2));
        assertEquals(54, bmp.getInt(10));
        assertEquals(3, bmp.getInt(18));
        assertEquals(2, bmp.getInt(22));
        assertEquals(24, bmp.getShort(28));
        // Rows are stored bottom-up, so the first stored row is y = 1. Pixel (0, 1) is written as
        // blue, green, red = 3, 2, 1, and the next white pixel as 0xff bytes.
        assertArrayEquals(new byte[]{3, 2, 1, -1, -1, -1}, Arrays.copyOfRange(bmp.array(), 54, 60));
        out.reset();
        assertTrue(BitmapIO.write(image, "PNG", out));
        assertEquals("PNG", new String(out.toByteArray(), 1, 3));
    }
}
