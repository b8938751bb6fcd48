package presenter;

import android.text.TextUtils;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookclub.view.BasePublishWindow;
import com.torbedor.iReader.bookclub.view.CourtyPublishReplyWindow;
import com.torbedor.iReader.nativeBookStore.fragment.CommonFragmentBase;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import contract.CourtyardHost;
import courtyard.BookItem;
import courtyard.CommentListItem;
import courtyard.CourtyardApi;
import courtyard.MoreRepliesItem;
import courtyard.ReplyCountItem;

/**
 * The courtyard post detail page's actions: loads the post and its comments (paged), likes,
 * replies, deletes and reports.
 */
public class CommentActionListener {
    public static final int WINDOW_REPLY = 900000017;

    private final String postId;
    private final CourtyardHost host;
    private int page = 1;
    private boolean loading;
    private int generation;

    public CommentActionListener(String postId, CourtyardHost host) {
        this.postId = postId;
        this.host = host;
    }

    private long postIdValue() {
        try {
            return Long.parseLong(postId);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Loads the post and the first page of comments. */
    public void refresh() {
        page = 1;
        loading = false;
        generation++;
        host.showLoading();
        loadMore(false);
    }

    /** Loads the next page of comments; more = append, else the post's rows replace the list. */
    public void loadMore(final boolean more) {
        if (loading) {
            return;
        }
        loading = true;
        final int gen = generation;
        CourtyardApi.get(URL.URL_COURTYARD_DETAIL + "?id=" + postId + "&page=" + page, body -> {
            if (gen != generation) return;
            loading = false;
            host.hideLoading();
            if (body == null) {
                if (!more) host.onCommentsLoaded(new ArrayList<>(), false);
                return;
            }
            List<CommentListItem> rows = new ArrayList<>();
            JSONObject post = body.optJSONObject("post");
            if (!more && post != null) {
                rows.addAll(CourtyardApi.parsePost(post, true));
                ReplyCountItem count = new ReplyCountItem();
                count.id = postIdValue();
                count.replyCount = post.optInt("comment_count");
                rows.add(count);
                host.onLikeStateChanged(post.optInt("like_count"), post.optBoolean("liked"));
            }
            rows.addAll(CourtyardApi.parseComments(body.optJSONArray("comments"), postIdValue()));
            page++;
            host.onCommentsLoaded(rows, more);
        });
    }

    /** Deletes the post itself; the page closes. */
    public void deleteComment() {
        CourtyardApi.post(URL.URL_COURTYARD_DELETE, body -> {
            if (body != null) host.onSessionExpired();
        }, "id", postId);
    }

    /** Deletes a comment of the post (the row at position). */
    public void deleteComment(long commentId, final int position) {
        CourtyardApi.post(URL.URL_COURTYARD_DELETE, body -> {
            if (body != null) host.onRetry(position);
        }, "id", postId, "comment_id", String.valueOf(commentId));
    }

    public void deleteReply(long commentId, long replyId, final int position) {
        CourtyardApi.post(URL.URL_COURTYARD_DELETE, body -> {
            if (body != null) host.removeComment(position);
        }, "id", postId, "comment_id", String.valueOf(commentId), "reply_id", String.valueOf(replyId));
    }

    public void report(int reason) {
        CourtyardApi.post(URL.URL_COURTYARD_REPORT, null, "id", postId, "reason", String.valueOf(reason));
    }

    public void like(String id, boolean like) {
        likePost(id, like);
    }

    public void likePost(String id, boolean like) {
        CourtyardApi.post(URL.URL_COURTYARD_LIKE, null, "id", id, "like", like ? "1" : "0");
    }

    public void likeComment(long commentId, boolean like) {
        CourtyardApi.post(URL.URL_COURTYARD_LIKE, null, "id", postId, "comment_id", String.valueOf(commentId),
                "like", like ? "1" : "0");
    }

    /** Loads the next page of a comment's replies into the list after the "more" row at position. */
    public void loadMoreReplies(long id, final long commentId, final int pageIndex, final int position) {
        CourtyardApi.get(URL.URL_COURTYARD_REPLIES + "?id=" + id + "&comment_id=" + commentId + "&page=" + (pageIndex + 1), body -> {
            MoreRepliesItem state = new MoreRepliesItem();
            state.commentId = commentId;
            state.pageIndex = pageIndex;
            List<CommentListItem> replies = new ArrayList<>();
            if (body != null) {
                state.pageIndex = pageIndex + 1;
                state.expanded = true;
                state.cursor = body.optString("cursor", null);
                for (int i = 0; body.optJSONArray("list") != null && i < body.optJSONArray("list").length(); i++) {
                    replies.add(CourtyardApi.parseReply(body.optJSONArray("list").optJSONObject(i), postIdValue(), commentId));
                }
            }
            host.onReplyLoaded(position, state, replies);
        });
    }

    /** Opens the reply window for the post. */
    public void publishComment() {
        showReplyWindow(0, -1L, null, null);
    }

    public void onCommentClick() {
        publishComment();
    }

    /** Opens the reply window for a comment (replyId -1) or a reply of it. */
    public void replyComment(long commentId, long replyId, String userName, String title) {
        showReplyWindow(commentId, replyId, userName, title);
    }

    private void showReplyWindow(final long commentId, final long replyId, final String toUser, String title) {
        final CommonFragmentBase fragment = (CommonFragmentBase) host;
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.initWindowControl();
        CourtyPublishReplyWindow window = new CourtyPublishReplyWindow(fragment.getActivity(), fragment);
        if (!TextUtils.isEmpty(title)) {
            window.setReplyTitle(title);
        }
        if (commentId != 0) {
            window.hideBookGrid();
        }
        window.setSendCommentListener(new BasePublishWindow.SendCommentListener() {
            @Override
            public void onSend(String comment, List<BookItem> bookList, int type) {
                CourtyardApi.post(URL.URL_COURTYARD_PUBLISH, body -> {
                    if (body != null) {
                        fragment.handler.post(() -> {
                            dismiss();
                            refresh();
                        });
                    }
                }, "id", postId, "comment_id", String.valueOf(commentId), "reply_id", String.valueOf(replyId),
                        "to_user_name", toUser == null ? "" : toUser, "content", comment,
                        "book_ids", CourtyardApi.bookIds(bookList));
            }

            @Override
            public void dismiss() {
                if (fragment.windowControl != null) {
                    fragment.windowControl.dissmiss(WINDOW_REPLY);
                }
            }
        });
        fragment.windowControl.show(WINDOW_REPLY, window);
    }
}
