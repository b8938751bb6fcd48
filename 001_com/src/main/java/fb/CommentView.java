package fb;

import com.torbedor.iReader.nativeBookStore.model.CommentBean;
import com.torbedor.iReader.nativeBookStore.model.CommentMoreReplyBean;
import com.torbedor.iReader.nativeBookStore.model.CommentReplyBean;
import com.torbedor.iReader.nativeBookStore.model.CommentTypeBean;

import java.util.List;

/**
 * Comment page callbacks: a page of comments (or hot comments) arrives, more replies of a comment
 * arrive or fail, a comment or reply is added or deleted, an action on a comment is refused, the
 * page state changes and the input is cancelled.
 */
public interface CommentView {
    void onMoreReplies(int position, CommentMoreReplyBean commentMoreReplyBean, List<CommentTypeBean> list);

    void onCommentAdded(CommentBean commentBean);

    void onReplyAdded(CommentReplyBean commentReplyBean, int position);

    void onCommentDeleted(String commentId, int position);

    void onListLoaded(boolean hasMore, boolean append, List<CommentTypeBean> list);

    void onCancel();

    void onPageChanged(int page);

    void onLoadFailed(int position);

    void onTextAction(String commentId, int position);
}
