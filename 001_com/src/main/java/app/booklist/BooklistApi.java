/*
 * Builds request URLs and signed parameter maps for booklist endpoints, and parses their JSON
 * replies into result objects. Static builders add the account user name to an ArrayMap and call
 * AccountAuthBase.signParams after every entry is in place; search and suggestion URLs are plain
 * query strings on the PHP endpoint. Each parse method first reads code and msg, and only descends
 * into body when code equals CODE_OK. Helper methods then turn the body's JSON arrays into
 * BookListItem, NamedModel or TypedModel arrays. parseBooklists also records through PluginUtil
 * that a named book is already in a list.
 */
package app.booklist;

import android.net.Uri;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.tools.LOG;

import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import account.AccountAuthBase;
import app.model.BookDetail;
import app.model.BookModel;
import app.model.NamedModel;
import app.model.TypedModel;
import booklists.BookListItem;

/**
 * 书单API解析
 */
public class BooklistApi {

    /**
     * JSON field names shared by the parse methods below; the paging keys are read from a nested
     * page object.
     */
    public static final String KEY_CODE = "code";
    public static final String KEY_MSG = "msg";
    public static final String KEY_BODY = "body";
    public static final String KEY_BOOK = "book";
    public static final String KEY_BK_LIST = "bkList";
    public static final String KEY_ORDER = "order";
    public static final String KEY_PAGE = "page";
    public static final String KEY_CURRENT_PAGE = "currentPage";
    public static final String KEY_TOTAL_PAGE = "totalPage";
    public static final String KEY_TOTAL_RECORD = "totalRecord";
    public static final String KEY_PAGE_SIZE = "pageSize";
    public static final String KEY_DATAS = "datas";
    public static final String KEY_DATA_INFO = "data_info";
    public static final String KEY_DATA_TYPE = "data_type";
    //接口地址
    public static final String BOOKLIST_URL = URL.URL_UC_BASE + "/cmnt/booklist/client";
    public static final String ADD_BOOKLIST_URL = BOOKLIST_URL + "/client_add_booklist";
    public static final String ADD_BOOKS_URL = BOOKLIST_URL + "/client_add_books_v1";
    public static final String PHP_API_URL = URL.URL_BASE_PHP + "/zybook3/u/p/api.php";

    /**
     * Status value that marks success; any other code makes the parsers return before touching
     * body.
     */
    public static final int CODE_OK = 0;

    public static final int TYPE_FAVORITE = 1;

    /**
     * Type 1 selects favorites, 2 the user's own lists and 3 a third listing; any other type
     * leaves the path empty before parameters are appended.
     */
    public static String getBooklistUrl(int type) {

        String url = "";

        if (type == TYPE_FAVORITE) {
            url = BOOKLIST_URL + "/client_get_favorite_v1";
        } else if (type == 2) {
            url = BOOKLIST_URL + "/client_my_list_v1";
        } else if (type == 3) {
            url = BOOKLIST_URL + "/client_my_showbk_list_v1";
        }

        url = URL.appendURLParamNoSign(url);
        return url;
    }

    public static String getAddBooklistUrl() {
        return URL.appendURLParamNoSign(BooklistApi.ADD_BOOKLIST_URL);
    }

    /**
     * The page number goes out as start and the page size as size, both as decimal strings;
     * signParams runs only once all three entries are present.
     */
    public static Map<String, String> buildPageParams(int page, int pageSize) {
        Map<String, String> params = new ArrayMap<>();
        params.put("user_name", Account.getInstance().getUserName());
        params.put("start", "" + page);
        params.put("size", "" + pageSize);
        AccountAuthBase.signParams(params);
        return params;
    }

