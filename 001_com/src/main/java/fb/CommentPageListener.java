package fb;

import com.torbedor.iReader.nativeBookStore.model.CommentBean;
import com.torbedor.iReader.nativeBookStore.model.CommentMoreReplyBean;
import com.torbedor.iReader.nativeBookStore.model.CommentReplyBean;
import com.torbedor.iReader.nativeBookStore.model.CommentTypeBean;

import java.util.List;

/**
 * Callbacks for a paged comment screen. onLoaded takes refresh to tell a reload from an appended
 * page, and hasMore tells whether another page can be requested.
 */
public interface CommentPageListener {
    void onMoreReplies(int i, CommentMoreReplyBean commentMoreReplyBean, List<CommentTypeBean> list);

    void onComment(CommentBean commentBean);

    void onReply(CommentReplyBean commentReplyBean, int i);

    void onTextSubmit(String str, int i);

    void onLoaded(boolean refresh, boolean hasMore, List<CommentTypeBean> list);

    void onCancel();

    void onPageChanged(int i);

    void onTabSelected(int i);

    void onTextAction(String str, int i);
}
