package com.torbedor.iReader.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.server.LocalServer;

import java.net.URI;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The network check resolves the app's server and reads its probe pages, then reports the network normal. */
@RunWith(RobolectricTestRunner.class)
public class NetworkDiagnoseActivityTest {

    @Test
    public void checksAgainstTheServerReportNormal() throws Exception {
        LocalServer.startOn(URI.create(URL.SERVER).getPort());
        NetworkDiagnoseActivity check = Robolectric.buildActivity(NetworkDiagnoseActivity.class).setup().get();
        TextView result = check.findViewById(com.vellelor.iReaderFree.R.id.diagnose_tv_result);
        String normal = check.getString(com.vellelor.iReaderFree.R.string.diagnose_result_normal);
        String abnormal = check.getString(com.vellelor.iReaderFree.R.string.diagnose_result_abnormal);
        for (int i = 0; i < 300 && !result.getText().toString().equals(normal) && !result.getText().toString().equals(abnormal); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(normal, result.getText().toString());
        String ok = check.getString(com.vellelor.iReaderFree.R.string.diagnose_normal);
        assertTrue(((TextView) check.findViewById(com.vellelor.iReaderFree.R.id.diagnose_tv_link_result)).getText().toString().endsWith(ok));
        assertTrue(((TextView) check.findViewById(com.vellelor.iReaderFree.R.id.diagnose_tv_cdn_result)).getText().toString().endsWith(ok));
        assertEquals(View.VISIBLE, check.findViewById(com.vellelor.iReaderFree.R.id.diagnose_tv_screenshot).getVisibility());
    }
}
