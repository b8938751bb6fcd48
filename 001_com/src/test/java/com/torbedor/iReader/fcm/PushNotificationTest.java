package com.torbedor.iReader.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;

import com.google.firebase.messaging.RemoteMessage;
import com.torbedor.iReader.app.FromLauncher;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.home.HomeActivity;
import com.torbedor.iReader.nativeBookStore.fragment.BookDetailFragment;
import com.torbedor.iReader.server.Catalogue;
import com.torbedor.iReader.server.LocalServer;
import com.torbedor.read.kt.receiver.PushActionActivity;
import com.torbedor.read.ui.activity.WelcomeActivity;

import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A push as FCM hands it to the app's messaging service: a notification is posted, and tapping it
 * goes through the push activity to the start screen, whose intent the home screen routes to the
 * book the push names.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    /**
     * A push while the program runs, tapped as a phone runs the tap: the push screen starts the
     * program's own start screen, which goes on to the home screen, and that opens the book it names.
     */
    @Test
    public void tappedPushGoesThroughTheStartScreenToTheNamedBook() throws Exception {
        Catalogue.Book book = LocalServer.startOn(URI.create(URL.SERVER).getPort()).catalogue.books.get(1);
        FromLauncher.home();
        Application app = RuntimeEnvironment.getApplication();
        RemoteMessage push = new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("action", "1001")
                .addData("notification", "{\"title\":\"New chapter\",\"body\":\"Chapter 3 is out\",\"pushId\":\"p-8\",\"msgType\":\"2\"}")
                .addData("data", "{\"type\":\"2\",\"subAction\":\"2\",\"nativeUrl\":{\"type\":\"bookdetail\",\"id\":\"" + book.id + "\",\"name\":\"" + book.name + "\"}}")
                .build();
        Robolectric.buildService(FcmMessagingService.class).create().get().onMessageReceived(push);
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("New chapter", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Chapter 3 is out", n.extras.getString(Notification.EXTRA_TEXT));

        Robolectric.buildActivity(PushActionActivity.class, shadowOf(n.contentIntent).getSavedIntent()).create();
        WelcomeActivity welcome = FromLauncher.opened(WelcomeActivity.class);
        assertTrue(FromLauncher.until(welcome::isFinishing, 10000));
        HomeActivity home = FromLauncher.opened(HomeActivity.class);
        assertEquals("three://push/getui", home.getIntent().getDataString());
        // The book's page opens over the home screen.
        assertTrue(home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof BookDetailFragment
                && String.valueOf(book.id).equals(f.getArguments().getString("mBookId"))));
    }

    /**
     * On the day of install the user taps a push and, while the start screen shows, goes to another app (the start
     * screen is stopped); back in the app a little later, the start screen goes on to the home screen.
     */
    @Test
    public void newUserLeavingTheStartScreenOfAPushAndComingBackGetsHome() throws Exception {
        Catalogue.Book book = LocalServer.startOn(URI.create(URL.SERVER).getPort()).catalogue.books.get(1);
        Application app = RuntimeEnvironment.getApplication();
        // The app was installed today (the host's package says 1970).
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime = System.currentTimeMillis();
        FromLauncher.home();
        RemoteMessage push = new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("action", "1001")
                .addData("notification", "{\"title\":\"New chapter\",\"body\":\"Chapter 3 is out\",\"pushId\":\"p-9\",\"msgType\":\"2\"}")
                .addData("data", "{\"type\":\"2\",\"subAction\":\"2\",\"nativeUrl\":{\"type\":\"bookdetail\",\"id\":\"" + book.id + "\"}}")
                .build();
        Robolectric.buildService(FcmMessagingService.class).create().get().onMessageReceived(push);
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        Robolectric.buildActivity(PushActionActivity.class, shadowOf(n.contentIntent).getSavedIntent()).create();
        ActivityController<WelcomeActivity> start = Robolectric.buildActivity(WelcomeActivity.class, FromLauncher.next(WelcomeActivity.class)).setup();
        // Away (the start's work ends meanwhile), then back.
        start.pause().stop();
        FromLauncher.until(() -> (start.get().readyFlags & 2) != 0, 10000);
        FromLauncher.until(() -> false, 2000);
        start.restart().resume();
        assertTrue("the start screen stays", FromLauncher.until(start.get()::isFinishing, 10000));
        FromLauncher.next(HomeActivity.class);
    }
}
