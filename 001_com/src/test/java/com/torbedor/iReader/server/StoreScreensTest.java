package com.torbedor.iReader.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.app.FromLauncher;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.BookStoreMainActivity;
import com.torbedor.iReader.nativeBookStore.ui.view.StoreItemView;
import com.torbedor.iReader.search.ui.SearchContentMarkTextView;

import java.net.URI;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The native store as the program opens it, against the local server: the store page
 * (HomePageView) in the store activity, a book's detail from a tap on its cover, and the search
 * page from the store's search box. Each screen must show what the server answered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StoreScreensTest {

    @Test
    public void storeDetailAndSearchShowTheServersCatalogue() throws Exception {
        Catalogue catalogue = LocalServer.startOn(URI.create(URL.SERVER).getPort()).catalogue;
        Application application = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1e0b3c7d9f2468");

        // The intent BookStoreFragmentManager.launchStoreActivity starts the store page with.
        Intent intent = new Intent(application, BookStoreMainActivity.class);
        intent.putExtra("type", BookStoreFragmentManager.FRAGMENT_HOME_PAGE_VIEW);
        intent.putExtra("bundle", new Bundle());
        BookStoreMainActivity store = Robolectric.buildActivity(BookStoreMainActivity.class, intent).setup().get();
        View root = store.getWindow().getDecorView();

        // The store: the server's channels as tabs, the first channel's sections and their books.
        Catalogue.Book top = catalogue.sectionBooks(catalogue.section("featured_popular")).get(0);
        View cover = waitFor(root, top.name);
        String shown = shown(root);
        for (String channel : catalogue.channels.values()) {
            assertTrue(shown, shown.contains("\"" + channel + "\""));
        }
        assertTrue(shown, shown.contains("\"" + catalogue.section("featured_popular").name + "\""));

        // A tap on the book opens its detail over the store page, filled from the server's detail. The featured
        // channel redraws its list when its new-user block answers (StoreChannelView.loadNewUserTasks); when that
        // comes just before the finger or while it is on the cover, the cover leaves the window and takes no tap:
        // the person taps the book as it shows then.
        boolean[] redrawn = {false};
        cover.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                redrawn[0] = true;
            }
        });
        int pages = store.getSupportFragmentManager().getBackStackEntryCount();
        FromLauncher.idle(0);
        FromLauncher.tap(redrawn[0] ? waitFor(root, top.name) : cover);
        if (redrawn[0] && store.getSupportFragmentManager().getBackStackEntryCount() == pages) {
            FromLauncher.tap(waitFor(root, top.name));
        }
        TextView name = waitFor(root, com.torbedor.read.R.id.book_name_tv, top.name);
        View detail = name.getRootView();
        assertTrue(shown(detail), ((TextView) detail.findViewById(com.torbedor.read.R.id.book_author_tv)).getText().toString().contains(top.author));
        assertEquals(String.valueOf(top.score), ((TextView) detail.findViewById(com.torbedor.read.R.id.tv_book_score)).getText().toString());

        // Back on the store page, its search box opens the search page; a search lists the matching books.
        store.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        store.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        idle(root);
        FromLauncher.tap(root.findViewById(com.torbedor.read.R.id.tv_search));
        Intent next = shadowOf(application).getNextStartedActivity();
        assertNotNull(next);
        android.app.Activity searchActivity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(android.app.Activity.class), next)
                .setup().get();
        View search = searchActivity.getWindow().getDecorView();
        idle(search);
        TextView box = search.findViewById(com.torbedor.read.R.id.searching_main_view__edit_text);
        box.setText("salt");
        // While typing, the suggestion list names the book the word finds, with its description.
        waitFor(search, catalogue.search("salt").get(0).description);
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        assertEquals(1, catalogue.search("salt").size());
        waitFor(search, catalogue.search("salt").get(0).name);
    }

    /**
     * A channel of grid rows of 8 and 4 books, scrolled down and back up: each row on screen shows all its books, also
     * where its grid is reused from a shorter row.
     */
    @Test
    public void gridRowsShowAllTheirBooksWhenTheirViewsAreReused() throws Exception {
        LocalServer server = LocalServer.startOn(URI.create(URL.SERVER).getPort());
        java.util.Map<String, LocalServer.Handler> routes = org.robolectric.util.ReflectionHelpers.getField(server, "routes");
        LocalServer.Handler channel = routes.get("/store/channel");
        int[] sizes = {8, 4, 8, 8, 4, 4, 8, 4, 8, 8, 4, 8, 4, 4, 8, 8, 4, 8};
        java.util.List<Catalogue.Book> books = new java.util.ArrayList<>(server.catalogue.books.values());
        server.route("/store/channel", r -> {
            com.google.gson.JsonArray rows = new com.google.gson.JsonArray();
            for (int i = 0; i < sizes.length; i++) {
                com.google.gson.JsonArray grid = new com.google.gson.JsonArray();
                for (int k = 0; k < sizes[i]; k++) {
                    com.google.gson.JsonObject book = new com.google.gson.JsonObject();
                    book.addProperty("bookId", books.get(k % books.size()).id);
                    book.addProperty("bookName", "Row " + i + " book " + k);
                    book.addProperty("picUrl", StoreHandlers.host(r) + "/store/book/cover_pic?book_id=" + books.get(k % books.size()).id);
                    com.google.gson.JsonObject entry = new com.google.gson.JsonObject();
                    entry.add("book", book);
                    grid.add(entry);
                }
                com.google.gson.JsonObject data = new com.google.gson.JsonObject();
                data.addProperty("name", "Row " + i);
                data.add("aggregate", grid);
                rows.add(StoreHandlers.row("grid_" + i, "aggregate", "aggregate", "Row " + i, data));
            }
            com.google.gson.JsonObject body = new com.google.gson.JsonObject();
            body.add("data", rows);
            return LocalServer.ok(body);
        });
        try {
            Application application = RuntimeEnvironment.getApplication();
            Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1e0b3c7d9f2468");
            Intent intent = new Intent(application, BookStoreMainActivity.class);
            intent.putExtra("type", BookStoreFragmentManager.FRAGMENT_HOME_PAGE_VIEW);
            intent.putExtra("bundle", new Bundle());
            BookStoreMainActivity store = Robolectric.buildActivity(BookStoreMainActivity.class, intent).setup().get();
            View root = store.getWindow().getDecorView();
            waitFor(root, "Row 0");
            View[] first = new View[1];
            assertTrue(shown(root), FromLauncher.until(() -> (first[0] = FromLauncher.shown(root, "Row 0")) != null, 10000));
            View list = first[0];
            while (!(list instanceof androidx.recyclerview.widget.RecyclerView)) {
                list = (View) list.getParent();
            }
            StringBuilder missing = new StringBuilder();
            int seen = 0;
            for (int dir = 1; dir >= -1; dir -= 2) {
                for (int step = 0; step < 40 && list.canScrollVertically(dir); step++) {
                    float w = list.getWidth() / 2f, h = list.getHeight();
                    FromLauncher.drag(list, new float[]{w, h * (dir > 0 ? 0.7f : 0.3f)}, new float[]{w, h * (dir > 0 ? 0.3f : 0.7f)});
                    idle(root);
                    seen += gridsMissingBooks((android.view.ViewGroup) list, sizes, missing);
                }
            }
            assertTrue("no grid rows checked", seen > sizes.length);
            assertEquals("", missing.toString());
        } finally {
            server.route("/store/channel", channel);
        }
    }

    /** Counts the grid rows on screen in list; notes in missing each whose shown books are not as many as its row has. */
    static int gridsMissingBooks(android.view.ViewGroup list, int[] sizes, StringBuilder missing) {
        int rows = 0;
        for (int c = 0; c < list.getChildCount(); c++) {
            View row = list.getChildAt(c);
            View flow = row.findViewById(com.torbedor.read.R.id.flow_group);
            if (flow == null || !row.getGlobalVisibleRect(new android.graphics.Rect())) {
                continue;
            }
            ViewGroup grid = (ViewGroup) flow.getParent();
            String title = String.valueOf(((TextView) grid.findViewById(com.torbedor.read.R.id.tv_store_item_bar)).getText());
            int shown = 0;
            for (int i = grid.indexOfChild(flow) + 1; i < grid.getChildCount(); i++) {
                if (grid.getChildAt(i).getVisibility() == View.VISIBLE) {
                    shown++;
                }
            }
            rows++;
            int expected = sizes[Integer.parseInt(title.substring("Row ".length()))];
            if (shown != expected) {
                missing.append(title).append(": ").append(shown).append(" of ").append(expected).append(" books shown\n");
            }
        }
        return rows;
    }

    /** Runs the main looper while requests answer, until the view of this id shows the text. */
    static TextView waitFor(View root, int id, String text) throws Exception {
        for (int i = 0; i < 300; i++) {
            idle(root);
            TextView v = root.findViewById(id);
            if (v != null && v.isShown() && text.equals(v.getText().toString())) {
                return v;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("\"" + text + "\" not shown in\n" + shown(root));
    }

    /** Runs the main looper while requests answer, until a view shows the text; returns that view. */
    public static View waitFor(View root, String text) throws Exception {
        for (int i = 0; i < 300; i++) {
            idle(root);
            View v = find(root, text);
            if (v != null) {
                return v;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("\"" + text + "\" not shown in\n" + shown(root));
    }

    static void idle(View root) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        int w = root.getResources().getDisplayMetrics().widthPixels;
        int h = root.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
    }

    /** The text a view shows: a TextView's text, or the book name a store item or a search result draws. */
    static String text(View v) {
        return v instanceof TextView ? String.valueOf(((TextView) v).getText()) : v instanceof StoreItemView ? ((StoreItemView) v).bookName
                : v instanceof SearchContentMarkTextView ? ((SearchContentMarkTextView) v).title : null;
    }

    static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (text.equals(text(v))) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static String shown(View v) {
        StringBuilder sb = new StringBuilder();
        shown(v, sb, 0);
        return sb.toString();
    }

    static void shown(View v, StringBuilder sb, int depth) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        sb.append("  ".repeat(depth)).append(v.getClass().getSimpleName());
        if (text(v) != null) {
            sb.append(" \"").append(text(v)).append('"');
        }
        sb.append('\n');
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            shown(((ViewGroup) v).getChildAt(i), sb, depth + 1);
        }
    }
}
