package com.torbedor.iReader.voice.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.torbedor.iReader.app.FromLauncher;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.server.Catalogue;
import com.torbedor.iReader.server.LocalServer;
import com.torbedor.iReader.service.VoiceService;
import com.torbedor.iReader.voice.entity.ChapterBean;

import java.net.URI;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * An audio book played as the player page asks the program to (its play list, then play): the
 * server's fee answer gives the chapter's stream, it plays with its notification, the media button
 * pauses it and plays it on from there, and at its end the next chapter plays.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioBookPlayTest {
    private ServiceController<VoiceService> service;
    private int starts;

    @Test
    public void playsPausesResumesAndGoesToTheNextChapter() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Catalogue.Book album = LocalServer.startOn(URI.create(URL.SERVER).getPort()).catalogue.audio;
        // The device's decoder: each stream lasts 30 s and is ready 100 ms after it is asked for.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 100));
        FromLauncher.home();
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkCapabilities wifi = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);

        ArrayList<ChapterBean> list = new ArrayList<>();
        for (Catalogue.Chapter c : album.chapters) {
            ChapterBean chapter = new ChapterBean();
            chapter.mBookId = album.id;
            chapter.mBookName = album.name;
            chapter.mChapterId = c.id;
            chapter.mChapterName = c.name;
            chapter.mType = 27;
            list.add(chapter);
        }
        Thread.sleep(600); // a moment after the last tap, which a quick second one would repeat
        PluginRely.setPlaylist(list, String.valueOf(album.id));
        PluginRely.play(album.id, album.name, 1, album.chapters.get(0).name, 27);
        ClubPlayerController player = ClubPlayerController.getInstance();
        assertTrue("state " + player.getPlayState(), until(() -> player.getPlayState() == 3, 10000));
        assertEquals(1, player.getCurPlayTasker().mChapterId);
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());

        FromLauncher.idle(5000);
        app.sendBroadcast(new Intent("com.torbedor.iReader.mediabutton.playmedia"));
        assertTrue(until(() -> player.getPlayState() == 4, 5000));
        int pausedAt = player.getCurPlayTasker().mPosition;
        app.sendBroadcast(new Intent("com.torbedor.iReader.mediabutton.playmedia"));
        assertTrue("state " + player.getPlayState(), until(() -> player.getPlayState() == 3, 5000));
        FromLauncher.idle(2000);
        assertTrue(player.getCurPlayTasker().mPosition > pausedAt);

        FromLauncher.idle(30000);
        assertTrue(until(() -> player.getPlayState() == 3 && player.getCurPlayTasker().mChapterId == 2, 10000));
    }

    /** Runs the started service's commands (as the system does) and the main looper until done. */
    private boolean until(java.util.function.BooleanSupplier done, long ms) throws InterruptedException {
        return FromLauncher.until(() -> {
            Intent i;
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (service == null) {
                    service = Robolectric.buildService(VoiceService.class, i).create();
                }
                service.withIntent(i).startCommand(0, ++starts);
            }
            return done.getAsBoolean();
        }, ms);
    }
}
