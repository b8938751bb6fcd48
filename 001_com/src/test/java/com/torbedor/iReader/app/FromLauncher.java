package com.torbedor.iReader.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import androidx.test.platform.app.InstrumentationRegistry;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.bookshelf.ui.BookImageView;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragment;
import com.torbedor.iReader.bookshelf.ui.ShelfCache;
import com.torbedor.iReader.home.HomeActivity;
import com.torbedor.iReader.local.fileindex.FileIndexAdapter;
import com.torbedor.iReader.local.filelocal.LocalBookFragment;
import com.torbedor.iReader.server.Catalogue;
import com.torbedor.iReader.server.StoreScreensTest;
import com.torbedor.iReader.setting.ui.ActivityMySetting;
import com.torbedor.iReader.ui.fragment.MainTabFragment;
import com.torbedor.iReader.ui.fragment.MineFragment;
import com.torbedor.iReader.ui.window.OpenTipDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import app.aldaRel.AlreBexDatabase;
import app.alrebex.AlreBexAdapter;
import app.bookshelf.BookshelfSyncManager;
import app.bookshelf.data.IreaderDbHelper;
import app.reader.support.DownloadInfo2;

import account.LoginRequester;
import account.LoginType2;
import account.PhoneBindCallback;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The program's start for job tests: the manifest's launcher intent opens the welcome screen, the
 * first-run privacy consent is given, and the home screen (ActivityBookShelf) it goes on to is made.
 * Jobs go on from there as a user would.
 */
public final class FromLauncher {
    private FromLauncher() {
    }

