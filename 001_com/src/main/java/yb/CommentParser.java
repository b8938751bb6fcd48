/*
 * Turns server JSON about book lists and their comments into model objects: a list header, its
 * books, a page of comments and reply threads. fillCommentBase, parseReply and parseReplies hold
 * the field reading the larger parsers share. Missing optional keys become "" or 0 through
 * optString and optInt, while a structural failure inside a try usually makes the method return
 * null for its whole result, so callers must treat null as a failed parse. All methods are static
 * and keep no state.
 */
package yb;

import android.text.TextUtils;

import app.booklist.comment.BaseComment;
import app.booklist.comment.Comment2;
import app.booklist.comment.Reply;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentParser {
    /**
     * Copies the fields every comment has and appends one CommentDetail per addition_books entry
     * to mentions, which must already exist. Entries are appended, never cleared, so filling the
     * same object twice doubles its mentions. If entry 2 of four is not an object, the
     * JSONException ends the method with entries 0 and 1 kept and the rest dropped.
     */
    public static void fillCommentBase(BaseComment commentBase, JSONObject jsonObject) {
        commentBase.userId = jsonObject.optString("user_name");
        commentBase.nickName = jsonObject.optString("user_nick");
        commentBase.time = jsonObject.optString("time");
        commentBase.content = jsonObject.optString("content");
        commentBase.id = jsonObject.optString("id");
        JSONArray optJSONArray = jsonObject.optJSONArray("addition_books");
        if (optJSONArray != null) {
            int length = optJSONArray.length();
            if (length > 0) {
                int i = 0;
                while (i < length) {
                    try {
                        CommentDetail parseCommentSimple = parseCommentSimple(optJSONArray.getJSONObject(i));
                        commentBase.mentions.add(parseCommentSimple);
                        i++;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Returns null only for null input; once created the object is always returned, even if a
     * field read failed. The book name is read from "name", unlike parseCommentSimple's
     * "book_name", and a missing like_num gives the text "0".
     */
    public static CommentDetail parseCommentWithLikes(JSONObject jSONObject) {
        if (jSONObject == null) {
            return null;
        }
        CommentDetail commentDetail = new CommentDetail();
        try {
            commentDetail.author = jSONObject.optString("author");
            commentDetail.bookId = jSONObject.optString("book_id");
            commentDetail.bookName = jSONObject.optString("name");
            commentDetail.nickName = jSONObject.optString("nick_name");
            commentDetail.commentId = jSONObject.optString("cmnt_id");
            commentDetail.likeNum = jSONObject.optString("like_num", "0");
        } catch (Exception unused) {
        }
        return commentDetail;
    }

    /**
     * Used for addition_books mentions; it reads no like count, so likeNum stays null here.
     */
    public static CommentDetail parseCommentSimple(JSONObject jSONObject) {
        if (jSONObject == null) {
            return null;
        }
        CommentDetail commentDetail = new CommentDetail();
        try {
            commentDetail.author = jSONObject.optString("author");
            commentDetail.bookId = jSONObject.optString("book_id");
            commentDetail.bookName = jSONObject.optString("book_name");
            commentDetail.nickName = jSONObject.optString("nick_name");
            commentDetail.commentId = jSONObject.optString("cmnt_id");
        } catch (Exception unused) {
        }
        return commentDetail;
    }

    /**
     * List-level keys land in meta fields whose names differ from the keys (id in coverUrl, name
     * in author, description in listId, can_add in bookTitle, is_public in listName);
     * updateBooklistInfo and updateBooklist read them back the same way. Any exception, including
     * a null jSONObject, yields null rather than a partly filled object.
     */
    public static BooklistInfo parseBooklist(JSONObject jSONObject) {
        try {
            BooklistInfo booklistInfo = new BooklistInfo();
            booklistInfo.meta.coverUrl = jSONObject.optString("id");
            booklistInfo.updateTime = jSONObject.optString("update_time");
            booklistInfo.meta.listId = jSONObject.optString("description");
            booklistInfo.commentNum = jSONObject.optInt("comment_num");
            booklistInfo.meta.total = jSONObject.optInt("total");
            booklistInfo.userNick = jSONObject.optString("user_nick");
            booklistInfo.createTime = jSONObject.optString("create_time");
            booklistInfo.meta.author = jSONObject.optString("name");
            booklistInfo.favNum = jSONObject.optInt("fav_num");
            booklistInfo.userLevel = jSONObject.optInt("user_level");
            booklistInfo.meta.count = jSONObject.optInt("count");
            booklistInfo.likeCount = jSONObject.optInt("like");
            booklistInfo.type = jSONObject.optInt("type");
            booklistInfo.userName = jSONObject.optString("user_name");
            booklistInfo.likable = jSONObject.optString("likable");
            booklistInfo.favoriteAble = jSONObject.optString("favorite_able");
            booklistInfo.avatar = jSONObject.optString("avatar");
            booklistInfo.status = jSONObject.optString("status");
            booklistInfo.meta.bookTitle = jSONObject.optString("can_add");
            booklistInfo.meta.listName = jSONObject.optString("is_public");
            // getJSONArray throws when "tags" is missing or not an array, which sends control to
            // the catch and makes the whole result null.
            JSONArray jSONArray = jSONObject.getJSONArray("tags");
            if (jSONArray != null) {
                // Joins the non-empty tags with an ideographic comma
                int length = jSONArray.length();
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < length; i++) {
                    String tag = jSONArray.getString(i);
                    if (!TextUtils.isEmpty(tag)) {
                        stringBuilder.append(tag + "\u3001 ");
                    }
                }
                // Tracing ["a","","b"]: the builder becomes "a、 b、 ", indexOf finds 1, and
                // deleteCharAt removes only the last "、", leaving "a、 b ". With no non-empty tags
                // the builder stays empty, indexOf gives -1 and tags becomes "".
                if (stringBuilder.indexOf("\u3001 ") > 0) {
                    stringBuilder.deleteCharAt(stringBuilder.lastIndexOf("\u3001 "));
                }
                booklistInfo.tags = stringBuilder.toString();
            }
            return booklistInfo;
        } catch (Exception unused) {
            return null;
        }
    }

    /**
     * Three outcomes: null for null input, an empty list for an empty array, and null if any
     * element is not a JSON object. Each element goes through parseCommentWithLikes.
     */
    public static ArrayList<BookInfo2> parseBooks(JSONArray jSONArray) {
        if (jSONArray == null) {
            return null;
        }
        if (jSONArray.length() == 0) {
            return new ArrayList<>();
        }
        try {
            ArrayList<BookInfo2> arrayList = new ArrayList<>();
            for (int i = 0; i < jSONArray.length(); i++) {
                arrayList.add(parseCommentWithLikes(jSONArray.getJSONObject(i)));
            }
            return arrayList;
        } catch (Exception unused) {
            return null;
        }
    }

    /**
     * Returns null for null input, an empty list for an empty array, and null if any element
     * fails. Both authorName and bookId2 are read from "description"; the flag text comes from
     * "is_isbn" and visible from "can_add_bookshelf".
     */
    public static ArrayList<BookInfo2> parseBookItems(JSONArray jSONArray) {
        try {
            if (jSONArray != null) {
                if (jSONArray.length() > 0) {
                    ArrayList<BookInfo2> arrayList = new ArrayList<>();
                    for (int i = 0; i < jSONArray.length(); i++) {
                        BookItem bookItem = new BookItem();
                        JSONObject jSONObject = jSONArray.getJSONObject(i);
                        bookItem.authorName = jSONObject.optString("description");
                        bookItem.isbn = jSONObject.optString("is_isbn");
                        bookItem.bookName = jSONObject.optString("name");
                        bookItem.author = jSONObject.optString("author");
                        bookItem.bookId2 = jSONObject.optString("description", "");
                        bookItem.cover = jSONObject.optString("cover");
                        bookItem.likeCount = jSONObject.optInt("like", 0);
                        bookItem.bookId = jSONObject.optString("id");
                        bookItem.visible = jSONObject.optString("can_add_bookshelf");
                        arrayList.add(bookItem);
                    }
                    return arrayList;
                }
            }
            if (jSONArray != null && jSONArray.length() == 0) {
                return new ArrayList<>();
            }
            return null;
        } catch (Exception unused) {
            return null;
        }
    }

    /**
     * Fills the shared fields first, then the counts; page takes the "agree" value. Any exception,
     * including one thrown while filling mentions, returns null.
     */
    public static Reply parseReply(JSONObject jSONObject) {
        if (jSONObject == null) {
            return null;
        }
        try {
            Reply reply = new Reply();
            fillCommentBase(reply, jSONObject);
            reply.replyCount = jSONObject.optInt("reply");
            reply.avatar = jSONObject.optString("avatar");
            reply.page = jSONObject.optInt("agree");
            return reply;
        } catch (Exception unused) {
            return null;
        }
    }

    /**
     * Each element is a book that may carry a "comment" object; when it is missing parseReply gets
     * null and the CommentBook's reply becomes null. One element that is not an object makes the
     * whole result null.
     */
    public static ArrayList<CommentBook> parseCommentBooks(JSONArray jSONArray) {
        if (jSONArray == null) {
            return null;
        }
        try {
            ArrayList<CommentBook> arrayList = new ArrayList<>();
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jSONObject = jSONArray.getJSONObject(i);
                JSONObject optJSONObject = jSONObject.optJSONObject("comment");
                CommentBook commentBook = new CommentBook();
                commentBook.reply = parseReply(optJSONObject);
                commentBook.author = jSONObject.optString("author");
                commentBook.bookId = jSONObject.optString("book_id");
                commentBook.bookName = jSONObject.optString("name");
                commentBook.nickName = jSONObject.optString("nick_name");
                commentBook.commentId = jSONObject.optString("cmnt_id");
                commentBook.likeNum = jSONObject.optInt("like_num", 0);
                commentBook.itemId = jSONObject.optString("id");
                commentBook.cover = jSONObject.optString("cover");
                arrayList.add(commentBook);
            }
            return arrayList;
        } catch (Exception unused) {
            return null;
        }
    }

    /**
     * Has no catch: a missing "new" or "hot" object throws a NullPointerException to the caller,
     * and a missing or broken "list" makes addAll throw. Hot comments come first, then new ones.
     * With hot count 5 holding 2 items and new count 40 holding 3, comments is [h1,h2,n1,n2,n3],
     * startIndex 40 and endIndex 5.
     */
    public static CommentGroup parseCommentPage(JSONObject jSONObject) {
        JSONObject optJSONObject = jSONObject.optJSONObject("new");
        int optInt = optJSONObject.optInt("count");
        ArrayList parseCommentBooks = parseCommentBooks(optJSONObject.optJSONArray("list"));
        JSONObject optJSONObject2 = jSONObject.optJSONObject("hot");
        int optInt2 = optJSONObject2.optInt("count");
        ArrayList parseCommentBooks2 = parseCommentBooks(optJSONObject2.optJSONArray("list"));
        CommentGroup commentPage = new CommentGroup();
        commentPage.endIndex = optInt2;
        commentPage.startIndex = optInt;
        commentPage.comments.addAll(parseCommentBooks2);
        // The insert position equals the hot list's size, so the new comments end up appended
        // after the hot ones.
        commentPage.comments.addAll(parseCommentBooks2.size(), parseCommentBooks);
        return commentPage;
    }

    /**
     * Only two levels are read: the top replies and their reply_list. flatReplies is null when
     * parent_info is absent. Any failure returns null for the whole item.
     */
    public static Comment2 parseReplyItem(JSONObject jSONObject) {
        // The returned Comment2 gets no shared fields of its own from jSONObject; only replies and
        // flatReplies are set.
        Comment2 comment2 = new Comment2();
        try {
            JSONArray optJSONArray = jSONObject.optJSONArray("reply_list");
            if (optJSONArray != null) {
                ArrayList<Comment2> arrayList = new ArrayList();
                for (int i = 0; i < optJSONArray.length(); i++) {
                    Comment2 comment22 = new Comment2();
                    JSONObject jSONObject2 = optJSONArray.getJSONObject(i);
                    fillCommentBase(comment22, jSONObject2);
                    comment22.replyCount = jSONObject2.optInt("reply_all");
                    comment22.replyToId = jSONObject2.optString("parent");
                    // parseReplies catches its own failures, so a broken nested list gives this
                    // reply null replies instead of failing the whole item.
                    comment22.replies = parseReplies(jSONObject2.optJSONArray("reply_list"));
                    arrayList.add(comment22);
                }
                comment2.replies = arrayList;
            }
            comment2.flatReplies = parseReplies(jSONObject.optJSONArray("parent_info"));
            return comment2;
        } catch (Exception unused) {
            return null;
        }
    }

    /**
     * Reads one flat level: each element gets the shared fields, its reply_all count and its
     * parent id, but nested reply_list arrays are ignored. Null input gives null, and any element
     * failure gives null for the whole list.
     */
    public static ArrayList<Comment2> parseReplies(JSONArray jSONArray) {
        if (jSONArray == null) {
            return null;
        }
        try {
            ArrayList<Comment2> arrayList = new ArrayList<>();
            for (int i = 0; i < jSONArray.length(); i++) {
                Comment2 comment2 = new Comment2();
                JSONObject jSONObject = jSONArray.getJSONObject(i);
                fillCommentBase(comment2, jSONObject);
                comment2.replyCount = jSONObject.optInt("reply_all");
                comment2.replyToId = jSONObject.optString("parent");
                arrayList.add(comment2);
            }
            return arrayList;
        } catch (Exception unused) {
            return null;
        }
    }

    /**
     * A non-object element makes the whole list null. A failure inside parseReply instead adds a
     * null entry, because parseReply catches its own exceptions.
     */
    public static ArrayList<Reply> parseReplyList(JSONArray jSONArray) {
        if (jSONArray == null) {
            return null;
        }
        try {
            ArrayList<Reply> arrayList = new ArrayList<>();
            for (int i = 0; i < jSONArray.length(); i++) {
                arrayList.add(parseReply(jSONArray.getJSONObject(i)));
            }
            return arrayList;
        } catch (Exception unused) {
            return null;
        }
    }
}
