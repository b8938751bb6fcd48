package com.torbedor.iReader.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.nativeBookStore.model.BaseEntity;
import com.torbedor.iReader.nativeBookStore.model.ChapterBean;
import com.torbedor.iReader.nativeBookStore.model.InitialBooksBody;
import com.torbedor.iReader.nativeBookStore.model.Result;
import com.torbedor.iReader.nativeBookStore.model.SubjectBean;
import com.torbedor.iReader.search.net.RearchSupport;
import com.torbedor.iReader.search.net.RearchSupportList;
import com.torbedor.read.kt.bookdetail.model.BookChapterListBean;
import com.torbedor.read.kt.model.Book;
import com.torbedor.read.kt.model.TagsBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.store.BookStoreApi;
import net.UrlRewritingHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import request.HttpRequestSender;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The local replacement server, started in-process at the address URL.SERVER names, driven by the
 * app's own request classes (placeholder hosts are moved onto it by URL.rewrite) and read back
 * through the app's beans.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LocalServerTest {

    /** On the port the setting names (-Direader.server=..., else 18080), as the program finds it. */
    @Before
    public void startServer() throws Exception {
        LocalServer.startOn(java.net.URI.create(URL.SERVER).getPort());
    }

    /** GET (or POST when form is given) through the app's client; the text answer. */
    private static String fetch(String url, Map<String, String> form) {
        final String[] out = new String[1];
        UrlRewritingHttpClient client = new UrlRewritingHttpClient((req, type, data) -> {
            if (type == 5 || type == 0) {
                out[0] = type == 5 ? (String) data : "error:" + data;
            }
        });
        if (form == null) {
            client.getStringSync(url);
        } else {
            client.postFormAsync(url, form);
        }
        return out[0];
    }

    @Test
    public void storeChannelAnswersTheSectionsOfThatChannel() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        String[] json = new String[1];
        Map<String, String> headers = new HashMap<>();
        headers.put("X-ZY-Client", URL.getClientHeader());
        // the request StoreDataRequest.requestChannel sends
        HttpRequestSender.create(false, (local, type, data) -> {
            if (type == 5) {
                json[0] = (String) data;
            }
            if (type == 5 || type == 0) {
                done.countDown();
            }
        }).send("https://api.bookstore.example/store/channel?channel_id=free", "free", headers);
        assertTrue(done.await(20, TimeUnit.SECONDS));

        JSONObject page = new JSONObject(json[0]);
        assertEquals(0, page.getInt("code"));
        JSONArray rows = page.getJSONObject("body").getJSONArray("data");
        JSONArray items = rows.getJSONObject(0).getJSONObject("data").getJSONArray("items");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            names.add(new BaseEntity().build(items.getJSONObject(i)).getText());
        }
        // only the free books, most read first
        assertEquals(List.of("Orchard Summers", "The Lantern Keeper", "The Quiet Ledger"), names);
        TagsBean tags = new TagsBean(new ArrayList<>());
        tags.buildFrom(rows.getJSONObject(1).getJSONObject("data").getJSONArray("tag_list"));
        assertEquals(List.of("romance", "fantasy", "history"), tags.getTagList());
        assertEquals(404, new JSONObject(fetch("https://api.bookstore.example/store/channel?channel_id=nope", null)).getInt("code"));
    }

    @Test
    public void initialBooksAreGroupedAndSavedTagsFilterThem() throws Exception {
        BookStoreApi api = new Retrofit.Builder().baseUrl(URL.SERVER + "/")
                .addConverterFactory(GsonConverterFactory.create()).build().create(BookStoreApi.class);
        InitialBooksBody body = api.fetchInitialBooks("s", URL.getClientHeader(), "1").execute().body().body;
        List<String> female = new ArrayList<>();
        for (InitialBooksBody.Category c : body.female) {
            for (Book b : c.books) {
                female.add(c.category + ":" + b.getName());
            }
        }
        assertEquals(List.of("Fantasy:The Lantern Keeper", "Romance:Orchard Summers"), female);
        assertTrue(body.secret.isEmpty());

        ArrayList<Book> picked = api.saveTags("s", "c", "1", "detective,space").execute().body().body;
        assertEquals(2, picked.size());
        assertEquals("River of Glass", picked.get(0).getName());
        assertEquals("Iron Meridian", picked.get(1).getName());
    }

    @Test
    public void chapterTextIsServedOnlyWhenReadable() throws Exception {
        String list = fetch("https://api.bookstore.example/store/book/chapters?book_id=2&page=1&size=50", null);
        Result<BookChapterListBean> chapters = new Gson().fromJson(list, new TypeToken<Result<BookChapterListBean>>() { }.getType());
        List<ChapterBean> data = chapters.body.getData();
        assertEquals(3, data.size());
        assertEquals("The Glassworks", data.get(1).mName);
        assertEquals(0.0, data.get(0).mPrice, 0);
        assertEquals(5.0, data.get(1).mPrice, 0);

        String url = "https://api.bookstore.example/store/book/chapter_content?book_id=2&chapter_id=2";
        assertEquals(402, new JSONObject(fetch(url, null)).getInt("code"));
        Catalogue.setPaid("guest", 2, true);
        try {
            Result<String> text = new Gson().fromJson(fetch(url, null), new TypeToken<Result<String>>() { }.getType());
            assertTrue(text.isOk());
            assertTrue(text.body.startsWith("The Glassworks\n\nThe furnaces had been cold"));
        } finally {
            Catalogue.setPaid("guest", 2, false);
        }
    }

    @Test
    public void postedCommentIsListedAndShownInTheDetail() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("topic_id", "5");
        params.put("content", "The blockade chapter is the best one.");
        params.put("vote", "4");
        JSONObject added = new JSONObject(fetch("https://api.bookstore.example/store/comment/add", params));
        assertEquals(0, added.getInt("code"));

        JSONObject list = new JSONObject(fetch("https://api.bookstore.example/store/comment/list?need_reply=1&topic_id=5&page=1&size=10", null));
        JSONObject first = list.getJSONObject("body").getJSONArray("data").getJSONObject(0);
        assertEquals(added.getJSONObject("body").getString("id"), first.getString("id"));
        assertEquals("The blockade chapter is the best one.", first.getString("content"));

        // the request BookDetailPresenter sends
        JSONObject detail = new JSONObject(fetch("https://api.bookstore.example/store/book/detail?book_id=5&with_chapters=0&with_comments=5&need_reply=1", null))
                .getJSONObject("body");
        assertEquals("The Quiet Ledger", detail.getString("name"));
        assertEquals(first.getString("id"), detail.getJSONObject("comment").getJSONArray("data").getJSONObject(0).getString("id"));

        params.put("content", "  ");
        assertNotEquals(0, new JSONObject(fetch("https://api.bookstore.example/store/comment/add", params)).getInt("code"));
    }

    @Test
    public void subjectListIsPaged() throws Exception {
        // the request SubjectListPresenter sends, one subject a page
        JSONObject page2 = new JSONObject(fetch("https://api.storyhub.example/store/subject/list?current_page=2&page_size=1", null))
                .getJSONObject("body");
        // one page a subject, the book lists users made in earlier tests included
        assertEquals(LocalServer.startOn(java.net.URI.create(URL.SERVER).getPort()).catalogue.subjects.size(), page2.getJSONObject("page").getInt("page_count"));
        JSONArray data = page2.getJSONArray("data");
        assertEquals(1, data.length());
        SubjectBean subject = SubjectBean.json2Obj(data.getJSONObject(0));
        assertEquals("2", subject.getID());
        assertEquals("Page-turners", subject.getTitle());
    }

    @Test
    public void searchSuggestionsComeFromTheCatalogue() throws Exception {
        String json = fetch("https://api.bookstore.example/store/search/suggestion?keyword=my&size=5", null);
        com.torbedor.iReader.search.net.Result<RearchSupportList> result = new Gson().fromJson(json,
                new TypeToken<com.torbedor.iReader.search.net.Result<RearchSupportList>>() { }.getType());
        assertTrue(result.isOk());
        List<String> words = new ArrayList<>();
        for (RearchSupport s : result.body.getSuggestion()) {
            words.add(s.getValue());
        }
        assertEquals(List.of("mystery"), words);

        JSONObject search = new JSONObject(fetch(URL.URL_BASE_PHP + "/zybook3/u/p/api.php?Act=searchMultiple&keyWord=SALT&type=0&pageSize=10&currentPage=1", null));
        JSONArray datas = search.getJSONObject("body").getJSONObject("book").getJSONArray("datas");
        assertEquals(1, datas.length());
        assertEquals(6, datas.getJSONObject(0).getJSONObject("data_info").getInt("bookId"));
    }

    @Test
    public void signInStandInGivesOneUserPerPhone() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("phone", "13800001234");
        params.put("pcode", "4321");
        // the address LoginRequester posts a phone sign-in to
        String url = URL.buildUrl("https://uc.books.example/user/slogin/phone");
        JSONObject first = new JSONObject(fetch(url, params)).getJSONObject("body");
        JSONObject again = new JSONObject(fetch(url, params)).getJSONObject("body");
        assertEquals(first.getString("name"), again.getString("name"));
        assertNotEquals(first.getString("token"), again.getString("token"));

        params.put("pcode", "");
        assertNotEquals(0, new JSONObject(fetch(url, params)).getInt("code"));
    }
}