    /**
     * Each id becomes an object with an empty desc, so ids {"7","9"} send books as
     * [{"id":"7","desc":""},{"id":"9","desc":""}]; a null ids array throws NullPointerException in
     * the loop.
     */
    public static Map<String, String> buildAddBooksParams(int booklistId, String[] ids) {
        Map<String, String> params = new ArrayMap<>();
        params.put("user_name", Account.getInstance().getUserName());
        params.put("booklist_id", booklistId + "");

        JSONArray jsonArray = new JSONArray();
        for (String id : ids) {
            JSONObject object = new JSONObject();
            try {
                object.put("id", id);
                object.put("desc", "");//书籍描述
            } catch (JSONException e) {
                LOG.E("log", e.getMessage());
            }
            jsonArray.put(object);
        }

        params.put("books", jsonArray.toString() + "");

        AccountAuthBase.signParams(params);
        return params;
    }

    /**
     * 创建添加书单需要的http请求参数
     */
    public static Map<String, String> buildCreateBooklistParams(int type, String name, String
            descr, String[] ids) {
        // Same books encoding as buildAddBooksParams, plus the list type, name, description and a
        // literal need_filter value of True; signing again comes after every entry.
        Map<String, String> params = new ArrayMap<>();
        params.put("user_name", Account.getInstance().getUserName());
        params.put("type", type + "");
        params.put("name", name);
        params.put("description", descr);
        params.put("need_filter", "True");//是否需要过滤

        JSONArray jsonArray = new JSONArray();
        for (String id : ids) {
            JSONObject object = new JSONObject();
            try {
                object.put("id", id);
                object.put("desc", "");//书籍描述
            } catch (JSONException e) {
                LOG.E("log", e.getMessage());
            }
            jsonArray.put(object);
        }

        params.put("books", jsonArray.toString());

        AccountAuthBase.signParams(params);
        return params;
    }

    /**
     * 解析添加书单请求的结果
     * { "code": 0, "msg":"ok", "body":{"id":1232} }
     */
    public IdResult<Integer> parseAddResult(String response) {

        // The result starts with code -1 and an empty msg from BaseResult2, which is what a null
        // response returns.
        IdResult<Integer> r = new IdResult<>();

        if (response == null) {
            //http请求失败
            return r;
        }

        try {
            JSONObject jo = new JSONObject(response);
            // A missing code or msg throws, and r is returned with whatever was set before the
            // failure.
            r.code = jo.getInt(KEY_CODE);
            r.msg = jo.getString(KEY_MSG);

            //请求成功，创建ok
            if (r.code == CODE_OK) {
                // On success body, id and times are all required; if times is absent the id is
                // already set while times stays 0.
                JSONObject body = jo.getJSONObject(KEY_BODY);
                r.id = body.getInt("id");
                r.times = body.getInt("times");//次数
            }
        } catch (JSONException e) {
            LOG.E("log", e.getMessage());
        }
        return r;
    }


    /**
     * 解析书单列表请求的结果
     */
    public PagedResult<BookListItem[]> parseBooklistResult(String response, String name) {

        //请求失败返回null
        if (response == null) {
            // Unlike parseAddResult, a null response here yields null rather than a result object.
            return null;
        }

        PagedResult<BookListItem[]> r = new PagedResult<>();

        try {
            JSONObject jo = new JSONObject(response);
            r.code = jo.getInt(KEY_CODE);
            r.msg = jo.getString(KEY_MSG);

            if (r.code != CODE_OK) {
                //非成功状态，直接返回
                return r;
            }

            JSONObject jbody = jo.optJSONObject(KEY_BODY);
            if (jbody != null) {
                // A missing total throws, and the catch then sets code to 1, so a reply whose code
                // was 0 no longer reads as CODE_OK.
                r.totalRecord = jbody.getInt("total");

                r.data = parseBooklists(jbody, name);
            }
        } catch (JSONException e) {
            //解析异常
            r.code = 1;
            LOG.E("log", e.getMessage());
        }

        return r;
    }

