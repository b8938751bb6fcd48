/*
 * Builds request URLs and signed form parameters for the book search and book-list endpoints, and
 * parses their JSON replies into result objects. Each parse method reads the same envelope first:
 * an integer "code", a string "msg", and a "body" object that is read only when code equals
 * SUCCESS_CODE. The private parsers turn the body's arrays into TypedModel, BookListRecord,
 * SearchBook or BookDetail2 instances, and the public parse methods wrap them in SingleResult or
 * DataResult. The param builders read the user name from Account and call
 * AccountAuthBase.signParams on the finished map.
 */
package app.booklist;

import android.net.Uri;
import android.text.TextUtils;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import account.AccountAuthBase;

import app.booklist2.BookListRecord;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import search.BookDetail2;
import search.MixedItem;
import search.SearchBook;
import app.model.TypedModel;

/**
 * Holds only static URL builders and constants plus instance parse methods that keep no state, so
 * one instance can parse any number of replies.
 */
public class BookApi {
    /**
     * JSON key names shared by the parse methods; the page keys are read from a "page" object
     * nested inside body.bkList or body.book.
     */
    public static final String keyTotalRecord = "totalRecord";
    public static final String keyTotalPage = "totalPage";
    public static final String keyCurrentPage = "currentPage";
    public static final String keyPageSize = "pageSize";
    public static final String keyDatas = "datas";
    public static final String keyDataType = "data_type";
    public static final String keyDataInfo = "data_info";
    public static final String keyBook = "book";
    public static final String keyBkList = "bkList";

    public static final String keyOrder = "order";
    public static final String keyPage = "page";
    public static final String keyBody = "body";
    public static final String keyMsg = "msg";
    public static final String keyCode = "code";

    /**
     * Value of the reply's "code" field that lets parsing go on to the body; FAILURE_CODE matches
     * the 1 that parseBooklistPage writes when JSON parsing fails.
     */
    public static final int SUCCESS_CODE = 0;
    public static final int FAILURE_CODE = 1;

    /**
     * Uri.encode percent-encodes the keyword, so "a b" is sent as "a%20b" and characters such as &
     * cannot break the query string.
     */
    public static String buildSuggestionUrl(String keyWord) {
        String url = searchApiUrl
                + "?Act=getSuggestionWithType"
                + "&word=" + Uri.encode(keyWord);
        return url;
    }

    /**
     * Differs from buildBookSearchUrl only in type=bkList and in having no filterAuthor flag; the
     * int arguments are appended as decimal text without encoding.
     */
    public static String buildMixedSearchUrl(String keyWord, int currentPage, int pageSize, int suggestType) {
        String url = searchApiUrl
                +"?Act=searchMultiple"
                + "&keyWord=" + Uri.encode(keyWord)
                + "&type=bkList"
                + "&pageSize=" + pageSize
                + "&currentPage=" + currentPage
                + "&suggestType=" + suggestType;
        return url;
    }

    /**
     * For example, ("x", 2, 20, 0) gives searchApiUrl +
     * "?Act=searchMultiple&keyWord=x&type=book&pageSize=20&currentPage=2&filterAuthor=1&suggestType=0".
     */
    public static String buildBookSearchUrl(String keyWord, int currentPage, int pageSize, int suggestType) {
        String url = searchApiUrl
            +"?Act=searchMultiple"
                + "&keyWord=" + Uri.encode(keyWord)
                + "&type=book"
                + "&pageSize=" + pageSize
                + "&currentPage=" + currentPage
                + "&filterAuthor=1"
                + "&suggestType=" + suggestType;
        return url;
    }

    /**
     * Picks the path by the private type constants: 1 gives client_get_favorite_v1, 2 gives
     * client_my_list_v1 and 3 gives client_my_showbk_list_v1, each under clientBaseUrl.
     */
    public static String buildMyBooklistUrl(int type) {
        // an unknown type still goes through URL.appendParams with an empty url
        String clientUrl = "";
        if (type == typeFavorite) {
            clientUrl = clientBaseUrl + "/client_get_favorite_v1";
        } else if(type == typeMyList) {
            clientUrl = clientBaseUrl + "/client_my_list_v1";
        } else if(type == typeMyShowbkList) {
            clientUrl = clientBaseUrl + "/client_my_showbk_list_v1";
        }
        return URL.appendParams(clientUrl);
    }

    public static String buildAddBooklistUrl() {
        return URL.appendParams(addBooklistUrl);
    }

    public static String buildAddBooksUrl() {
        return URL.appendParams(addBooksV1Url);
    }


