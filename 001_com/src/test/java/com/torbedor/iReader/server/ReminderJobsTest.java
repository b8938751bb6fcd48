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

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Platform.Share.MessageReqBook;
import com.torbedor.iReader.Platform.Share.Share;
import com.torbedor.iReader.Platform.Share.ShareActivity;
import com.torbedor.iReader.Platform.Share.ShareEnum;
import com.torbedor.iReader.app.FromLauncher;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookclub.ActivityCourtyard;
import com.torbedor.iReader.bookclub.fragment.CourtyardCommentListDetailsFragment;
import com.torbedor.iReader.bookclub.fragment.CourtyardMainFragment;
import com.torbedor.iReader.bookclub.view.CourtyBookView;
import com.torbedor.iReader.bookclub.view.CourtyPublishNewWindow;
import com.torbedor.iReader.bookclub.view.CourtyPublishReplyWindow;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.core.softUpdate.SoftUpdate;
import com.torbedor.iReader.feedback.ActivityFeedBack;
import com.torbedor.iReader.feedback.fragment.FeedbackDetailFragment;
import com.torbedor.iReader.feedback.fragment.FeedbackMainFragment;
import com.torbedor.iReader.push.localpush.LocalPushManager;
import com.torbedor.iReader.push.localpush.db.LocalPushDAO;
import com.torbedor.iReader.service.LocalPushService;
import com.torbedor.iReader.setting.ui.ActivityMessageNotification;
import com.torbedor.iReader.setting.ui.PreferenceSwitchWithSummary;
import com.torbedor.iReader.thirdplatform.barcode.ui.CaptureActivity;
import com.torbedor.iReader.thirdplatform.barcode.ui.CaptureActivityTest;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.activity.ActivityAbout;
import com.torbedor.iReader.ui.activity.NetworkDiagnoseActivity;
import com.vellelor.iReader.ui.activity.WelcomeActivity;

import java.net.URI;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import presenter.CommentActionListener;
import presenters.CourtyardMainPresenter;

import app.bookshelf.data.NotifyPrefs;
import app.bookshelf.listener.PushJumpHandler;
import shelf.RatingManager;