    /**
     * Missing fields fall back to 0, empty string or false through the opt getters; name is the
     * value passed to PluginUtil for each entry flagged as containing it.
     */
    public final BookListItem[] parseBooklists(JSONObject body, String name) {

        LinkedList<BookListItem> items = new LinkedList<>();

        JSONArray jbooklists = body.optJSONArray("book_lists");

        // jbooklists is null when the body has no "book_lists" array, and an empty array is then
        // returned.
        if (jbooklists == null) {
            return new BookListItem[0];
        }
        for (int i = 0; i < jbooklists.length(); i++) {

            // optJSONObject returns null for a non-object entry; such entries are skipped.
            JSONObject jbooklist = jbooklists.optJSONObject(i);
            if (jbooklist == null) {
                continue;
            }
            BookListItem item = new BookListItem();


            item.count = jbooklist.optInt("count");
            item.updateTime = jbooklist.optString("update_time");
            item.description = jbooklist.optString("description");
            item.createBy = jbooklist.optString("create_by");
            item.favNum = jbooklist.optInt("fav_num");
            item.name = jbooklist.optString("name");
            item.id = jbooklist.optString("id");
            item.likeNum = jbooklist.optInt("like");
            item.commentNum = jbooklist.optInt("comment_num");
            item.cover = jbooklist.optString("cover");
            item.type = jbooklist.optString("type");
            item.createTime = jbooklist.optString("create_time");
            item.contained = jbooklist.optBoolean("is_contain", false);

            if (item.contained) {
                // Called once per flagged entry, so several flagged lists make several calls with
                // the same name.
                PluginUtil.setBooklistAdded(name);
            }

            items.add(item);
        }

        // Entries keep the array's order, minus any skipped non-object entries.
        return items.toArray(new BookListItem[0]);
    }


    /**
     * Returns null for a null or non-String response; otherwise it never returns null.
     */
    public PagedResult<BookListItem[]> parseBooklistPage(Object response) {
        if (response == null || !(response instanceof String)) {
            return null;
        }

        PagedResult<BookListItem[]> r = new PagedResult<>();

        try {
            JSONObject jo = new JSONObject((String) response);
            r.code = jo.getInt(KEY_CODE);
            r.msg = jo.getString(KEY_MSG);

            if (r.code != CODE_OK) {
                //非成功状态，直接返回
                return r;
            }

            // A missing body throws and is only logged, so r comes back with code 0 and null data;
            // the catch does not reset the code as parseBooklistResult does.
            JSONObject jbody = jo.getJSONObject(KEY_BODY);
            // Without bkList the data stays null and every paging count stays 0.
            JSONObject jbk = jbody.optJSONObject(KEY_BK_LIST);

            if (jbk != null) {

                JSONObject jpg = jbk.optJSONObject(KEY_PAGE);

                //设置页码
                if (jpg != null) {
                    // optInt gives 0 for any missing paging field, so a partial page object yields
                    // partial counts.
                    r.currentPage = jpg.optInt(KEY_CURRENT_PAGE);
                    r.totalPage = jpg.optInt(KEY_TOTAL_PAGE);
                    r.totalRecord = jpg.optInt(KEY_TOTAL_RECORD);
                    r.pageSize = jpg.optInt(KEY_PAGE_SIZE);
                }

                //设置结果集
                r.data = parseBooklistItems(jbk);
            }

        } catch (JSONException e) {
            LOG.E("log", e.getMessage());
        }

        return r;
    }


    /**
     * Same flow as parseBooklistPage, but the page and datas are read from body.book and items
     * come from parseMixedDatas.
     */
    public PagedResult<NamedModel[]> parseBookPage(Object response) {

        if (response == null || !(response instanceof String)) {
            return null;
        }

        PagedResult<NamedModel[]> r = new PagedResult<>();

        try {
            JSONObject jo = new JSONObject((String) response);
            r.code = jo.getInt(KEY_CODE);
            r.msg = jo.getString(KEY_MSG);

            if (r.code != CODE_OK) {
                //非成功状态，直接返回
                return r;
            }

            JSONObject jbody = jo.getJSONObject(KEY_BODY);
            JSONObject jbook = jbody.optJSONObject(KEY_BOOK);

            if (jbook != null) {

                JSONObject jpg = jbook.optJSONObject(KEY_PAGE);

                //设置页码
                if (jpg != null) {
                    r.currentPage = jpg.optInt(KEY_CURRENT_PAGE);
                    r.totalPage = jpg.optInt(KEY_TOTAL_PAGE);
                    r.totalRecord = jpg.optInt(KEY_TOTAL_RECORD);
                    r.pageSize = jpg.optInt(KEY_PAGE_SIZE);
                }

                //设置结果集
                r.data = parseMixedDatas(jbook);
            }

        } catch (JSONException e) {
            LOG.E("log", e.getMessage());
        }

        return r;
    }

