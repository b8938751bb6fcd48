package courtyard;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.RequestUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Requests of the courtyard (book club) and the rows they give. Replies are {"code":0,"body":{..}};
 * a post is {id, user_name, nick_name, avatar, avatar_type, date, label, topic, content, post_type,
 * books:[{book_id, book_name, author, cover}], view_count, comment_count, like_count, liked}.
 */
public class CourtyardApi {

    /** Told the body of a good reply, or null when the request or the server failed. */
    public interface Callback {
        void onResult(JSONObject body);
    }

    public static void get(String url, final Callback callback) {
        RequestUtil.getJson(url, wrap(callback));
    }

    /** Posts the params (pairs of name, value). */
    public static void post(String url, Callback callback, String... params) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < params.length; i += 2) {
            map.put(params[i], params[i + 1]);
        }
        RequestUtil.postJson(map, url, wrap(callback));
    }

    private static RequestUtil.JsonCallback wrap(final Callback callback) {
        return new RequestUtil.JsonCallback() {
            @Override
            public void onResult(JSONObject obj) {
                if (callback != null) callback.onResult(obj);
            }

            @Override
            public void onResult(Object obj) {
                if (callback == null) return;
                callback.onResult(obj instanceof JSONObject ? (JSONObject) obj : null);
            }
        };
    }

    public static BookItem parseBook(JSONObject json) {
        BookItem book = new BookItem();
        book.bookId = json.optInt("book_id");
        book.bookName = json.optString("book_name");
        book.authorName = json.optString("author");
        book.coverUrl = json.optString("cover");
        return book;
    }

    public static List<BookItem> parseBooks(JSONArray array) {
        List<BookItem> books = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json != null) books.add(parseBook(json));
        }
        return books;
    }

    /** Book ids joined by commas, as the server takes them. */
    public static String bookIds(List<BookItem> books) {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; books != null && i < books.size(); i++) {
            if (i > 0) ids.append(',');
            ids.append(books.get(i).bookId);
        }
        return ids.toString();
    }

    /**
     * The rows of one post: head, text, books (bookListType 2 in lists, 9 on the detail page, only
     * when it has books) and stats.
     */
    public static List<CommentListItem> parsePost(JSONObject json, boolean detail) {
        List<CommentListItem> rows = new ArrayList<>();
        long id = json.optLong("id");
        CommentItem head = new CommentItem();
        head.id = id;
        head.userName = json.optString("user_name");
        head.userId = head.userName;
        head.nickName = json.optString("nick_name");
        head.avatarUrl = json.optString("avatar");
        head.avatarStyle = json.optInt("avatar_type");
        head.date = json.optString("date");
        head.showLabel = json.optBoolean("label");
        rows.add(head);
        TextItem text = new TextItem();
        text.id = id;
        text.topic = json.optString("topic", null);
        text.content = json.optString("content");
        text.postType = json.optInt("post_type");
        rows.add(text);
        List<BookItem> books = parseBooks(json.optJSONArray("books"));
        if (!books.isEmpty()) {
            if (detail) {
                BookListItem list = new BookListItem();
                list.id = id;
                list.books = books;
                rows.add(list);
            } else {
                BookItem3 list = new BookItem3();
                list.id = id;
                list.books = books;
                rows.add(list);
            }
        }
        CommentStatsItem stats = new CommentStatsItem();
        stats.id = id;
        stats.viewCount = json.optInt("view_count");
        stats.commentCount = json.optInt("comment_count");
        stats.likeCount = json.optInt("like_count");
        stats.liked = json.optBoolean("liked");
        rows.add(stats);
        return rows;
    }

    public static List<CommentListItem> parsePosts(JSONArray array) {
        List<CommentListItem> rows = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json != null) rows.addAll(parsePost(json, false));
        }
        return rows;
    }

    public static ReplyItem parseReply(JSONObject json, long postId, long commentId) {
        ReplyItem reply = new ReplyItem();
        reply.id = postId;
        reply.commentId = commentId;
        reply.replyId = json.optLong("reply_id");
        reply.userName = json.optString("user_name");
        reply.nickName = json.optString("nick_name");
        reply.toUserName = json.optString("to_user_name", null);
        reply.toNickName = json.optString("to_nick_name", null);
        reply.content = json.optString("content");
        return reply;
    }

    /**
     * The rows of comments under a post: each comment, its first replies and a "more replies" row
     * when the comment has more replies than those.
     */
    public static List<CommentListItem> parseComments(JSONArray array, long postId) {
        List<CommentListItem> rows = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json == null) continue;
            CommentDetailItem comment = new CommentDetailItem();
            comment.id = postId;
            comment.commentId = json.optLong("comment_id");
            comment.userName = json.optString("user_name");
            comment.nickName = json.optString("nick_name");
            comment.avatarUrl = json.optString("avatar");
            comment.avatarType = json.optInt("avatar_type");
            comment.content = json.optString("content");
            comment.date = json.optString("date");
            comment.likeCount = json.optInt("like_count");
            comment.replyCount = json.optInt("reply_count");
            comment.liked = json.optBoolean("liked");
            rows.add(comment);
            JSONArray replies = json.optJSONArray("replies");
            int shown = 0;
            for (int j = 0; replies != null && j < replies.length(); j++) {
                JSONObject reply = replies.optJSONObject(j);
                if (reply == null) continue;
                rows.add(parseReply(reply, postId, comment.commentId));
                shown++;
            }
            if (comment.replyCount > shown) {
                MoreRepliesItem more = new MoreRepliesItem();
                more.id = postId;
                more.commentId = comment.commentId;
                more.loadedCount = shown;
                more.remainingCount = comment.replyCount - shown;
                rows.add(more);
            }
        }
        return rows;
    }
}
