/*
 * Shows one courtyard comment with its replies in a pull-to-refresh list, and lets the user like
 * it, reply to it, delete it if they wrote it, or report it. The fragment reads the community id
 * from its arguments and builds a CommentActionListener presenter with it. It gives the
 * presenter's actions to the list adapter and calls back into the fragment through the
 * CourtyardHost methods. Most callbacks post their view changes to a handler, so they run as later
 * tasks and not inside the caller. The liked flag and the like count shown in likeCountView are
 * the local like state, changed both by presenter callbacks and by taps on the like button.
 */
package com.torbedor.iReader.bookclub.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.vellelor.iReader.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.PullToRefresh.ZYSwipeRefreshLayout;
import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.View.box.listener.ListenerSlideText;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.bookclub.adapter.CourtyardCommentDetailListAdapter;
import com.torbedor.iReader.bookclub.view.BasePublishWindow;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVLoadMoreAdapter;
import com.torbedor.iReader.nativeBookStore.fragment.BookStoreFragmentBase;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.dialog.ZYContextMenu;
import com.torbedor.iReader.ui.extension.pop.ZYMenuPopWindow;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;

import app.search.stat.SearchParams;

import app.ui.NetErrorView;

import courtyard.CommentItem;
import courtyard.CommentListItem;
import courtyard.MoreRepliesItem;
import courtyard.ReplyItem;

import java.util.ArrayList;
import java.util.List;

import contract.CourtyardHost;

import presenter.CommentActionListener;

