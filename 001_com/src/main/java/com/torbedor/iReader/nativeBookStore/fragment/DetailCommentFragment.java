/*
 * Shows the comments of one topic in a pinned-section list, either as the list of all comments or,
 * when a CommentBean is passed in the arguments, as that single comment followed by its paged
 * replies. onCreateView reads the arguments, builds a CommentPresenter, lets initViews seed the
 * CommentListAdapter and picks one of three first loads. The presenter answers through the
 * CommentView callbacks here, and most of them post to the application handler and return early
 * once isUnavailable() is true before they touch views or the adapter. The presenter, adapter,
 * selectedTab and the error views are shared by all these callbacks. The time, hot and author sort
 * tabs exist only when a channel is given.
 */
package com.torbedor.iReader.nativeBookStore.fragment;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import storeui.CommentListAdapter;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.BookStoreMainActivity;
import com.torbedor.iReader.nativeBookStore.model.CommentBean;
import com.torbedor.iReader.nativeBookStore.model.CommentMoreReplyBean;
import com.torbedor.iReader.nativeBookStore.model.CommentReplyBean;
import com.torbedor.iReader.nativeBookStore.model.CommentTypeBean;
import com.torbedor.iReader.ui.extension.view.PinnedSectionListView;
import com.torbedor.iReader.ui.extension.view.ZYShadowLinearLayout;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.iReader.ui.window.WindowControl;
import com.torbedor.read.R;

import helper.LoginHelper;

import fb.CommentView;

import ib.CommentPresenter;

import java.io.Serializable;
import java.util.List;

/**
 * 全部评论页
 */
public class DetailCommentFragment extends BookStoreFragmentBase implements CommentView, View.OnClickListener {

    /**
     * Returned as is when there are no arguments, so it is null unless an earlier onCreateView
     * inflated it.
     */
    public View rootView3;
    public PinnedSectionListView listView;
    public View netErrorContainer;
    public TextView netErrorText;
    public ImageView netErrorImage;
    public ZYTitleBar titleBar;
    public CommentListAdapter adapter;

    // 切换tab头信息
    public TextView selectedTab;
    /**
     * Assigned only when channel is non-empty, so without a channel they stay null and no sort tab
     * is shown.
     */
    public TextView timeTab, hotTab, authorTab;
    public ViewStub orderViewStub;
    /**
     * Comes from the "isNeedLoadSystemBar" argument and defaults to true. True shifts the title
     * bar below the status bar, and false resets the root layout's top offset instead.
     */
    public boolean needLoadSystemBar = true;

    /**
     * topicId goes to the presenter and into the analytics labels of the sort tabs. A non-empty
     * channel turns on the sort header and makes loadComments the first load.
     */
    public String topicId, channel;
    public CommentPresenter presenter;
    /**
     * Non-null means single-comment mode. The presenter is told it is not in all comments, the
     * list starts with this comment and a loading reply row, and scroll paging is turned off.
     */
    public CommentBean commentBean;// 外层评论信息
    /**
     * Set only when the host activity is a BookStoreMainActivity. Gestures are turned off on
     * create and refreshed again in onDestroy.
     */
    public BookStoreMainActivity mainActivity;
    public ZYShadowLinearLayout rootLayout;
    public LinearLayout addCommentLayout;

    /**
     * 功 能：打开全部评论页
     */
    public static void open(final String topicId, boolean showKeyBoard) {
        Bundle bundle = new Bundle();
        bundle.putString("topicId", topicId);
        bundle.putBoolean("KEY_IS_SHOW_WRITE_COMMENTS_WINDOW", showKeyBoard);
        BookStoreFragmentManager.getInstance().launchFragment(2, bundle, true);
    }

    @Override
    public String getFragmentName() {
        return "DetailCommentFragment";
    }

