/*
 * Shows a topic's comments in a fragment. When a CommentBean comes in the arguments it shows that
 * one comment with its replies instead. onCreateView reads the arguments, builds a
 * CommentPresenter and inflates the layout, sets up a CommentAdapter on the pinned list, then asks
 * the presenter for replies or for the first page. The presenter reports back through the
 * CommentListener callbacks; most of them post to the application handler and stop when the
 * activity is invalid before they touch the adapter or the error view. commentCount tracks
 * comments added and deleted here, and the back key uses it to pick the Bundle handed to the
 * router.
 */
package com.torbedor.iReader.ChatStory.fragment;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.iReader.ChatStory.R;
import com.torbedor.iReader.ChatStory.ChatStoryMainActivity;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.PinnedSectionListView;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import router.ChatStoryRouter;

import q5.CommentBean;
import q5.CommentItem;
import q5.CommentLikeResult;
import q5.CommentQuery;

import t5.CommentPresenter;

import u5.CommentAdapter;

import v5.CommentListener;

public class DetailCommentFragment extends ChatStoryFragmentBase implements CommentListener, View.OnClickListener {

    /**
     * Built in onCreateView and set to null in onDestroy; the retry listener and the scroll
     * listener check for null because they can fire after that.
     */
    public CommentPresenter presenter;

    public CommentAdapter adapter;
    public ZYTitleBar titleBar;
    public ViewStub orderViewStub;
    public PinnedSectionListView listView;

    public String topicId;
    public String channel;
    /**
     * Non-null only when the "commentBean" argument is present; it chooses reply mode over
     * all-comments mode in onCreateView, initViews and the scroll listener.
     */
    public CommentBean comment;

    /**
     * The sort label that is highlighted now; selectSortView gives it the dimmed color and moves
     * the highlight to the new label.
     */
    public TextView selectedSortView;

    public TextView sortByEditorView;
    public TextView sortByHotView;
    public TextView sortByTimeView;

    public ImageView errorImage;
    public TextView errorText;
    public View errorContainer;
    /**
     * Goes up in onCommentAdded and down in onDeleteSuccess, and only its sign is read, in
     * handleKeyEvent. For example, one add then one delete leaves 0, so the router gets a null
     * bundle.
     */
    public int commentCount = 0;
    public View toCommentView;

    public View rootView2;

    /**
     * Attached to the error text only in the load-failure state of showEmptyOrError, so tapping it
     * retries the load.
     */
    public View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (presenter != null) {
                presenter.refresh();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Hides the activity's main page while this fragment is shown; onDestroy makes it visible
        // again.
        if (getActivity() != null) {
            ((ChatStoryMainActivity) getActivity()).setMainPageVisible(false);
        }
        Bundle arguments = getArguments();
        // The arguments must be present, and topicId must be read before the presenter is built
        // because the presenter takes it in its constructor.
        topicId = arguments.getString("topicId");
        presenter = new CommentPresenter(this, topicId);

        channel = arguments.getString("channel");
        Serializable bean = arguments.getSerializable("commentBean");
        if (bean != null) {
            comment = (CommentBean) bean;
        }

        // set editorUser
        String editorUser = arguments.getString("editorUser");
        presenter.setEditorUser(editorUser);

        // The channel is passed on only when it is non-empty; the same test below decides whether
        // all-comments mode loads anything at all.
        if (!TextUtils.isEmpty(channel)) {
            presenter.setChannel(channel);
        }

        rootView2 = inflater.inflate(R.layout.chat_story_book_detail_comment_list, null);
        // Must run after comment is read, since initViews picks the adapter mode and title from
        // it.
        initViews(rootView2);

        // Reply mode asks for page 1 with size 10, matching the query item initViews appends after
        // the comment. With no comment and no channel, nothing is loaded here.
        if (null != comment) {
            presenter.loadReplies(comment.commentId, 1, 10, 0);
        } else {
            if (!TextUtils.isEmpty(channel)) {
                presenter.loadFirstPage();
            }
        }

        return wrapWithGesture(rootView2);
    }

