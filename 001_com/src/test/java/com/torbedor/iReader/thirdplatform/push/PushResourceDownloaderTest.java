package com.torbedor.iReader.thirdplatform.push;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torbedor.iReader.app.FromLauncher;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.server.LocalServer;

import java.net.URI;
import java.util.HashSet;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The pictures a styled push needs are fetched before it is shown. */
@RunWith(RobolectricTestRunner.class)
public class PushResourceDownloaderTest {

    /** A picture the server does not have still answers (with null), so the push goes on without it. */
    @Test
    public void aMissingPictureStillAnswers() throws Exception {
        LocalServer.startOn(URI.create(URL.SERVER).getPort());
        HashSet<String> urls = new HashSet<>();
        urls.add(URL.SERVER + "/push/missing-picture.png");
        boolean[] answered = {false};
        Object[] got = {"none"};
        PushResourceDownloader.downloadResources(RuntimeEnvironment.getApplication(), (Map<String, String> files) -> {
            got[0] = files;
            answered[0] = true;
        }, urls);
        assertTrue("no answer", FromLauncher.until(() -> answered[0], 10000));
        assertNull(got[0]);
    }
}
