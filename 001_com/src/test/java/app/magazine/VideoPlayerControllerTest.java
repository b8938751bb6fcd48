package app.magazine;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Rect;
import android.widget.FrameLayout;

import com.torbedor.iReader.tools.Util;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A web video in a book is streamed to the player through the local server.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerControllerTest {

    @Test
    public void aSecondWebVideoIsAlsoPlayedThroughTheLocalServer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoPlayerController player = new VideoPlayerController(activity, null, new FrameLayout(activity), new Rect(0, 0, 320, 180));
        player.prepareAndPlay("http://example.com/first.mp4");
        player.prepareAndPlay("http://example.com/second.mp4");
        assertEquals(LocalServer.getInstance().getBaseUrl() + "/app?path=" + Util.urlEncode("http://example.com/second.mp4"),
                player.videoView.uri.toString());
    }
}