    @Override
    public void onDestroy() {
        if (getActivity() != null) {
            ((ChatStoryMainActivity) getActivity()).setMainPageVisible(true);
        }
        // The presenter and adapter are released and set to null; posted runnables guard with
        // isActivityInvalid rather than checking these fields.
        super.onDestroy();
        presenter.release();
        presenter = null;
        adapter.release();
        adapter = null;
    }

    @Override
    public void onCommentCountChanged(final int count) {
        // The title is updated on the application handler. A count of 0 or less keeps the title
        // set in initViews; a count of 12 gives the all-comments title followed by " (12)".
        IreaderApplication.getInstance().getHandler().post(new Runnable() {

            @Override
            public void run() {
                if (count <= 0) {
                    return;
                }
                titleBar.setTitleText(APP.getString(R.string.comment_detail_all_title) + " (" + count + ")");
            }
        });
    }

    @Override
    public void onCommentAdded(CommentBean comment) {
        // Runs directly, without posting. An empty list reloads the first page instead of
        // inserting; otherwise the new comment goes right after each item of type 4.
        List<CommentItem> items = adapter.getItems();
        if (items.isEmpty()) {
            presenter.loadFirstPage();
        } else {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).type == 4) {
                    items.add(i + 1, CommentItem.fromComment(comment));
                }
            }
            adapter.notifyDataSetChanged(); // 告知 ListView 列表更新了
        }
        // Counted in both branches, so the back key passes type 1 to the router.
        commentCount++;
    }

    @Override
    public void onCommentsLoaded(final boolean isEnd, final boolean isRefresh, final ArrayList<CommentItem> comments) {
        IreaderApplication.getInstance().getHandler().post(new Runnable() {

            @Override
            public void run() {
                // On a non-refresh load with no comments the empty state shows; in every other
                // case the error view is hidden. The load state is set to 1 either way. Null or
                // empty lists leave the items unchanged; a refresh replaces them, while other
                // loads append.
                if (isActivityInvalid()) {
                    return;
                }
                if (!isRefresh) {
                    if (comments == null || comments.size() == 0) {
                        showEmptyOrError(true);
                    } else {
                        errorContainer.setVisibility(View.GONE);
                    }
                } else {
                    errorContainer.setVisibility(View.GONE);
                }
                adapter.setLoadState(1);
                if (comments != null && comments.size() > 0) {
                    if (isRefresh) {
                        adapter.setItems(comments);
                    } else {
                        adapter.appendItems(comments);
                    }
                }
                // When isEnd is false, the adapter is also reloaded.
                if (!isEnd) {
                    refreshAdapter();
                }
            }
        });
    }

    @Override
    public void onReplyCollapsed(final int position) {
        IreaderApplication.getInstance().getHandler().post(new Runnable() {

            @Override
            public void run() {
                if (isActivityInvalid()) {
                    return;
                }
                try {
                    // The query item for a comment sits at position + 1; if position is the last
                    // row there is nothing to collapse. Any exception is swallowed, so a stale
                    // position leaves the list as it was.
                    if (position + 1 >= adapter.getCount()) {
                        return;
                    }
                    CommentQuery query = ((CommentItem) adapter.getItem(position + 1)).query;
                    if (query == null) {
                        return;
                    }
                    query.expanded = false;
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * 加载更多回复
     */
    @Override
    public void onRepliesLoaded(final int position, final CommentQuery loadedQuery, final List<CommentItem> replies) {
        IreaderApplication.getInstance().getHandler().post(new Runnable() {

            @Override
            public void run() {
                if (isActivityInvalid()) {
                    return;
                }
                // Copies expanded, page and lastId from loadedQuery into the query row after the
                // comment, so the next load-more call for that comment continues from the returned
                // page.
                if (position + 1 < adapter.getCount()) {
                    CommentQuery query = ((CommentItem) adapter.getItem(position + 1)).query;
                    if (query != null && loadedQuery != null) {
                        query.expanded = loadedQuery.expanded;
                        query.page = loadedQuery.page;
                        query.lastId = loadedQuery.lastId;
                    }
                }
                // Replies are inserted at position. With none returned, a type 0 row at position
                // makes the adapter load more at position + 1; any other row is only redrawn.
                if (replies != null && replies.size() > 0) {
                    adapter.insertReplies(replies, position);
                } else {
                    if (position >= 0 && ((CommentItem) adapter.getItem(position)).type == 0) {
                        adapter.loadMoreAt(position + 1);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public void onLikeChanged(final CommentLikeResult result, final int position) {
        IreaderApplication.getInstance().getHandler().post(new Runnable() {

            @Override
            public void run() {
                if (isActivityInvalid()) {
                    return;
                }
                adapter.updateLike(result, position);
            }
        });
    }

    @Override
    public void onDeleteSuccess(String commentId, final int position) {
        // The dialog and toast are handled before posting, and commentCount drops even when the
        // activity turns out to be invalid.
        APP.hideProgressDialog();
        APP.showToast(R.string.comment_delete_success);
        IreaderApplication.getInstance().getHandler().post(new Runnable() {

            @Override
            public void run() {
                commentCount--;
                if (isActivityInvalid()) {
                    return;
                }
                // The item is marked "delete" and stays in the list, so the positions of later
                // rows do not shift.
                CommentItem item = (CommentItem) adapter.getItem(position);
                if (item.type == 0) {
                    item.comment.state = "delete";
                } else if (item.type == 1) {
                    item.reply.state = "delete";
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onDeleteFailed(String commentId, final int position) {
        APP.hideProgressDialog();
        APP.showToast(R.string.comment_delete_failure);
    }

    @Override
    public void onLoadFinished() {
        IreaderApplication.getInstance().getHandler().post(new Runnable() {

            @Override
            public void run() {
                if (isActivityInvalid()) {
                    return;
                }
                errorContainer.setVisibility(View.GONE);
                adapter.setLoadState(1);
            }
        });
    }

    @Override
    public void onLoadMoreFailed(final int type) {
        IreaderApplication.getInstance().getHandler().post(new Runnable() {

            @Override
            public void run() {
                if (isActivityInvalid()) {
                    return;
                }
                // Type 1 replaces the list with the error view and its retry tap; other types keep
                // the list, set load state 2 and show a toast.
                if (type == 1) {
                    showEmptyOrError(false);
                } else {
                    adapter.setLoadState(2);
                    APP.showToast(R.string.chat_story_load_more_error);
                }
            }
        });
    }

    private void initViews(View root) {
        listView = (PinnedSectionListView) root.findViewById(R.id.book_detail_comment_list);
        listView.setShadowVisible(false);
        titleBar = (ZYTitleBar) root.findViewById(R.id.public_title);
        orderViewStub = (ViewStub) root.findViewById(R.id.comment_order_viewStub);

        toCommentView = root.findViewById(R.id.to_comment);
        toCommentView.setOnClickListener(this);

        // Reply mode builds the adapter with false as its third argument and seeds it with the
        // comment plus an expanded query item (page 1, size 10) for the same commentId. That is
        // the position + 1 row read by onRepliesLoaded and onReplyCollapsed.
        if (comment != null) {
            adapter = new CommentAdapter(getContext(), presenter, false);
            adapter.addItem(CommentItem.fromComment(comment));
            CommentQuery cq = new CommentQuery();
            cq.expanded = true;
            cq.page = 1;
            cq.pageSize = 10;
            cq.commentId = comment.commentId;
            adapter.addItem(CommentItem.fromQuery(cq));
            titleBar.setTitleText(APP.getString(R.string.comment_detail_title));
        } else {
            adapter = new CommentAdapter(getContext(), presenter);
            titleBar.setTitleText(APP.getString(R.string.comment_detail_all_title));
        }
        // Set in both modes, after the adapter is chosen and before it is attached to the list.
        adapter.setNeedShowLoadMore(true);
        listView.setAdapter(adapter);
        titleBar.setIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitFragment();
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 只有全部评论列表才随滚动分页加载
                if (presenter != null && comment == null) {
                    presenter.onScrolled(firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });

        // These error views are found last; callbacks that use them are posted, so they run after
        // initViews has finished.
        errorContainer = root.findViewById(R.id.net_error_container);
        errorText = (TextView) root.findViewById(R.id.net_error_tv);
        errorImage = (ImageView) root.findViewById(R.id.net_error_iv);
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // Back first closes whichever of these two windows is showing, logs a cancel event and
        // consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (windowControl != null && windowControl.isShowing(900000014)) {
                BEvent.gaEvent("ChatStory", "input_cancel_id", topicId, null);
                windowControl.dissmiss(900000014);
                return true;
            }
            if (windowControl != null && windowControl.isShowing(900000012)) {
                BEvent.gaEvent("ChatStory", "input_cancel_id", topicId, null);
                windowControl.dissmiss(900000012);
                return true;
            }
        }
        // In every other case back is consumed. When Util.doubleClickFilter(0L) returns false, the
        // router opens with a Bundle holding type 1 if commentCount is positive, or with null if
        // it is not.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (!Util.doubleClickFilter(0L)) {
                if (commentCount > 0) {
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("type", 1);
                    ChatStoryRouter.getInstance().openPage(true, mBundle);
                } else {
                    ChatStoryRouter.getInstance().openPage(true, null);
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void initPageName() {
    }

    private void refreshAdapter() {
        adapter.reload();
    }

    private void showEmptyOrError(boolean isOnEmpty) {
        errorContainer.setVisibility(View.VISIBLE);
        // Clears any container click, so only the text below reacts to taps.
        errorContainer.setOnClickListener(null);
        String text = null;
        if (isOnEmpty) {
            errorImage.setImageResource(R.mipmap.story_no_comment);
            text = APP.getString(R.string.book_comment_empty);
            // In the empty state, tapping the text opens the comment editor.
            errorText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    presenter.openEditor();
                }
            });
        } else {
            errorImage.setImageResource(R.mipmap.plugin_online_error);
            text = APP.getString(R.string.chat_story_load_more_error);
            errorText.setOnClickListener(retryClickListener);
        }
        // 设置内容
        SpannableStringBuilder hintStr = new SpannableStringBuilder(text);
        // Colors the text from the character after the first fullwidth comma (U+FF0C) to the end.
        // With no such comma indexOf returns -1, so the span starts at 0 and covers the whole
        // text.
        hintStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.md_text_color)), text.indexOf('\uFF0C') + 1, text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        errorText.setText(hintStr);
        errorImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Ignores all clicks while the presenter is loading, the compose button included.
        if (presenter.isLoading()) {
            return;
        }
        // Tapping the sort already selected does nothing; a new sort sets sort type 1, 2 or 3,
        // moves the highlight and logs an event.
        if (v == sortByTimeView) {
            if (selectedSortView == sortByTimeView) {
                return;
            }
            presenter.setSortType(1);
            selectSortView(sortByTimeView);
            BEvent.gaEvent("NativeStoreActivity", "homecomment", "homecomment_all_bytime_" + topicId, null);
        } else if (v == sortByHotView) {
            if (selectedSortView == sortByHotView) {
                return;
            }
            presenter.setSortType(2);
            selectSortView(sortByHotView);
            BEvent.gaEvent("NativeStoreActivity", "homecomment", "homecomment_all_byhot_" + topicId, null);
        } else if (v == sortByEditorView) {
            if (selectedSortView == sortByEditorView) {
                return;
            }
            presenter.setSortType(3);
            selectSortView(sortByEditorView);
            BEvent.gaEvent("NativeStoreActivity", "homecomment", "homecomment_all_selecteditor_" + topicId, null);
        } else if (v == toCommentView) {
            // Returns here so that opening the editor does not reset paging or refresh the list.
            presenter.openEditor();
            return;
        }
        // Paging is reset before refresh, so the new sort order loads from the first page.
        presenter.resetPaging();
        presenter.refresh();
        adapter.appendItems((ArrayList) null);
    }

    private void selectSortView(TextView target) {
        // Comparing by reference makes re-selecting the same label a no-op, which keeps its
        // highlight color.
        if (selectedSortView == target) {
            return;
        }
        selectedSortView.setTextColor(getResources().getColor(R.color.store_item_bar_more_color));
        selectedSortView = target;
        target.setTextColor(getResources().getColor(R.color.md_text_color));
    }
}
