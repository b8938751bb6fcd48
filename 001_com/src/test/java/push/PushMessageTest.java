package push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A push as FCM hands it over (the "data" action JSON, the "notification" display JSON and the
 * message id), and the filter that shows one push id only once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PushMessageTest {

    @Test
    public void pushCarriesDisplayTextAndTarget() {
        String notification = "{\"title\":\"New chapter\",\"body\":\"Chapter 12 is out\",\"pushId\":\"p-1\",\"msgType\":\"2\"}";
        String data = "{\"type\":\"2\",\"url\":\"https://h5.example/book/42\",\"bookName\":\"Dune\","
                + "\"nativeUrl\":{\"id\":\"42\",\"page\":\"detail\"}}";

        PushMessage m = PushMessage.parse(data, notification, "1001");

        assertEquals(1001, m.getId());
        assertEquals("New chapter", m.getTitle());
        assertEquals("Chapter 12 is out", m.getBody());
        assertEquals("2", m.getType());
        assertEquals("Dune", m.getBookName());
        // no "id" in the action JSON: the display JSON's push id stays, and the book id comes
        // from the native link
        assertEquals("p-1", m.getPushId());
        assertEquals("42", m.getBookId());
        assertTrue(m.getNativeUrl().contains("\"page\":\"detail\""));
    }

    @Test
    public void brokenPushGivesNoMessage() {
        assertNull(PushMessage.parse("", null, ""));
        assertNull(PushMessage.parse("{\"type\":\"2\"}", null, "not-a-number"));
        assertNull(PushMessage.parse("{broken", null, null));
    }

    @Test
    public void samePushIdIsShownOnce() {
        assertTrue(PushMessageFilter.checkAndRecord("901"));
        assertTrue(PushMessageFilter.checkAndRecord("902"));
        assertFalse(PushMessageFilter.checkAndRecord("901"));
        // only the last 20 ids are kept: after 20 others, 901 is new again
        for (int i = 0; i < 20; i++) {
            assertTrue(PushMessageFilter.checkAndRecord("x" + i));
        }
        assertTrue(PushMessageFilter.checkAndRecord("901"));
    }
}
