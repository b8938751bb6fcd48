package com.torbedor.iReader.read.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import com.torbedor.iReader.JNI.reflect.TypefaceManager;
import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.FromLauncher;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragment;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.fileDownload.UI.ActivityAllFont;
import com.torbedor.iReader.local.ui.ActivityLocalImage;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Core.RenderConfig;
import com.torbedor.iReader.server.Catalogue;
import com.torbedor.iReader.server.LocalServer;
import com.torbedor.iReader.service.ScreenFilterService;
import com.torbedor.iReader.setting.ui.ActivityMySetting;
import com.torbedor.iReader.setting.ui.ActivityReaderSetting;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.window.WindowReadBrightNew;
import com.torbedor.iReader.ui.window.WindowReadFont;
import com.torbedor.read.R;

import java.util.function.Predicate;

import fontlist.FontListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Jobs: reading settings (font and theme window, night mode, settings screen), the rest reminder, eye protection and read aloud, from the reader's menu. */
@RunWith(RobolectricTestRunner.class)
public class ReadingSettingsTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fontWindowSizeUpAndNightPage() throws Exception {
        ActivityController<Activity_RalvoLia_TXT> reader = openReader();
        RalvoLiaFragment fragment = reader.get().getRalvoLiaFragment();
        String before = fragment.layoutCore.getPageContent();
        int level = ConfigMgr.getInstance().getReadConfig().mFontSizeLevel;

        ReaderFromShelfTest.tapMiddle(fragment);
        ReaderFromShelfTest.tapText(fragment.readMenuBar, fragment.getString(R.string.menu_read_settings));
        WindowReadFont window = (WindowReadFont) fragment.mControl.getWindow(900000001);
        assertNotNull("the font window did not open", window);
        Thread.sleep(600);
        FromLauncher.tap(find(window, v -> v.getTag() instanceof Aliquot && "A+".equals(((Aliquot) v.getTag()).mContent)));
        FromLauncher.idle(500);
        assertEquals(level + 1, ConfigMgr.getInstance().getReadConfig().mFontSizeLevel);
        String after = fragment.layoutCore.getPageContent();
        assertTrue("pages not laid out anew: " + before.length() + " -> " + after.length(),
                after.length() < before.length() && before.startsWith(after));
        // Its labels (A+, the size, A-) read on its background, and the size shows whole.
        int back = ((android.graphics.drawable.ColorDrawable) window.mButtomLayout.getBackground()).getColor();
        for (int i = 0; i < 3; i++) {
            android.widget.TextView label = (android.widget.TextView) ((ViewGroup) window.fontSizeSeek.getBody().getChildAt(i)).getChildAt(0);
            int shown = androidx.core.graphics.ColorUtils.compositeColors(label.getCurrentTextColor(), back);
            assertTrue("label " + label.getText() + " does not read", androidx.core.graphics.ColorUtils.calculateContrast(shown, back) >= 4.5);
        }
        android.widget.TextView size = window.percentText;
        float need = size.getPaint().measureText(size.getText().toString());
        assertTrue("the size is cut: " + size.getText() + " " + need + " in " + size.getWidth(), need <= size.getWidth() - size.getTotalPaddingLeft() - size.getTotalPaddingRight());

        // A tap on the page closes the window, back to the menu; its night button turns the page to night.
        ReaderFromShelfTest.tapMiddle(fragment);
        assertFalse(fragment.mControl.isShowing(900000001));
        Thread.sleep(600);
        FromLauncher.tap(fragment.readMenuBar.nightModeButton);
        FromLauncher.frames(fragment.readMenuBar, 1500);
        assertTrue(ConfigMgr.getInstance().getReadConfig().isNightMode());
        ReaderFromShelfTest.tapMiddle(fragment);

