/*
 * Writes a Bitmap to a stream or file in a format picked by matching the given type name, ignoring
 * case, against ImageType names.
 */
package com.obvovo.common.encode.android;

import android.graphics.Bitmap;

import com.obvovo.common.encode.core.image.ImageType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * @Description: 图片实用类
 */

public class  BitmapIO {
    public static boolean write(Bitmap image, String mimeType, OutputStream output) throws IOException {
        // PNG and JPG go through Bitmap.compress at quality 80, which PNG ignores because it is
        // lossless; any other name, GIF included, falls through to BmpUtil.save.
        return (mimeType.equalsIgnoreCase(ImageType.PNG.name()))?
                image.compress(Bitmap.CompressFormat.PNG, 80, output) :
                (mimeType.equalsIgnoreCase(ImageType.JPG.name()))?
                        image.compress(Bitmap.CompressFormat.JPEG, 80, output) :
                        BmpUtil.save(image, output);
    }

    public static boolean write(Bitmap image, String mimeType, File output) throws IOException {
        FileOutputStream os = null;
        try {
            os =  new FileOutputStream(output);
            return write(image, mimeType, os);
        }
        finally {
            // The stream is flushed and closed even when encoding throws; os stays null only if
            // opening the file failed.
            if (os != null) {
                os.flush();
                os.close();
            }
        }
    }
}
