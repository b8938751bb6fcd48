package com.torbedor.iReader.read.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.ColorUtils;

import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.FromLauncher;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.Config_Read;
import com.torbedor.iReader.read.Core.RenderConfig;
import com.torbedor.iReader.setting.ui.ActivityReaderSetting;
import com.torbedor.iReader.setting.ui.FragmentSettingDefault;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.window.WindowReadFont;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.reader.launch.BookLauncher;

/** Jobs: reading settings (settings screen, themes, font size), the rest reminder and read aloud, from the reader. */
@RunWith(RobolectricTestRunner.class)
public class ReadingSettingsTest {

    @Test
    public void fontWindowSizeUpAndNightTheme() throws Exception {
        RalvoLiaFragment fragment = openReader().get().getRalvoLiaFragment();
        String before = fragment.layoutCore.getPageContent();
        int level = ConfigMgr.getInstance().getReadConfig().mFontSizeLevel;

        RalvoLiaFragment.openFontSettings(fragment);
        FromLauncher.idle(300);
        WindowReadFont window = (WindowReadFont) fragment.mControl.getWindow(900000001);
        assertNotNull("the font window did not open", window);
        find(window, v -> v.getTag() instanceof Aliquot && "A+".equals(((Aliquot) v.getTag()).mContent)).performClick();
        FromLauncher.idle(500);
        assertEquals(level + 1, ConfigMgr.getInstance().getReadConfig().mFontSizeLevel);
        String after = fragment.layoutCore.getPageContent();
        assertTrue("pages not laid out anew: " + before.length() + " -> " + after.length(),
                after.length() < before.length() && before.startsWith(after));

        fragment.mControl.dissmiss(900000001);
        FromLauncher.idle(1000);
        fragment.showReadMenu();
        FromLauncher.idle(300);
        RalvoLiaFragment.getReadMenuBar(fragment).nightModeButton.performClick();
        FromLauncher.idle(1500);
        Config_Read config = ConfigMgr.getInstance().getReadConfig();
        RenderConfig night = config.buildRenderConfig();
        assertTrue(config.isNightMode());
        assertTrue(ColorUtils.calculateContrast(night.getFontColor(), night.getBgColor()) > 4.5);
    }

    @Test
    public void settingsScreenSetsRestReminder() throws Exception {
        ActivityController<Activity_RalvoLia_TXT> reader = openReader();
        ActivityReaderSetting settings = openSettings(reader);
        FragmentSettingDefault page = (FragmentSettingDefault) settings.getFragmentManager().findFragmentByTag("default");
        assertEquals("Percentage", page.progressStylePref.getSummary().toString());
        assertEquals(APP.getString(com.torbedor.read.R.string.Sleep_90m), page.restMindPref.getSummary().toString());
        page.restMindPref.getOnPreferenceChangeListener().onPreferenceChange(page.restMindPref, "45");
        assertEquals(APP.getString(com.torbedor.read.R.string.Sleep_45m), page.restMindPref.getSummary().toString());
        backToReader(reader, settings);

        // The change shows in the book: after 45 minutes of reading the rest reminder comes.

        FromLauncher.idle(44 * 60_000L);
        assertFalse(started(Activity_RestMinder.class));
        FromLauncher.idle(2 * 60_000L);
        assertTrue("no rest reminder after 46 minutes of reading", started(Activity_RestMinder.class));

        // Away from the book, no reminder comes.
        reader.pause();
        FromLauncher.idle(60 * 60_000L);
        assertFalse(started(Activity_RestMinder.class));
    }

    @Test
    public void listenEndsInEngineInstallOffer() throws Exception {
        RalvoLiaFragment fragment = openReader().get().getRalvoLiaFragment();
        fragment.showReadMenu();
        FromLauncher.idle(300);
        find(RalvoLiaFragment.getReadMenuBar(fragment), v -> v.getTag() instanceof MenuItem && ((MenuItem) v.getTag()).mId == 9).performClick();
        String title = APP.getString(com.torbedor.read.R.string.install_tts_plugin);
        assertTrue("no install offer; latest dialog: " + ShadowDialog.getLatestDialog(), FromLauncher.until(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof AlertDialog && d.isShowing() && find(d.getWindow().getDecorView(),
                    v -> v instanceof TextView && title.equals(((TextView) v).getText().toString())) != null;
        }, 15_000));
        // The two buttons say what they do: the confirming one installs.
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Install read-aloud", offer.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Cancel", offer.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }

    /** From the launcher to the home screen, then an own TXT book opened in the reader. */
    private static ActivityController<Activity_RalvoLia_TXT> openReader() throws Exception {
        ConfigMgr.instance = null; // a fresh start reads its settings from this run's files
        FromLauncher.home();
        Application app = RuntimeEnvironment.getApplication();
        File book = new File(app.getFilesDir(), "settings.txt");
        StringBuilder text = new StringBuilder("Chapter 1\n");
        for (int i = 0; i < 120; i++) {
            text.append("Line ").append(i).append(" of a book long enough to fill more than one page.\n");
        }
        try (FileOutputStream out = new FileOutputStream(book)) {
            out.write(text.toString().getBytes("UTF-8"));
        }
        BookLauncher.launchBrowser(book.getAbsolutePath(), 0, 0, false, false, false, true, null, false);
        Intent intent = next(Activity_RalvoLia_TXT.class);
        ActivityController<Activity_RalvoLia_TXT> reader = Robolectric.buildActivity(Activity_RalvoLia_TXT.class, intent).setup();
        FromLauncher.idle(0);
        RalvoLiaFragment fragment = reader.get().getRalvoLiaFragment();
        if (fragment.guideUI != null && fragment.guideUI.isShowing()) {
            fragment.guideUI.dismiss();
        }
        return reader;
    }

    private static ActivityReaderSetting openSettings(ActivityController<Activity_RalvoLia_TXT> reader) throws Exception {
        reader.get().getRalvoLiaFragment().openReaderSetting();
        FromLauncher.idle(400);
        Intent intent = next(ActivityReaderSetting.class);
        reader.pause();
        return Robolectric.buildActivity(ActivityReaderSetting.class, intent).setup().get();
    }

    private static void backToReader(ActivityController<Activity_RalvoLia_TXT> reader, ActivityReaderSetting settings) {
        settings.finish();
        shadowOf(reader.get()).receiveResult(settings.getIntent(), Activity.RESULT_OK, null);
        reader.resume();
        FromLauncher.idle(300);
    }

    private static Intent next(Class<?> screen) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (screen.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError(screen.getSimpleName() + " was not started");
    }

    private static boolean started(Class<?> screen) {
        try {
            next(screen);
            return true;
        } catch (AssertionError e) {
            return false;
        }
    }

    private static View find(View v, Predicate<View> match) {
        if (match.test(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = find(((ViewGroup) v).getChildAt(i), match);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }
}
