/*
 * Sends book-list and comment requests to the server, one call per public method. Most methods
 * fill a map of string form fields, add the signed-in user's name, sign the map with
 * AccountAuthBase.signParamsWithAccount and post it through a fresh UrlRewritingHttpClient, so the
 * reply reaches only the listener given to that call. Signing is always the last step before
 * sending, so a field added after it would not be part of what the signing call saw. The class
 * keeps no state between calls. getOneKeyDown is the one GET request and skips both the user name
 * and signing.
 */
package yb;

import android.text.TextUtils;

import account.AccountAuthBase;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.net.OnHttpEventListener;

import net.UrlRewritingHttpClient;

import search.MixedItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields besides the page-size constant, so one instance can serve any number of calls
 * and calls do not affect each other.
 */
public class BooklistApi {
    /**
     * Sent as the "size" field in string form ("10") by getMoreBooks and getBooklistInfo, so both
     * requests ask for pages of the same length.
     */
    public static final int PAGE_SIZE = 10;
    /**
     * Asks for that page of the books in list booklistId, PAGE_SIZE at a time. is_edit is sent only when
     * isEdit is exactly "true"; any other value, null included, leaves it out.
     */
    public void getMoreBooks(String booklistId, int page, String isEdit, OnHttpEventListener onHttpEventListener) {
        // A new client per request, bound to this call's listener; reusing one client across
        // methods would mix their responses in one listener.
        UrlRewritingHttpClient urlRewritingHttpClient = new UrlRewritingHttpClient(onHttpEventListener);
        // Every value put in this map is a String; numbers are turned to text with + "", so page 3
        // is sent as "3".
        Map hashMap = new HashMap();
        hashMap.put("user_name", Account.getInstance().getUserName());
        hashMap.put("size", PAGE_SIZE + "");
        hashMap.put("booklist_id", booklistId);
        hashMap.put("page", page + "");
        // Calling equals on the literal keeps a null isEdit from throwing; "True" or "yes" are
        // also left out because the match is exact.
        if ("true".equals(isEdit)) {
            hashMap.put("is_edit", isEdit);
        }
        // Signing sees the map only after every field above is in, including the optional is_edit.
        AccountAuthBase.signParamsWithAccount(hashMap);
        // The base address ends in "?" and buildPostUrl builds the final post address from it; the
        // form fields travel in the body, not the query.
        urlRewritingHttpClient.post(URL.buildPostUrl("https://uc.booklist.example/cmnt/booklist/client/client_more_books_info_v2?"), hashMap);
    }

    /**
     * booklistId is the list id and commentId the comment id; note the order is reversed from the form keys.
     */
    public void replyComment(String booklistId, String commentId, OnHttpEventListener onHttpEventListener) {
        UrlRewritingHttpClient urlRewritingHttpClient = new UrlRewritingHttpClient(onHttpEventListener);
        Map hashMap = new HashMap();
        hashMap.put("cmnt_id", commentId);
        hashMap.put("booklist_id", booklistId);
        hashMap.put("user_name", Account.getInstance().getUserName());
        AccountAuthBase.signParamsWithAccount(hashMap);
        urlRewritingHttpClient.post(URL.buildPostUrl("https://uc.booklist.example/cmnt/booklist/client/client_qreply_v1?"), hashMap);
    }

