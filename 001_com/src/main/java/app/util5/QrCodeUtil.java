/*
 * Generates a QR code into a file through QrImageUtil, then reads that file back as a Bitmap, or
 * returns null when saving fails. encodeQrCode uses the default style with a white background and
 * a millisecond argument. encodeQrWithLogo lets the caller set the logo size, divider size and
 * error-correction level.
 */
package app.util5;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import app.qrcode.QrImageUtil;

public class QrCodeUtil {
    public static Bitmap encodeQrCode(String contents, int desiredWidth,
                                      int desiredHeight, int millisecond, Bitmap logoBm,
                                      String imgPath) {

        boolean bool = QrImageUtil.saveQrCodeDefault(contents, desiredWidth,
                desiredHeight, Color.WHITE, millisecond,
                logoBm, imgPath);
        if (bool) {
            // The returned bitmap is decoded from imgPath after saving. decodeFile gives null if
            // the file cannot be decoded, even when saving succeeded.
            return BitmapFactory.decodeFile(imgPath);
        }
        return null;
    }

    public static Bitmap encodeQrWithLogo(String contents, int desiredWidth,
                                      int desiredHeight, int logoSize, int dividerSize, Bitmap logoBitmap,
                                      String imgPath, ErrorCorrectionLevel errorCorrectionLevel) {

        boolean bool = QrImageUtil.saveQrCode(contents, desiredWidth,
                desiredHeight, logoSize, dividerSize,
                logoBitmap, imgPath,errorCorrectionLevel);
        if (bool) {
            // As in encodeQrCode, the result comes from the saved file rather than from memory, so
            // imgPath must be a writable and readable location.
            return BitmapFactory.decodeFile(imgPath);
        }
        return null;
    }
}
