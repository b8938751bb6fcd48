/*
 * Comment callbacks: an action on a reply at a list position, and delivery of comment types.
 */
package fb;

import com.torbedor.iReader.nativeBookStore.model.CommentReplyBean;
import com.torbedor.iReader.nativeBookStore.model.StoreCommentTypeBean;

import java.util.List;

public interface CommentListener {
    void onReplyAction(CommentReplyBean reply, int position);

    void showCommentTypes(List<StoreCommentTypeBean> list);
}