    /**
     * bookIds must not be null, since the enhanced for loop would throw; an empty array sends
     * "books" as "[]".
     */
    public static Map<String, String> buildAddBooklistParams(int type, String name, String desc, String[] bookIds) {
        Map<String, String> params = new HashMap<>();
        params.put("user_name", Account.getInstance().getUserName());
        // Numbers are sent as strings, so type 2 becomes "2".
        params.put("type", "" + type);
        params.put("name", name);
        params.put("description", desc);
        params.put("need_filter", "True");

        // Each id becomes one object with an empty desc, so {"7","9"} gives
        // [{"id":"7","desc":""},{"id":"9","desc":""}].
        JSONArray jsBooks = new JSONArray();
        for (String bookId : bookIds) {
            JSONObject bookRet = new JSONObject();
            try {
                bookRet.put("id", bookId);
                bookRet.put("desc", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsBooks.put(bookRet);
        }

        params.put("books", jsBooks.toString());

        // Signing comes after every entry is in the map; entries a caller adds to the returned map
        // later are outside this signParams call.
        AccountAuthBase.signParams(params);

        return params;
    }


    /**
     * Same books JSON as buildAddBooklistParams, but the target list is named by booklist_id
     * instead of type, name and description.
     */
    public static Map<String, String> buildAddBooksParams(int booklist_id, String[] bookIds) {
        Map<String, String> params = new HashMap<>();
        params.put("user_name", Account.getInstance().getUserName());
        params.put("booklist_id", booklist_id + "");

        JSONArray jsBooks = new JSONArray();
        for (String bookId : bookIds) {
            JSONObject bookRet = new JSONObject();
            try {
                bookRet.put("id", bookId);
                bookRet.put("desc", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsBooks.put(bookRet);
        }

        params.put("books", jsBooks.toString());

        AccountAuthBase.signParams(params);

        return params;
    }


    /**
     * start and size go into the map as decimal strings next to the user name before the map is
     * signed.
     */
    public static Map<String, String> buildPageParams(int start, int size) {
        Map<String, String> params = new HashMap<>();
        params.put("user_name", Account.getInstance().getUserName());
        params.put("start", "" + start);
        params.put("size", "" + size);
        AccountAuthBase.signParams(params);
        return params;
    }


    /**
     * Declared below the methods that use them; as compile-time static final strings this order
     * makes no difference.
     */
    public static final String searchApiUrl = "https://search.books.example/zybook3/u/p/api.php";
    public static final String clientBaseUrl = "https://uc.books.example/cmnt/booklist/client";
    public static final String addBooklistUrl = clientBaseUrl + "/client_add_booklist";
    public static final String addBooksV1Url = clientBaseUrl + "/client_add_books_v1";


    /**
     * A missing "suggestion" array throws JSONException to parseSuggestionResponse; a missing
     * "word" gives "" and a missing "type" gives 0.
     */
    private TypedModel[] parseSuggestionArray(JSONObject body) throws JSONException {
        JSONArray jsArray = body.getJSONArray("suggestion");
        int len = jsArray.length();
        LinkedList<TypedModel> items = new LinkedList<>();
        for (int i = 0; i < len; i++) {
            JSONObject eachItem = jsArray.getJSONObject(i);
            if (eachItem != null) {
                TypedModel item = new TypedModel();
                item.word = eachItem.optString("word");
                item.type = eachItem.optInt("type");
                items.add(item);
            }
        }

        return items.toArray(new TypedModel[0]);
    }

    /**
     * Every field but none is read with get*, so one missing key throws and, through
     * parseMixedItems, ends parsing of the whole page.
     */
    private BookDetail2 parseBookDetail(JSONObject bodyEach) throws JSONException {
        BookDetail2 book = new BookDetail2();
        book.author = bodyEach.getString("author");
        book.bookId = bodyEach.getInt("book_id");
        book.picUrl = bodyEach.getString("picUrl");
        book.description = bodyEach.getString("description");
        book.isbn = bodyEach.getString("isbn");
        book.publisher = bodyEach.getString("publisher");
        book.score = bodyEach.getString("score");
        book.name = bodyEach.getString("bookName");
        return book;
    }


    /**
     * fileName and tag are optional; every other key must be present or the JSONException
     * propagates to the caller.
     */
    private SearchBook parseBookItem(JSONObject eachItem) throws JSONException {
        SearchBook item = new SearchBook();
        item.bookAuthor = eachItem.getString("bookAuthor");
        item.bookId = eachItem.getInt("bookId");
        item.picUrl = eachItem.getString("picUrl");
        item.bookDescription = eachItem.getString("bookDescription");
        item.fileName = eachItem.optString("fileName");
        item.name = eachItem.getString("displayBookName");
        String tags = eachItem.optString("tag");
        // An empty or missing tag leaves item.tags as it was; "a,b" splits to {"a","b"}, and
        // String.split drops trailing empty parts, so "a,b," gives the same two.
        if (!TextUtils.isEmpty(tags)) {
            item.tags = tags.split(",");
        }
        return item;
    }


    /**
     * Fields are read with opt*, so missing keys give "" or 0, but a missing datas array or an
     * element that is not an object throws and is caught outside the loop, so records parsed
     * before the failure are still returned.
     */
    private BookListRecord[] parseBookListDatas(JSONObject bookList) {
        LinkedList<BookListRecord> recordList = new LinkedList<>();
        try {
            JSONArray bookDatas = bookList.getJSONArray(keyDatas);
            for (int i = 0; i < bookDatas.length(); i++) {
                JSONObject eachData = bookDatas.getJSONObject(i);
                BookListRecord record = new BookListRecord();
                record.description = eachData.optString("description");
                record.commentNum = eachData.optInt("comment_num");
                record.bookIsbn = eachData.optString("create_time");
                record.userNick = eachData.optString("user_nick");
                record.bookAuthor = eachData.optString("user_name");
                record.bookId = eachData.optString("id");
                record.bookName = eachData.optString("name");
                record.bookCount = eachData.optInt("count");
                record.likeCount = eachData.optInt("like");
                record.coverUrl = eachData.optString("cover");
                record.itemCount = eachData.optInt("user_level");
                record.bookType = eachData.optString("type");
                record.readCount = eachData.optInt("fav_num");

                // tags are joined with "、", the trailing separator is cut off
                JSONArray tagsArray = eachData.optJSONArray("tags");
                if (tagsArray != null) {
                    for (int j = 0; j < tagsArray.length(); j++) {
                        // Tags are appended to whatever record.tags already holds; tags "x" and
                        // "y" add "x、y、".
                        record.tags += tagsArray.optString(j) + "\u3001";
                    }
                    // The length check keeps an empty tag array from cutting the last character
                    // off the existing value; otherwise one character, the final separator, is
                    // removed.
                    if (tagsArray.length() > 0) {
                        record.tags = record.tags.substring(0, record.tags.length() - 1);
                    }
                }
                recordList.add(record);
            }
        } catch (JSONException e) {

        }

        return recordList.toArray(new BookListRecord[0]);
    }


    /**
     * Entries missing data_type or data_info throw, and because the catch sits outside the loop,
     * parsing stops there; with three entries where the second fails, only the first is returned.
     */
    private MixedItem[] parseMixedItems(JSONObject bookList) {
        LinkedList<MixedItem> itemList = new LinkedList<>();
        try {
            JSONArray bookDatas = bookList.getJSONArray(keyDatas);
            for (int i = 0; i < bookDatas.length(); i++) {
                JSONObject eachData = bookDatas.getJSONObject(i);
                int dataType = eachData.getInt(keyDataType);
                JSONObject dataInfo = eachData.getJSONObject(keyDataInfo);
                MixedItem item = null;
                // other data types are skipped
                switch (dataType) {
                    // Type 0 is a search book record and type 2 a book detail; both are stored as
                    // MixedItem.
                    case 0:
                        item = parseBookItem(dataInfo);
                        break;
                    case 2:
                        item = parseBookDetail(dataInfo);
                        break;
                }

                if (item != null) {
                    itemList.add(item);
                }
            }
        } catch (JSONException e) {
        }

        return itemList.toArray(new MixedItem[0]);
    }

    /**
     * Unlike parseBookListDatas this reads each list straight from body.book_lists and maps
     * update_time and create_by into the record as well.
     */
    private BookListRecord[] parseBooklistArray(JSONObject body) {
        LinkedList<BookListRecord> items = new LinkedList<>();
        JSONArray recordList = body.optJSONArray("book_lists");
        // book_lists is read with optJSONArray, so a successful body without the key gives an
        // empty result.
        for (int i = 0; recordList != null && i < recordList.length(); i++) {
            JSONObject each = recordList.optJSONObject(i);
            BookListRecord record = new BookListRecord();
            record.bookCount = each.optInt("count");
            record.bookLanguage = each.optString("update_time");
            record.description = each.optString("description");
            record.bookSummary = each.optString("create_by");
            record.readCount = each.optInt("fav_num");
            record.bookName = each.optString("name");
            record.bookId = each.optString("id");
            record.likeCount = each.optInt("like");
            record.commentNum = each.optInt("comment_num");

            record.coverUrl = each.optString("cover");
            record.bookType = each.optString("type");
            record.bookIsbn = each.optString("create_time");
            items.add(record);
        }

        return items.toArray(new BookListRecord[0]);
    }


    /**
     * Values passed to buildMyBooklistUrl as its type argument.
     */
    private static final int typeMyShowbkList = 3;
    private static final int typeMyList = 2;
    private static final int typeFavorite = 1;


    /**
     * Returns null for a non-String response; otherwise a result whose code and message come from
     * the envelope, with value set only when body.bkList exists.
     */
    public SingleResult<BookListRecord[]> parseBookListResponse(Object response) {
        SingleResult<BookListRecord[]> result = null;
        if (response instanceof String) {
            result = new SingleResult<>();
            try {
                JSONObject jsRet = new JSONObject((String) response);
                result.code = jsRet.getInt(keyCode);
                result.message = jsRet.getString(keyMsg);
                // On a non-zero code the result carries only code and message; value and page
                // fields are left untouched.
                if (result.code != SUCCESS_CODE) {
                    return result;
                }

                JSONObject body = jsRet.getJSONObject(keyBody);


                JSONObject bookList = body.optJSONObject(keyBkList);
                if (bookList != null) {
                    JSONObject page = bookList.optJSONObject(keyPage);
                    if (page != null) {
                        // Page fields are stored as limit = currentPage, kind = totalPage, total =
                        // totalRecord and index = pageSize; a missing page object leaves them
                        // unset.
                        result.limit = page.optInt(keyCurrentPage);
                        result.kind = page.optInt(keyTotalPage);
                        result.total = page.optInt(keyTotalRecord);
                        result.index = page.optInt(keyPageSize);
                    }


                    result.value = parseBookListDatas(bookList);
                }
            } catch (JSONException e) {
                // A JSON error still returns the partly filled result, with code as it was read or
                // left before the failure.
                e.printStackTrace();
            }

        }

        return result;
    }


    /**
     * Same flow as parseBookListResponse, but reads body.book and parses its datas as mixed search
     * items.
     */
    public SingleResult<MixedItem[]> parseBookPage(Object response) {
        SingleResult<MixedItem[]> result;
        if (!(response instanceof String)) {
            return null;
        }

        result = new SingleResult<>();
        try {
            JSONObject jsRet = new JSONObject((String) response);
            result.code = jsRet.getInt(keyCode);
            result.message = jsRet.getString(keyMsg);
            // The literal 0 here is the same value as SUCCESS_CODE.
            if (result.code != 0) {
                return result;
            }

            JSONObject body = jsRet.getJSONObject(keyBody);
            JSONObject book = body.optJSONObject(keyBook);
            if (book != null) {
                JSONObject page = book.optJSONObject(keyPage);
                if (page != null) {
                    result.limit = page.optInt(keyCurrentPage);
                    result.kind = page.optInt(keyTotalPage);
                    result.total = page.optInt(keyTotalRecord);
                    result.index = page.optInt(keyPageSize);
                }

                result.value = parseMixedItems(book);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns null only for a null string; any other input yields a result object.
     */
    public SingleResult<BookListRecord[]> parseBooklistPage(String jsonString) {
        SingleResult<BookListRecord[]> result = null;
        if (jsonString == null) {
            return result;
        }

        result = new SingleResult<BookListRecord[]>();
        try {
            JSONObject jsRet = new JSONObject(jsonString);
            result.code = jsRet.getInt(keyCode);
            result.message = jsRet.getString(keyMsg);
            if (result.code != SUCCESS_CODE) {
                return result;
            }

            JSONObject body = jsRet.optJSONObject(keyBody);
            if (body != null) {
                // total is required: if body is present without it, the catch sets code to 1 and
                // value stays unset.
                result.total = body.getInt("total");

                result.value = parseBooklistArray(body);

            }
        } catch (JSONException e) {
            // Overwrites a code already read as 0, so callers see a failure for a malformed body
            // even when the envelope reported success.
            result.code = 1;
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Unlike the SingleResult parsers, a non-String response returns a new, unfilled result rather
     * than null.
     */
    public DataResult<TypedModel[]> parseSuggestionResponse(Object response) {
        DataResult<TypedModel[]> result = new DataResult<>();
        if (!(response instanceof  String)) {
            return result;
        }
        try {
            JSONObject jsRet = new JSONObject((String) response);
            result.code = jsRet.getInt(keyCode);
            result.message = jsRet.getString(keyMsg);
            if (result.code != SUCCESS_CODE) {
                return result;
            }
            JSONObject body = jsRet.getJSONObject(keyBody);
            result.data = parseSuggestionArray(body);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }


    /**
     * Reads the new list's id from body.id after a successful code; a missing body or id leaves
     * data unset, with the code still as read from the reply.
     */
    public DataResult<Integer> parseBooklistId(String jsonString) {
        DataResult<Integer> result = new DataResult<Integer>();
        if (jsonString == null) {
            return result;
        }

        try {
            JSONObject jsRet = new JSONObject(jsonString);
            result.code = jsRet.getInt(keyCode);
            result.message = jsRet.getString(keyMsg);
            if (result.code != SUCCESS_CODE) {
                return result;
            }

            JSONObject body = jsRet.getJSONObject(keyBody);
            result.data = body.getInt("id");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }
}