/**
 * Jobs of reminders, messages and service screens, each from the launcher: a local reminder, the
 * about page's network check, feedback and its follow-up, the older update check, a share card's QR code,
 * sharing a book to Facebook, and the courtyard's posts, comments and replies.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReminderJobsTest {

    static Catalogue server() throws Exception {
        return LocalServer.startOn(URI.create(URL.SERVER).getPort()).catalogue;
    }

    static Dialog dialogShowing(String text) throws Exception {
        // Any dialog showing, not only the latest: another screen's dialog may come up after the one looked for.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            for (Dialog d : new java.util.ArrayList<>(ShadowDialog.getShownDialogs())) {
                if (d.isShowing()) {
                    StoreScreensTest.idle(d.getWindow().getDecorView());
                    if (StoreScreensTest.shown(d.getWindow().getDecorView()).contains(text)) {
                        return d;
                    }
                }
            }
            FromLauncher.idle(50);
            Thread.sleep(10);
        }
        throw new AssertionError("no dialog with " + text);
    }

    @Test
    public void serverReminderPostsANotificationThatOpensTheApp() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // Reminders wait for 8 to 23 o'clock: the phone is in a zone where it is about noon.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - LocalTime.now(ZoneOffset.UTC).getHour())));
        try {
            server();
            Application app = RuntimeEnvironment.getApplication();
            FromLauncher.signIn("13800001234", "2468"); // reminders are for a signed-in reader, who then starts the app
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
        // The "me" tab's settings row, the settings' about row, then the about page's network-check row.
        FromLauncher.settingsRow(FromLauncher.home(), "About");
        ActivityAbout about = Robolectric.buildActivity(ActivityAbout.class, FromLauncher.next(ActivityAbout.class)).setup().get();
        FromLauncher.tap(FromLauncher.reveal(about.findViewById(com.vellelor.iReaderFree.R.id.about_network_diagnose)));
        NetworkDiagnoseActivity check = Robolectric.buildActivity(NetworkDiagnoseActivity.class, FromLauncher.next(NetworkDiagnoseActivity.class)).setup().get();
        TextView result = check.findViewById(com.vellelor.iReaderFree.R.id.diagnose_tv_result);
        String normal = check.getString(com.vellelor.iReaderFree.R.string.diagnose_result_normal);
        assertTrue(FromLauncher.until(() -> normal.equals(result.getText().toString()), 15000));
    }

    @Test
    public void notificationSettingsOpenFromTheirRowAndTheRemindersSwitchFlips() throws Exception {
        server();
        // The "me" tab's settings row, then the settings' notification row.
        com.torbedor.iReader.setting.ui.ActivityMySetting settings = FromLauncher.settingsRow(FromLauncher.home(), "Notification");
        ActivityMessageNotification screen = FromLauncher.opened(ActivityMessageNotification.class);
        View list = screen.findViewById(android.R.id.list);
        FromLauncher.seek(list, "Reminders to go on reading");
        // The local reminders' switch: the reminder service reads it before each reminder.
        PreferenceSwitchWithSummary reminders = screen.notificationFragment.localPushSwitch;
        boolean on = reminders.isChecked();
        FromLauncher.tap(reminders.getSwitchButton());
        assertEquals(!on, reminders.isChecked());
        assertEquals(!on, NotifyPrefs.getInstance().getBoolean("KEY_PUSH_SWITCH", on));

        // The asset switch is kept for the user by the server: the screen left by the back key and opened again
        // by its row shows it still flipped (the screen sets it off until the server's answer).
        FromLauncher.seek(list, "Changes to your coins and vouchers");
        boolean asset = screen.notificationFragment.assetSwitch.isChecked();
        Thread.sleep(600);
        FromLauncher.tap(screen.notificationFragment.assetSwitch.getSwitchButton());
        assertEquals(!asset, screen.notificationFragment.assetSwitch.isChecked());
        Thread.sleep(600);
        screen.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
        Thread.sleep(1100);
        FromLauncher.tap(FromLauncher.seek(settings.settingFragment.getListView(), "Notification"));
        ActivityMessageNotification again = FromLauncher.opened(ActivityMessageNotification.class);
        assertTrue("the asset switch is not kept", FromLauncher.until(() -> again.notificationFragment.assetSwitch.isChecked() == !asset, 10000));
    }

    @Test
    public void feedbackSentShowsInTheListAndItsFollowUpInItsDetail() throws Exception {
        server();
        FromLauncher.home();
        // The rating prompt's "not satisfied": nothing shows the prompt in this build (nothing sets pendingShow,
        // showRatingDialog has no caller), nor the reader's exit popup with its feedback button (showExitPopup has none).
        RatingManager.openFeedback();
        ActivityFeedBack screen = Robolectric.buildActivity(ActivityFeedBack.class, FromLauncher.next(ActivityFeedBack.class)).setup().get();
        FeedbackMainFragment fb = (FeedbackMainFragment) screen.getSupportFragmentManager().findFragmentById(com.torbedor.read.R.id.feedback_root_layout);
        View root = screen.getWindow().getDecorView();
        StoreScreensTest.idle(root);
        // The page first loads the reader's records (none yet); its loading row goes once they are in.
        assertTrue(FromLauncher.until(() -> root.findViewById(com.torbedor.read.R.id.loading_progress) == null
                || !root.findViewById(com.torbedor.read.R.id.loading_progress).isShown(), 10000));
        Thread.sleep(600); // taps closer than the click window apart are dropped, an earlier test's too
        FromLauncher.tap(fb.sendButton);
        assertEquals(screen.getString(com.torbedor.read.R.string.feedback_null_content_tip), ShadowToast.getTextOfLatestToast());

        String text = "Night mode is too bright in the TXT reader";
        fb.editText.setText(text);
        // Taps closer than the click window apart are dropped, as a person's are not.
        Thread.sleep(600);
        FromLauncher.tap(fb.sendButton);
        // Sent, the input is cleared (before that, the text found would be the input's own).
        assertTrue(FromLauncher.until(() -> fb.editText.length() == 0, 10000));
        View record = StoreScreensTest.waitFor(root, text);
        assertEquals(screen.getString(com.torbedor.read.R.string.feedback_post_success_tip), ShadowToast.getTextOfLatestToast());

        // The record opens its detail, where a follow-up goes and shows under the feedback.
        Thread.sleep(600);
        FromLauncher.tap(record);
        assertTrue(FromLauncher.until(() -> screen.getSupportFragmentManager().findFragmentById(com.torbedor.read.R.id.feedback_root_layout) instanceof FeedbackDetailFragment, 5000));
        FeedbackDetailFragment detail = (FeedbackDetailFragment) screen.getSupportFragmentManager().findFragmentById(com.torbedor.read.R.id.feedback_root_layout);
        StoreScreensTest.waitFor(detail.getView(), text);
        // The add-picture cell starts the picker; the system's picker answers with a small photo, which is uploaded.
        FromLauncher.tap(detail.photoListView.getChildAt(0).findViewById(com.torbedor.read.R.id.feedback_photo_iv));
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, ((Intent) picker.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        java.io.File photo = java.io.File.createTempFile("night", ".jpg");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(screen).receiveResult(picker, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
        assertTrue("no picture added", FromLauncher.until(() -> detail.photoListView.getChildCount() == 2, 10000));
        detail.editText.setText("It is the sepia theme, at night");
        Thread.sleep(600);
        FromLauncher.tap(detail.sendButton);
        View list = detail.getView().findViewById(com.torbedor.read.R.id.feedback_detail_record_list);
        StoreScreensTest.waitFor(list, "It is the sepia theme, at night");
        assertEquals(screen.getString(com.torbedor.read.R.string.feedback_post_success_tip), ShadowToast.getTextOfLatestToast());
        // The follow-up's picture shows under it, as the local server serves it.
        android.widget.ImageView shown = (android.widget.ImageView) FromLauncher.reveal(list.findViewById(com.torbedor.read.R.id.feedback_user_photo_iv));
        assertTrue(FromLauncher.until(() -> shown.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                && ((android.graphics.drawable.BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 40, 10000));
        String served = (String) shown.getTag();
        assertTrue(served, served.startsWith(URL.SERVER + "/feedback/image"));
        assertEquals(40, javax.imageio.ImageIO.read(new java.net.URL(served)).getWidth());
    }

    @Test
    public void olderUpdateCheckFindsTheNewerVersion() throws Exception {
        Catalogue c = server();
        ActivityBookShelf home = FromLauncher.home();
        c.appVersion = home.getPackageManager().getPackageInfo(home.getPackageName(), 0).versionCode + 1;
        c.appVersionName = "9.9.2";
        SoftUpdate.checkUpdateManually(); // the push's update action (the settings' row runs the newer check)
        dialogShowing(c.appChanges.get(0));
    }

    @Test
    public void shareCardQrCodePutsItsBookOnTheShelf() throws Exception {
        Catalogue c = server();
        ActivityBookShelf home = FromLauncher.home();
        // The scanner's entries are the store page's scan icon (BookLibraryFragment, which no tab makes),
        // a push's or splash's scan action and plugins' calls: none shows to a finger in this build.
        shadowOf(home.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        PushJumpHandler.openScanner(home);
        CaptureActivity capture = FromLauncher.opened(CaptureActivity.class);
        Catalogue.Book book = c.books.values().iterator().next();
        // The camera gives a frame that holds the card's code.
        CaptureActivityTest.showCode(capture, URL.URL_SHARE_BASE + "/share/" + book.id + "?shareUsr=u1&isCode=1");
        Dialog offer = dialogShowing(book.name);
        FromLauncher.tap(StoreScreensTest.waitFor(offer.getWindow().getDecorView(), "OK"));
        String path = PATH.getBookDir() + Util.getLegalFileName(book.name + ".txt");
        assertTrue("the book is not on the shelf", FromLauncher.until(() -> DBAdapter.getInstance().queryBook(path) != null && new java.io.File(path).exists(), 20000));
        assertTrue(new String(java.nio.file.Files.readAllBytes(new java.io.File(path).toPath()), "UTF-8").startsWith(book.name));
    }

    @Test
    public void facebookShareEndsInTheSdkScreenAndTheShareScreenCloses() throws Exception {
        Catalogue c = server();
        ActivityBookShelf home = FromLauncher.home();
        Catalogue.Book book = c.books.values().iterator().next();
        // A phone grants the manifest's INTERNET at install; the SDK's web share checks it.
        shadowOf(home.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        MessageReqBook req = new MessageReqBook(book.name, book.description, book.description, "", "", "", URL.SERVER + "/share/share/" + book.id, "");
        req.mBookId = book.id;
        Share.getInstance().onShare(home, ShareEnum.FB, req, null);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, FromLauncher.next(ShareActivity.class)).setup().get();
        Intent sdk = shadowOf(share).getNextStartedActivity();
        assertNotNull("no Facebook screen", sdk);
        assertEquals("com.facebook.FacebookActivity", sdk.getComponent().getClassName());
        shadowOf(share).receiveResult(sdk, android.app.Activity.RESULT_CANCELED, null);
        assertTrue(share.isFinishing());
    }

    @Test
    public void courtyardPostIsPublishedCommentedOnAndItsCommentAnswered() throws Exception {
        Catalogue c = server();
        ActivityBookShelf home = FromLauncher.home();
        // The discover page's courtyard row, the courtyard's only entry: that page (HomeFoundFragment) is out of
        // the build, as no tab makes it and its layout has no file.
        ActivityCourtyard.start(home);
        ActivityCourtyard yard = FromLauncher.opened(ActivityCourtyard.class);
        View root = yard.getWindow().getDecorView();
        StoreScreensTest.waitFor(root, c.comments.get(0).content);
        // The posts' books show their covers from the server.
        assertTrue("no cover shown", FromLauncher.until(() -> covered(root), 10000));
        CourtyardMainFragment main = (CourtyardMainFragment) yard.currentFragment;
        FromLauncher.tap(main.commentButton);
        CourtyPublishNewWindow write = (CourtyPublishNewWindow) main.windowControl.getWindow(CourtyardMainPresenter.WINDOW_PUBLISH);
        write.commentEdit.setText("Who else reads in the garden at dusk?");
        Thread.sleep(600);
        FromLauncher.tap(write.publishView);
        View post = StoreScreensTest.waitFor(main.viewPager, "Who else reads in the garden at dusk?");

        // The post opens; a comment on it shows under it, and a reply to the comment under that.
        Thread.sleep(600);
        FromLauncher.tap(post);
        assertTrue(FromLauncher.until(() -> yard.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof CourtyardCommentListDetailsFragment), 5000));
        CourtyardCommentListDetailsFragment detail = (CourtyardCommentListDetailsFragment) yard.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CourtyardCommentListDetailsFragment).findFirst().get();
        StoreScreensTest.waitFor(detail.recyclerView, "Who else reads in the garden at dusk?");
        String[] says = {"Me, on the bench by the pond.", "The pond bench is mine at six."};
        for (int i = 0; i < 2; i++) {
            Thread.sleep(600);
            FromLauncher.tap(i == 0 ? detail.publisherTextView : StoreScreensTest.waitFor(detail.recyclerView, says[0]));
            CourtyPublishReplyWindow reply = (CourtyPublishReplyWindow) detail.windowControl.getWindow(CommentActionListener.WINDOW_REPLY);
            reply.commentEdit.setText(says[i]);
            Thread.sleep(600);
            FromLauncher.tap(reply.sendButton);
            String said = says[i];
            assertTrue(said, FromLauncher.until(() -> StoreScreensTest.shown(detail.recyclerView).contains(said), 10000));
        }
        StoreScreensTest.waitFor(detail.recyclerView, String.format(yard.getString(com.vellelor.iReader.R.string.courtyard_reply_all), 1));
    }

    /** Replies loaded under a comment come into the courtyard's list as rows inserted there, so the rows after them move down. */
    @Test
    public void courtyardRepliesLoadedUnderACommentAreInsertedThere() throws Exception {
        com.torbedor.iReader.bookclub.adapter.CourtyardCommentListAdapter adapter =
                new com.torbedor.iReader.bookclub.adapter.CourtyardCommentListAdapter(FromLauncher.home());
        adapter.setData(java.util.Arrays.asList(new courtyard.CommentListItem(4, 1), new courtyard.CommentListItem(6, 1)));
        int[] inserted = new int[2];
        adapter.registerAdapterDataObserver(new androidx.recyclerview.widget.RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted[0] = start;
                inserted[1] = count;
            }
        });
        adapter.insertItems(java.util.Arrays.asList(new courtyard.CommentListItem(5, 1), new courtyard.CommentListItem(5, 1)), 1);
        org.junit.Assert.assertArrayEquals(new int[]{1, 2}, inserted);
    }

    /** Whether a book cell of the courtyard shows a cover other than the default one. */
    static boolean covered(View v) {
        if (v instanceof CourtyBookView) {
            return ((CourtyBookView) v).bitmapDrawable != ((CourtyBookView) v).defaultCover;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            if (covered(((android.view.ViewGroup) v).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void messageCentreListsTheUsersMessages() throws Exception {
        Catalogue c = server();
        ActivityBookShelf home = FromLauncher.home();
        FromLauncher.signIn("13800004321", "2468");
        // The "me" tab's messages row.
        com.torbedor.iReader.ui.fragment.MineFragment mine = FromLauncher.meTab(home);
        Thread.sleep(600);
        FromLauncher.tap(FromLauncher.reveal(mine.msgItem));
        View root = home.getWindow().getDecorView();
        StoreScreensTest.waitFor(root, "System notices");
        StoreScreensTest.waitFor(root, "Welcome, " + c.users.get("13800004321").nick);
    }
}
