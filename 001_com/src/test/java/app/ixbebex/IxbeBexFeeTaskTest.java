package app.ixbebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.torbedor.iReader.core.serializedEpub.bean.IxbeBexFeeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.task2.Notifier;
import app.task2.StateObserver;

/**
 * The fee step of a chapter-pack order: the order reply (kept as redirectUrl) decides whether the
 * pack download goes on, and fills the pack's download info.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IxbeBexFeeTaskTest {

    private Object[] run(String reply) {
        IxbeBexFeeInfo info = new IxbeBexFeeInfo();
        IxbeBexFeeTask task = new IxbeBexFeeTask("https://pay.example/order?bid=7", IxbeBexDownloadTask.TYPE_ONE, info);
        final Object[] got = new Object[2];
        task.addObserver(new StateObserver() {
            @Override
            public void onResult(Notifier notifier, boolean result, Object params) {
                got[0] = result;
                got[1] = params;
            }
        });
        task.redirectUrl = reply;
        task.lockAndNotifySuccess();
        return new Object[]{got[0], got[1], info};
    }

    @Test
    public void acceptedOrderFillsThePackAndGoesOn() {
        Object[] r = run("{\"code\":0,\"body\":{\"maxChapId\":25,\"fileName\":\"Tide.zyepub\",\"type\":1,"
                + "\"downUrl\":\"https://dl.example/7\",\"assetInfo\":\"a1\"}}");
        IxbeBexFeeInfo info = (IxbeBexFeeInfo) r[2];
        assertTrue((Boolean) r[0]);
        assertSame(info, r[1]);
        assertEquals("Tide.zyepub", info.bookName);
        assertEquals("https://dl.example/7", info.downloadURL);
        assertEquals(25, info.endIndex);
        assertEquals("a1", info.assetInfo);
    }

    @Test
    public void refusedOrUntypedOrderStops() {
        assertFalse((Boolean) run("{\"code\":3,\"body\":{\"type\":1}}")[0]);
        assertFalse((Boolean) run("{\"code\":0,\"body\":{\"type\":0}}")[0]);
        assertFalse((Boolean) run("{\"code\":0}")[0]);
    }
}
