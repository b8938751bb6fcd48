/*
 * Keeps the comment rows of a book-detail list adapter in step with comment events. Each callback
 * that changes the list posts its work to the application Handler and drops it when the fragment
 * is null or unavailable. Rows are BookDescTypeBean entries told apart by type: 6 is the comment
 * header, 7 a comment, 8 a reply, 9 a row for mType 2, and 10 the row that holds the all-comments
 * or no-comment label. A loaded list is either rendered or kept for getCommentTypes, depending on
 * whether a header row exists yet.
 */
package lb;

import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.nativeBookStore.adapter.BookDetailDescAdapter;
import com.torbedor.iReader.nativeBookStore.fragment.BookDetailFragment;
import com.torbedor.iReader.nativeBookStore.fragment.CommonFragmentBase;
import com.torbedor.iReader.nativeBookStore.model.BookDescTypeBean;
import com.torbedor.iReader.nativeBookStore.model.CommentBean;
import com.torbedor.iReader.nativeBookStore.model.CommentMoreReplyBean;
import com.torbedor.iReader.nativeBookStore.model.CommentReplyBean;
import com.torbedor.iReader.nativeBookStore.model.CommentTypeBean;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.List;

import comment.CommentCallback;

public class BookCommentController implements CommentCallback {
    /**
     * Limits how many type-7 rows onCommentAdded will build up; reply rows and other rows are not
     * counted.
     */
    public static final int MAX_COMMENTS = 5;
    /**
     * Set only when a list arrives before any header row exists; renderComments does not clear it.
     */
    public List<CommentTypeBean> commentTypes;
    public BookDetailDescAdapter adapter;
    public CommonFragmentBase fragment;

    public BookCommentController(BookDetailDescAdapter adapter, CommonFragmentBase fragment) {
        this.adapter = adapter;
        this.fragment = fragment;
    }

    @Override
    public void onTabSelected(int tabIndex) {
    }

    @Override
    public void onPageChanged(int pageIndex) {
    }

    private void storeComments(List<CommentTypeBean> comments) {
        BookDescTypeBean headerBean = adapter.findByType(6);
        if (headerBean == null) {
            commentTypes = comments;
        } else {
            renderComments(comments);
        }
    }

    public List<CommentTypeBean> getCommentTypes() {
        return commentTypes;
    }

    @Override
    public void onCommentsLoaded(boolean isLoadMore, boolean hasNext, final List<CommentTypeBean> comments) {
        IreaderApplication.getInstance().getHandler().post(() -> {
            if (isFragmentGone()) return;
            storeComments(comments);
        });
    }

