package com.torbedor.iReader.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torbedor.iReader.exception.JSONCodeException;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The discover list read from the server's reply, with each entry's red-point focus. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DiscoverItemsTest {

    @Test
    public void readsEntriesAndTheirFocus() throws Exception {
        String json = "{\"code\":0,\"body\":["
                + "{\"id\":7,\"title\":\"Sign in\",\"url\":\"https://h5.example/sign\",\"icon\":\"https://img.example/s.png\","
                + "\"focus\":{\"id\":3,\"isShow\":true,\"paper\":\"New gifts\",\"style\":\"focus_style_4\"}},"
                + "{\"id\":8,\"title\":\"Tasks\",\"url\":\"https://h5.example/task\",\"focus\":{}}]}";
        DiscoverItems items = new DiscoverItems(json);

        assertEquals(2, items.items.size());
        LineItemData first = items.items.get(0);
        assertEquals(7, first.id);
        assertEquals("Sign in", first.title);
        assertEquals("https://h5.example/sign", first.url);
        assertEquals("https://img.example/s.png", first.icon);
        // The focus's id is its version, isShow turns the red point on, paper is its text.
        assertEquals(3, first.focus.version);
        assertTrue(first.focus.enabled);
        assertEquals("New gifts", first.focus.desc);
        assertEquals("focus_style_4", first.focus.style);

        LineItemData second = items.items.get(1);
        assertFalse(second.focus.enabled);
        assertEquals(0, second.focus.version);
        assertEquals("", second.icon);
    }

    @Test
    public void anEntryWithoutFocusFailsTheWholeList() {
        try {
            new DiscoverItems("{\"code\":0,\"body\":[{\"id\":1,\"title\":\"Circle\"}]}");
            fail("an entry without focus must not parse");
        } catch (JSONException expected) {
        } catch (JSONCodeException e) {
            fail("code was 0");
        }
    }

    @Test
    public void aFailedReplyCarriesTheServerMessage() throws Exception {
        try {
            new DiscoverItems("{\"code\":1003,\"msg\":\"not logged in\"}");
            fail("a non-zero code must fail");
        } catch (JSONCodeException e) {
            assertEquals(1003, e.mCode);
            assertEquals("not logged in", e.getMessage());
        }
    }
}
