package comment;

import com.torbedor.iReader.nativeBookStore.model.CommentBean;
import com.torbedor.iReader.nativeBookStore.model.CommentMoreReplyBean;
import com.torbedor.iReader.nativeBookStore.model.CommentReplyBean;
import com.torbedor.iReader.nativeBookStore.model.CommentTypeBean;

import java.util.List;

/** Events of a book's comment list: tab/page moves, loads, posts, replies and deletes. */
public interface CommentCallback {
    void onTabSelected(int tabIndex);

    void onPageChanged(int pageIndex);

    void onCommentsLoaded(boolean isLoadMore, boolean hasNext, List<CommentTypeBean> comments);

    void onCommentAdded(CommentBean bean);

    void onCancel();

    void onReplyAdded(CommentReplyBean replyBean, int commentIndex);

    void onMoreRepliesLoaded(int position, CommentMoreReplyBean moreReply, List<CommentTypeBean> newComments);

    void onTextAction(String commentId, int position);

    void onDeleteSuccess(String commentId, int position);
}
