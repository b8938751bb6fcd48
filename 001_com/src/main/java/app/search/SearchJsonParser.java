/*
 * Builds the request URLs for the search, channel and rank endpoints and parses their JSON
 * responses into Result wrappers. Each URL builder starts from a base URL held by the ServerConfig
 * singleton and ends with addPluginParams, so every request carries the plugin name and version.
 * Each public parse method does the same steps: it checks that the response is a String, reads a
 * code or status and a message, and returns early when the code is non-zero. Otherwise it passes
 * the body object to private helpers, which map JSON fields onto e9 record types.
 * parseHomeResponse gathers several helper results into PagedResult groups, tags each group with a
 * kind number and sorts them by their order value. A JSON error is printed and not rethrown, so
 * callers can get back a Result that is only partly filled.
 */
package app.search;

import android.net.Uri;
import android.text.TextUtils;

import com.torbedor.iReader.search.net.RearchSupport;
import com.torbedor.iReader.search.net.RearchSupportList;

import com.torbedor.iReader.search.net.Result;

import e9.SourceInfo;
import e9.ConfigInfo;
import e9.PrioritizedItem;
import e9.GroupRecord;
import e9.ItemRecord;
import e9.ListContainer;
import e9.EndpointInfo;
import e9.PagedResult;
import e9.NestedRecord;
import e9.TaggedItemInfo;
import e9.TimedRecord;
import e9.TypedValue2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchJsonParser {
    public static final String KEY_BOOK = "book";
    public static final String KEY_ORDER = "order";
    public static final String KEY_PAGE = "page";
    public static final String KEY_CURRENT_PAGE = "currentPage";
    public static final String KEY_TOTAL_PAGE = "totalPage";
    public static final String KEY_TOTAL_RECORD = "totalRecord";
    public static final String KEY_PAGE_SIZE = "pageSize";
    public static final String KEY_DATAS = "datas";
    public static final String KEY_DATA_TYPE = "data_type";
    public static final String KEY_TAGS = "tags";
    public static final int TYPE_ZERO = 0;
    public static final int TYPE_ONE = 1;
    public static final String KEY_DATA_INFO = "data_info";
    public static final String KEY_CODE = "code";
    public static final String KEY_BODY = "body";
    public static final String KEY_MSG = "msg";
    public static final String KEY_RECOM_YOU_LIKE = "recom_you_like";

    /**
     * Sent as the pluginVersion value by addPluginParams, so every URL built here ends with
     * pluginVersion=13.
     */
    public static final int TYPE_THIRTEEN = 13;
    public static final String PLUGIN_NAME = "pluginweb_search";

    //未带插件参数时追加插件名和插件版本
    public static String addPluginParams(String url) {
        // Null input gives an empty string, not null, so the result can always be concatenated or
        // compared.
        if (url == null) {
            return "";
        }
        // If either parameter is already present after an '&', the URL is returned unchanged, so
        // calling this twice is harmless. For example, the first call turns "base" into
        // "base?pluginName=pluginweb_search&pluginVersion=13", and the second call finds
        // "&pluginVersion=" and appends nothing.
        if (url.indexOf("&pluginName=") > 0 || url.indexOf("&pluginVersion=") > 0) {

        } else {

            // The separator depends on whether a query string exists. "base?key=1" gets
            // "&pluginName=...", while a bare "base" gets "?pluginName=...".
            if (url.indexOf('?') >= 0) {
                url += "&pluginName=" + PLUGIN_NAME + "&pluginVersion=" + TYPE_THIRTEEN;
            } else {
                url += "?pluginName=" + PLUGIN_NAME + "&pluginVersion=" + TYPE_THIRTEEN;
            }
        }

        return url;
    }

    /**
     * 搜索模板的默认词
     */
    public static String searchDefaultUrl() {
        StringBuilder builder = new StringBuilder();
        // The search URL is used here rather than the app URL that the Channel.Index builders
        // below use.
        builder.append(ServerConfig.getInstance().getSearchUrl());
        builder.append("?key=");
        builder.append("4B54");
        builder.append("&pk=");
        builder.append("client_searchDefault");
        return addPluginParams(builder.toString());
    }

    public static String channelIndex4B102Url() {
        // The Channel.Index builders differ only in the key value. The method name gives no
        // further meaning beyond that key.
        StringBuilder builder = new StringBuilder();
        builder.append(ServerConfig.getInstance().getAppUrl());
        builder.append("?ca=Channel.Index");
        builder.append("&key=4B102");
        builder.append("&pk=");
        builder.append("client_searchDefault");
        return addPluginParams(builder.toString());
    }

    public static String channelIndex5B104Url() {
        StringBuilder builder = new StringBuilder();
        builder.append(ServerConfig.getInstance().getAppUrl());
        builder.append("?ca=Channel.Index");
        builder.append("&key=5B104");
        builder.append("&pk=");
        builder.append("client_searchDefault");
        return addPluginParams(builder.toString());
    }

    public static String channelIndexFDAUrl() {
        StringBuilder builder = new StringBuilder();
        builder.append(ServerConfig.getInstance().getAppUrl());
        builder.append("?ca=Channel.Index");
        builder.append("&key=FDA");
        builder.append("&pk=");
        builder.append("client_searchDefault");
        return addPluginParams(builder.toString());
    }

    public static String channelIndex1U19Url() {
        StringBuilder builder = new StringBuilder();
        builder.append(ServerConfig.getInstance().getAppUrl());
        builder.append("?ca=Channel.Index");
        builder.append("&key=1U19");
        builder.append("&pk=");
        builder.append("client_searchDefault");
        return addPluginParams(builder.toString());
    }

    public static String channelTopUrl() {
        StringBuilder builder = new StringBuilder();
        builder.append(ServerConfig.getInstance().getAppUrl());
        builder.append("?ca=Channel.Index");
        builder.append("&key=4B364");
        builder.append("&pk=");
        builder.append("client_searchDefault");
        return addPluginParams(builder.toString());
    }

    public static String rankListUrl() {
        // Builds the same query shape as the Channel.Index builders, written as one literal
        // string.
        return addPluginParams(ServerConfig.getInstance().getAppUrl() + "?ca=Channel.Index&key=4B160&pk=client_searchDefault");
    }

    public static String rankFullBookUrl() {
        // The title parameter is already percent-encoded in the literal, so nothing here encodes
        // it again. Only the sectionId and key differ from rankSerializedUrl.
        return addPluginParams(ServerConfig.getInstance().getAppUrl() + "?ca=Rank.Result&sectionId=3075&title=%E5%85%A8%E6%9C%AC&key=4B231&pk=client_searchDefault");
    }

    public static String rankSerializedUrl() {
        return addPluginParams(ServerConfig.getInstance().getAppUrl() + "?ca=Rank.Result&sectionId=3076&title=%E8%BF%9E%E8%BD%BD&key=4B232&pk=client_searchDefault");
    }

    /**
     * 解析搜索结果的各个分组，按order排序
     */
    public Result<PagedResult<?>[]> parseHomeResponse(Object response) {
        // A null or non-String response yields null rather than a Result. Callers must tell this
        // apart from a Result that carries a non-zero code.
        if (response == null || !(response instanceof String)) {
            return null;
        }
        Result<PagedResult<?>[]> ret = new Result<>();
        try {
            JSONObject json = new JSONObject((String) response);
            // getInt and getString throw if code or msg is missing. The catch below then returns
            // ret with only the fields set so far.
            ret.code = json.getInt(KEY_CODE);
            ret.msg = json.getString(KEY_MSG);
            // When the code is non-zero, msg is kept and body stays unset.
            if (ret.code != 0) {
                return ret;
            }
            JSONObject body = json.getJSONObject(KEY_BODY);
            List<PagedResult<?>> info = new LinkedList();
            JSONObject bookObj = body.optJSONObject(KEY_BOOK);
            // The book group is added whenever the object exists, even with zero records, because
            // parseItemPage never returns null.
            if (bookObj != null)
                info.add(parseItemPage(bookObj));
            JSONObject acts = body.optJSONObject("activity");
            if (acts != null) {
                // The list helpers return null for an empty or malformed section, so a bad section
                // is dropped and the other groups survive.
                PagedResult<?> g = parseActivityList(acts);
                if (g != null)
                    info.add(g);
            }
            JSONObject list = body.optJSONObject("bkList");
            if (list != null) {
                PagedResult<?> g = parseBookList(list);
                if (g != null)
                    info.add(g);
            }
            JSONObject kw = body.optJSONObject("relatedSearch");
            if (kw != null) {
                PagedResult<?> g = parseKeywordList(kw);
                if (g != null)
                    info.add(g);
            }
            JSONObject gue = body.optJSONObject("guesses");
            if (gue != null) {
                // The guesses section has the same layout as the book section. It is then
                // relabelled kind 4 and kept only if it holds at least one record.
                PagedResult<NestedRecord[]> g = parseItemPage(gue);
                g.kind = 4;
                if (g != null && g.data != null && g.data.length > 0)
                    info.add(g);
            }

            JSONObject recom = body.optJSONObject(KEY_RECOM_YOU_LIKE);
            if (recom != null) {
                PagedResult<?> g = parseRecommendList(recom);
                if (g != null)
                    info.add(g);
            }

            // If no section produced a group, an empty kind-0 group is added so that callers
            // always get at least one content group.
            if (info.size() == 0) {
                PagedResult<NestedRecord[]> group = new PagedResult<>();
                group.kind = 0;
                group.total = 0;
                group.data = new NestedRecord[0];
                info.add(group);
            }

            // empty_rank_id is read from the top-level object, not from body. optString returns a
            // default instead of throwing when the key is absent.
            String rankId = json.optString("empty_rank_id");
            {
                // The kind-6 group carrying the rank id is appended on every successful parse,
                // whatever the other sections held. Its total is never assigned here.
                PagedResult<String> r = new PagedResult<>();
                r.kind = 6;
                r.data = rankId;
                info.add(r);
            }
            PagedResult<?>[] groups = info.toArray(new PagedResult<?>[0]);
            ret.body = groups;
            // Groups are sorted in place in ascending order of total, which holds each section's
            // "order" value. ret.body refers to the same array, so it sees the sorted order.
            // Arrays.sort on objects is stable, so groups with equal totals keep their insertion
            // order: book, activity, bkList, relatedSearch, guesses, recom_you_like, then the rank
            // group.
            Arrays.sort(groups, new Comparator<PagedResult<?>>() {
                @Override
                public int compare(PagedResult<?> a, PagedResult<?> b) {
                    return a.total - b.total;
                }
            });
        } catch (JSONException e) {
            // A JSON failure after the code check leaves body null, with code and msg already set.
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 解析状态返回
     */
    public Result<Boolean> parseStatusResponse(Object response) {
        if (response == null || !(response instanceof String)) {
            return null;
        }
        Result<Boolean> ret = new Result<>();
        try {
            JSONObject json = new JSONObject((String) response);
            // This endpoint reports its result under "status" instead of "code", and no message is
            // read.
            ret.code = json.getInt("status");
            if (ret.code != 0) {
                return ret;
            }
            // A missing or non-boolean "res" gives false.
            ret.body = json.optBoolean("res", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;

    }

    /**
     * 搜索请求url
     */
    public static String searchMultipleUrl(String type, String keyword, int currentPage, int pageSize, int suggestType) {
        StringBuilder builder = new StringBuilder();
        // Only the keyword is encoded with Uri.encode. The type and the numeric values are
        // appended as given, and optMgz=1 is fixed.
        builder.append(ServerConfig.getInstance().getApiUrl())
                .append("?Act=")
                .append("searchMultiple")
                .append("&keyWord=")
                .append(Uri.encode(keyword))
                .append("&type=")
                .append(type)
                .append("&pageSize=")
                .append(pageSize)
                .append("&currentPage=")
                .append(currentPage)
                .append("&suggestType=")
                .append(suggestType)
                .append("&optMgz=1");
        return addPluginParams(builder.toString());
    }

    /**
     * 搜索热词
     */
    public Result<ListContainer> parseKeywordsResponse(Object response) {
        if (response == null || !(response instanceof String)) {
            return null;
        }
        Result<ListContainer> ret = new Result<>();
        try {
            JSONObject baseJson = new JSONObject((String) response);
            // A missing code or msg throws into the catch below, leaving body null.
            ret.code = baseJson.getInt("code");
            ret.msg = baseJson.getString("msg");
            if (ret.code != 0) {
                return ret;
            }

            // 解析body
            JSONObject json = baseJson.getJSONObject(KEY_BODY);
            JSONObject keywords;
            JSONObject keywordsOutside;
            JSONObject activities;
            JSONObject subJson;
            JSONObject subJson2;
            JSONArray jaKeywords;
            JSONArray jaKeywordsOutside;
            JSONArray jaActivitys;
            // 解析keywords
            keywords = json.optJSONObject("keywords");
            // body is set before any section is read. Once the code is 0, the caller gets a
            // non-null ListContainer whose fields stay unset for any absent section.
            ListContainer data = new ListContainer();
            ret.body = data;
            if (keywords != null) {
                jaKeywords = keywords.optJSONArray("keys");
                if (jaKeywords != null) {
                    // The keys array is sized from the JSON array, so an empty array yields a
                    // zero-length keys array, not null.
                    data.keys = new String[jaKeywords.length()];
                    for (int i = 0; i < jaKeywords.length(); i++) {
                        data.keys[i] = jaKeywords.getString(i);
                    }
                }

            }
            // 解析keywordsOutside
            keywordsOutside = json.optJSONObject("keywordsOutside");
            if (keywordsOutside != null) {
                // entries is created whenever keywordsOutside exists, even if it has no "keys"
                // array, so callers may get an empty list.
                data.entries = new ArrayList<ListContainer.HotKeyword>();
                jaKeywordsOutside = keywordsOutside.optJSONArray("keys");
                if (jaKeywordsOutside != null) {
                    for (int i = 0; i < jaKeywordsOutside.length(); i++) {
                        try {
                            // Each element may be an object with name and optional hot, or a bare
                            // string. When getJSONObject fails, the catch treats the element as a
                            // string with hot 0. If even getString fails, the exception reaches
                            // the outer catch and ends parsing.
                            subJson = jaKeywordsOutside.getJSONObject(i);
                            data.entries.add(new ListContainer.HotKeyword(subJson.getString("name"), 1, subJson
                                    .optInt("hot", 0)));
                        } catch (JSONException e) {
                            data.entries.add(new ListContainer.HotKeyword(jaKeywordsOutside.getString(i), 1, 0));
                            e.printStackTrace();
                        }
                    }
                }
            }
            // 解析activities
            activities = json.optJSONObject("activities");
            if (activities != null) {
                // Activities are nested one level deeper, under activities.body.activitys.
                subJson2 = activities.optJSONObject("body");
                if (subJson2 != null) {
                    jaActivitys = subJson2.optJSONArray("activitys");
                    if (jaActivitys != null) {
                        data.records = new ListContainer.DetailedRecord[jaActivitys.length()];
                        for (int i = 0; i < jaActivitys.length(); i++) {
                            // getJSONObject throws on a non-object element. That abandons the loop
                            // and leaves the remaining slots of records null.
                            subJson = jaActivitys.getJSONObject(i);
                            ListContainer.DetailedRecord record = new ListContainer.DetailedRecord();
                            // The JSON "description" goes into publisher and "name" goes into
                            // description. Keep this field mapping if either side changes.
                            record.publisher = (subJson.optString("description"));
                            record.fullUrl = (subJson.optString("fullUrl"));
                            record.cover = (subJson.optString("imgUrl"));
                            record.description = (subJson.optString("name"));
                            record.count = (subJson.optInt("orderId"));
                            record.url = (subJson.optString("url"));
                            data.records[i] = record;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static String searchIndexPageUrl() {
        StringBuilder builder = new StringBuilder();
        builder.append(ServerConfig.getInstance().getApiUrl());
        builder.append("?Act=searchIndexPage");
        return addPluginParams(builder.toString());
    }


    public Result<String> parseCommandResponse(Object response) {
        // instanceof is false for null, so a null response also returns null.
        if (!(response instanceof String)) {
            return null;
        }
        Result<String> ret = new Result<String>();
        try {
            JSONObject json = new JSONObject((String) response);
            // Like parseStatusResponse, the code comes from "status", but here a message is also
            // read.
            ret.code = json.getInt("status");
            ret.msg = (json.optString("msg"));
            if (ret.code != 0) {
                return ret;
            }
            // The command object is passed on as its JSON text. A missing or non-object "command"
            // leaves body null while the code stays 0.
            json = json.optJSONObject("command");
            if (json != null) {
                ret.body = (json.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * isbn状态更改
     */
    public static String isbnNoticeUrl(String isbn) {
        StringBuilder builder = new StringBuilder();
        builder.append(ServerConfig.getInstance().getApiUrl());
        builder.append("?Act=searchSetIsbnNotice");
        builder.append("&isbn=");
        // The isbn is appended without encoding, unlike the keyword in suggestionUrl.
        builder.append(isbn);
        return addPluginParams(builder.toString());
    }

    public static String oneKeyDownUrl(int bookId) {
        StringBuilder builder = new StringBuilder();
        builder.append(ServerConfig.getInstance().getApiUrl());
        builder.append("?Act=getOneKeyDown");
        builder.append("&bid=");
        builder.append(bookId);
        return addPluginParams(builder.toString());
    }

    /**
     * 搜索热词: {"code":0,"body":{"word_list":[{"word","style","url_type","url"}]}}
     */
    public static String hotWordsUrl() {
        return addPluginParams(ServerConfig.getInstance().getApiUrl() + "?Act=getHotWords");
    }

    /**
     * 搜索推荐书籍: {"code":0,"body":{"book_list":[{"book_name","book_id","pic_url"}]}}
     */
    public static String recommendBooksUrl() {
        return addPluginParams(ServerConfig.getInstance().getApiUrl() + "?Act=getRecommendBooks");
    }

    /**
     * 搜索提示词url
     */
    public static String suggestionUrl(String keyword) {
        StringBuilder builder = new StringBuilder();
        builder.append(ServerConfig.getInstance().getApiUrl());
        builder.append("?Act=getSuggestionWithType");
        // The keyword is encoded with Uri.encode, so spaces and non-ASCII text survive in the
        // query.
        builder.append("&word=").append(Uri.encode(keyword));
        return addPluginParams(builder.toString());
    }

    /**
     * 提示词out
     */
    public Result<TypedValue2[]> parseSuggestionSupport(RearchSupportList object) {
        // No JSON is involved here: code and msg are left unset, and the list is taken from the
        // already built suggestion object.
        Result<TypedValue2[]> ret = new Result<>();
        ret.body = convertSuggestions(object.getSuggestion());
        return ret;
    }

    /**
     * 提示词
     */
    public Result<TypedValue2[]> parseSuggestionResponse(Object response) {
        if (!(response instanceof String)) {
            return null;
        }
        Result<TypedValue2[]> ret = new Result<>();
        try {
            JSONObject json = new JSONObject((String) response);
            ret.code = json.getInt(KEY_CODE);
            ret.msg = json.getString(KEY_MSG);
            if (ret.code != 0) {
                return ret;
            }
            json = json.getJSONObject(KEY_BODY);
            // The body must hold a "suggestion" array. If it is missing, parseSuggestionList
            // throws and body stays null.
            ret.body = parseSuggestionList(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 直达书籍
     */
    public Result<PrioritizedItem[]> parseBookListResponse(Object response) {
        if (!(response instanceof String)) {
            return null;
        }
        Result<PrioritizedItem[]> ret = new Result<PrioritizedItem[]>();
        try {
            JSONObject json = new JSONObject((String) response);
            ret.code = json.getInt(KEY_CODE);
            ret.msg = json.getString(KEY_MSG);
            if (ret.code != 0) {
                return ret;
            }
            json = json.getJSONObject(KEY_BODY);
            // The body must hold a "direct" array. The helper returns at most two entries.
            ret.body = parseDirectList(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Every field is read with a default, so a sparse object still gives a record, with id 0 and
     * empty strings.
     */
    private TaggedItemInfo parseTaggedItem(JSONObject json) throws JSONException {
        TaggedItemInfo result = new TaggedItemInfo();
        result.bookId = (json.optInt("id", 0));
        result.title = json.optString("name", "");
        result.coverUrl = (json.optString("picUrl", ""));
        result.description = (json.optString("desc", ""));
        result.label = (json.optString("author", ""));
        return result;
    }

    //圈子信息
    private GroupRecord parseCircle(JSONObject json) throws JSONException {
        // Every field is required. One missing key throws, and the whole parseItemPage loop is
        // abandoned.
        GroupRecord result = new GroupRecord();
        result.name = (json.getString("authorName"));
        result.category = (json.getString("circleId"));
        result.url = (json.getString("iconUrl"));
        result.note = (json.getString("synopsis"));
        result.size = (json.getInt("id"));
        return result;
    }

    //一般书籍信息
    private SourceInfo parseBookDetail(JSONObject json) throws JSONException {
        SourceInfo result = new SourceInfo();
        result.writer = (json.getString("author"));
        result.bookId = (json.getInt("book_id"));
        result.coverUrl = (json.getString("picUrl"));
        result.description = (json.getString("description"));
        // The JSON "isbn" is stored in source and "publisher" in author. The rest of the app reads
        // them under these names.
        result.source = (json.getString("isbn"));
        result.author = (json.getString("publisher"));
        result.score = json.getString("score");
        String bookName = json.getString("bookName");
        // This is the only optional field here. Absence means false.
        result.enabled = json.optBoolean("is_set_isbn_notice", false);
        result.title = bookName;
        result.offlineStatus = (json.getInt("has_pbook"));
        // The surrounding 《 》 marks are stripped only when both are present. "《X》" becomes "X",
        // and "《X" stays as it is.
        if (!TextUtils.isEmpty(bookName) && bookName.startsWith("《") && bookName.endsWith("》") && bookName.length() > 1) {
            result.title = bookName.substring(1, bookName.length() - 1);
        }
        return result;
    }

    //书籍信息
    private ConfigInfo parseBookInfo(JSONObject json) throws JSONException {
        ConfigInfo result = new ConfigInfo();
        result.name = (json.getString("bookAuthor"));
        result.bookId = (json.getInt("bookId"));
        result.coverUrl = (json.getString("picUrl"));
        result.description = (json.getString("bookDescription"));
        result.path = (json.optString("fileName"));
        result.mode = (json.getInt("bookType"));
        result.status = (json.optInt("isVip", 0));
        result.version = (json.optInt("bookUv", 0));
        try {
            // Splitting an empty tag string gives a one-element array holding an empty string, not
            // an empty array. "a,b" gives ["a","b"].
            result.labels = (json.optString("tag", "").split(","));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String name = json.optString("displayBookName", "");
        result.title = name;
        // The same title-mark stripping as in parseBookDetail is applied to displayBookName. A
        // missing name stays empty.
        if (!TextUtils.isEmpty(name) && name.charAt(0) == '《' && name.charAt(name.length() - 1) == '》' && name.length() > 1) {
            name = name.substring(1, name.length() - 1);
        }
        result.title = name;
        return result;
    }

    /**
     * 解析搜索结果列表及分页信息
     */
    private PagedResult<NestedRecord[]> parseItemPage(JSONObject json) {
        PagedResult<NestedRecord[]> result = new PagedResult<NestedRecord[]>();
        try {
            // data starts as an empty array, so when a record fails to parse, callers still get a
            // non-null array.
            result.kind = 0;
            // total holds the section's "order" value, which parseHomeResponse uses as the sort
            // key.
            result.total = (json.optInt(KEY_ORDER));
            result.data = (new NestedRecord[0]);
            JSONObject pageJsonObject = json.optJSONObject(KEY_PAGE);
            if (pageJsonObject != null) {
                // The page fields are stored under other names: currentPage goes to page,
                // totalPage to rows, totalRecord to startIndex and pageSize to count.
                result.page = pageJsonObject.optInt(KEY_CURRENT_PAGE);
                result.rows = pageJsonObject.optInt(KEY_TOTAL_PAGE);
                result.startIndex = pageJsonObject.optInt(KEY_TOTAL_RECORD);
                result.count = pageJsonObject.optInt(KEY_PAGE_SIZE);
            }
            {
                JSONArray ja = json.getJSONArray(KEY_DATAS);
                List<NestedRecord> groups = new LinkedList<NestedRecord>();
                for (int i = 0; i < ja.length(); ++i) {
                    JSONObject obj = ja.getJSONObject(i);
                    NestedRecord item = new NestedRecord();
                    // data_type is kept in count and selects the payload parser. Types other than
                    // 0 to 3 still add a record, but its payload is left unset.
                    item.count = (obj.getInt(KEY_DATA_TYPE));
                    item.label = obj.optString("fullUrl");
                    // A missing data_info, or a required field missing inside it, throws out of
                    // the loop. The catch below then discards all records, so data stays the empty
                    // array and tags are not read.
                    JSONObject info = obj.getJSONObject(KEY_DATA_INFO);
                    switch (item.count) {
                        case 0:
                            item.payload = parseBookInfo(info);
                            break;
                        case 1:
                            item.payload = parseCircle(info);
                            break;
                        case 2:
                            item.payload = parseBookDetail(info);
                            break;
                        case 3:
                            item.payload = parseTaggedItem(info);
                            break;
                        default:
                            break;
                    }
                    groups.add(item);
                }
                result.data = (groups.toArray(new NestedRecord[0]));
            }
            // Tags are read only when the key exists and is not JSON null. An empty array gives a
            // zero-length tags array.
            if (json.has(KEY_TAGS) && !json.isNull(KEY_TAGS)) {
                JSONArray array = json.optJSONArray(KEY_TAGS);
                String[] tags = new String[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    tags[i] = array.getString(i);
                }
                result.tags = tags;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 相关搜索词
     */
    private PagedResult<String[]> parseKeywordList(JSONObject item) {
        try {
            PagedResult<String[]> result = new PagedResult<String[]>();
            // Kind 3 marks the related-search group.
            result.kind = 3;
            result.total = (item.optInt(KEY_ORDER));
            JSONArray json = item.getJSONArray(KEY_DATAS);
            List<String> group = new LinkedList<String>();
            for (int i = 0; i < json.length(); ++i) {
                group.add(json.getString(i));
            }
            result.data = (group.toArray(new String[0]));
            // An empty word list returns null, so parseHomeResponse skips the group.
            if (result.data.length == 0) {
                return null;
            }
            return result;
        } catch (JSONException e) {
        }
        return null;
    }

    /**
     * 活动列表解析
     */
    private PagedResult<TimedRecord[]> parseActivityList(JSONObject item) {
        try {
            PagedResult<TimedRecord[]> result = new PagedResult<TimedRecord[]>();
            result.kind = 1;
            result.total = (item.optInt(KEY_ORDER));
            // Unlike parseItemPage, this page object and all four of its fields are required.
            JSONObject page = item.getJSONObject(KEY_PAGE);
            result.page = (page.getInt(KEY_CURRENT_PAGE));
            result.rows = (page.getInt(KEY_TOTAL_PAGE));
            result.startIndex = (page.getInt(KEY_TOTAL_RECORD));
            result.count = (page.getInt(KEY_PAGE_SIZE));
            JSONArray json = item.getJSONArray(KEY_DATAS);
            List<TimedRecord> group = new LinkedList<TimedRecord>();
            for (int i = 0; i < json.length(); ++i) {
                item = json.getJSONObject(i);
                TimedRecord record = new TimedRecord();
                record.actName = (item.getString("actName"));
                record.duration = (item.getLong("actTime"));
                // Only an actStatus of exactly 1 counts as done. A missing status reads as 0,
                // which means not done.
                record.done = (item.optInt("actStatus") == 1);
                record.link = (item.getString("actUrl"));
                record.label = item.optString("fullUrl");
                group.add(record);
            }
            result.data = (group.toArray(new TimedRecord[0]));
            // The group is dropped when totalRecord is 0 or no activity was listed, even if the
            // other side is non-empty.
            if (result.startIndex == 0 || result.data.length == 0) {
                return null;
            }
            return result;
        } catch (JSONException e) {
        }
        return null;
    }

    /**
     * 书单解析
     */
    private PagedResult<ItemRecord[]> parseBookList(JSONObject item) {
        try {
            PagedResult<ItemRecord[]> result = new PagedResult<ItemRecord[]>();
            result.kind = 2;
            result.total = (item.optInt(KEY_ORDER));
            JSONObject page = item.getJSONObject(KEY_PAGE);
            result.page = (page.getInt(KEY_CURRENT_PAGE));
            result.rows = (page.getInt(KEY_TOTAL_PAGE));
            result.startIndex = (page.getInt(KEY_TOTAL_RECORD));
            result.count = (page.getInt(KEY_PAGE_SIZE));
            JSONArray json = item.getJSONArray(KEY_DATAS);
            List<ItemRecord> group = new LinkedList<ItemRecord>();
            for (int i = 0; i < json.length(); ++i) {
                item = json.getJSONObject(i);
                ItemRecord record = new ItemRecord();
                record.name = (item.getString("name"));
                // The id is kept as a string in address, and the item's "fullUrl" goes into phone.
                record.address = (item.getString("id"));
                record.phone = (item.optString("fullUrl"));
                record.favNum = (item.optInt("fav_num"));
                record.age = (item.optInt("like"));
                JSONArray tags = item.optJSONArray("tags");
                if (tags != null && tags.length() > 0) {
                    for (int j = 0; j < tags.length(); j++) {
                        // Each tag is appended onto the existing email value, followed by "、". The
                        // last separator is then cut off. For tags ["a","b"], "a、b、" is appended
                        // and trimmed to "a、b".
                        record.email += tags.optString(j) + "、";
                    }
                    record.email = record.email.substring(0, record.email.length() - 1);
                }
                group.add(record);
            }
            result.data = (group.toArray(new ItemRecord[0]));
            // The same drop rule as parseActivityList: a zero totalRecord or an empty list returns
            // null.
            if (result.startIndex == 0 || result.data.length == 0) {
                return null;
            }
            return result;
        } catch (JSONException e) {
        }
        return null;
    }

    /**
     * Recommendations have no paging or order. The group's total is never set, so
     * parseHomeResponse sorts it by whatever default total PagedResult has.
     */
    private PagedResult<EndpointInfo[]> parseRecommendList(JSONObject json) {
        try {
            JSONArray datas = json.optJSONArray("datas");
            PagedResult<EndpointInfo[]> result = new PagedResult<EndpointInfo[]>();
            result.kind = 5;
            ArrayList<EndpointInfo> recommendList = new ArrayList<EndpointInfo>();
            // A missing datas array, or an element without data_info, raises an exception. The
            // broad catch below turns it into null, so the whole group is dropped.
            for (int i = 0; i < datas.length(); i++) {
                JSONObject obj = datas.optJSONObject(i);
                JSONObject data_info = obj.optJSONObject("data_info");
                EndpointInfo recommend = new EndpointInfo();
                recommend.token = (obj.optString("fullUrl"));
                recommend.host = (data_info.optString("bookAuthor"));
                recommend.coverUrl = (data_info.optString("picUrl"));
                recommend.region = (data_info.optString("fileName"));   //"书籍全名"
                recommend.bookId = (data_info.optLong("bookId"));
                recommend.popular = (data_info.optInt("popular"));
                String original = data_info.optString("displayBookName");
                // The 《 》 marks are stripped as elsewhere. The display name ends up in email and
                // fileName in region.
                if (!TextUtils.isEmpty(original) && original.charAt(0) == '《' && original.charAt(original.length() - 1) == '》' && original.length() > 1) {
                    recommend.email = (original.substring(1, original.length() - 1));
                } else {
                    recommend.email = (original);//"书籍名"
                }
                recommendList.add(recommend);
            }
            // An empty list returns null, so parseHomeResponse leaves the group out.
            if (recommendList.size() > 0) {
                result.data = recommendList.toArray(new EndpointInfo[recommendList.size()]);
            } else {
                return null;
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private PrioritizedItem[] parseDirectList(JSONObject json) throws JSONException {
        // "direct" is required. If it is absent, the JSONException reaches parseBookListResponse's
        // catch.
        JSONArray list = json.getJSONArray("direct");
        int len = list.length();
        List<PrioritizedItem> group = new LinkedList<PrioritizedItem>();
        for (int i = 0; i < len; i++) {
            JSONObject listItem = list.getJSONObject(i);
            if (listItem == null) {
                continue;
            }
            PrioritizedItem item = new PrioritizedItem();
            item.url = (listItem.optString("imgUrl"));
            item.path = (listItem.optString("bookDirectUrl"));
            item.name = (listItem.optString("name"));
            item.tag = (listItem.optString("bookDescribe"));
            item.rank = (listItem.optInt("bookType"));
            item.priority = (listItem.optInt("type"));
            group.add(item);
        }
        // Sorting uses the natural order of PrioritizedItem, and at most the first two entries after
        // sorting are returned.
        Collections.sort(group);
        if (group.size() > 2) {
            // subList is a view of the sorted list, and toArray copies the first two entries into
            // a new array.
            return group.subList(0, 2).toArray(new PrioritizedItem[0]);
        } else {
            return group.toArray(new PrioritizedItem[0]);
        }
    }

    private TypedValue2[] parseSuggestionList(JSONObject json) throws JSONException {
        // "suggestion" is required. Each entry's "word" becomes value and its "type" becomes code,
        // with defaults when absent.
        JSONArray list = json.getJSONArray("suggestion");
        int len = list.length();
        List<TypedValue2> group = new LinkedList<TypedValue2>();
        for (int i = 0; i < len; i++) {
            JSONObject listItem = list.getJSONObject(i);
            if (listItem == null) {
                continue;
            }
            TypedValue2 item = new TypedValue2();
            item.value = (listItem.optString("word"));
            item.code = (listItem.optInt("type"));
            group.add(item);
        }
        return group.toArray(new TypedValue2[0]);
    }

    // 类型映射：author=1，book=2，word=3
    private TypedValue2[] convertSuggestions(List<RearchSupport> list) {

        // Any type string other than the three mapped ones leaves code unassigned, but the entry
        // is still added.
        int size = list.size();
        LinkedList<TypedValue2> suggestions = new LinkedList<TypedValue2>();
        for (int i = 0; i < size; i++) {
            TypedValue2 tv = new TypedValue2();
            tv.value = list.get(i).getValue();
            if (list.get(i).getType().equals("author")) {
                tv.code = 1;
            } else if (list.get(i).getType().equals("book")) {
                tv.code = 2;
            } else if (list.get(i).getType().equals("word")) {
                tv.code = 3;
            }
            suggestions.add(tv);
        }
        return suggestions.toArray(new TypedValue2[0]);
    }
}
