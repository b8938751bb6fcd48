package app.slide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** The slide menu's config as it comes from the server: lines of slides, each with its icon. */
public class SlideConfigTest {

    @Test
    public void aSlideKeepsItsIconNameAndIconUrl() {
        String xml = "<resources><SlideLine>"
                + "<Slide SlideName=\"Books\" SlideIconName=\"icon_books\""
                + " SlideIconUrl=\"http://example.com/books.png\" SlideURL=\"http://example.com/books\""
                + " SlideIntroduce=\"All books\" id=\"7\"/>"
                + "</SlideLine></resources>";
        SlideConfig config = new SlideConfig();
        assertTrue(config.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))));
        SlideInfo slide = config.getSlideLines().get(0).getSlide(0);
        assertEquals("icon_books", slide.iconName);
        assertEquals("http://example.com/books.png", slide.iconUrl);
    }
}
