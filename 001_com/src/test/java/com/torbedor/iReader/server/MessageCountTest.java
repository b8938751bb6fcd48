package com.torbedor.iReader.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torbedor.iReader.app.URL;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import push2.MessageCountRequest;

/**
 * The message counts MessageCountRequest asks for (its HttpChannel needs the program's own
 * application): others' comments on a book the user commented on are community news.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCountTest {

    @Test
    public void othersCommentsOnTheUsersBooksCount() throws Exception {
        Catalogue catalogue = LocalServer.startOn(java.net.URI.create(URL.SERVER).getPort()).catalogue;
        catalogue.addComment("6", "mc-reader", "Reader", "Where does the road end?", 4);
        catalogue.addComment("6", "mc-other", "Other", "At the far cairn.", 5);
        catalogue.addComment("6", "mc-reader", "Reader", "Thank you.", 4);
        CountDownLatch done = new CountDownLatch(1);
        List<MessageCountRequest.MessageCount> counts = new ArrayList<>();
        new MessageCountRequest().request(URL.URL_GET_MSG_NUM_NEW + "?usr=mc-reader&timestamp=0", new MessageCountRequest.Callback2() {
            @Override
            public void onSuccess(List<MessageCountRequest.MessageCount> list) {
                counts.addAll(list);
                done.countDown();
            }

            @Override
            public void onError(Exception e) {
                done.countDown();
            }
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertEquals(3, counts.size());
        assertEquals("notice", counts.get(0).type);
        assertEquals(0, counts.get(0).count);
        assertEquals("community", counts.get(2).type);
        assertEquals(1, counts.get(2).count);
        assertTrue(counts.get(2).timestamp > 0);
    }
}