    @Override
    public void onCommentAdded(final CommentBean bean) {
        IreaderApplication.getInstance().getHandler().post(() -> {
            if (isFragmentGone()) return;

            if (bean == null) return;

            // 检查是否达到最大评论数
            int count = 0;
            // Counts existing type 7 rows; adding stops once MAX_COMMENTS are present.
            for (int index = 0; index < adapter.getItemCount(); index++) {
                BookDescTypeBean item = adapter.getItems().get(index);
                if (item.type == 7) count++;
            }
            // Once the limit is reached, the comment is neither shown nor passed to
            // BookDetailFragment.addComment.
            if (count >= MAX_COMMENTS) return;

            // 查找插入位置
            int insertIndex = -1;
            // Scans backward for the last row of types 5 to 9 and inserts just after it. Example:
            // types [5, 6, 7, 10] give insertIndex 3, so the new comment lands between the
            // existing comment and the type-10 row.
            for (int index = adapter.getItemCount() - 1; index >= 0; index--) {
                BookDescTypeBean item = adapter.getItems().get(index);
                if (item.type == 7
                        || item.type == 8
                        || item.type == 9
                        || item.type == 6
                        || item.type == 5) {
                    insertIndex = index + 1;
                    break;
                }
            }
            // With no such row there is nothing to anchor to, so the comment is dropped.
            if (insertIndex < 0) return;

            //评论为空,需要添加评论标题、【全部评论】
            if (count == 0) {
                // When a header already exists but there are no comments, only the comment row
                // itself is added.
                BookDescTypeBean tagHead = adapter.findByType(6);
                if (tagHead == null) {
                    //添加评论标题
                    tagHead = new BookDescTypeBean();
                    tagHead.type = 6;
                    adapter.getItems().add(insertIndex, tagHead);
                    adapter.notifyItemInserted(insertIndex);
                    // Moves past the new header so the comment goes below it.
                    insertIndex++;

                    //找到全部评论
                    BookDescTypeBean tagAll = adapter.findByType(10);
                    if (tagAll != null) {
                        tagAll.data = APP.getString(R.string.book_detail_all_comment);
                        adapter.notifyItemChanged(adapter.indexOfBean(tagAll));
                    } else {
                        //添加【全部评论】
                        BookDescTypeBean all = new BookDescTypeBean();
                        all.type = 10;
                        all.data = APP.getString(R.string.book_detail_all_comment);
                        // The type-10 row goes at insertIndex, and the comment is then inserted at
                        // the same index, which pushes that row down. Example: [5] becomes [5, 6,
                        // 10] and then [5, 6, 7, 10].
                        adapter.getItems().add(insertIndex, all);
                        adapter.notifyItemInserted(insertIndex);
                    }
                }
            }
            //添加评论插入到评论标题下面
            BookDescTypeBean typeBean = new BookDescTypeBean();
            typeBean.type = 7;
            typeBean.data = CommentTypeBean.create(bean);
            adapter.getItems().add(insertIndex, typeBean);
            adapter.notifyItemInserted(insertIndex);

            if (fragment instanceof BookDetailFragment) {
                ((BookDetailFragment) fragment).addComment(bean);
            }
        });
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onReplyAdded(final CommentReplyBean replyBean, final int commentIndex) {
        IreaderApplication.getInstance().getHandler().post(() -> {
            if (isFragmentGone()) return;
            // Replies without a parent id are ignored.
            if (replyBean != null && !TextUtils.isEmpty(replyBean.parentCommentId)) {
                // Any exception is printed and ends the scan, and rows already inserted stay in
                // place.
                try {
                    for (int index = 0; index < adapter.getItemCount(); index++) {
                        BookDescTypeBean item = adapter.getItems().get(index);
                        if (item.type == 7) {
                            CommentBean comment = ((CommentTypeBean) item.data).mCommentBean;
                            if (replyBean.parentCommentId.equals(comment.mId)) {
                                BookDescTypeBean reply = new BookDescTypeBean();
                                reply.type = 8;
                                reply.data = CommentTypeBean.create(replyBean);
                                // The reply goes directly after its comment, so newer replies
                                // appear above older ones. The loop then reaches the new type-8
                                // row and passes over it, because it matches only type 7.
                                int targetIndex = adapter.indexOfBean(item);
                                adapter.getItems().add(targetIndex + 1, reply);
                                adapter.notifyItemInserted(targetIndex + 1);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onMoreRepliesLoaded(int position, CommentMoreReplyBean moreReply, List<CommentTypeBean> newComments) {

    }

    @Override
    public void onTextAction(String commentId, int position) {
        // Hides the progress dialog and shows the delete-failure toast.
        APP.hideProgressDialog();
        APP.showToast(R.string.comment_delete_failure);
    }

    @Override
    public void onDeleteSuccess(String commentId, int position) {
        // The toasts run at once on the calling thread; only the list update is posted.
        APP.hideProgressDialog();
        APP.showToast(R.string.comment_delete_success);
        IreaderApplication.getInstance().getHandler().post(() -> {
            if (isFragmentGone() || TextUtils.isEmpty(commentId)) return;
            try {
                for (int index = 0; index < adapter.getItemCount(); index++) {
                    BookDescTypeBean item = adapter.getItems().get(index);
                    if (item.type == 7 || item.type == 8) {
                        CommentTypeBean typeBean = (CommentTypeBean) item.data;
                        // mType 0 matches on the comment id and mType 1 on the reply id, so other
                        // kinds never match. The row stays in the list with its deleted flag set,
                        // and the first match ends the scan.
                        if (typeBean.mType == 0 && commentId.equals(typeBean.mCommentBean.mId)) {
                            typeBean.mCommentBean.mIsBookDetailDeleted = true;
                            adapter.notifyItemChanged(index);
                            return;
                        } else if (typeBean.mType == 1 && commentId.equals(typeBean.mCommentReplyBean.id)) {
                            typeBean.mCommentReplyBean.mIsBookDetailDeleted = true;
                            adapter.notifyItemChanged(index);
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Builds rows from a complete comment list; where they go in the adapter is left to
     * insertAllSorted.
     */
    public void renderComments(List<CommentTypeBean> comments) {
        String mAllName;
        if (comments == null || comments.size() <= 0) {
            // An empty or null list removes the header row, and the type-10 row gets the
            // no-comment label.
            adapter.removeByType(6);
            mAllName = APP.getString(R.string.book_detail_no_comment);
        } else {
            //添加评论
            List<BookDescTypeBean> typeBeans = new ArrayList<>();
            for (CommentTypeBean typeBean : comments) {
                BookDescTypeBean bean = new BookDescTypeBean();
                bean.data = typeBean;
                switch (typeBean.mType) {
                    case 0:
                        bean.type = 7;
                        break;
                    case 1:
                        bean.type = 8;
                        break;
                    case 2:
                        bean.type = 9;
                        break;
                    // Any other mType leaves bean.type as BookDescTypeBean sets it, and the row is
                    // still added.
                    default:
                        break;
                }
                typeBeans.add(bean);
            }
            adapter.insertAllSorted(typeBeans);
            mAllName = APP.getString(R.string.book_detail_all_comment);
        }
        //修改【全部评论名称】
        BookDescTypeBean headerTypeAll = adapter.findByType(10);
        // Updates an existing type-10 row in place, or else adds one through insertSorted, so this
        // method creates at most one such row.
        if (headerTypeAll != null) {
            headerTypeAll.data = mAllName;
            adapter.notifyItemChanged(adapter.indexOfBean(headerTypeAll));
        } else {
            BookDescTypeBean bean = new BookDescTypeBean();
            bean.type = 10;
            bean.data = mAllName;
            adapter.insertSorted(bean);
        }
    }

    private boolean isFragmentGone() {
        return fragment == null || fragment.isUnavailable();
    }
}