    /**
     * Never returns null; a non-String response leaves code at -1, and the suggestion array is
     * stored in the id field.
     */
    public IdResult<TypedModel[]> parseSuggestions(Object response) {
        IdResult<TypedModel[]> r = new IdResult<>();

        if (response instanceof String) {
            try {
                JSONObject jo = new JSONObject((String) response);
                r.code = jo.getInt(KEY_CODE);
                r.msg = jo.getString(KEY_MSG);

                if (r.code == CODE_OK) {
                    JSONObject jbody = jo.getJSONObject(KEY_BODY);
                    // parseSuggestionItems throws when suggestion is missing or an entry is not an
                    // object, leaving id null while code is already 0.
                    r.id = parseSuggestionItems(jbody);
                }
            } catch (JSONException e) {
                LOG.E("log", e.getMessage());
            }
        }


        return r;
    }


    /**
     * 解析结果集
     */
    public final BookListItem[] parseBooklistItems(JSONObject jbody) {

        // A missing datas array or a non-object entry ends the loop; the items parsed before the
        // failure are still returned.
        LinkedList<BookListItem> items = new LinkedList<>();

        try {

            JSONArray jdatas = jbody.getJSONArray(KEY_DATAS);


            for (int i = 0; i < jdatas.length(); i++) {

                JSONObject jd = jdatas.getJSONObject(i);

                BookListItem b = new BookListItem();

                b.description = jd.optString("description");
                b.commentNum = jd.optInt("comment_num");
                b.createTime = jd.optString("create_time");
                b.userNick = jd.optString("user_nick");
                b.userName = jd.optString("user_name");
                b.id = jd.optString("id");
                b.name = jd.optString("name");
                b.count = jd.optInt("count");
                b.likeNum = jd.optInt("like");
                b.cover = jd.optString("cover");
                b.userLevel = jd.optInt("user_level");
                b.type = jd.optString("type");
                b.favNum = jd.optInt("fav_num");

                JSONArray array = jd.optJSONArray("tags");
                if (array != null) {
                    for (int j = 0; j < array.length(); j++) {
                        // Each tag is appended with a one-character 、 separator, so tags ["x","y"]
                        // add "x、y、" before the trailing separator is cut.
                        b.tags += array.optString(j) + "、";
                    }


                    if (array.length() > 0) {
                        // Runs only when at least one tag was appended, so it removes that last
                        // separator and nothing else.
                        b.tags = b.tags.substring(0, b.tags.length() - 1);
                    }
                }

                items.add(b);
            }
        } catch (JSONException e) {
            //解析异常，直接返回
        }


        return items.toArray(new BookListItem[0]);
    }

    /**
     * Each entry has its own try block, so one malformed entry is skipped instead of ending the
     * loop as in parseBooklistItems.
     */
    public final NamedModel[] parseMixedDatas(JSONObject jbody) {
        LinkedList<NamedModel> items = new LinkedList<>();

        try {

            // If datas is missing the outer catch returns an empty array.
            JSONArray jdatas = jbody.getJSONArray(KEY_DATAS);


            for (int i = 0; i < jdatas.length(); i++) {

                try {
                    JSONObject jd = jdatas.getJSONObject(i);

                    int type = jd.getInt(KEY_DATA_TYPE);

                    JSONObject jinfo = jd.getJSONObject(KEY_DATA_INFO);

                    NamedModel model = null;

                    // data_type 0 is parsed as BookModel and 2 as BookDetail; entries of any other
                    // type leave model null and are dropped.
                    switch (type) {
                        case 0:
                            model = parseBook(jinfo);
                            break;
                        case 2:
                            model = parseBookInfo(jinfo);
                            break;

                        default:
                            //nothing
                    }

                    if (model != null) {
                        items.add(model);
                    }
                } catch (JSONException e) {
                    //该条解析异常，跳过
                    LOG.E("log", e.getMessage());
                }
            }
        } catch (JSONException e) {
            //解析异常，直接返回
        }


        return items.toArray(new NamedModel[0]);

    }

