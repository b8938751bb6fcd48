package com.torbedor.iReader.server;

import static org.junit.Assert.assertEquals;

import com.torbedor.iReader.app.URL;

import app.search.SearchJsonParser;
import e9.ConfigInfo;
import e9.NestedRecord;
import e9.PagedResult;
import net.UrlRewritingHttpClient;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Online search: SearchJsonParser's own url and parser against the server's catalogue. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OnlineSearchParseTest {

    @Before
    public void startServer() throws Exception {
        LocalServer.startOn(java.net.URI.create(URL.SERVER).getPort());
    }

    @Test
    public void searchFindsTheBooksOfTheKeyword() {
        String[] json = new String[1];
        new UrlRewritingHttpClient((r, type, data) -> {
            if (type == 5) {
                json[0] = (String) data;
            }
        }).getStringSync(SearchJsonParser.searchMultipleUrl("0", "mystery", 1, 10, 0));
        NestedRecord[] books = null;
        for (PagedResult<?> group : new SearchJsonParser().parseHomeResponse(json[0]).body) {
            if (group.kind == 0) {
                books = (NestedRecord[]) group.data;
            }
        }
        assertEquals(1, books.length);
        assertEquals(2, ((ConfigInfo) books[0].payload).bookId);
    }
}
