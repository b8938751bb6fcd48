package com.vellelor.iReaderFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The numbers of the given R class stand for its resources in the resource apk. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GivenRTest {

    private final Resources res = RuntimeEnvironment.getApplication().getResources();

    @Test
    public void pinnedNumbersResolveToTheirResources() {
        assertEquals(0x7f080129, R.drawable.booklibrary_search_icon);
        assertEquals("drawable/booklibrary_search_icon", name(R.drawable.booklibrary_search_icon));
        assertNotNull(res.getDrawable(R.drawable.booklibrary_search_icon, null));
        assertEquals("layout/about", name(R.layout.about));
        assertEquals("id/" + "title", name(R.ViewId.title));
        // a styleable array holds attribute numbers: index AutoPayment_clickable names "clickable"
        assertEquals("attr/clickable", name(R.styleable.AutoPayment[R.styleable.AutoPayment_clickable]));
    }

    @Test
    public void formatStringTakesTheArgumentsTheCallerPasses() {
        // BookDetailView: getString(R.string.bookshelf__detial_view__author, textOrDefault(book.mAuthor))
        assertEquals("Author: Lu Xun", res.getString(R.string.bookshelf__detial_view__author, "Lu Xun"));
    }

    private String name(int id) {
        return res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id);
    }
}
