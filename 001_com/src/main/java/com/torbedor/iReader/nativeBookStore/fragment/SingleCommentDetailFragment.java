/*
 * Shows a single comment with its replies, reusing DetailCommentFragment's list screen and adding
 * a bottom reply bar. onCreateView reads the topic, channel and comment id, configures a
 * CommentPresenter, initialises the views and requests the comment detail. The presenter reports
 * back through onListLoaded and onReplyAdded, both run on the application handler. The first
 * loaded entry becomes the top comment that the reply bar answers.
 */
package com.torbedor.iReader.nativeBookStore.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.nativeBookStore.model.CommentBean;
import com.torbedor.iReader.nativeBookStore.model.CommentReplyBean;
import com.torbedor.iReader.nativeBookStore.model.CommentTypeBean;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;


import java.util.List;

import helper.LoginHelper;
import ib.CommentPresenter;

public class SingleCommentDetailFragment extends DetailCommentFragment {
    public ViewStub bottomViewStub;
    public LinearLayout bottomLayout;
    public CommentBean topComment;
    public String commentId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are required here; topicId, channel and commentId are read from them without a
        // null check.
        Bundle args = getArguments();
        topicId = args.getString("topicId");
        String channel = args.getString("channel");
        commentId = args.getString("commentId");
        presenter = new CommentPresenter(this, topicId);
        presenter.setChannel(channel);
        presenter.setCommentId(commentId);
        presenter.setLoadState(1);
        rootView3 = inflater.inflate(R.layout.book_detail_comment_list, null);
        initViews(rootView3);
        // Only book comments carry a rating; other channels hide it.
        adapter.setHideRating(!"book".equals(channel));
        // Paging is reset before the detail request, so loading starts from the beginning.
        presenter.resetPaging();
        presenter.loadCommentDetail();

        return attachGesture(rootView3);
    }

    @Override
    public void initViews(View rootView) {
        super.initViews(rootView);
        titleBar.setTitleRes(R.string.read_comment);
        FrameLayout.LayoutParams itemLayoutParams = (FrameLayout.LayoutParams) listView.getLayoutParams();
        // The 48dp bottom margin keeps the last rows of the list clear of the reply bar inflated
        // below.
        itemLayoutParams.bottomMargin = Util.dipToPixel2(APP.getAppContext(), 48);
        listView.setLayoutParams(itemLayoutParams);

        bottomViewStub = (ViewStub) rootView.findViewById(R.id.comment_bottom_layout);
        bottomLayout = (LinearLayout) bottomViewStub.inflate();

        bottomLayout.setOnClickListener(v -> {
            // A reply opens only once a top comment is known and the login check passes. The
            // window title uses that comment's nickname, and commentId is passed for both id
            // parameters.
            if (topComment != null && LoginHelper.checkLogin(getActivity())) {
                presenter.showReplyWindow(String.format(APP.getString(R.string.comment_reply_window_title), topComment.mUserNick), commentId, commentId, null, 0);
                BEvent.gaEvent("mycomment", "mycomment_reply", null, null);
            }
        });
    }

    @Override
    public void onListLoaded(boolean successed, boolean isFirstLoad, List<CommentTypeBean> comments) {
        IreaderApplication.getInstance().getHandler().post(() -> {
            if (isUnavailable()) {
                return;
            }
            // The top comment is taken only when isFirstLoad is false. Entries of type 6 hold it
            // inside mCommentTopicBean; other entries hold it directly.
            if (!isFirstLoad && comments != null && comments.size() > 0) {
                if (comments.get(0).mType == 6) {
                    topComment = comments.get(0).mCommentTopicBean.mCommentBean;
                } else {
                    topComment = comments.get(0).mCommentBean;
                }
            }
            if (comments != null && comments.size() > 0) {
                adapter.setItems(comments);
            }
            // On failure the footer is removed, so the list stops showing a loading footer.
            if (!successed) {
                adapter.removeFooter();
            }
        });
    }

    @Override
    public void onReplyAdded(CommentReplyBean commentReplyBean, int pos) {
        IreaderApplication.getInstance().getHandler().post(() -> {
            if (isUnavailable()) {
                return;
            }
            // Inserting at index 1 places the new reply directly under the top comment at index 0.
            adapter.getItems().add(1, CommentTypeBean.createTopicReply(commentReplyBean));
            adapter.notifyDataSetChanged();
        });
    }

    @Override
    public void onListScroll(AbsListView v, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (presenter != null) {
            // Forwards the scroll counts to the presenter, which decides whether to load more
            // comments.
            presenter.checkLoadComments(visibleItemCount, firstVisibleItem, totalItemCount);
        }
    }
}
