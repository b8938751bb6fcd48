package com.torbedor.iReader.teenager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.FromLauncher;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.server.LocalServer;

import java.net.URI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job: teenager mode. From the launcher, settings' teenager mode screen turns the mode on; leaving it
 * opens the teenager home.
 */
@RunWith(RobolectricTestRunner.class)
public class TeenagerModeTest {

    /** The account outlives the test class here: later tests start outside teenager mode. */
    @After
    public void leaveTeenagerMode() {
        Account.getInstance().setTeenagerMode(false);
    }

    @Test
    public void turningTheModeOnOpensTheTeenagerHome() throws Exception {
        LocalServer.startOn(URI.create(URL.SERVER).getPort());
        ActivityBookShelf home = FromLauncher.home();
        assertFalse(Account.getInstance().isTeenagerMode());
        FromLauncher.settingsRow(home, "Setting teenager mode");
        TeenagerModeSettingActivity setting = FromLauncher.opened(TeenagerModeSettingActivity.class);

        FromLauncher.tap(setting.mSettingFragment.mToogleTextView);
        assertTrue(Account.getInstance().isTeenagerMode());
        assertTrue(SPHelperTemp.getInstance().getBoolean("SP_KEY_IS_TEENAGERMODE", false));
        Thread.sleep(600);
        FromLauncher.tap(setting.mToolbar.getNavigationView());

        // The teenager home's label leads back to the mode's setting (its store is a plugin that is not here).
        ActivityTeenagerMode teen = FromLauncher.opened(ActivityTeenagerMode.class);
        FromLauncher.tap(FromLauncher.shown(teen.getWindow().getDecorView(), teen.getString(com.vellelor.iReaderFree.R.string.my_setting_item_title_teenager_mode)));
        assertNotNull(FromLauncher.opened(TeenagerModeSettingActivity.class));
    }
}
