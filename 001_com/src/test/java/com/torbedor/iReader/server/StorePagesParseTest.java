package com.torbedor.iReader.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.nativeBookStore.model.BaseStoreItemBean;
import com.torbedor.iReader.nativeBookStore.model.HomePageBean;
import com.torbedor.iReader.nativeBookStore.model.StoreBookMulItemBean;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import nb.StoreDataRequest;
import nb.StoreRequestCallback;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The store tab's navigation and channel page, requested and parsed by the store's own classes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StorePagesParseTest {

    @Before
    public void startServer() throws Exception {
        LocalServer.startOn(java.net.URI.create(URL.SERVER).getPort());
    }

    private static <T> T await(java.util.function.Consumer<StoreRequestCallback<T>> call) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        Object[] out = new Object[1];
        call.accept(new StoreRequestCallback<T>() {
            @Override
            public void onSuccess(T model, boolean local) {
                out[0] = model;
                done.countDown();
            }

            @Override
            public void onFailure(String msg) {
                out[0] = msg;
                done.countDown();
            }
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return (T) out[0];
    }

    @Test
    public void navigationAndChannelPageParse() throws Exception {
        HomePageBean home = StorePagesParseTest.<HomePageBean>await(cb -> StoreDataRequest.requestHomePage(0, cb));
        assertEquals(0, home.code);

        List<BaseStoreItemBean> items = await(cb -> StoreDataRequest.requestChannel("new", null, cb, false));
        int rows = 0;
        for (BaseStoreItemBean item : items) {
            if (item instanceof StoreBookMulItemBean) {
                rows++;
            }
        }
        // "New releases" (all six books) and "Completed" (the three complete ones)
        assertEquals(2, rows);
    }
}
