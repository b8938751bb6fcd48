package v5;

import java.util.ArrayList;
import java.util.List;

import q5.CommentBean;
import q5.CommentItem;
import q5.CommentLikeResult;
import q5.CommentQuery;

/** The comment page, as CommentPresenter reports to it. */
public interface CommentListener {
    void onCommentCountChanged(int count);

    void onCommentAdded(CommentBean comment);

    void onCommentsLoaded(boolean isEnd, boolean isRefresh, ArrayList<CommentItem> comments);

    void onReplyCollapsed(int position);

    void onRepliesLoaded(int position, CommentQuery query, List<CommentItem> replies);

    void onLikeChanged(CommentLikeResult result, int position);

    void onDeleteSuccess(String commentId, int position);

    void onDeleteFailed(String commentId, int position);

    void onLoadFinished();

    void onLoadMoreFailed(int type);
}