    /**
     * bookAuthor, bookId, picUrl, bookDescription and displayBookName are required and throw when
     * absent; fileName and tag fall back to empty strings.
     */
    public final BookModel parseBook(JSONObject jinfo) throws JSONException {
        BookModel b = new BookModel();
        b.author = jinfo.getString("bookAuthor");
        b.bookId = jinfo.getInt("bookId");
        b.picUrl = jinfo.getString("picUrl");
        b.description = jinfo.getString("bookDescription");
        b.link = jinfo.optString("fileName");
        b.bookName = jinfo.getString("displayBookName");


        String tagstring = jinfo.optString("tag");

        if (!TextUtils.isEmpty(tagstring)) {
            // Splits on commas without trimming, so "a, b" becomes ["a", " b"]; an empty tag
            // leaves tags untouched.
            b.tags = tagstring.split(",");
        }

        return b;
    }


    /**
     * Every field is read with a required getter, so any missing one throws and parseMixedDatas
     * skips that entry.
     */
    public final BookDetail parseBookInfo(JSONObject jinfo) throws JSONException {
        BookDetail b = new BookDetail();
        b.author = jinfo.getString("author");
        b.bookId = jinfo.getInt("book_id");
        b.picUrl = jinfo.getString("picUrl");
        b.description = jinfo.getString("description");
        b.isbn = jinfo.getString("isbn");
        b.publisher = jinfo.getString("publisher");
        b.score = jinfo.getString("score");
        b.bookName = jinfo.getString("bookName");
        return b;
    }

    /**
     * 解析联想词列表
     */
    public final TypedModel[] parseSuggestionItems(JSONObject jbody) throws JSONException {
        // A missing suggestion array throws to parseSuggestions; missing word or type fall back to
        // empty string and 0.
        JSONArray jsuggestions = jbody.getJSONArray("suggestion");
        int length = jsuggestions.length();
        LinkedList<TypedModel> items = new LinkedList<>();
        for (int i = 0; i < length; i++) {
            JSONObject js = jsuggestions.getJSONObject(i);
            if (js != null) {
                TypedModel model = new TypedModel();
                model.word = js.optString("word");
                model.type = js.optInt("type");
                items.add(model);
            }
        }
        return items.toArray(new TypedModel[0]);
    }


    /**
     * Same unsigned parameter append as getAddBooklistUrl, for the add-books endpoint.
     */
    public static String getAddBooksUrl() {
        return URL.appendURLParamNoSign(ADD_BOOKS_URL);
    }

    /**
     * 搜索书单
     *
     * @param currentPage 当前页数
     * @param pageSize    每页书单数量
     * @param suggestType 联想纠错标识
     */
    public static String getSearchBooklistUrl(String key, int currentPage, int pageSize, int suggestType) {
        // Only the key is URI-encoded, so "a b" becomes "a%20b"; the numeric values are appended
        // as they are.
        return PHP_API_URL + "?Act=searchMultiple&keyWord=" + Uri.encode(key) + "&type=bkList&pageSize=" + pageSize + "&currentPage=" + currentPage + "&suggestType=" + suggestType;
    }

    /**
     * The word is encoded the same way as in the search URLs.
     */
    public static String getSuggestionUrl(String key) {
        return PHP_API_URL + "?Act=getSuggestionWithType&word=" + Uri.encode(key);
    }

    /**
     * @param key         关键字
     * @param currentPage 当前页码
     * @param pageSize    每页显示的数量
     */
    public static String getSearchBookUrl(String key, int currentPage, int pageSize, int suggestType) {
        // Differs from getSearchBooklistUrl only in type=book and the extra filterAuthor=1
        // parameter.
        return PHP_API_URL + "?Act=searchMultiple&keyWord=" + Uri.encode(key) + "&type=book&pageSize=" + pageSize + "&currentPage=" + currentPage + "&filterAuthor=1&suggestType=" + suggestType;
    }
}
