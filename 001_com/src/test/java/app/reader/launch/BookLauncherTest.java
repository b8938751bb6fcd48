package app.reader.launch;

import static org.junit.Assert.assertTrue;

import com.torbedor.iReader.app.URL;

import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The push command asked for when a tapped push names a book that is not on the shelf. */
@RunWith(RobolectricTestRunner.class)
public class BookLauncherTest {

    @Test
    public void aPushCommandThatCannotReachTheServerReportsTheError() throws Exception {
        String base = URL.URL_BASE_PHP;
        try (ServerSocket probe = new ServerSocket(0)) {
            URL.URL_BASE_PHP = "http://127.0.0.1:" + probe.getLocalPort();
        }
        final CountDownLatch errors = new CountDownLatch(1);
        try {
            BookLauncher.requestPushCommand("42", 100, new BookLauncher.ResultCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(String msg) {
                    errors.countDown();
                }
            });
            assertTrue("the caller hears of the failure", errors.await(10, TimeUnit.SECONDS));
        } finally {
            URL.URL_BASE_PHP = base;
        }
    }
}
