package com.torbedor.iReader.thirdplatform.barcode.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.PixelFormat;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.torbedor.iReader.app.FromLauncher;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import app.bookshelf.listener.PushJumpHandler;
import app.qrcode.CameraManager;

/** A QR code of plain text before the camera opens the result screen, which shows the text; "scan again" closes it. */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    @Test
    public void plainTextCodeOpensTheResultScreen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PushJumpHandler.openScanner(FromLauncher.home()); // a push's "scan" action
        CaptureActivity capture = FromLauncher.opened(CaptureActivity.class);
        showCode(capture, "shelf note 42");
        ResultActivity result = FromLauncher.opened(ResultActivity.class);
        assertEquals("shelf note 42", result.contentText.getText().toString());
        Thread.sleep(600);
        FromLauncher.tap(result.scanButton);
        assertTrue(result.isFinishing());
    }

    /**
     * The system makes the preview's surface; the camera then gives a preview frame (NV21, its preview size)
     * that holds the code of the text in its middle, as the device does.
     */
    public static void showCode(CaptureActivity capture, String text) throws Exception {
        ((ShadowSurfaceView) Shadow.extract(capture.previewView)).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBX_8888, 720, 1280);
        Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, 0, size.width * size.height, (byte) 0xFF);
        Arrays.fill(frame, size.width * size.height, frame.length, (byte) 0x80);
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    frame[(size.height - code.getHeight()) / 2 * size.width + y * size.width + (size.width - code.getWidth()) / 2 + x] = 0;
                }
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
    }
}
