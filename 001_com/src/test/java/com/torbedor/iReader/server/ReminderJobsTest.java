package com.torbedor.iReader.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.torbedor.iReader.Platform.Share.MessageReqBook;
import com.torbedor.iReader.Platform.Share.Share;
import com.torbedor.iReader.Platform.Share.ShareActivity;
import com.torbedor.iReader.Platform.Share.ShareEnum;
import com.torbedor.iReader.app.FromLauncher;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookclub.ActivityCourtyard;
import com.torbedor.iReader.bookclub.fragment.CourtyardMainFragment;
import com.torbedor.iReader.bookclub.view.CourtyPublishNewWindow;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.core.softUpdate.SoftUpdate;
import com.torbedor.iReader.feedback.ActivityFeedBack;
import com.torbedor.iReader.feedback.fragment.FeedbackMainFragment;
import com.torbedor.iReader.push.localpush.LocalPushManager;
import com.torbedor.iReader.push.localpush.db.LocalPushDAO;
import com.torbedor.iReader.service.LocalPushService;
import com.torbedor.iReader.setting.ui.ActivityMySetting;
import com.torbedor.iReader.setting.ui.FragmentSetting;
import com.torbedor.iReader.thirdplatform.barcode.ui.CaptureActivity;
import com.torbedor.iReader.ui.activity.ActivityAbout;
import com.torbedor.iReader.ui.activity.NetworkDiagnoseActivity;
import com.vellelor.iReader.ui.activity.WelcomeActivity;

import java.net.URI;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import presenters.CourtyardMainPresenter;

import account.LoginRequester;
import account.LoginType2;
import account.PhoneBindCallback;
import app.bookshelf.listener.PushJumpHandler;
import app.navigation.PageRouter;
import app.setting.SettingNavigator;
import shelf.RatingManager;

