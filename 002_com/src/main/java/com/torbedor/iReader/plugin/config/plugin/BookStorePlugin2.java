package com.torbedor.iReader.plugin.config.plugin;

import android.net.Uri;
import android.os.Bundle;

/**
 * The second book store plugin: gifts, chapter tails and recommendations for local books.
 * Page links (page://main/<page>) to its pages match here; plugin:// links find it by name.
 */
public class BookStorePlugin2 extends Plugin {

    public static final String PLUGIN_NAME = "pluginwebdiff_bookstore2";

    private static final String[] PAGES = {"SendGiftFragment", "SendGiftDialogFragment", "ChapterTailFragment", "LocalBookRecommendFragment"};

    @Override
    public int match(String url, Uri uri, Bundle bundle) {
        if (uri == null || !"page".equalsIgnoreCase(uri.getScheme()) || uri.getPath() == null) {
            return 0;
        }
        String page = uri.getLastPathSegment();
        for (int i = 0; i < PAGES.length; i++) {
            if (PAGES[i].equals(page)) {
                return i + 1;
            }
        }
        return 0;
    }

    @Override
    protected String getEntryName(String url, Uri uri, int patternCode) {
        return patternCode > 0 && patternCode <= PAGES.length ? PAGES[patternCode - 1] : "";
    }

    @Override
    protected String getExtra(String url, Uri uri, int patternCode) {
        return null;
    }

    @Override
    public String getName() {
        return PLUGIN_NAME;
    }
}