    @Override
    public String getPageName() {
        return "store_bookdetails_comment_page";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast is guarded, so with any other host activity mainActivity stays null and both
        // gesture calls are skipped.
        if (getActivity() instanceof BookStoreMainActivity) {
            mainActivity = (BookStoreMainActivity) getActivity();
            mainActivity.setGuestureEnable(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        BEvent.umOnPageStart(getPageName());
        // The page start event fires on every resume and pairs with the end event in onPause. The
        // screen hit is sent only while this is the current navigation page.
        if (isCurrentNavPage()) BEvent.gaSendScreen("DetailCommentFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        BEvent.umOnPageEnd(getPageName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() == null) {
            return rootView3;
        }
        topicId = getArguments().getString("topicId");// 话题ID
        // The presenter must exist before the commentBean check below, because single-comment mode
        // sets inAllComments on it.
        presenter = new CommentPresenter(this, topicId);
        channel = getArguments().getString("channel");// 渠道
        needLoadSystemBar = getArguments().getBoolean("isNeedLoadSystemBar", true);
        Serializable item = getArguments().getSerializable("commentBean");
        if (item != null) {
            commentBean = (CommentBean) item;
            presenter.inAllComments = false;
        }
        String editorUser = getArguments().getString("editorUser");
        // The "editorUser" value is passed on even when it is null or empty.
        presenter.setUserNames(editorUser);
        if (!TextUtils.isEmpty(channel)) {
            presenter.setChannel(channel);
        }
        rootView3 = inflater.inflate(R.layout.book_detail_comment_list, null);
        // initViews must run after commentBean and channel are read, because it branches on both
        // to build the adapter and the sort header.
        initViews(rootView3);
        // 是否显示评论弹窗
        if (getArguments().getBoolean("KEY_IS_SHOW_WRITE_COMMENTS_WINDOW", false)) APP.runDelayed(300L, new Runnable() {
            @Override
            public void run() {
                if (isUnavailable() || presenter == null) {
                    return;
                }
                presenter.showCommentInput();
            }
        });
        // 请求数据
        if (commentBean != null) {
            // Page 1 with size 10 matches the placeholder reply row that initViews adds for this
            // comment.
            presenter.loadCommentInfo(commentBean.mId, 1, 10, 0);
        } else if (!TextUtils.isEmpty(channel)) {
            presenter.loadComments();
        } else {
            // With neither a comment nor a channel, hot comments are loaded.
            presenter.loadHotComments(true);
        }

        return attachGesture(rootView3);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // presenter is nulled after release so that the delayed input runnable, onListScroll
            // and the retry listener all stop using it.
            presenter.release();
        }
        presenter = null;
        if (mainActivity != null) mainActivity.refreshGuesture();
    }

    /**
     * 功 能：初始化控件
     */
    public void initViews(View v) {
        // Looks up the widgets, fills the adapter for the current mode, sets up the sort header
        // when a channel is given, and wires the click and scroll listeners.
        listView = (PinnedSectionListView) v.findViewById(R.id.book_detail_comment_list);
        listView.setShadowVisible(false);
        titleBar = (ZYTitleBar) v.findViewById(R.id.public_title);
        orderViewStub = (ViewStub) v.findViewById(R.id.comment_order_viewStub); // 全部评论页的筛选条件
        rootLayout = (ZYShadowLinearLayout) v.findViewById(R.id.detail_comment_root_layout);
        addCommentLayout = (LinearLayout) v.findViewById(R.id.add_comment_root_layout);
        if (APP.isClassicVersion()) {
            // In the classic version the add-comment bar is hidden, so its click listener below
            // can never fire.
            addCommentLayout.setVisibility(View.GONE);
        }
        if (commentBean != null) {
            // The list is seeded as row 0 holding the comment and row 1 holding a reply row that
            // is loading page 1 of size 10. onMoreReplies and onLoadFailed later find that reply
            // row at position + 1 of its comment.
            adapter = new CommentListAdapter(presenter,false);
            adapter.addItem(CommentTypeBean.create(commentBean));
            // 回复列表先显示正在加载中
            CommentMoreReplyBean replyBean = new CommentMoreReplyBean();
            replyBean.isLoadingMore = true;
            replyBean.page = 1;
            replyBean.pageSize = 10;
            replyBean.parentId = commentBean.mId;
            adapter.addItem(CommentTypeBean.create(replyBean));
            titleBar.setTitleText(APP.getString(R.string.comment_detail_title));
        } else {
            adapter = new CommentListAdapter(presenter);
            titleBar.setTitleText(APP.getString(R.string.comment_detail_all_title));
        }

        if (!TextUtils.isEmpty(channel)) {
            adapter.setHeaderEnabled(true);
            // The stub is inflated only here, and only once, when a channel exists. The time tab
            // is the first selected tab, so a click on it alone does not reload.
            View orderView = orderViewStub.inflate();
            timeTab = (TextView) orderView.findViewById(R.id.comment_time_condition);
            hotTab = (TextView) orderView.findViewById(R.id.comment_hot_condition);
            authorTab = (TextView) orderView.findViewById(R.id.comment_author_condition);
            timeTab.setOnClickListener(this);
            hotTab.setOnClickListener(this);
            authorTab.setOnClickListener(this);
            selectedTab = timeTab;
        } else {
            adapter.setHeaderEnabled(false);
        }
        listView.setAdapter(adapter);

        if (needLoadSystemBar) {
            titleBar.adjustForStatusBar();
        } else {
        	rootLayout.resetTopOffset();
        }

        // 添加评论
        addCommentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comment window opens only after the login check passes.
                if (LoginHelper.checkLogin(getActivity())) {
                    presenter.showCommentWindow("comment_click");
                }

            }
        });
        // Listener
        titleBar.setIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookStoreFragmentManager.getInstance().popFragment();
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Scroll events are forwarded to onListScroll, which decides whether to load more.
                DetailCommentFragment.this.onListScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }

        });

        // These error views are looked up last, and every callback below depends on them being
        // set.
        netErrorContainer = v.findViewById(R.id.net_error_container);
        netErrorText = (TextView) v.findViewById(R.id.net_error_tv);
        netErrorImage = (ImageView) v.findViewById(R.id.net_error_iv);
    }


    public void onListScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Scroll paging runs only in all-comments mode. In single-comment mode replies are paged
        // through the reply row instead.
        if (presenter == null || commentBean != null) return;
        presenter.checkLoadComments(visibleItemCount, firstVisibleItem, totalItemCount);
    }

    @Override
    public void onPageChanged(final int pageStatus) {
        // The callback may arrive off the main thread, so the view work is posted to the handler
        // and skipped once the fragment is unavailable.
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (isUnavailable()) {
                    return;
                }
                // Status 1 shows the full-page error with the text as the retry target, and the
                // container's own click listener is cleared. Any other status sets footer status 2
                // and shows a toast.
                if (pageStatus == 1) {
                    netErrorContainer.setVisibility(View.VISIBLE);
                    netErrorContainer.setOnClickListener(null);
                    String string = APP.getString(R.string.cartoon_chapter_load_error);
                    SpannableStringBuilder builder = new SpannableStringBuilder(string);
                    // 全角逗号之后的文字高亮
                    builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.md_text_color)),
                            string.indexOf('\uFF0C') + 1, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    netErrorText.setText(builder);
                    netErrorText.setOnClickListener(retryClickListener);
                    netErrorImage.setVisibility(View.VISIBLE);
                } else {
                    adapter.setFooterLoadingStatus(2);
                    APP.showToast(R.string.net_error_toast);
                }
            }
        });
    }

    @Override
    public void onCommentAdded(final CommentBean bean) {
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (isUnavailable()) {
                    return;
                }
                // A new comment means the list is no longer empty, so the error views are hidden
                // before the adapter updates.
                netErrorContainer.setVisibility(View.GONE);
                netErrorImage.setVisibility(View.GONE);
                adapter.updateComment(bean);
            }
        });
    }

    @Override
    public void onLoadFailed(final int position) {
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (isUnavailable()) {
                    return;
                }
                try {
                    // The reply row is expected at position + 1. When that index is past the end,
                    // or that row has no CommentMoreReplyBean, nothing changes. Any exception
                    // during the lookup, such as a failed cast, is swallowed.
                    if (position + 1 >= adapter.getCount()) {
                        return;
                    }

                    CommentMoreReplyBean replyBean = ((CommentTypeBean) adapter.getItem(position + 1)).mCommentMoreReplyBean;
                    if (replyBean == null) {
                        return;
                    }
                    // Clearing the loading flag lets the row leave its loading state after the
                    // failure.
                    replyBean.isLoadingMore = false;
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                }
            }

        });
    }

    @Override
    public void onCancel() {
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (isUnavailable()) {
                    return;
                }
                netErrorContainer.setVisibility(View.GONE);
                // A cancel hides the error and sets the footer back to status 1, the same status a
                // successful load sets.
                adapter.setFooterLoadingStatus(1);
            }
        });
    }

    @Override
    public void onReplyAdded(final CommentReplyBean replyBean, final int position) {
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (isUnavailable()) {
                    return;
                }
                // The adapter inserts the reply relative to the given position.
                adapter.addReply(replyBean, position);
            }
        });
    }

    @Override
    public void onListLoaded(final boolean isCurrentPage, final boolean isFirstPage, final List<CommentTypeBean> commentBeanList) {
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (isUnavailable()) {
                    return;
                }
                // The "only editor, no content" message appears only when isFirstPage is false,
                // the sort type is 3 (the author tab) and the list is empty. Otherwise the error
                // container is hidden.
                if (!isFirstPage
                        && presenter.getSortType() == 3
                        && (commentBeanList == null || commentBeanList.size() == 0)) {// 只看作者，并且没有评论
                    netErrorContainer.setVisibility(View.VISIBLE);
                    netErrorImage.setVisibility(View.GONE);
                    netErrorText.setText(R.string.comment_only_editor_no_content);
                } else {
                    netErrorContainer.setVisibility(View.GONE);
                }
                adapter.setFooterLoadingStatus(1);
                // 请求回的数据可能为空
                if (commentBeanList != null && commentBeanList.size() > 0) {
                    if (isFirstPage) {
                        adapter.appendItems(commentBeanList);
                    } else {
                        adapter.resetItems(commentBeanList);
                    }
                }
                // One row or fewer is treated as empty, and this message overrides the text set
                // just above.
                if (adapter.getCount() <= 1) {
                    netErrorContainer.setVisibility(View.VISIBLE);
                    netErrorImage.setVisibility(View.GONE);
                    netErrorText.setText(R.string.book_comment_send_empty);
                }
                // When isCurrentPage is false, the footer is removed through refreshAdapter.
                if (!isCurrentPage) {
                    refreshAdapter();
                }
            }
        });
    }

    @Override
    public void onMoreReplies(final int position, final CommentMoreReplyBean moreReplyBean, final List<CommentTypeBean> commentBeanList) {
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (isUnavailable()) {
                    return;
                }
                // Copies the returned paging state (loading flag, page, page count) into the reply
                // row that follows the comment at position.
                if (position + 1 < adapter.getCount()) {
                    CommentTypeBean item = (CommentTypeBean) adapter.getItem(position + 1);
                    CommentMoreReplyBean nextItems = item.mCommentMoreReplyBean;
                    if (nextItems != null && moreReplyBean != null) {
                        nextItems.isLoadingMore = moreReplyBean.isLoadingMore;
                        nextItems.page = moreReplyBean.page;
                        nextItems.pageCount = moreReplyBean.pageCount;
                    }
                }
                if (commentBeanList != null && commentBeanList.size() > 0) {
                    // Returned replies are inserted after position.
                    adapter.addItemsAfter(commentBeanList, position);
                } else {
                    // 没有更多回复
                    if (position >= 0 && ((CommentTypeBean) adapter.getItem(position)).mType == 0) {
                        adapter.markNoMoreReplies(position + 1);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public void onTextAction(String commentId, int position) {
        // This callback is handled as a failed delete. It runs directly on the calling thread,
        // with no handler post and no availability check.
        APP.hideProgressDialog();
        APP.showToast(R.string.comment_delete_failure);
    }

    @Override
    public void onCommentDeleted(String commentId, final int position) {
        APP.hideProgressDialog();
        // The dialog and toast run on the calling thread, and only the list change is posted.
        APP.showToast(R.string.comment_delete_success);
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (isUnavailable()) {
                    return;
                }
                // The row is not removed. A comment row (mType 0) or a reply row (mType 1) gets
                // status "delete", and the adapter renders it from that status.
                CommentTypeBean item = (CommentTypeBean) adapter.getItem(position);
                if (item.mType == 0) {
                    item.mCommentBean.mStatus = "delete";
                } else if (item.mType == 1) {
                    item.mCommentReplyBean.status = "delete";
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 功 能：移除列表底部加载项
     */
    public void refreshAdapter() {
        // Called when onListLoaded reports that the loaded page is not the current one.
        adapter.removeFooter();
    }

    /**
     * 功 能：处理点击事件
     */
    @Override
    public void onClick(View v) {
        // Clicks are ignored while a load is running. Tapping the tab that is already selected
        // returns before anything is reset.
        if (presenter.isLoading()) {
            return;
        }
        if (v == timeTab) {// 时间排序
            if (selectedTab == timeTab) return;
            // The tabs map to sort types 1 (time), 2 (hot) and 3 (author only), and onListLoaded
            // checks type 3 for its empty message.
            presenter.setSortType(1);
            selectTab(timeTab);
            BEvent.gaEvent("NativeStoreActivity", "homecomment","homecomment_all_bytime_" + topicId, null);
        } else if (v == hotTab) {// 热度排序
            if (selectedTab == hotTab) return;
            presenter.setSortType(2);
            selectTab(hotTab);
            BEvent.gaEvent("NativeStoreActivity", "homecomment","homecomment_all_byhot_" + topicId, null);
        } else if (v == authorTab) {// 只看作者
            if (selectedTab == authorTab) return;
            presenter.setSortType(3);
            selectTab(authorTab);
            BEvent.gaEvent("NativeStoreActivity", "homecomment","homecomment_all_selecteditor_" + topicId, null);
        }
        // After a sort change, paging restarts, a new load is requested and the adapter is emptied
        // so rows from the previous sort do not remain.
        presenter.resetPaging();
        presenter.loadComments();

        adapter.resetItems(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes whichever of the two windows is showing, checking 900000014 before
        // 900000012. If neither is open and this activity holds one fragment or fewer, the
        // activity is finished.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (windowControl != null) {
            	 if (windowControl.isShowing(900000014)) {
            		 windowControl.dissmiss(900000014);
            		 return true;
				}
                if (windowControl.isShowing(900000012)) {
                    windowControl.dissmiss(900000012);
                    return true;
                }
            }
            if (getActivity() != null &&
                    getActivity().getSupportFragmentManager().getFragments().size() <= 1) {
                getActivity().finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 功 能：切换tab的时候调用此方法
     * 参 数：
     *  selectedTabNow：当前被选中的tab，即切换后的tab
     */
    private void selectTab(TextView selectedTabNow) {
        // The old tab takes the normal color and the new tab takes the highlight color. The early
        // return keeps a single tab from being recolored twice.
        if (selectedTab == selectedTabNow) return;
        selectedTab.setTextColor(getResources().getColor(R.color.store_item_bar_more_color));
        this.selectedTab = selectedTabNow;
        selectedTab.setTextColor(getResources().getColor(R.color.md_text_color));
    }

    // 重试加载
    public View.OnClickListener retryClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // presenter is null after onDestroy, so a late tap does nothing.
            if (presenter != null) {
                presenter.loadComments();
            }
        }
    };

}