public class CourtyardCommentListDetailsFragment extends BookStoreFragmentBase implements CourtyardHost,
        View.OnClickListener {
    public ZYTitleBar titleBar;
    public CourtyardCommentDetailListAdapter adapter;
    public ZYSwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    /**
     * Current like state as the page sees it; onLikeStateChanged sets it from the presenter and
     * onClick flips it on each tap before the reply arrives.
     */
    public boolean liked;
    public View publisherView;
    public TextView likeCountView;
    /**
     * Argument key under which the caller passes the community id that onViewCreated reads into
     * communityId.
     */
    public static final String ID_KEY = "ID";
    public String communityId;
    public NetErrorView loadingHelper;
    public View publisherTextView;
    public CommentActionListener presenter;

    /**
     * The same name is the page_name of the page_show event and the key for the page start and end
     * events in onResume and onPause, so those events stay paired.
     */
    @Override
    public String getPageName() {
        return "discover_community_detail_page";
    }

    @Override
    public void onSessionExpired() {
        // Posted to the application handler and skipped if the fragment is no longer usable, so
        // leaving the page does not touch a dead fragment.
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            public void run() {
                if (isUnavailable()) {
                    return;
                }
                BookStoreFragmentManager.getInstance().goBack();
                APP.getCurrHandler().sendEmptyMessage(12000004);
            }
        });
    }

    @Override
    public void onRetry(int index) {
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            public void run() {
                if (isUnavailable()) {
                    return;
                }
                try {
                    presenter.refresh();
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void showLoading() {
        // Hides the like count while loading; it shows again only when updateLikeButton runs from
        // a like-state callback or a tap.
        handler.post(new Runnable() {
            @Override
            public void run() {
                likeCountView.setVisibility(View.INVISIBLE);
                refreshLayout.setRefreshing(true);
            }
        });
    }

    @Override
    public void stopRefreshing() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void hideLoading() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadingHelper.hide();
            }
        });
        // Both this and the hide above are posted to the same handler, so the error view is hidden
        // before the spinner stops.
        stopRefreshing();
    }

    /**
     * The more icon is added to the title bar only once, but its click listener is replaced on
     * every call, so a later load can switch the menu between delete and report.
     */
    private void showMoreMenu(final boolean isOwner) {
        if (titleBar.findViewById(R.id.title_tv_more) == null) {
            titleBar.addRightIconNoListener(R.id.title_tv_more, R.drawable.icon_more);
        }
        titleBar.findViewById(R.id.title_tv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final ZYMenuPopWindow mMenuWindow = new ZYMenuPopWindow(getActivity(), new int[0]);
                // Each branch sets a single menu entry, so the item listener ignores position and
                // id.
                if (isOwner) {
                    mMenuWindow.setMenus(R.string.courtyard_delete);
                    mMenuWindow.setOnItemClick(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            presenter.deleteComment();
                        }
                    });
                } else {
                    mMenuWindow.setMenus(R.string.courtyard_report);
                    mMenuWindow.setOnItemClick(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            ArrayList<Aliquot> listItems = IMenu.initReport();
                            final ZYContextMenu contextMenu = new ZYContextMenu(getActivity());
                            contextMenu.showMenu(listItems, 19, 0, new ListenerSlideText() {
                                @Override
                                public void onSlideClick(View v) {
                                    // Each report row carries its Aliquot as the view tag, and
                                    // that item's mAliquotId is what gets reported.
                                    Aliquot options = (Aliquot) v.getTag();
                                    presenter.report(options.mAliquotId);
                                    contextMenu.dismiss();
                                }
                            });
                            contextMenu.show();
                        }
                    });
                }
                mMenuWindow.show(v);
            }
        });
    }

    /**
     * Both branches differ only in icon and text color; the count text is set and the view shown
     * in every case.
     */
    private void updateLikeButton(boolean selected, int likeCount) {
        if (selected) {
            Drawable nav_up = getActivity().getResources().getDrawable(R.drawable.icon_courtyard_like_big);
            // setCompoundDrawables draws a drawable at its own bounds, so a 16 dp square must be
            // set first or the icon would not show.
            nav_up.setBounds(0, 0, Util.dipToPixel(getActivity(), 16), Util.dipToPixel(getActivity(), 16));
            likeCountView.setCompoundDrawables(nav_up, null, null, null);
            likeCountView.setTextColor(getResources().getColor(R.color.md_text_color));
        } else {
            Drawable nav_up = getActivity().getResources().getDrawable(R.drawable.icon_courtyard_unlike_big);
            nav_up.setBounds(0, 0, Util.dipToPixel(getActivity(), 16), Util.dipToPixel(getActivity(), 16));
            likeCountView.setCompoundDrawables(nav_up, null, null, null);
            likeCountView.setTextColor(getResources().getColor(R.color.font_gray_b));
        }
        likeCountView.setText(String.valueOf(likeCount));
        likeCountView.setVisibility(View.VISIBLE);
    }

    /**
     * Order matters: the presenter must exist before the error view and adapter get it, and every
     * view must be bound before the final refresh, because its callbacks use refreshLayout,
     * likeCountView, adapter and loadingHelper.
     */
    private void initViews() {
        titleBar = (ZYTitleBar) findView(R.id.public_top);
        titleBar.adjustForStatusBar();
        publisherTextView = findView(R.id.publisher_textview);
        publisherTextView.setOnClickListener(this);
        titleBar.setTitleRes(R.string.courtyard_comment_detail);
        titleBar.getLeftIconView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookStoreFragmentManager.getInstance().goBack();
            }
        });

        // communityId is read in onViewCreated before this runs; with no arguments it stays null
        // and the presenter gets null.
        presenter = new CommentActionListener(communityId, this);
        loadingHelper = NetErrorView.create((ViewStub) findView(R.id.loading_error_view_stub),
                new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.refresh();
            }
        });

        refreshLayout = (ZYSwipeRefreshLayout) findView(R.id.refresh);
        recyclerView = (RecyclerView) findView(R.id.courtyard_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Turning off item animations makes inserts, removals and changes from the reply callbacks
        // redraw at once, with no animation.
        recyclerView.setItemAnimator(null);
        // Same view id as publisherTextView, so both fields hold the same view.
        publisherView = findView(R.id.publisher_textview);
        likeCountView = (TextView) findView(R.id.num_comment);
        likeCountView.setOnClickListener(this);

        adapter = new CourtyardCommentDetailListAdapter(getActivity(), this);
        adapter.setActionListener(presenter);
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.refresh();
            }
        });

        adapter.setLoadMoreListener(new BaseRVLoadMoreAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more always calls loadMore with true; the adapter's own retry hook does
                // nothing here.
                presenter.loadMore(true);
            }

            @Override
            public void onRetry() {

            }
        });
        presenter.refresh();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater pInflater, @Nullable ViewGroup pContainer,
                                          @Nullable Bundle pSavedInstanceState) {
        // Reuses the view inflated the first time, so coming back to this fragment keeps the same
        // layout instead of inflating it again.
        if (rootView != null) {
            return rootView;
        }
        // Inflated with no parent, so the root's layout parameters do not come from the container.
        return rootView = pInflater.inflate(R.layout.courtyard_comment_list_detail_layout, null);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            communityId = bundle.getString(ID_KEY);
            BEvent.umEvent("page_show",
                    SearchParams.buildParams("page_name", getPageName(), "community_id", communityId));
        }
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Back first closes the window with this id (the window onActivityResult casts to
            // BasePublishWindow) and uses up the key; only when it is not showing does back go to
            // the base class.
            if (windowControl != null && windowControl.isShowing(900000017)){
                windowControl.dissmiss(900000017);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCommentsLoaded(final List<CommentListItem> comments, final boolean refresh) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // When refresh is true the items are appended with addData and the loading view is
                // left alone; otherwise the list is replaced and the loading view state is set
                // from the item count.
                if (refresh) {
                    adapter.addData(comments);
                } else {
                    loadingHelper.setState(comments.size());
                    if (comments.size() == 0) {
                        // An empty replacing load stops here, so the adapter keeps its old rows
                        // and no more menu is set up.
                        return;
                    }
                    adapter.setData(comments);
                    // type 0: the main comment at the top of the list
                    if (comments.get(0).type == 0) {
                        CommentItem firstComment = (CommentItem) comments.get(0);
                        // The current user owns the comment when the account's user name equals
                        // the first comment's author; owners get delete and others get report.
                        showMoreMenu(Account.getInstance().getUserName().equals(firstComment.userName));
                    }
                }
            }
        });
    }

    @Override
    public void removeComment(final int position) {
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            public void run() {
                if (isUnavailable()) {
                    return;
                }
                // A position outside the list throws, and the catch absorbs it, so the list stays
                // as it was.
                try {
                    CommentListItem comment = adapter.getData().get(position);
                    // type 5: a reply; only the current user's own reply is removed
                    if (comment.type == 5
                            && Account.getInstance().getUserName().equals(((ReplyItem) comment).userName)) {
                        // The data item is removed and that single removal is announced, so rows
                        // below shift up without a full redraw.
                        adapter.getData().remove(position);
                        adapter.notifyItemRemoved(position);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void onLikeStateChanged(final int likeCount, final boolean selected) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                liked = selected;
                updateLikeButton(selected, likeCount);
            }
        });
    }

    @Override
    public void onReplyLoaded(final int position, final MoreRepliesItem reply, final List<CommentListItem> replies) {
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            public void run() {
                if (isUnavailable()) {
                    return;
                }
                // position must be an index inside the current list; rows before index 3 are
                // ignored.
                if (position + 1 > adapter.getItemCount()) {
                    return;
                }
                if (position < 3) {
                    return;
                }
                CommentListItem item, prevItem;
                item = adapter.getData().get(position);
                prevItem = adapter.getData().get(position - 1);

                // type 6: the "more replies" row
                if (item.type != 6) {
                    return;
                }

                // type 5: a reply, which must belong to the same comment as the loaded replies
                if (prevItem.type != 5) {
                    return;
                } else if (((ReplyItem) prevItem).commentId != reply.commentId) {
                    return;
                }

                MoreRepliesItem moreRepliesItem = (MoreRepliesItem) adapter.getData().get(position);
                if (moreRepliesItem != null && reply != null) {
                    moreRepliesItem.expanded = reply.expanded;
                    moreRepliesItem.pageIndex = reply.pageIndex;
                    // Counters move by the number of replies received: with remainingCount 10,
                    // loadedCount 3 and 5 new replies they become 5 and 8.
                    moreRepliesItem.remainingCount -= replies.size();
                    moreRepliesItem.loadedCount += replies.size();
                    moreRepliesItem.cursor = reply.cursor;
                    // Clearing loading lets the more-replies row take a new request.
                    moreRepliesItem.loading = false;
                }
                if (replies != null && replies.size() > 0) {
                    // New replies go in at the more-replies row's index; with none, the rows are
                    // redrawn so the updated counters and flags show.
                    adapter.insertItems(replies, position);
                } else {
                    if (position >= 0 &&  adapter.getData().get(position).type == 2) {
                        adapter.removeItem(position);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public void onReplyCollapsed(final int position) {
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            public void run() {
                if (isUnavailable()) {
                    return;
                }
                try {
                    // 监测是否有“更多回复”
                    if (position + 1 >= adapter.getItemCount()) {
                        return;
                    }
                    // The row after the collapsed position is taken as the more-replies row; if it
                    // is some other type the cast throws and the catch ends the task with no
                    // change.
                    MoreRepliesItem moreRepItem = (MoreRepliesItem) adapter.getData().get(position + 1);
                    if (moreRepItem == null) {
                        return;
                    }
                    moreRepItem.expanded = false;
                    // The flag is cleared on the row at position + 1, and the change is announced
                    // for that row.
                    adapter.notifyItemChanged(position + 1);
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts page timing under the page name; onPause ends it under the same name.
        BEvent.umOnPageStart(getPageName());
    }

    @Override
    public void onPause() {
        super.onPause();
        BEvent.umOnPageEnd(getPageName());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 5 with RESULT_OK and an existing window control is handled; the
        // "selected" extra goes to the open publish window as its chosen books.
        if (requestCode == 5 && windowControl != null && resultCode == Activity.RESULT_OK) {
            BasePublishWindow publishWindow = (BasePublishWindow) windowControl.getWindow(900000017);
            publishWindow.setSelectedBooks((List)
                    intent.getSerializableExtra("selected"));
        }
    }

    /**
     * One listener serves both the publish text and the like count, told apart by comparing the
     * view itself.
     */
    @Override
    public void onClick(View view) {
        if (view == publisherTextView) {
            presenter.publishComment();
            // The tap is logged with the community id after the presenter starts the publish flow.
            BEvent.umEvent("community_operation", SearchParams.buildParams(
                    "operation", "click_comment",
                    "community_id", communityId));
        } else if (view == likeCountView) {

            // The new count comes from the shown text, not from the presenter; for example, text
            // "12" with liked false gives 13 and a like request for true.
            int likeCount = Integer.valueOf(likeCountView.getText().toString());
            if (liked) {
                likeCount --;
            } else {
                likeCount ++;
            }

            // The UI changes at once without waiting for the presenter: the flag flips, the button
            // is redrawn, and the adapter gets the same count and state so its copy matches the
            // button.
            presenter.like(communityId, !liked);
            liked = !liked;
            updateLikeButton(liked, likeCount);
            adapter.updateLikeState(likeCount, liked);
        }

    }
}
