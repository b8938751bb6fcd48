package com.torbedor.iReader.thirdplatform.barcode.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.torbedor.iReader.app.FromLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.bookshelf.listener.PushJumpHandler;

/** A scanned QR code of plain text opens the result screen, which shows the text; "scan again" closes it. */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    @Test
    public void plainTextCodeOpensTheResultScreen() throws Exception {
        PushJumpHandler.openScanner(FromLauncher.home()); // a push's "scan" action
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, FromLauncher.next(CaptureActivity.class)).setup().get();
        // The decoder's answer for a camera frame that holds the code (the camera is a device).
        capture.handleDecode(new Result("shelf note 42", null, null, BarcodeFormat.QR_CODE), null);
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, FromLauncher.next(ResultActivity.class)).setup().get();
        assertEquals("shelf note 42", result.contentText.getText().toString());
        Thread.sleep(600);
        FromLauncher.tap(result.scanButton);
        assertTrue(result.isFinishing());
    }
}