    /**
     * With a null or empty list no books field is sent, only user_name and whatever signing adds.
     * Each book becomes one JSON object with id, a quote-free book_name and an empty desc. A
     * JSONException on one book skips only that book and keeps the others. For two books the field
     * holds text such as [{"id":..,"book_name":..,"desc":""},{..}].
     */
    public void shareBooks(ArrayList<MixedItem> arrayList, OnHttpEventListener onHttpEventListener) {
        UrlRewritingHttpClient urlRewritingHttpClient = new UrlRewritingHttpClient(onHttpEventListener);
        Map hashMap = new HashMap();
        hashMap.put("user_name", Account.getInstance().getUserName());
        if (arrayList != null && arrayList.size() > 0) {
            JSONArray jSONArray = new JSONArray();
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                MixedItem book = (MixedItem) it.next();
                try {
                    JSONObject jSONObject = new JSONObject();
                    jSONObject.put("id", book.bookId);
                    // The book name is sent with quotation marks taken out by
                    // PATH.getBookNameNoQuotation.
                    jSONObject.put("book_name", PATH.getBookNameNoQuotation(book.name));
                    // desc is always sent as an empty string for shared books.
                    jSONObject.put("desc", "");
                    jSONArray.put(jSONObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The whole array goes as one text field, not as repeated form keys.
            hashMap.put("books", jSONArray.toString());
        }
        AccountAuthBase.signParamsWithAccount(hashMap);
        urlRewritingHttpClient.post(URL.buildPostUrl("https://uc.booklist.example/cmnt/booklist/client/client_multi_book_share_v1?"), hashMap);
    }

    /**
     * Fetches the first view of list booklistId with the same page size and is_edit rule as getMoreBooks,
     * but with no page field.
     */
    public void getBooklistInfo(String booklistId, String isEdit, OnHttpEventListener onHttpEventListener) {
        UrlRewritingHttpClient urlRewritingHttpClient = new UrlRewritingHttpClient(onHttpEventListener);
        Map hashMap = new HashMap();
        hashMap.put("user_name", Account.getInstance().getUserName());
        hashMap.put("booklist_id", booklistId);
        hashMap.put("size", PAGE_SIZE + "");
        if ("true".equals(isEdit)) {
            hashMap.put("is_edit", isEdit);
        }
        AccountAuthBase.signParamsWithAccount(hashMap);
        urlRewritingHttpClient.post(URL.buildPostUrl("https://uc.booklist.example/cmnt/booklist/client/client_booklist_info_v2?"), hashMap);
    }

    /**
     * Sends only the user name and list id; the endpoint decides what a like does, so calling
     * twice sends the same request twice.
     */
    public void likeBooklist(String booklistId, OnHttpEventListener onHttpEventListener) {
        UrlRewritingHttpClient urlRewritingHttpClient = new UrlRewritingHttpClient(onHttpEventListener);
        Map hashMap = new HashMap();
        hashMap.put("user_name", Account.getInstance().getUserName());
        hashMap.put("booklist_id", booklistId);
        AccountAuthBase.signParamsWithAccount(hashMap);
        urlRewritingHttpClient.post(URL.buildPostUrl("https://uc.booklist.example/cmnt/booklist/client/client_like_v1?"), hashMap);
    }

    /**
     * Reads meta fields under the same mapping parseBooklist fills them: id into coverUrl, name
     * into author, description into listId, is_public into listName and can_add into bookTitle. A
     * BooklistInfo parsed from the server therefore sends each value back under its own key.
     * Unlike updateBooklist it sends no books and no need_filter. booklistInfo must not be null.
     */
    public void updateBooklistInfo(BooklistInfo booklistInfo, OnHttpEventListener onHttpEventListener) {
        UrlRewritingHttpClient urlRewritingHttpClient = new UrlRewritingHttpClient(onHttpEventListener);
        Map hashMap = new HashMap();
        hashMap.put("booklist_id", booklistInfo.meta.coverUrl);
        hashMap.put("name", booklistInfo.meta.author);
        hashMap.put("description", booklistInfo.meta.listId);
        hashMap.put("user_name", Account.getInstance().getUserName());
        hashMap.put("is_public", booklistInfo.meta.listName);
        hashMap.put("can_add", booklistInfo.meta.bookTitle);
        AccountAuthBase.signParamsWithAccount(hashMap);
        urlRewritingHttpClient.post(URL.buildPostUrl("https://uc.booklist.example/cmnt/booklist/client/client_update_booklist_v1?"), hashMap);
    }

    /**
     * Posts to the same endpoint as updateBooklistInfo, adding need_filter as the text "True" and,
     * when the list has books, a books field. A null name or description leaves that key out of
     * the form, while is_public and can_add always come from meta using the parseBooklist mapping.
     */
    public void updateBooklist(String name, String description, BooklistInfo booklistInfo, OnHttpEventListener onHttpEventListener) {
        UrlRewritingHttpClient urlRewritingHttpClient = new UrlRewritingHttpClient(onHttpEventListener);
        Map hashMap = new HashMap();
        hashMap.put("booklist_id", booklistInfo.meta.coverUrl);
        hashMap.put("need_filter", "True");
        if (name != null) {
            hashMap.put("name", name);
        }
        if (description != null) {
            hashMap.put("description", description);
        }
        hashMap.put("user_name", Account.getInstance().getUserName());
        hashMap.put("is_public", booklistInfo.meta.listName);
        hashMap.put("can_add", booklistInfo.meta.bookTitle);
        // When books is null or empty no books key is sent; when it has entries but none qualify,
        // books is sent as "[]".
        ArrayList arrayList = booklistInfo.books;
        if (arrayList != null && arrayList.size() > 0) {
            JSONArray jSONArray = new JSONArray();
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                BookInfo2 bookInfo2 = (BookInfo2) it.next();
                try {
                    // Entries of other BookInfo2 types, such as CommentBook or CommentDetail, are
                    // skipped without error.
                    if (bookInfo2 instanceof BookItem) {
                        JSONObject jSONObject = new JSONObject();
                        BookItem bookItem = (BookItem) bookInfo2;
                        // Only checked books are sent; ISBN-flagged ones use their ISBN key as id
                        if (bookItem.note.checked) {
                            if (bookItem.isIsbnFlagged()) {
                                jSONObject.put("id", bookItem.getIsbnKey());
                            } else {
                                jSONObject.put("id", bookItem.bookId);
                            }
                            // The note text goes as desc, so a checked book without a note sends
                            // whatever noteText holds.
                            jSONObject.put("desc", bookItem.note.noteText);
                            jSONArray.put(jSONObject);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // For three BookItems where two are checked, the array holds two objects, each with id
            // and desc, in list order.
            hashMap.put("books", jSONArray.toString());
        }
        AccountAuthBase.signParamsWithAccount(hashMap);
        urlRewritingHttpClient.post(URL.buildPostUrl("https://uc.booklist.example/cmnt/booklist/client/client_update_booklist_v1?"), hashMap);
    }

    /**
     * Adds list booklistId to the signed-in user's favorites; deleteFavorite sends the same two
     * fields to the removal endpoint.
     */
    public void addFavorite(String booklistId, OnHttpEventListener onHttpEventListener) {
        UrlRewritingHttpClient urlRewritingHttpClient = new UrlRewritingHttpClient(onHttpEventListener);
        Map hashMap = new HashMap();
        hashMap.put("user_name", Account.getInstance().getUserName());
        hashMap.put("booklist_id", booklistId);
        AccountAuthBase.signParamsWithAccount(hashMap);
        urlRewritingHttpClient.post(URL.buildPostUrl("https://uc.booklist.example/cmnt/booklist/client/client_add_favorite_v1?"), hashMap);
    }

    public void deleteFavorite(String booklistId, OnHttpEventListener onHttpEventListener) {
        UrlRewritingHttpClient urlRewritingHttpClient = new UrlRewritingHttpClient(onHttpEventListener);
        Map hashMap = new HashMap();
        hashMap.put("user_name", Account.getInstance().getUserName());
        hashMap.put("booklist_id", booklistId);
        AccountAuthBase.signParamsWithAccount(hashMap);
        // Unlike the other post addresses this one has no trailing "?" before buildPostUrl builds
        // it.
        urlRewritingHttpClient.post(URL.buildPostUrl("https://uc.booklist.example/cmnt/booklist/client/client_del_favorite_v1"), hashMap);
    }

    /**
     * Sends no user_name, unlike getAdditionBooks, which posts the same two fields plus the user
     * name to the v2 endpoint.
     */
    public void getAdditionBooksV1(String booklistId, int page, OnHttpEventListener onHttpEventListener) {
        UrlRewritingHttpClient urlRewritingHttpClient = new UrlRewritingHttpClient(onHttpEventListener);
        Map hashMap = new HashMap();
        hashMap.put("booklist_id", booklistId);
        hashMap.put("page", page + "");
        AccountAuthBase.signParamsWithAccount(hashMap);
        urlRewritingHttpClient.post(URL.buildPostUrl("https://uc.booklist.example/cmnt/booklist/client/client_get_addition_books_v1?"), hashMap);
    }

    /**
     * The page number goes under key "p" here, not "page" as in getMoreBooks; only the list id and
     * page are sent.
     */
    public void listBooklistComments(String booklistId, int page, OnHttpEventListener onHttpEventListener) {
        UrlRewritingHttpClient urlRewritingHttpClient = new UrlRewritingHttpClient(onHttpEventListener);
        Map hashMap = new HashMap();
        hashMap.put("booklist_id", booklistId);
        hashMap.put("p", page + "");
        AccountAuthBase.signParamsWithAccount(hashMap);
        urlRewritingHttpClient.post(URL.buildPostUrl("https://uc.booklist.example/cmnt/booklist/client/client_list_booklist_comment_v1?"), hashMap);
    }

    /**
     * Sends the comment id together with its list id and the user name; the field order in the map
     * has no effect on the form.
     */
    public void deleteComment(String booklistId, String commentId, OnHttpEventListener onHttpEventListener) {
        UrlRewritingHttpClient urlRewritingHttpClient = new UrlRewritingHttpClient(onHttpEventListener);
        Map hashMap = new HashMap();
        hashMap.put("cmnt_id", commentId);
        hashMap.put("booklist_id", booklistId);
        hashMap.put("user_name", Account.getInstance().getUserName());
        AccountAuthBase.signParamsWithAccount(hashMap);
        urlRewritingHttpClient.post(URL.buildPostUrl("https://uc.booklist.example/cmnt/booklist/client/client_delete_comment_v1?"), hashMap);
    }

    /**
     * Looks up replies by comment id alone, with no list id or user name; the page number uses key
     * "p".
     */
    public void getReplies(String commentId, int page, OnHttpEventListener onHttpEventListener) {
        UrlRewritingHttpClient urlRewritingHttpClient = new UrlRewritingHttpClient(onHttpEventListener);
        Map hashMap = new HashMap();
        hashMap.put("cmnt_id", commentId);
        hashMap.put("p", page + "");
        AccountAuthBase.signParamsWithAccount(hashMap);
        urlRewritingHttpClient.post(URL.buildPostUrl("https://uc.booklist.example/cmnt/booklist/client/client_reply_allist_v1?"), hashMap);
    }

    /**
     * Same fields as getReplies, sent to a separate replies endpoint.
     */
    public void getSpecialistReplies(String commentId, int page, OnHttpEventListener onHttpEventListener) {
        UrlRewritingHttpClient urlRewritingHttpClient = new UrlRewritingHttpClient(onHttpEventListener);
        Map hashMap = new HashMap();
        hashMap.put("cmnt_id", commentId);
        hashMap.put("p", page + "");
        AccountAuthBase.signParamsWithAccount(hashMap);
        urlRewritingHttpClient.post(URL.buildPostUrl("https://uc.booklist.example/cmnt/booklist/client/client_reply_specialist_v1?"), hashMap);
    }

    /**
     * Needs the list id and the addition id together with the user name.
     */
    public void likeAddition(String booklistId, String additionId, OnHttpEventListener onHttpEventListener) {
        UrlRewritingHttpClient urlRewritingHttpClient = new UrlRewritingHttpClient(onHttpEventListener);
        Map hashMap = new HashMap();
        hashMap.put("user_name", Account.getInstance().getUserName());
        hashMap.put("booklist_id", booklistId);
        hashMap.put("addition_id", additionId);
        AccountAuthBase.signParamsWithAccount(hashMap);
        urlRewritingHttpClient.post(URL.buildPostUrl("https://uc.booklist.example/cmnt/booklist/client/client_like_addition_v1?"), hashMap);
    }

    /**
     * content is sent only when it has text other than whitespace, and then untrimmed, so " hi "
     * goes as " hi " while "   " is left out. bookInfoList and parentId are each sent only when
     * non-empty; parentId goes under key "parent". A request can thus carry only the list id and
     * user name if all three are empty.
     */
    public void submitBooklistComment(String booklistId, String content, String bookInfoList, String parentId, OnHttpEventListener onHttpEventListener) {
        // The CharSequence alias is what TextUtils.isEmpty checks first; a null content
        // short-circuits there, so trim is never called on null.
        CharSequence charSequence = content;
        UrlRewritingHttpClient urlRewritingHttpClient = new UrlRewritingHttpClient(onHttpEventListener);
        Map hashMap = new HashMap();
        String userName = Account.getInstance().getUserName();
        hashMap.put("booklist_id", booklistId);
        hashMap.put("user_name", userName);
        if (!(TextUtils.isEmpty(charSequence) || TextUtils.isEmpty(content.trim()))) {
            hashMap.put("content", content);
        }
        if (!TextUtils.isEmpty(bookInfoList)) {
            hashMap.put("book_info_list", bookInfoList);
        }
        if (!TextUtils.isEmpty(parentId)) {
            hashMap.put("parent", parentId);
        }
        AccountAuthBase.signParamsWithAccount(hashMap);
        urlRewritingHttpClient.post(URL.buildPostUrl("https://uc.booklist.example/cmnt/booklist/client/client_submit_booklist_comment_v1?"), hashMap);
    }

    /**
     * The v2 addition-books call, which unlike getAdditionBooksV1 includes the user name.
     */
    public void getAdditionBooks(String booklistId, int page, OnHttpEventListener onHttpEventListener) {
        UrlRewritingHttpClient urlRewritingHttpClient = new UrlRewritingHttpClient(onHttpEventListener);
        Map hashMap = new HashMap();
        hashMap.put("booklist_id", booklistId);
        hashMap.put("page", page + "");
        hashMap.put("user_name", Account.getInstance().getUserName());
        AccountAuthBase.signParamsWithAccount(hashMap);
        urlRewritingHttpClient.post(URL.buildPostUrl("https://uc.booklist.example/cmnt/booklist/client/client_get_addition_books_v2?"), hashMap);
    }

    /**
     * bookId is sent as book_id next to the list id and the user name.
     */
    public void deleteBook(String booklistId, String bookId, OnHttpEventListener onHttpEventListener) {
        UrlRewritingHttpClient urlRewritingHttpClient = new UrlRewritingHttpClient(onHttpEventListener);
        Map hashMap = new HashMap();
        hashMap.put("user_name", Account.getInstance().getUserName());
        hashMap.put("booklist_id", booklistId);
        hashMap.put("book_id", bookId);
        AccountAuthBase.signParamsWithAccount(hashMap);
        urlRewritingHttpClient.post(URL.buildPostUrl("https://uc.booklist.example/cmnt/booklist/client/client_delete_book_v1?"), hashMap);
    }

    /**
     * A GET request, not signed and with no user_name; bookId is appended to the query as is, without
     * encoding.
     */
    public void getOneKeyDown(String bookId, OnHttpEventListener onHttpEventListener) {
        // Built without a listener, so setListener must run before execute for the result to reach
        // the caller.
        UrlRewritingHttpClient urlRewritingHttpClient = new UrlRewritingHttpClient();
        String apiUrl = "https://abs.booklist.example/u/p/api.php";
        urlRewritingHttpClient.setListener(onHttpEventListener);
        // For bookId "123" the address passed to buildGetUrl ends with
        // "?Act=getOneKeyDown&bid=123".
        urlRewritingHttpClient.execute(URL.buildGetUrl(apiUrl + "?Act=getOneKeyDown&bid=" + bookId));
    }
}