/**
 * Jobs of reminders, messages and service screens, each from the launcher: a local reminder, the
 * about page's network check, feedback, the older update check, a share card's QR code, and
 * sharing a book to Facebook.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReminderJobsTest {

    static Catalogue server() throws Exception {
        return LocalServer.startOn(URI.create(URL.SERVER).getPort()).catalogue;
    }

    static Intent next(Class<?> type) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 300; i++) {
            Intent it = shadowOf(app).getNextStartedActivity();
            if (it != null && it.getComponent() != null && it.getComponent().getClassName().equals(type.getName())) {
                return it;
            }
            FromLauncher.idle(50);
            Thread.sleep(10);
        }
        throw new AssertionError(type.getSimpleName() + " not started");
    }

    static Dialog dialogShowing(String text) throws Exception {
        for (int i = 0; i < 300; i++) {
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing()) {
                StoreScreensTest.idle(d.getWindow().getDecorView());
                if (StoreScreensTest.shown(d.getWindow().getDecorView()).contains(text)) {
                    return d;
                }
            }
            FromLauncher.idle(50);
            Thread.sleep(10);
        }
        throw new AssertionError("no dialog with " + text);
    }

    /** Runs the main looper while requests answer, until the screen shows the text somewhere. */
    static void waitShown(View root, String text) throws Exception {
        for (int i = 0; i < 300 && !StoreScreensTest.shown(root).contains(text); i++) {
            StoreScreensTest.idle(root);
            Thread.sleep(20);
        }
        assertTrue(StoreScreensTest.shown(root), StoreScreensTest.shown(root).contains(text));
    }

    /** Signs in with a phone and code, as the login screen does. */
    static void signIn(String phone) throws Exception {
        CountDownLatch signedIn = new CountDownLatch(1);
        LoginRequester login = new LoginRequester();
        login.setCallback(new PhoneBindCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(boolean success, int errorCode, String message, boolean newlyBound, boolean merged) {
                signedIn.countDown();
            }
        });
        login.startLogin(LoginType2.Phone, phone, "2468");
        assertTrue(signedIn.await(20, TimeUnit.SECONDS));
    }

    @Test
    public void serverReminderPostsANotificationThatOpensTheApp() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // Reminders wait for 8 to 23 o'clock: the phone is in a zone where it is about noon.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - LocalTime.now(ZoneOffset.UTC).getHour())));
        try {
            server();
            Application app = RuntimeEnvironment.getApplication();
            signIn("13800001234"); // reminders are for a signed-in reader, who then starts the app
            // Notifications are on, as a phone has them by default.
            shadowOf(app.getSystemService(NotificationManager.class)).setImportance(NotificationManager.IMPORTANCE_DEFAULT);
            FromLauncher.home();
            // The launch fetched the strategy and started the reminder service; the home's resume fetched the reminders.
            assertTrue("no reminders stored", FromLauncher.until(() -> LocalPushDAO.getInstance().Pushs() != null, 10000));
            Intent start = shadowOf(app).getNextStartedService();
            while (start != null && !LocalPushService.class.getName().equals(start.getComponent().getClassName())) {
                start = shadowOf(app).getNextStartedService();
            }
            assertNotNull(start);
            Robolectric.buildService(LocalPushService.class, start).create().startCommand(0, 1);
            // Its alarm goes off.
            Intent alarm = null;
            for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
                Intent it = a.operation == null ? null : shadowOf(a.operation).getSavedIntent();
                alarm = it != null && "com.action.localpush".equals(it.getAction()) ? it : alarm;
            }
            assertNotNull("no reminder alarm", alarm);
            Robolectric.buildService(LocalPushService.class, alarm).create().startCommand(0, 2);
            FromLauncher.idle(100);

            NotificationManager nm = app.getSystemService(NotificationManager.class);
            assertTrue(FromLauncher.until(() -> shadowOf(nm).size() > 0, 5000));
            Notification n = shadowOf(nm).getAllNotifications().get(0);
            String title = String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
            Catalogue c = server();
            assertTrue(title, c.books.values().stream().anyMatch(b -> title.equals("Recommended: " + b.name)));
            Intent tap = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals(WelcomeActivity.class.getName(), tap.getComponent().getClassName());
        } finally {
            TimeZone.setDefault(zone);
            // The manager keeps this test's alarm service; later tests in the sandbox get their own.
            java.lang.reflect.Field single = LocalPushManager.class.getDeclaredField("mInstance");
            single.setAccessible(true);
            single.set(null, null);
        }
    }

    @Test
    public void aboutPageOpensAndItsNetworkCheckRuns() throws Exception {
        server();
        ActivityBookShelf home = FromLauncher.home();
        SettingNavigator.openMySettings(home); // the "me" tab's settings button
        ActivityMySetting settings = Robolectric.buildActivity(ActivityMySetting.class, next(ActivityMySetting.class)).setup().get();
        FromLauncher.idle(100);
        FragmentSetting fragment = settings.settingFragment;
        Thread.sleep(1100); // the settings screen drops a tap within a second of the last
        fragment.onPreferenceClick(fragment.about);
        ActivityAbout about = Robolectric.buildActivity(ActivityAbout.class, next(ActivityAbout.class)).setup().get();
        about.findViewById(com.vellelor.iReaderFree.R.id.about_network_diagnose).performClick();
        NetworkDiagnoseActivity check = Robolectric.buildActivity(NetworkDiagnoseActivity.class, next(NetworkDiagnoseActivity.class)).setup().get();
        TextView result = check.findViewById(com.vellelor.iReaderFree.R.id.diagnose_tv_result);
        String normal = check.getString(com.vellelor.iReaderFree.R.string.diagnose_result_normal);
        assertTrue(FromLauncher.until(() -> normal.equals(result.getText().toString()), 15000));
    }

    @Test
    public void feedbackSentShowsInTheListAndAnEmptyOneIsRefused() throws Exception {
        server();
        FromLauncher.home();
        RatingManager.openFeedback(); // the shelf's rating prompt, "not satisfied"
        ActivityFeedBack screen = Robolectric.buildActivity(ActivityFeedBack.class, next(ActivityFeedBack.class)).setup().get();
        FeedbackMainFragment fb = (FeedbackMainFragment) screen.getSupportFragmentManager().findFragmentById(com.torbedor.read.R.id.feedback_root_layout);
        View root = screen.getWindow().getDecorView();
        StoreScreensTest.idle(root);
        fb.sendButton.performClick();
        assertEquals(screen.getString(com.torbedor.read.R.string.feedback_null_content_tip), ShadowToast.getTextOfLatestToast());

        String text = "Night mode is too bright in the TXT reader";
        fb.editText.setText(text);
        // Taps closer than the click window apart are dropped, as a person's are not.
        Thread.sleep(600);
        fb.sendButton.performClick();
        StoreScreensTest.waitFor(root, text);
        assertEquals(screen.getString(com.torbedor.read.R.string.feedback_post_success_tip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void olderUpdateCheckFindsTheNewerVersion() throws Exception {
        Catalogue c = server();
        ActivityBookShelf home = FromLauncher.home();
        c.appVersion = home.getPackageManager().getPackageInfo(home.getPackageName(), 0).versionCode + 1;
        c.appVersionName = "9.9.2";
        SoftUpdate.checkUpdateManually(); // the settings' "check for update" and the push's update action
        dialogShowing(c.appChanges.get(0));
    }

    @Test
    public void shareCardQrCodeOffersItsBookForTheShelf() throws Exception {
        Catalogue c = server();
        ActivityBookShelf home = FromLauncher.home();
        PushJumpHandler.openScanner(home);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, next(CaptureActivity.class)).setup().get();
        Catalogue.Book book = c.books.values().iterator().next();
        capture.handleDecode(new Result(URL.URL_SHARE_BASE + "/share/" + book.id + "?shareUsr=u1&isCode=1", null, null, BarcodeFormat.QR_CODE), null);
        dialogShowing(book.name);
    }

    @Test
    public void facebookShareEndsInTheSdkScreenAndTheShareScreenCloses() throws Exception {
        Catalogue c = server();
        ActivityBookShelf home = FromLauncher.home();
        Catalogue.Book book = c.books.values().iterator().next();
        MessageReqBook req = new MessageReqBook(book.name, book.description, book.description, "", "", "", URL.SERVER + "/share/share/" + book.id, "");
        req.mBookId = book.id;
        Share.getInstance().onShare(home, ShareEnum.FB, req, null);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, next(ShareActivity.class)).setup().get();
        Intent sdk = shadowOf(share).getNextStartedActivity();
        assertNotNull("no Facebook screen", sdk);
        assertEquals("com.facebook.FacebookActivity", sdk.getComponent().getClassName());
        shadowOf(share).receiveResult(sdk, android.app.Activity.RESULT_CANCELED, null);
        assertTrue(share.isFinishing());
    }

    @Test
    public void courtyardListsPostsAndAPostIsPublished() throws Exception {
        Catalogue c = server();
        ActivityBookShelf home = FromLauncher.home();
        ActivityCourtyard.start(home); // the discover page's courtyard entry
        ActivityCourtyard yard = Robolectric.buildActivity(ActivityCourtyard.class, next(ActivityCourtyard.class)).setup().get();
        View root = yard.getWindow().getDecorView();
        waitShown(root, c.comments.get(0).content);
        CourtyardMainFragment main = (CourtyardMainFragment) yard.currentFragment;
        main.commentButton.performClick();
        CourtyPublishNewWindow write = (CourtyPublishNewWindow) main.windowControl.getWindow(CourtyardMainPresenter.WINDOW_PUBLISH);
        write.commentEdit.setText("Who else reads in the garden at dusk?");
        write.publishView.performClick();
        waitShown(root, "Who else reads in the garden at dusk?");
    }

    @Test
    public void messageCentreListsTheUsersMessages() throws Exception {
        Catalogue c = server();
        ActivityBookShelf home = FromLauncher.home();
        signIn("13800004321");
        PageRouter.open(home, PageRouter.buildPageUrl("MessageFragment"), null); // the "me" tab's messages
        View root = home.getWindow().getDecorView();
        waitShown(root, "System notices");
        waitShown(root, "Welcome, " + c.users.get("13800004321").nick);
    }
}