    /** Starts the program from its launcher and returns the home screen, set up and idle. */
    public static ActivityBookShelf home() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A start is a new process: singletons that an earlier test's program left (its database
        // helper, shelf, preference cache, the guest registration's two-minute throttle, the image
        // loader, whose batch runnable the last test's main looper dropped, the cloud shelf's database, the loaded plugins,
        // the read settings, the animation clock the last test's frames left, a later time than this test's clock, the
        // download request of a reader left open, the fonts and skins listed to download, the file provider's roots) are not
        // carried into this one.
        com.torbedor.iReader.DB.DBAdapter.getInstance().close();
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
        DownloadInfo2.instance = null;
        download.FileDownloadManager.instance = null;
        com.torbedor.iReader.read.Config.ConfigMgr.instance = null;
        ((ThreadLocal<?>) org.robolectric.util.ReflectionHelpers.getStaticField(android.view.animation.AnimationUtils.class, "sAnimationState")).remove();
        account.AccountRegister.lastRequestTime = 0;
        IreaderDbHelper.instance = null;
        BookshelfSyncManager.instance = null;
        com.torbedor.iReader.DB.SPHelperTemp.instance = null;
        com.torbedor.iReader.cache.VolleyLoader.instance = null;
        AlreBexAdapter.instance = null;
        AlreBexDatabase.instance = null;
        com.torbedor.iReader.DB.DBAdapter.getInstance().init();
        synchronized (com.torbedor.iReader.plugin.PluginManager.loadLock) {
            com.torbedor.iReader.plugin.PluginManager.loadedDiffPlugins = null;
            com.torbedor.iReader.plugin.PluginManager.installedPlugins = null;
            com.torbedor.iReader.plugin.PluginManager.installedPluginsLoaded = false;
        }
        // A phone always has an android id; Robolectric's settings hold none.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1e0b3c7d9f2468");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Robolectric.buildActivity(launcher, launch).setup();
        Dialog consent = ShadowDialog.getLatestDialog();
        if (consent instanceof OpenTipDialog) {
            tap(((OpenTipDialog) consent).okButton);
        }
        Intent home = null;
        for (int i = 0; i < 400 && home == null; i++) {
            idle(50);
            home = shadowOf(app).getNextStartedActivity();
            if (home == null) {
                Thread.sleep(20);
            }
        }
        assertNotNull("the welcome screen opened nothing", home);
        assertEquals(ActivityBookShelf.class.getName(), home.getComponent().getClassName());
        ActivityBookShelf shelf = Robolectric.buildActivity(ActivityBookShelf.class, home).setup().get();
        idle(0);
        assertTrue(shelf.mainTabFragment != null);
        return shelf;
    }

    /**
     * Signs in with a phone and code through the program's sign-in request (account.LoginRequester, as
     * the login screen sends it) and waits until the answer has given the account its session.
     */
    public static void signIn(String phone, String code) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1e0b3c7d9f2468");
        DeviceInfor.initialize(app);
        Account.getInstance().refreshLogin(app, null);
        java.util.concurrent.CountDownLatch answered = new java.util.concurrent.CountDownLatch(1);
        LoginRequester login = new LoginRequester();
        login.setCallback(new PhoneBindCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(boolean success, int errorCode, String message, boolean newlyBound, boolean merged) {
                answered.countDown();
            }
        });
        login.startLogin(LoginType2.Phone, phone, code);
        assertTrue("no sign-in answer", answered.await(20, java.util.concurrent.TimeUnit.SECONDS));
        assertTrue("no session", until(() -> Account.getInstance().hasSession(), 10000));
    }

    /** From the home screen, the me tab, its settings row, then the settings' row of this title; returns the settings screen. */
    public static ActivityMySetting settingsRow(ActivityBookShelf home, String title) throws Exception {
        MineFragment mine = meTab(home);
        Thread.sleep(600);
        tap(reveal(mine.settingItem));
        ActivityMySetting settings = opened(ActivityMySetting.class);
        // The settings list drops taps within a second of the last one.
        Thread.sleep(1100);
        tap(seek(settings.settingFragment.getListView(), title));
        return settings;
    }

    /** From the home screen to the me tab (the last); returns its fragment. */
    public static MineFragment meTab(ActivityBookShelf home) throws Exception {
        MainTabFragment main = home.mainTabFragment;
        int last = main.getTabLayout().getTabCount() - 1;
        // Taps under half a second apart are dropped (the start's own consent tap may be just now).
        Thread.sleep(600);
        tap(main.getTabLayout().tabs.get(last));
        return (MineFragment) main.getTabSlot(last).getFragment();
    }

    /** A phone has shared storage, and the user lets the app read it (all-files access). */
    public static void aPhoneWithStorage() {
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    }

    /** From the home screen to the shelf tab, once the start has picked its first tab. */
    public static BookShelfFragment openShelf(ActivityBookShelf home) throws Exception {
        until(() -> false, 2500);
        tap(home.mainTabFragment.getTabLayout().getTab(0));
        idle(500);
        return (BookShelfFragment) home.mainTabFragment.getCurrentFragment();
    }

    /**
     * From the home screen, the shelf's search: the store book's first tag searched and a tap on its result; returns its
     * detail page (a store screen of its own), showing its name.
     */
    public static android.view.View searchedDetail(ActivityBookShelf home, Catalogue.Book book) throws Exception {
        BookShelfFragment shelf = openShelf(home);
        Thread.sleep(600);
        tap(shelf.searchMenuItem.getActionView());
        android.view.View search = opened(com.torbedor.read.ui.activity.SearchFragmentActivity.class).getWindow().getDecorView();
        idle(300);
        android.widget.TextView box = search.findViewById(com.torbedor.read.R.id.searching_main_view__edit_text);
        box.setText(book.tags.split(",")[0]);
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        android.view.View result = StoreScreensTest.waitFor(search, book.name);
        Thread.sleep(600);
        tap(result);
        android.view.View page = opened(com.torbedor.iReader.nativeBookStore.BookStoreMainActivity.class).getWindow().getDecorView();
        // Loaded: its name shows, and its buttons have been laid out.
        assertTrue("the detail of " + book.name, until(() -> page.findViewById(com.torbedor.read.R.id.book_name_tv) instanceof android.widget.TextView
                && book.name.equals(String.valueOf(((android.widget.TextView) page.findViewById(com.torbedor.read.R.id.book_name_tv)).getText()))
                && page.findViewById(com.torbedor.read.R.id.bottom_btn_container).getHeight() > 0, 10000));
        Thread.sleep(600);
        return page;
    }

    /**
     * The store host (HomeActivity), the program's own way in: the store book found by the shelf's search, its detail's
     * "add to shelf" tapped, and once it is on the shelf the same button again, which opens the host on its shelf. The
     * add needs a phone with room (AddToShelfJobTest.withRoom).
     */
    public static HomeActivity storeHost(ActivityBookShelf home, Catalogue.Book book) throws Exception {
        android.view.View add = searchedDetail(home, book).findViewById(com.torbedor.read.R.id.book_detail_add_bookshelf);
        tap(add);
        assertTrue("no add toast: " + ShadowToast.getTextOfLatestToast(), until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(book.name), 10000));
        Thread.sleep(600);
        tap(add);
        return opened(HomeActivity.class);
    }

    /** Taps the shelf's "+" and then the row of the menu with that action code. */
    public static void menuRow(BookShelfFragment shelf, int code) throws InterruptedException {
        Thread.sleep(600);
        tap(shelf.addMenuItem.getActionView());
        idle(600);
        Thread.sleep(600);
        tap(shelf.menuHelper.getRootView().findViewWithTag(code));
        idle(500);
    }

    /** The shelf comes back to the front, as after the back key on the screen above it. */
    public static void backToShelf(ActivityBookShelf home) {
        front(home);
    }

    /** The screen comes back to the front, as after the screen above it closed. */
    public static void front(Activity screen) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
        idle(500);
    }

    /** The back key, pressed and let go, on a screen. */
    public static void back(Activity screen) {
        screen.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        idle(500);
    }

    /** Imports books of the user's own from the shelf's "+", local import; back on the shelf, they show. */
    public static String[] imported(BookShelfFragment shelf, String... names) throws Exception {
        String[] paths = new String[names.length];
        for (int i = 0; i < paths.length; i++) {
            StringBuilder text = new StringBuilder("Chapter 1\n");
            while (text.length() < 12 * 1024) {
                text.append("A line of a book of the user's own, ").append(i).append(".\n");
            }
            paths[i] = stored(names[i] + ".txt", text.toString().getBytes("UTF-8"));
        }
        return importedFiles(shelf, paths);
    }

    /** A book file in the phone's storage (its Download folder); returns its path. */
    public static String stored(String name, byte[] content) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Download");
        dir.mkdirs();
        File book = new File(dir, name);
        Files.write(book.toPath(), content);
        return book.getAbsolutePath();
    }

    /** An own PNG picture, of one colour, in the phone's Pictures folder; returns its path. */
    public static String picture(String name, int color) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // The picker has not been used on this phone: no last folder kept from an earlier test.
        com.torbedor.iReader.DB.SPHelper.getInstance().remove("LastlocalCoverPath");
        File png = new File(dir, name);
        android.graphics.Bitmap image = android.graphics.Bitmap.createBitmap(90, 120, android.graphics.Bitmap.Config.ARGB_8888);
        image.eraseColor(color);
        try (java.io.OutputStream out = new java.io.FileOutputStream(png)) {
            image.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return png.getAbsolutePath();
    }

    /** In the image picker: "up one folder" until the picture's folder lies below, its folders tapped down to it, its row's apply button, the back key. */
    public static void pickPicture(com.torbedor.iReader.local.ui.ActivityLocalImage picker, String png) throws Exception {
        java.util.function.Supplier<String> at = () -> new File(picker.currentPath).getPath();
        // A folder's rows are sought once its scan has ended: the rows shown while it lists are sorted again at its end.
        java.util.function.BooleanSupplier listed = () -> picker.scanner == null || !picker.scanner.thread.isAlive();
        until(listed, 3000); // its first folder listed (it may hold nothing)
        while (!png.startsWith(at.get() + "/")) {
            String from = at.get();
            Thread.sleep(600);
            tap(picker.backView);
            assertTrue("up from " + from, until(() -> !from.equals(at.get()), 10000));
        }
        String title = new File(png).getName().replace(".png", "");
        while (!new File(png).getParent().equals(at.get())) {
            String next = png.substring(at.get().length() + 1).split("/")[0];
            assertTrue("lists " + at.get(), until(listed, 10000));
            idle(0);
            // The folder's row, once listed, dragged up into view if it lies below the screen.
            for (int i = 0; i < 10 && !until(() -> shown(picker.listView, next) != null, 3000); i++) {
                drag(picker.listView, -300);
            }
            assertTrue("shows " + next + " in " + at.get(), shown(picker.listView, next) != null);
            Thread.sleep(600);
            tap(shown(picker.listView, next));
            assertTrue("into " + next, until(() -> at.get().endsWith("/" + next), 10000));
        }
        assertTrue("lists " + at.get(), until(listed, 10000));
        idle(0);
        assertTrue("the picture shows", until(() -> shown(picker.listView, title) != null, 10000));
        android.view.View row = (android.view.View) shown(picker.listView, title).getParent();
        Thread.sleep(600);
        tap(row.findViewById(com.torbedor.read.R.id.defualt_compoundButton));
        back(picker);
        assertTrue("the picker closes", picker.isFinishing());
    }

    /** Imports these files in the phone's storage from the shelf's "+", local import; back on the shelf, they show. */
    public static String[] importedFiles(BookShelfFragment shelf, String... paths) throws Exception {
        ActivityBookShelf home = (ActivityBookShelf) shelf.getActivity();
        // Shelf "+", local import: the storage is scanned; the books are ticked and imported.
        menuRow(shelf, 9);
        LocalBookFragment local = (LocalBookFragment) home.getCoverFragmentManager().getTopFragment();
        assertTrue("the scan lists the books", until(() -> java.util.Arrays.stream(paths).allMatch(p -> row(local, p) != null), 10000));
        // The page takes touches once it has been drawn (CoverFragmentManager's transition).
        frames(home.getWindow().getDecorView(), 600);
        for (String path : paths) {
            Thread.sleep(600);
            tap(row(local, path).selectBox);
        }
        assertTrue("the books are selected", until(() -> local.actionButton.isEnabled(), 2000));
        Thread.sleep(600);
        tap(local.actionButton);
        // The user sees the import end ("N books added to the shelf"), then goes back to the shelf.
        String added = home.getString(com.torbedor.read.R.string.local_book_imported, paths.length);
        assertTrue("the import ends", until(() -> added.equals(ShadowToast.getTextOfLatestToast()), 10000));
        home.onBackPressed();
        assertTrue("the shelf shows the imported books: " + state(shelf), until(() -> java.util.Arrays.stream(paths).allMatch(p -> shows(shelf, p)), 5000));
        return paths;
    }

    /** The row of the local-book list that shows the file, as the list draws it. */
    private static FileIndexAdapter.ItemViewHolder row(LocalBookFragment local, String path) {
        local.getActivity().getWindow().getDecorView().measure(android.view.View.MeasureSpec.makeMeasureSpec(720, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1280, android.view.View.MeasureSpec.EXACTLY));
        local.getActivity().getWindow().getDecorView().layout(0, 0, 720, 1280);
        for (int i = 0; i < local.listView.getChildCount(); i++) {
            Object holder = local.listView.getChildAt(i).getTag();
            if (holder instanceof FileIndexAdapter.ItemViewHolder && path.equals(((FileIndexAdapter.ItemViewHolder) holder).item.mFilePath)) {
                return (FileIndexAdapter.ItemViewHolder) holder;
            }
        }
        return null;
    }

    /** A long press on the book puts the shelf into edit mode with that book selected. */
    public static void select(BookShelfFragment shelf, String path) throws InterruptedException {
        Thread.sleep(600);
        press(cover(shelf, path), 800);
        idle(600);
        assertEquals(1, ShelfCache.getInstance().size2());
    }

    /** The cover of the shelf grid that holds the book. */
    public static BookImageView cover(BookShelfFragment shelf, String path) {
        BookImageView cover = coverWhere(shelf.getActivity(), shelf.gridShelf,
                v -> v.getBookItem(0) != null && path.equals(v.getBookItem(0).path));
        if (cover == null) {
            throw new AssertionError("no cover for " + path + " among " + shelf.gridShelf.getChildCount() + ": " + order(shelf));
        }
        return cover;
    }

    /** The cover in the screen's shelf grid (the screen laid out as a 720x1280 phone) that the test picks, else null. */
    public static BookImageView coverWhere(Activity screen, android.view.ViewGroup grid, java.util.function.Predicate<BookImageView> test) {
        android.view.View root = screen.getWindow().getDecorView();
        root.measure(android.view.View.MeasureSpec.makeMeasureSpec(720, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1280, android.view.View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        for (int i = 0; i < grid.getChildCount(); i++) {
            android.view.View child = grid.getChildAt(i);
            if (child instanceof BookImageView && test.test((BookImageView) child)) {
                return (BookImageView) child;
            }
        }
        return null;
    }

    /** The book stands on the shelf, or in a folder that stands on it. */
    public static boolean shows(BookShelfFragment shelf, String path) {
        if (shownBook(shelf, path) != null) {
            return true;
        }
        for (BookshelfSyncManager.ShelfItem item : shelf.bookList) {
            if (item.item != null && item.item.type == 2 && BookshelfSyncManager.getInstance().getFolderBooksByKey(item.item.name) != null) {
                for (shelfholder.BookHolder book : BookshelfSyncManager.getInstance().getFolderBooksByKey(item.item.name)) {
                    if (path.equals(book.path)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static shelfholder.BookHolder shownBook(BookShelfFragment shelf, String path) {
        for (BookshelfSyncManager.ShelfItem item : shelf.bookList) {
            if (item.book != null && path.equals(item.book.path)) {
                return item.book;
            }
        }
        return null;
    }

    /** What the shelf shows and holds, for a failure's message. */
    public static String state(BookShelfFragment shelf) {
        android.database.Cursor c = com.torbedor.iReader.DB.DBAdapter.getInstance().execRawQuery("select shelfItemId, shelfItemType, shelfItemClass from shelfitem");
        StringBuilder rows = new StringBuilder();
        while (c != null && c.moveToNext()) {
            rows.append(c.getLong(0)).append('/').append(c.getInt(1)).append('/').append(c.getString(2)).append(' ');
        }
        return "shown=" + order(shelf) + " loaded=" + BookshelfSyncManager.getInstance().isLoaded() + " items="
                + (BookshelfSyncManager.getInstance().getShelfItems() == null ? -1 : BookshelfSyncManager.getInstance().getShelfItems().size()) + " rows=" + rows;
    }

    /** The names the shelf shows, in its order. */
    public static String order(BookShelfFragment shelf) {
        StringBuilder names = new StringBuilder();
        for (BookshelfSyncManager.ShelfItem item : shelf.bookList) {
            names.append(item.book != null ? item.book.name : item.item == null ? "?" : item.item.name).append(',');
        }
        return names.toString();
    }

    /** The start of the given screen that the program asked for (the starts before it passed over), waiting for it. */
    public static Intent next(Class<? extends Activity> screen) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 300; i++) {
            Intent it = shadowOf(app).getNextStartedActivity();
            if (it != null && it.getComponent() != null && it.getComponent().getClassName().equals(screen.getName())) {
                return it;
            }
            idle(50);
            Thread.sleep(10);
        }
        throw new AssertionError(screen.getSimpleName() + " not started");
    }

    /** A finger's tap on a view that shows: DOWN and UP through its window's root at the view's middle. */
    public static void tap(android.view.View view) {
        press(view, 50);
    }

    /** A finger held for holdMs on a view that shows (800 ms makes a long press), sent through its window's root. */
    public static void press(android.view.View view, long holdMs) {
        idle(0);
        assertTrue("not shown: " + view, view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        android.view.View root = view.getRootView();
        long t = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        idle(holdMs);
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + holdMs, android.view.MotionEvent.ACTION_UP, x, y, 0));
        // A list's row shows pressed for the pressed-state time before the list runs its item click.
        idle(100 + android.view.ViewConfiguration.getPressedStateDuration());
    }

    /** A finger dragged dy pixels down (up when negative) from the middle of a view that shows. */
    public static void drag(android.view.View view, int dy) {
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        drag(view, new float[]{x, y}, new float[]{x, y + dy});
        idle(400);
    }

    /**
     * A finger drawn across a view that shows, from the first point through the others (the view's
     * own coordinates), in small moves 10 ms apart, sent through its window's root.
     */
    public static void drag(android.view.View view, float[]... points) {
        idle(0);
        assertTrue("not shown: " + view, view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        android.view.View root = view.getRootView();
        long down = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, at[0] + points[0][0], at[1] + points[0][1], 0));
        float[] last = points[0];
        for (int i = 1; i < points.length; i++) {
            for (int step = 1; step <= 8; step++) {
                idle(10);
                last = new float[]{points[i - 1][0] + (points[i][0] - points[i - 1][0]) * step / 8, points[i - 1][1] + (points[i][1] - points[i - 1][1]) * step / 8};
                root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_MOVE, at[0] + last[0], at[1] + last[1], 0));
            }
        }
        // The finger rests before it lifts, so a list stops where it was dragged to (no fling).
        idle(150);
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_MOVE, at[0] + last[0], at[1] + last[1], 0));
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, at[0] + last[0], at[1] + last[1], 0));
        idle(100);
    }

    /**
     * The view with this text in a list or scrolling view, as a person looks for it: while it is not
     * on screen the finger drags the content up, at most 12 times.
     */
    public static android.view.View seek(android.view.View scrolling, String text) {
        return scrollTo(scrolling, () -> shown(scrolling, text));
    }

    /** The view, after the finger has dragged its scrolling parent up until it shows whole on screen. */
    public static android.view.View reveal(android.view.View view) {
        android.view.View scrolling = view;
        while (!scrolling.canScrollVertically(1) && scrolling.getParent() instanceof android.view.View) {
            scrolling = (android.view.View) scrolling.getParent();
        }
        return scrollTo(scrolling, () -> onScreen(view) ? view : null);
    }

    private static android.view.View scrollTo(android.view.View scrolling, java.util.function.Supplier<android.view.View> target) {
        for (int i = 0; i < 12; i++) {
            idle(300);
            android.view.View found = target.get();
            android.graphics.Rect seen = new android.graphics.Rect(), area = new android.graphics.Rect();
            scrolling.getGlobalVisibleRect(area);
            // Whole on screen, and clear of what may lie over the bottom fifth (a tab bar) unless the end is reached.
            if (found != null && found.getGlobalVisibleRect(seen)
                    && (seen.bottom <= area.top + area.height() * 4 / 5 || !scrolling.canScrollVertically(1))) {
                return found;
            }
            float w = scrolling.getWidth() / 2f, h = scrolling.getHeight();
            drag(scrolling, new float[]{w, h * 0.7f}, new float[]{w, h * 0.2f});
        }
        throw new AssertionError("not on screen after scrolling " + scrolling);
    }

    /** Whether the view shows whole, inside every parent. */
    private static boolean onScreen(android.view.View v) {
        android.graphics.Rect seen = new android.graphics.Rect();
        return v.isShown() && v.getHeight() > 0 && v.getGlobalVisibleRect(seen) && seen.height() == v.getHeight();
    }

    /** The view with this text that shows whole on screen inside v, else null. */
    public static android.view.View shown(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText()) && onScreen(v)) {
            return v;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            android.view.View found = shown(((android.view.ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The screen the program started last, of this class, built by the host as a phone starts it. */
    public static <T extends Activity> T opened(Class<T> screen) throws Exception {
        T made = Robolectric.buildActivity(screen, next(screen)).setup().get();
        idle(0);
        return made;
    }

    /** Lets ms pass while the view's window is drawn each frame, as a display does (the host draws none itself), so
     *  animations, scrolls and settles that run on drawing go on and end. */
    public static void frames(android.view.View view, long ms) {
        android.view.View root = view.getRootView();
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), android.graphics.Bitmap.Config.ARGB_8888));
        // The host leaves the window's drawing time at 0: it is set each frame, as a display does, for view animations.
        Object window = org.robolectric.util.ReflectionHelpers.getField(root, "mAttachInfo");
        for (long t = 0; t < ms; t += 16) {
            idle(16);
            if (window != null) {
                org.robolectric.util.ReflectionHelpers.setField(window, "mDrawingTime", android.os.SystemClock.uptimeMillis());
            }
            root.draw(canvas);
        }
    }

    /** Runs the main looper's due tasks, after moving its clock on by ms. */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits (real time, at most timeoutMs) until done is true, running the main looper between tries. */
    public static boolean until(java.util.function.BooleanSupplier done, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            idle(10);
            Thread.sleep(10);
        }
        return true;
    }
}
