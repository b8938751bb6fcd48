package com.torbedor.iReader.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.FromLauncher;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.server.LocalServer;
import com.torbedor.iReader.setting.ui.ActivitySettingAccountSafety;
import com.torbedor.iReader.ui.view.LocusPassWordView;
import com.torbedor.read.R;

import java.net.URI;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job: app lock. The account-safety switch in settings asks for a pattern drawn twice alike and turns
 * the lock on; when the screen goes off and the phone is unlocked, the app shows its lock screen,
 * which refuses another pattern and opens for the set one.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    @After
    public void lockOff() {
        ConfigMgr.getInstance().getGeneralConfig().changeAppLockSwitch(false);
        ConfigMgr.getInstance().getGeneralConfig().changeAppLockPassword((String) null);
        APP.appIsLock = false;
        Account.getInstance().logout();
        Account.getInstance().accountInfo.clear();
    }

    @Test
    public void lockTurnedOnInSettingsHoldsTheAppUntilItsPattern() throws Exception {
        LocalServer.startOn(URI.create(URL.SERVER).getPort());
        ActivityBookShelf home = FromLauncher.home();
        FromLauncher.signIn("13800007070", "7070");
        FromLauncher.settingsRow(home, "Account safety");
        ActivitySettingAccountSafety safety = FromLauncher.opened(ActivitySettingAccountSafety.class);
        ViewGroup row = (ViewGroup) FromLauncher.seek(safety.accountSafeFragment.getListView(), "Open app lock").getParent();
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i) instanceof CompoundButton) {
                FromLauncher.tap(row.getChildAt(i));
            }
        }

        ActivitySetPassword set = FromLauncher.opened(ActivitySetPassword.class);
        draw(set.passwordView, 0, 4, 8, 5);
        assertEquals(set.getString(R.string.app_lock_resetpassword), set.remindView.getText().toString());
        draw(set.passwordView, 0, 1, 2, 5);
        assertEquals(set.getString(R.string.app_lock_resetpassword_error), set.remindView.getText().toString());
        assertFalse(set.isFinishing());
        assertFalse(ConfigMgr.getInstance().getGeneralConfig().enableAppLock);
        draw(set.passwordView, 0, 4, 8, 5);
        assertTrue(set.isFinishing());
        assertEquals("0,4,8,5", ConfigMgr.getInstance().getGeneralConfig().appLockPassword);
        assertTrue(ConfigMgr.getInstance().getGeneralConfig().enableAppLock);

        // The phone, with the app in front, turns its screen off and is unlocked again.
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo front = new ActivityManager.RunningTaskInfo();
        front.baseActivity = new ComponentName(app, ActivityBookShelf.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(front));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        FromLauncher.idle(100);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        FromLauncher.idle(100);
        ActivityAppLock lock = FromLauncher.opened(ActivityAppLock.class);
        draw(lock.passwordView, 0, 1, 2, 5);
        assertEquals(lock.getString(R.string.app_lock_password_error), lock.remindView.getText().toString());
        assertFalse(lock.isFinishing());
        assertTrue(APP.appIsLock);
        draw(lock.passwordView, 0, 4, 8, 5);
        assertTrue(lock.isFinishing());
        assertFalse(APP.appIsLock);
    }

    /** The screen is drawn (the grid places its dots then), and the finger goes through these dots. */
    private static void draw(LocusPassWordView grid, int... dots) throws InterruptedException {
        // The grid takes input again once the last pattern has cleared (half a second).
        Thread.sleep(700);
        FromLauncher.idle(0);
        View root = grid.getRootView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        float[][] path = new float[dots.length][];
        for (int i = 0; i < dots.length; i++) {
            LocusPassWordView.Dot dot = grid.dots[dots[i] / 3][dots[i] % 3];
            path[i] = new float[]{dot.positionX, dot.positionY};
        }
        FromLauncher.drag(grid, path);
    }
}
