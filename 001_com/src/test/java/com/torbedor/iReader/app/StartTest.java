package com.torbedor.iReader.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import app.privacy.PrivacyPolicyHelper;
import app.readstats.ReadTimeTracker;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.bookshelf.manager.MainTabConfig;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragment;
import com.torbedor.iReader.ui.fragment.MainTabFragment;
import com.torbedor.iReader.ui.fragment.MineFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.window.OpenTipDialog;
import com.torbedor.iReader.ui.window.PrivacyUpdateDialog;
import com.torbedor.iReader.ui.window.RetainDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.shelf.tab.ShelfTabView;

/**
 * The start, as a phone runs it: the launcher intent of the manifest opens the welcome screen,
 * the privacy consent is given, and the home screen shows the tabs that MainTabConfig builds.
 * Each screen reached is printed and saved as a PNG under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    static final File SCREENS = new File("target/screens");
    int shot;

    @Test
    public void launcherOpensHomeWithItsTabs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof IreaderApplication);
        // A phone always has an android id; Robolectric's settings hold none.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1e0b3c7d9f2468");

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity welcome = Robolectric.buildActivity(launcher, launch).setup().get();
        screen("launcher", welcome.getWindow().getDecorView());

        // First start: the privacy consent comes first; agreeing lets the start go on.
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent instanceof OpenTipDialog);
        screen("privacy consent", consent.getWindow().getDecorView());
        FromLauncher.tap(((OpenTipDialog) consent).okButton);

        Intent home = null;
        for (int i = 0; i < 400 && home == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            home = shadowOf(app).getNextStartedActivity();
            if (home == null) {
                Thread.sleep(20);
            }
        }
        assertNotNull("the welcome screen opened nothing", home);
        assertEquals(ActivityBookShelf.class.getName(), home.getComponent().getClassName());

        ActivityBookShelf shelf = Robolectric.buildActivity(ActivityBookShelf.class, home).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MainTabFragment main = shelf.mainTabFragment;
        assertNotNull(main);

        List<MainTabConfig.BookStoreBottomTab> tabs = MainTabConfig.mainTabs;
        assertEquals(5, tabs.size());
        assertEquals(tabs.size(), main.getTabLayout().getTabCount());
        for (int i = 0; i < tabs.size(); i++) {
            main.switchToTab(i);
            shadowOf(Looper.getMainLooper()).idle();
            String title = app.getString(tabs.get(i).tabName);
            assertEquals(title, ((ShelfTabView) main.getTabLayout().getTab(i)).label);
            BaseFragment shown = main.getCurrentFragment();
            assertNotNull(title, shown);
            screen("home, tab " + i + " " + title + ": " + shown.getClass().getSimpleName(), shelf.getWindow().getDecorView());
        }
        assertTrue(main.getTabSlot(0).getFragment() instanceof BookShelfFragment);
        // The store's plugin is not here: its route ends in the plugin loading page; the mine tab
        // keeps its own page.
        assertTrue(main.getTabSlot(1).getFragment() instanceof com.torbedor.iReader.ui.fragment.LoadPluginFragment);
        assertTrue(main.getTabSlot(tabs.size() - 1).getFragment() instanceof MineFragment);

        // A signed-in user's mine tab shows the minutes read today, as the reader records them.
        ReadTimeTracker.getInstance().addTodayReadTime(150);
        com.torbedor.iReader.server.LocalServer.startOn(java.net.URI.create(URL.SERVER).getPort());
        FromLauncher.signIn("13800002020", "2020");
        try {
            MineFragment mine = (MineFragment) main.getTabSlot(tabs.size() - 1).getFragment();
            mine.getmPresenter().refreshUserInfo();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("2", mine.headView.todayTimeView.getText().toString());
        } finally {
            Account.getInstance().logout();
            Account.getInstance().accountInfo.clear();
        }
    }

    /** "Not agree" on the first-run consent offers the basic functions; taking them, the start goes on to the home screen. */
    @Test
    public void notAgreeingOffersTheBasicFunctions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A first start in a new process: the consent given in the other test is not carried over.
        PrivacyPolicyHelper.agreedThisSession = false;
        com.torbedor.iReader.DB.SPHelper.getInstance().setBoolean("net_warn_key", false);
        com.torbedor.iReader.DB.SPHelperTemp.instance = null;
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1e0b3c7d9f2468");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        FromLauncher.tap(((OpenTipDialog) ShadowDialog.getLatestDialog()).cancelButton);
        Dialog retain = ShadowDialog.getLatestDialog();
        assertTrue(retain instanceof RetainDialog && retain.isShowing());
        screen("not agreed", retain.getWindow().getDecorView());
        Thread.sleep(600);
        FromLauncher.tap(((RetainDialog) retain).btnCancel);
        Intent home = FromLauncher.next(ActivityBookShelf.class);
        assertEquals(ActivityBookShelf.class.getName(), home.getComponent().getClassName());
    }

    /**
     * The user took the basic functions eight days ago, and that run learned of a newer privacy policy; at this start
     * the first-run consent asks again, the user agrees, and the start goes on to the home screen.
     */
    @Test
    public void agreeingWhenTheBasicFunctionsExpiredAndThePolicyWasUpdatedGetsHome() throws Exception {
        // What the earlier run left: no consent, the basic functions taken 8 days ago, policy version 2 announced.
        PrivacyPolicyHelper.agreedThisSession = false;
        com.torbedor.iReader.DB.SPHelper.getInstance().setBoolean("net_warn_key", false);
        com.torbedor.iReader.DB.SPHelper.getInstance().setLong("sp_guest_mode", System.currentTimeMillis() - 8 * 86400000L);
        com.torbedor.iReader.DB.SPHelperTemp.instance = null;
        com.torbedor.iReader.DB.SPHelperTemp.getInstance().setBoolean("key_use_basic_function", true);
        com.torbedor.iReader.DB.SPHelperTemp.getInstance().setBoolean("vivo_privacy_has_update", true);
        com.torbedor.iReader.DB.SPHelperTemp.getInstance().setString("vivo_privacy_agreement_version", "2");
        assertTrue("after agreeing to the privacy policy the welcome screen stays; the home screen never opens",
                agreeingGetsHome(OpenTipDialog.class));
    }

    /** A user who agreed before, whose last run learned of a newer privacy policy, agrees to the update and gets home. */
    @Test
    public void agreeingToAnUpdatedPrivacyPolicyGetsHome() throws Exception {
        PrivacyPolicyHelper.markNetWarnAccepted();
        com.torbedor.iReader.DB.SPHelperTemp.getInstance().setBoolean("vivo_privacy_has_update", true);
        assertTrue("after agreeing to the updated policy the home screen opens", agreeingGetsHome(PrivacyUpdateDialog.class));
    }

    /**
     * Starts the app from the launcher, taps OK on the dialog of the given kind that shows, and tells whether the home
     * screen opens then; afterwards puts back what the other cases start from: a new install, no update pending.
     */
    boolean agreeingGetsHome(Class<? extends Dialog> kind) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1e0b3c7d9f2468");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        try {
            Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
            Dialog shown = ShadowDialog.getLatestDialog();
            assertTrue(kind.getSimpleName() + " shows", kind.isInstance(shown) && shown.isShowing());
            FromLauncher.tap(shown.findViewById(com.vellelor.iReaderFree.R.ViewId.btn_ok));
            Intent home = null;
            for (int i = 0; i < 300 && home == null; i++) {
                FromLauncher.idle(50);
                home = shadowOf(app).getNextStartedActivity();
                Thread.sleep(10);
            }
            return home != null && ActivityBookShelf.class.getName().equals(home.getComponent().getClassName());
        } finally {
            PrivacyPolicyHelper.agreedThisSession = false;
            PrivacyPolicyHelper.clearNetWarn();
            PrivacyPolicyHelper.clearPrivacyUpdateFlag();
        }
    }

    /** Prints the screen and saves what the view draws at the screen's size as a PNG. */
    void screen(String name, View root) throws Exception {
        int w = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
        int h = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        SCREENS.mkdirs();
        File file = new File(SCREENS, String.format("%02d-%s.png", ++shot, name.replaceAll("[^A-Za-z0-9]+", "_")));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + name + " -> " + file);
    }
}
