package com.torbedor.iReader.Platform.Share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** A LINE share hands the text to LINE's message address once, and the share screen closes on LINE's answer. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Test
    public void lineShareOpensLineWithTheTextAndClosesOnItsAnswer() {
        ShareActivity.LINE_SHARE_TYPE = "text";
        ShareActivity.LINE_SHARE_CONTENT = "Read+this";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putExtra("shareType", "line");
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();

        ShadowActivity.IntentForResult line = shadowOf(share).getNextStartedActivityForResult();
        assertEquals("line://msg/text/Read+this", line.intent.getDataString());
        assertEquals(ShareActivity.REQUEST_LINE_CODE, line.requestCode);
        assertNull(ShareActivity.LINE_SHARE_CONTENT);

        shadowOf(share).receiveResult(line.intent, Activity.RESULT_OK, null);
        assertTrue(share.isFinishing());
    }
}
