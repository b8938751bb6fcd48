package com.torbedor.iReader.thirdplatform.barcode.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A scanned QR code of plain text opens the result screen, which shows the text; "scan again" closes it. */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    @Test
    public void plainTextCodeOpensTheResultScreen() {
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        capture.handleDecode(new Result("shelf note 42", null, null, BarcodeFormat.QR_CODE), null);

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ResultActivity.class.getName(), next.getComponent().getClassName());
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, next).setup().get();
        assertEquals("shelf note 42", result.contentText.getText().toString());
        result.scanButton.performClick();
        assertTrue(result.isFinishing());
    }
}
