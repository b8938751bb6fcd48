package app.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** The scanner's decode step on preview frames: the luminance plane of a frame as the camera sends it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DecodeThreadTest {

    /** A frame of the given size with the code drawn at (left, top), the rest white. */
    private static byte[] frame(BitMatrix code, int width, int height, int left, int top) {
        byte[] y = new byte[width * height * 3 / 2];
        Arrays.fill(y, (byte) 0xff);
        for (int j = 0; j < code.getHeight(); j++) {
            for (int i = 0; i < code.getWidth(); i++) {
                if (code.get(i, j)) {
                    y[(top + j) * width + left + i] = 0;
                }
            }
        }
        return y;
    }

    @Test
    public void qrCodeInFrameIsRead() throws Exception {
        String content = "http://127.0.0.1:18080/qr?id=42";
        BitMatrix code = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, 200, 200);
        byte[] data = frame(code, 320, 240, 60, 20);

        Result result = new DecodeThread(null, null).decode(data, 320, 240, null);

        assertEquals(content, result.getText());
        assertEquals(BarcodeFormat.QR_CODE, result.getBarcodeFormat());
    }

    @Test
    public void productCodeFallsBackToProductFormats() throws Exception {
        BitMatrix code = new MultiFormatWriter().encode("9787020002207", BarcodeFormat.EAN_13, 260, 80);
        byte[] data = frame(code, 320, 240, 30, 80);

        Result result = new DecodeThread(null, null).decode(data, 320, 240, null);

        assertEquals("9787020002207", result.getText());
        assertEquals(BarcodeFormat.EAN_13, result.getBarcodeFormat());
    }

    @Test
    public void onlyTheFramingAreaIsSearched() throws Exception {
        BitMatrix code = new MultiFormatWriter().encode("inside", BarcodeFormat.QR_CODE, 120, 120);
        byte[] data = frame(code, 320, 240, 190, 110);
        DecodeThread thread = new DecodeThread(null, null);

        assertNull(thread.decode(data, 320, 240, new Rect(0, 0, 160, 120)));
        assertEquals("inside", thread.decode(data, 320, 240, new Rect(160, 100, 320, 240)).getText());
    }
}