        // The window shows the night colours the config gives: its background, and text in its font colour.
        RenderConfig night = ConfigMgr.getInstance().getReadConfig().buildRenderConfig();
        View root = reader.get().getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        int background = 0, text = 0;
        for (int y = root.getHeight() / 4; y < root.getHeight() * 3 / 4; y += 2) {
            for (int x = 0; x < root.getWidth(); x += 2) {
                int c = shot.getPixel(x, y) | 0xFF000000;
                background += c == (night.getBgColor() | 0xFF000000) ? 1 : 0;
                text += c == (night.getFontColor() | 0xFF000000) ? 1 : 0;
            }
        }
        int all = (root.getHeight() / 4) * (root.getWidth() / 2);
        assertTrue("background " + background + " of " + all, background > all / 2);
        assertTrue("no text drawn in the font colour", text > 0);
    }

    /** toggleNightMode turns a day page to night, once. */
    @Test
    public void toggleNightModeTurnsThePageToNight() throws Exception {
        RalvoLiaFragment fragment = openReader().get().getRalvoLiaFragment();
        assertFalse(ConfigMgr.getInstance().getReadConfig().isNightMode());
        fragment.toggleNightMode();
        // The switch runs 100 ms on, once the page's picture covers it.
        FromLauncher.idle(150);
        assertTrue(ConfigMgr.getInstance().getGeneralConfig().mEnableNight);
        assertTrue(ConfigMgr.getInstance().getReadConfig().isNightMode());
    }

    /** The font window's more theme, the background window's add, an own PNG from Pictures: the page draws the picture. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void ownBackgroundFromTheFontWindowsMoreTheme() throws Exception {
        int wall = 0xFF8D6E63;
        String png = FromLauncher.picture("Wall.png", wall);
        ActivityController<Activity_RalvoLia_TXT> reader = openReader();
        RalvoLiaFragment fragment = reader.get().getRalvoLiaFragment();
        ReaderFromShelfTest.tapMiddle(fragment);
        ReaderFromShelfTest.tapText(fragment.readMenuBar, fragment.getString(R.string.menu_read_settings));
        Thread.sleep(600);
        FromLauncher.tap(((WindowReadFont) fragment.mControl.getWindow(900000001)).themeMoreButton);
        FromLauncher.frames(fragment.bookView, 600);
        Thread.sleep(600);
        FromLauncher.tap(fragment.mControl.getWindow(900000002).findViewById(R.id.window_theme_setting_add_btn));
        reader.pause();
        ActivityLocalImage picker = FromLauncher.opened(ActivityLocalImage.class);
        FromLauncher.pickPicture(picker, png);
        shadowOf(reader.get()).receiveResult(picker.getIntent(), Activity.RESULT_CANCELED, null);
        reader.resume();
        FromLauncher.idle(500);
        assertEquals("theme_user", ConfigMgr.getInstance().getReadConfig().mUseTheme);
        assertTrue("the page does not draw the picture", pageShare(ReaderFromShelfTest.page(fragment), wall) > 0.5);
    }

    /**
     * Settings' Font lists the server's fonts: a tap on one downloads it into the font folder, a second uses it (marked,
     * also when the screen opens again), and the book's page then draws in it; one whose file the server lacks fails.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fontScreenInstallsAServerFontThatTheBookDraws() throws Exception {
        Catalogue catalogue = LocalServer.startOn(java.net.URI.create(com.torbedor.iReader.app.URL.SERVER).getPort()).catalogue;
        catalogue.sources.add(new Catalogue.Source(7, "Lost Serif", "LostSerif", null));
        // A start is a new process: the download folder is this start's, not the one an earlier test's loading fixed.
        ReflectionHelpers.setStaticField(FileDownloadConfig.class, "baseDir", PATH.getDownloadAtt());
        FromLauncher.aPhoneWithStorage();
        // Its shared storage is mounted, as a phone's is.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        ActivityBookShelf home = FromLauncher.home();
        BookShelfFragment shelf = FromLauncher.openShelf(home);
        String book = FromLauncher.importedFiles(shelf, FromLauncher.stored("fonts.txt", ReaderFromShelfTest.TEXT.getBytes("UTF-8")))[0];
        Bitmap system = firstPage(home, shelf, book);

        ActivityMySetting settings = FromLauncher.settingsRow(home, "Font");
        ActivityAllFont screen = FromLauncher.opened(ActivityAllFont.class);
        FontListAdapter.ViewHolder row = fontRow(screen, "Cherry DIN"), lost = fontRow(screen, "Lost Serif");
        Thread.sleep(600);
        FromLauncher.tap((View) lost.nameText.getParent());
        assertTrue("no failed download: " + ShadowToast.getTextOfLatestToast(), FromLauncher.until(() -> APP.getString(R.string.download_net_error_tips).equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(new java.io.File(PATH.getFontDir() + "LostSerif.ttf").exists());
        Thread.sleep(600);
        FromLauncher.tap((View) row.nameText.getParent());
        assertTrue("not installed", FromLauncher.until(() -> new java.io.File(PATH.getFontDir() + "CherryDin.ttf").isFile() && row.statusText.state == 4, 10000));
        assertNotEquals(4, lost.statusText.state);
        Thread.sleep(600);
        FromLauncher.tap((View) row.nameText.getParent());
        assertTrue("not in use", row.statusText.selected);
        FromLauncher.back(screen);
        FromLauncher.front(settings);
        Thread.sleep(1100);
        FromLauncher.tap(FromLauncher.seek(settings.settingFragment.getListView(), "Font"));
        assertTrue("not in use on the screen opened again", fontRow(FromLauncher.opened(ActivityAllFont.class), "Cherry DIN").statusText.selected);

        FromLauncher.backToShelf(home);
        int differ = differ(firstPage(home, FromLauncher.openShelf(home), book), system);
        assertTrue("the page does not draw in the font: " + differ, differ > 1000);

        // A new start is a new process: the engine's fonts know none yet; the book is drawn in the font still.
        TypefaceManager fonts = TypefaceManager.getInstance();
        fonts.mFontNameMap.clear(); fonts.mFontFileMap.clear(); fonts.mFontList.clear(); fonts.mTypefaceBuff.clear();
        bridge.FontManager.instance = null;
        home = FromLauncher.home();
        differ = differ(firstPage(home, FromLauncher.openShelf(home), book), system);
        assertTrue("after a new start the page does not draw in the font: " + differ, differ > 1000);
        // Its Font screen marks that font in use, and no other row.
        FromLauncher.settingsRow(home, "Font");
        screen = FromLauncher.opened(ActivityAllFont.class);
        assertTrue("after a new start the font in use is not marked", fontRow(screen, "Cherry DIN").statusText.selected);
        android.widget.ListView list = screen.adapter.getListView(0);
        int rows = 0, marked = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).getTag() instanceof FontListAdapter.ViewHolder) {
                rows++;
                marked += ((FontListAdapter.ViewHolder) list.getChildAt(i).getTag()).statusText.selected ? 1 : 0;
            }
        }
        assertTrue("rows: " + rows, rows > 1);
        assertEquals("rows marked in use", 1, marked);
    }

    /** How many of the two pictures' pixels (every other one) differ. */
    private static int differ(Bitmap a, Bitmap b) {
        int differ = 0;
        for (int y = 0; y < a.getHeight(); y += 2) {
            for (int x = 0; x < a.getWidth(); x += 2) {
                differ += a.getPixel(x, y) != b.getPixel(x, y) ? 1 : 0;
            }
        }
        return differ;
    }

    /** The font screen's row of this name, once the server's list shows it. */
    private static FontListAdapter.ViewHolder fontRow(ActivityAllFont screen, String name) throws Exception {
        assertTrue("not listed: " + name, FromLauncher.until(() -> screen.adapter.getListView(0) != null && FromLauncher.shown(screen.adapter.getListView(0), name) != null, 10000));
        View row = FromLauncher.shown(screen.adapter.getListView(0), name);
        while (!(row.getTag() instanceof FontListAdapter.ViewHolder)) {
            row = (View) row.getParent();
        }
        return (FontListAdapter.ViewHolder) row.getTag();
    }

    /** The book opened from the shelf: its first page as drawn; then back to the shelf. */
    private static Bitmap firstPage(ActivityBookShelf home, BookShelfFragment shelf, String book) throws Exception {
        ActivityController<Activity_RalvoLia_TXT> reader = ReaderFromShelfTest.openFromShelf(shelf, book);
        View page = ReaderFromShelfTest.page(reader.get().getRalvoLiaFragment());
        Bitmap shot = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(shot));
        FromLauncher.back(reader.get());
        reader.pause().stop().destroy();
        FromLauncher.backToShelf(home);
        return shot;
    }

    /** The share of the view's pixels (every other one) that show this colour, give or take the picture's JPEG copy. */
    private static double pageShare(View page, int color) {
        Bitmap shot = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(shot));
        int hits = 0, all = 0;
        for (int y = 0; y < page.getHeight(); y += 2) {
            for (int x = 0; x < page.getWidth(); x += 2, all++) {
                int c = shot.getPixel(x, y);
                hits += Math.abs(android.graphics.Color.red(c) - android.graphics.Color.red(color)) < 8
                        && Math.abs(android.graphics.Color.green(c) - android.graphics.Color.green(color)) < 8
                        && Math.abs(android.graphics.Color.blue(c) - android.graphics.Color.blue(color)) < 8 ? 1 : 0;
            }
        }
        return hits / (double) all;
    }

    @Test
    public void settingsScreenSetsRestReminder() throws Exception {
        ActivityController<Activity_RalvoLia_TXT> reader = openReader();
        RalvoLiaFragment fragment = reader.get().getRalvoLiaFragment();
        ReaderFromShelfTest.tapMiddle(fragment);
        ReaderFromShelfTest.tapText(fragment.readMenuBar, fragment.getString(R.string.setting));
        reader.pause();
        ActivityReaderSetting settings = FromLauncher.opened(ActivityReaderSetting.class);
        android.widget.ListView rows = settings.findViewById(android.R.id.list);
        FromLauncher.seek(rows, "Rest reminder");
        ReaderFromShelfTest.tapText(rows, "Rest reminder");
        ReaderFromShelfTest.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), APP.getString(R.string.Sleep_45m));
        settings.finish();
        shadowOf(reader.get()).receiveResult(settings.getIntent(), Activity.RESULT_OK, null);
        reader.resume();
        FromLauncher.idle(300);

        // The change shows in the book: after 45 minutes of reading the rest reminder comes, in words.
        FromLauncher.idle(44 * 60_000L);
        assertFalse(started(Activity_RestMinder.class));
        FromLauncher.idle(2 * 60_000L);
        Activity_RestMinder minder = FromLauncher.opened(Activity_RestMinder.class);
        View card = minder.findViewById(R.id.bg_remain);
        assertNotNull(FromLauncher.shown(card, APP.getString(R.string.rest_minder_title)));
        assertEquals(APP.getString(R.string.rest_minder_no_remind), ((CheckBox) minder.findViewById(R.id.restminder_no_id)).getText().toString());
        Thread.sleep(600);
        FromLauncher.tap(minder.findViewById(R.id.yes_btn_id));
        assertTrue(minder.isFinishing());

        // Away from the book, no reminder comes.
        reader.pause();
        FromLauncher.idle(60 * 60_000L);
        assertFalse(started(Activity_RestMinder.class));
    }

    /** The screen time chosen in the settings: the reader keeps the screen on that long after the last touch on the page, then lets it go off. */
    @Test
    public void settingsScreenTimeKeepsTheScreenOnThatLong() throws Exception {
        ActivityController<Activity_RalvoLia_TXT> reader = openReader();
        RalvoLiaFragment fragment = reader.get().getRalvoLiaFragment();
        ReaderFromShelfTest.tapMiddle(fragment);
        ReaderFromShelfTest.tapText(fragment.readMenuBar, fragment.getString(R.string.setting));
        reader.pause();
        ActivityReaderSetting settings = FromLauncher.opened(ActivityReaderSetting.class);
        android.widget.ListView rows = settings.findViewById(android.R.id.list);
        FromLauncher.seek(rows, "Screen close time");
        ReaderFromShelfTest.tapText(rows, "Screen close time");
        ReaderFromShelfTest.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), APP.getString(R.string.Light_5m));
        settings.finish();
        shadowOf(reader.get()).receiveResult(settings.getIntent(), Activity.RESULT_OK, null);
        reader.resume();
        FromLauncher.idle(4 * 60_000L);
        int keepOn = android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        assertTrue("the screen may go off before 5 minutes", (reader.get().getWindow().getAttributes().flags & keepOn) != 0);
        // A touch on the page at 4 minutes keeps it on 5 minutes from then.
        ReaderFromShelfTest.tapMiddle(fragment);
        FromLauncher.idle(4 * 60_000L);
        assertTrue("the touch at 4 minutes was not counted", (reader.get().getWindow().getAttributes().flags & keepOn) != 0);
        FromLauncher.idle(2 * 60_000L);
        assertEquals(0, reader.get().getWindow().getAttributes().flags & keepOn);
    }

    /**
     * Settings' Theme lists the server's skins; a skin the server lacks fails to download and is not applied; a tap on the
     * served one installs it in the skin folder, a second applies it: the Font screen opened from the restarted home draws
     * the shadow under its title bar in the skin's colour; the built-in skin again (Theme from there) gives the app's own.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @org.robolectric.annotation.Config(qualifiers = "h640dp")
    public void settingsThemeDownloadsAndAppliesTheServersSkin() throws Exception {
        com.torbedor.iReader.server.Catalogue catalogue = com.torbedor.iReader.server.LocalServer.startOn(
                java.net.URI.create(com.torbedor.iReader.app.URL.SERVER).getPort()).catalogue;
        com.torbedor.iReader.server.Catalogue.Source skin = catalogue.sources.stream().filter(s -> s.type == 2).findFirst().get();
        catalogue.sources.add(new com.torbedor.iReader.server.Catalogue.Source(2, "Lost Skin", "lost_skin.skin", null));
        com.torbedor.iReader.bookshelf.ui.ActivityBookShelf home = FromLauncher.home();
        FromLauncher.settingsRow(home, "Theme");
        View list = FromLauncher.opened(com.torbedor.iReader.fileDownload.UI.ActivitySkin.class).listView;
        assertTrue("the skins are not listed", FromLauncher.until(() -> skinRow(list, skin.showName) != null && skinRow(list, "Lost Skin") != null, 10000));

        Thread.sleep(600);
        FromLauncher.tap(skinRow(list, "Lost Skin").iconView);
        String failed = APP.getString(R.string.download_net_error_tips);
        assertTrue("no failure: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(),
                FromLauncher.until(() -> failed.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(new java.io.File(com.torbedor.iReader.app.PATH.getSkinDir() + "Lost Skin/zy.skin").exists());
        assertEquals("经典木纹", ConfigMgr.getInstance().getGeneralConfig().mReaderSkin);

        java.io.File installed = new java.io.File(com.torbedor.iReader.app.PATH.getSkinDir() + skin.showName + "/zy.skin");
        Thread.sleep(600);
        FromLauncher.tap(skinRow(list, skin.showName).iconView);
        assertTrue("not installed", FromLauncher.until(installed::exists, 10000));
        Thread.sleep(600);
        FromLauncher.tap(skinRow(list, skin.showName).iconView);
        ActivityMySetting settings = settingsOf(FromLauncher.opened(com.torbedor.iReader.home.HomeActivity.class));
        assertTrue("the font screen's shadow is not in the skin's colour", fontShadowShare(settings, 0xFF1E6B52) > 0.9);

        Thread.sleep(1100);
        FromLauncher.tap(FromLauncher.seek(settings.settingFragment.getListView(), "Theme"));
        View again = FromLauncher.opened(com.torbedor.iReader.fileDownload.UI.ActivitySkin.class).listView;
        Thread.sleep(600);
        FromLauncher.tap(skinRow(again, "经典木纹").iconView);
        // The app's own shadow picture is grey (#CCCCCC).
        assertTrue("the font screen's shadow is not the app's own", fontShadowShare(settingsOf(FromLauncher.opened(com.torbedor.iReader.home.HomeActivity.class)), 0xFFCCCCCC) > 0.9);
    }

    /** The restarted home's me tab, there its settings row; returns the settings screen. */
    private static ActivityMySetting settingsOf(com.torbedor.iReader.home.HomeActivity home) throws Exception {
        Thread.sleep(600);
        FromLauncher.tap(home.findViewById(R.id.home_mine));
        Thread.sleep(600);
        FromLauncher.tap(FromLauncher.reveal(home.findViewById(R.id.user_center_setting)));
        return FromLauncher.opened(ActivityMySetting.class);
    }

    /** The settings' Font screen, drawn: the share of the rows where its title bar's shadow lies in this colour; then back to the settings. */
    private static double fontShadowShare(ActivityMySetting settings, int colour) throws Exception {
        Thread.sleep(1100);
        FromLauncher.tap(FromLauncher.seek(settings.settingFragment.getListView(), "Font"));
        ActivityAllFont font = FromLauncher.opened(ActivityAllFont.class);
        View root = font.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        com.torbedor.iReader.ui.extension.view.ZYShadowLinearLayout layout = font.findViewById(R.id.themell_skin_and_font);
        int[] at = new int[2];
        layout.getLocationInWindow(at);
        int hits = 0, top = at[1] + (int) layout.topOffset;
        for (int y = top; y < top + 4; y++) {
            for (int x = 0; x < root.getWidth(); x++) {
                hits += shot.getPixel(x, y) == colour ? 1 : 0;
            }
        }
        FromLauncher.back(font);
        FromLauncher.front(settings);
        return hits / (4.0 * root.getWidth());
    }

    /** The skin screen's row that shows this name, else null. */
    private static com.torbedor.iReader.fileDownload.UI.ActivitySkin.ItemHolder skinRow(View list, String name) {
        for (View v = FromLauncher.shown(list, name); v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getTag() instanceof com.torbedor.iReader.fileDownload.UI.ActivitySkin.ItemHolder) {
                return (com.torbedor.iReader.fileDownload.UI.ActivitySkin.ItemHolder) v.getTag();
            }
        }
        return null;
    }

    @Test
    public void restReminderBoxTickedNoReminderAfterTheSetTime() throws Exception {
        ActivityController<Activity_RalvoLia_TXT> reader = openReader();
        int minutes = ConfigMgr.getInstance().getReadConfig().mRestMindTime;
        // After the set time of reading the reminder comes; its "don't remind me again" box is ticked.
        FromLauncher.idle((minutes + 1) * 60_000L);
        Activity_RestMinder minder = FromLauncher.opened(Activity_RestMinder.class);
        reader.pause();
        Thread.sleep(600);
        FromLauncher.tap(minder.findViewById(R.id.restminder_no_id));
        assertTrue(((CheckBox) minder.findViewById(R.id.restminder_no_id)).isChecked());
        Thread.sleep(600);
        FromLauncher.tap(minder.findViewById(R.id.yes_btn_id));
        assertTrue(minder.isFinishing());
        reader.resume();

        // Back in the book, no reminder comes after the set time, nor twice that.
        FromLauncher.idle(2 * (minutes + 1) * 60_000L);
        assertFalse(started(Activity_RestMinder.class));
    }

    /** Without the overlay permission the switch asks for it; granted, eye protection is on back in the book. */
    @Test
    public void brightnessWindowAsksForOverlayAndTurnsOnEyeProtectionOnReturn() throws Exception {
        ShadowSettings.setCanDrawOverlays(false);
        Activity_RalvoLia_TXT reader = openReader().get();
        RalvoLiaFragment fragment = reader.getRalvoLiaFragment();
        ConfigMgr.getInstance().getReadConfig().changeProtectEyes(false);
        WindowReadBrightNew window = tapProtectEyes(fragment);
        assertFalse(ConfigMgr.getInstance().getReadConfig().mProtectEyes);
        Intent ask;
        while ((ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && !android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(ask.getAction())) {
        }
        assertNotNull("the overlay permission was not asked for", ask);
        assertFalse(window.protectEyeSwitch.switchButton.isChecked());
        // The user grants it on the system page and comes back.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(reader).receiveResult(ask, Activity.RESULT_CANCELED, null);
        FromLauncher.idle(300);
        assertTrue(ConfigMgr.getInstance().getReadConfig().mProtectEyes);
        assertTrue(window.protectEyeSwitch.switchButton.isChecked());
        assertScreenFilterStarted();
    }

    @Test
    public void brightnessWindowTurnsOnEyeProtection() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        RalvoLiaFragment fragment = openReader().get().getRalvoLiaFragment();
        ConfigMgr.getInstance().getReadConfig().changeProtectEyes(false);
        WindowReadBrightNew window = tapProtectEyes(fragment);
        assertTrue(ConfigMgr.getInstance().getReadConfig().mProtectEyes);
        assertTrue(window.protectEyeSwitch.switchButton.isChecked());
        assertScreenFilterStarted();
        // The switch's label reads on the window's background.
        int back = ((android.graphics.drawable.ColorDrawable) window.rootView.getBackground()).getColor();
        int label = androidx.core.graphics.ColorUtils.compositeColors(window.protectEyeSwitch.subjectView.getCurrentTextColor(), back);
        assertTrue("the label does not read", androidx.core.graphics.ColorUtils.calculateContrast(label, back) >= 4.5);
    }

    /** The reader's menu, its brightness window, a tap on the window's eye protection switch. */
    private static WindowReadBrightNew tapProtectEyes(RalvoLiaFragment fragment) throws Exception {
        ReaderFromShelfTest.tapMiddle(fragment);
        ReaderFromShelfTest.tapText(fragment.readMenuBar, fragment.getString(R.string.read_menu_brightness));
        WindowReadBrightNew window = (WindowReadBrightNew) fragment.mControl.getWindow(900000001);
        Thread.sleep(600);
        FromLauncher.tap(window.protectEyeSwitch);
        return window;
    }

    /** The screen filter, which draws the eye protection's tint, was started. */
    private static void assertScreenFilterStarted() {
        Intent service;
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
                && !ScreenFilterService.class.getName().equals(service.getComponent().getClassName())) {
        }
        assertNotNull("the screen filter did not start", service);
    }

    @Test
    public void listenEndsInEngineInstallOffer() throws Exception {
        RalvoLiaFragment fragment = openReader().get().getRalvoLiaFragment();
        ReaderFromShelfTest.tapMiddle(fragment);
        Thread.sleep(600);
        FromLauncher.tap(find(fragment.readMenuBar, v -> v.getTag() instanceof MenuItem && ((MenuItem) v.getTag()).mId == 9));
        String title = APP.getString(R.string.install_tts_plugin);
        assertTrue("no install offer; latest dialog: " + ShadowDialog.getLatestDialog(), FromLauncher.until(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof AlertDialog && d.isShowing() && FromLauncher.shown(d.getWindow().getDecorView(), title) != null;
        }, 15_000));
        // The two buttons say what they do: the confirming one installs.
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Install read-aloud", offer.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Cancel", offer.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }

    /** From the launcher to the home screen, then an own TXT book, longer than a page (and the storage scan's 10 KB), opened in the reader. */
    private static ActivityController<Activity_RalvoLia_TXT> openReader() throws Exception {
        StringBuilder text = new StringBuilder("Chapter 1\n");
        for (int i = 0; i < 200; i++) {
            text.append("Line ").append(i).append(" of a book long enough to fill more than one page.\n");
        }
        return ReaderFromShelfTest.openReader("settings.txt", text.toString().getBytes("UTF-8"));
    }

    private static boolean started(Class<? extends Activity> screen) throws Exception {
        try {
            FromLauncher.next(screen);
            return true;
        } catch (AssertionError e) {
            return false;
        }
    }

    public static View find(View v, Predicate<View> match) {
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
