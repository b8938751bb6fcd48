package com.torbedor.read.kt.subscribe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.torbedor.iReader.app.FromLauncher;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.server.LocalServer;
import com.torbedor.read.R;

import java.net.URI;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The vouchers bundle page: when the server gives no page, it says so and a tap on reload asks again. */
@RunWith(RobolectricTestRunner.class)
public class ActivitySubscribeTest {

    private static final String PAGE = "/account/charge/vip/subscription";

    @Test
    public void aPageTheServerCantGiveOffersAReload() throws Exception {
        LocalServer server = LocalServer.startOn(URI.create(URL.SERVER).getPort());
        ActivitySubscribe activity = Robolectric.buildActivity(ActivitySubscribe.class).setup().get();
        waitForNoData(activity);
        assertEquals(View.GONE, activity.binding.contentRoot.getVisibility());

        // The reload button asks the server again: the progress shows until the answer comes.
        Button reload = activity.binding.noDataView.findViewById(R.id.btn_id);
        assertEquals(View.VISIBLE, reload.getVisibility());
        // The server holds that answer until the progress is seen: the tap runs the main looper, which would let it in.
        CountDownLatch answer = new CountDownLatch(1);
        server.route(PAGE, r -> {
            answer.await(10, TimeUnit.SECONDS);
            return LocalServer.Reply.text(404, "no page");
        });
        try {
            FromLauncher.tap(reload);
            assertEquals(View.VISIBLE, activity.binding.mdProgress.getVisibility());
            answer.countDown();
            waitForNoData(activity);
        } finally {
            server.route(PAGE, null);
        }
        assertEquals(View.GONE, activity.binding.mdProgress.getVisibility());
    }

    private static void waitForNoData(ActivitySubscribe activity) throws InterruptedException {
        for (int i = 0; i < 300 && activity.binding.mdProgress.getVisibility() == View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertEquals(View.VISIBLE, activity.binding.noDataView.getVisibility());
    }
}
