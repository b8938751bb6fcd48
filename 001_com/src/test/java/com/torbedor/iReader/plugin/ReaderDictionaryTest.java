package com.torbedor.iReader.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.torbedor.iReader.app.FromLauncher;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.read.ui.ReaderFromShelfTest;
import com.torbedor.iReader.read.ui.RalvoLiaFragment;
import com.torbedor.iReader.ui.window.WindowReadHighlight;
import com.torbedor.read.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job: dictionary. The reader sets up the dictionary plugin when it opens a book; with no
 * dictionary installed (its signed plugin is not here) the selection menu's "Look up" searches the
 * selected word in the web encyclopedia.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderDictionaryTest {

    @Test
    public void lookUpOnASelectedWordSearchesItOnTheWebWhenNoDictionaryIsInstalled() throws Exception {
        RalvoLiaFragment fragment = ReaderFromShelfTest.openReader("words.txt", ReaderFromShelfTest.TEXT.getBytes("UTF-8")).get().getRalvoLiaFragment();
        assertEquals("plugin_dict", fragment.dictPlugin.mPluginId);
        assertFalse(fragment.isDictPluginInstalled());
        // A long press selects the word under the finger; the selection menu shows "Look up".
        FromLauncher.press(ReaderFromShelfTest.page(fragment), 800);
        WindowReadHighlight menu = (WindowReadHighlight) fragment.mControl.getWindow(900000003);
        assertNotNull("no selection menu", menu);
        String word = fragment.layoutCore.getHighlightContent(-1, 0);
        assertTrue(word, word.matches("[A-Za-z]+") && ReaderFromShelfTest.TEXT.contains(word));
        ReaderFromShelfTest.tapText(menu, fragment.getString(R.string.highlight_menu_dict));
        // The web page opens on the encyclopedia's search for that word.
        ActivityOnline page = FromLauncher.opened(ActivityOnline.class);
        Uri shown = Uri.parse(page.getCurrentWebView().getUrl());
        assertEquals(word, shown.getQueryParameter("word"));
    }
}
