package com.torbedor.net.httpCache;

import static org.junit.Assert.assertFalse;

import java.util.concurrent.PriorityBlockingQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The disk dispatcher thread, started over its queue as HttpCacheManager starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PageDiskDispatcherTest {

    @Test
    public void quitEndsTheThreadWaitingOnAnEmptyQueue() throws Exception {
        PageDiskDispatcher dispatcher = new PageDiskDispatcher(new PriorityBlockingQueue<HttpCacheRequest>());
        dispatcher.setDaemon(true);
        dispatcher.start();
        Thread.sleep(200);

        dispatcher.quit();
        dispatcher.join(5000);

        assertFalse(dispatcher.isAlive());
    }
}
