/*
 * Builds a QR code bitmap off the main thread and shows it in the given ImageView: the text is
 * encoded in doInBackground and the finished bitmap is set on the view in onPostExecute.
 */
package com.obvovo.common.encode;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.google.zxing.EncodeHintType;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.obvovo.common.encode.android.QRCode;
import com.obvovo.common.utils.WkAsyncTask;

public class QrCodeUtils {
    public static void getQRCode(final Context ctx, final ImageView qrcodeView, String qrCodeUrl, @DrawableRes int logo) {
        new WkAsyncTask<String, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(String... strings) {
                // Encodes the first argument as a 376 by 376 pixel code in UTF-8 with level Q
                // error correction and a margin of zero, so the symbol fills the whole bitmap.
                return QRCode.from(strings[0])
                        .withSize(376, 376)
                        .withCharset("utf-8")
                        .withErrorCorrection(ErrorCorrectionLevel.Q)
                        .withHint(EncodeHintType.MARGIN, 0)
                        .bitmap();
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                qrcodeView.setImageBitmap(bitmap);
            }
        }.onExecute(new String[]{qrCodeUrl});
    }
}
