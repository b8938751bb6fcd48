/*
 * Runs a message list screen: a pull-to-refresh RecyclerView whose HeaderAndFooterAdapter wraps a
 * subclass adapter and ends in a LoadMoreFooterView, with loading, deleting, selecting and
 * read-marking handed to a MessageBasePresenter that owns messageList. Subclasses supply the
 * header, inner adapter, paging switch, group type and page name. The presenter reports back
 * through callbacks such as onDataLoaded, onRefreshResult, onRefreshFailed, onLoadMoreFailed and
 * removeItem, which set the footer state, notify the adapter and call refreshEmptyView.
 * refreshEmptyView then re-runs onPageShown to tell the parent whether new messages exist. Counts
 * reach the parent through OnCountChangedListener, and the list and scroll position survive
 * recreation through onSaveInstanceState and onViewStateRestored.
 */
package com.torbedor.iReader.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.extend.swipeRefreshLayout.MultiSwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.toolbar.ZYToolbar;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.exception.JSONCodeException;
import com.torbedor.iReader.message.PreLoadRecyclerViewScrollListener;
import com.torbedor.iReader.message.adapter.BaseRecyclerViewAdapter;
import com.torbedor.iReader.message.adapter.HeaderAndFooterAdapter;
import com.torbedor.iReader.message.data.MsgBody;
import com.torbedor.iReader.message.data.MsgItemData;
import com.torbedor.iReader.message.data.Result;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.BallProgressBar;
import com.torbedor.iReader.ui.view.widget.base.ZYMenuPopWindow;

import account.LoginLauncher;
import app.misc.MsgCenterManager;
import presenter.MessageBasePresenter;
import push2.MessageUiHelper;
import app.widget.LoadMoreFooterView;

import java.util.List;

/**
 * createAdapter and createHeaderView are called only from onCreateView while rootView is still
 * null, so each subclass hook builds its view or adapter once per cached root.
 */
public abstract class MessageBaseFragment extends MessageNewBaseFragment<MessageBasePresenter> implements View.OnClickListener {

    public static final String TAG = "MessageBaseFragment";
    public static final String RECOMMEND_TYPE = "recommend";
    public static final String EXTRA_MSG_COUNT = "MsgCount";
    public static final String EXTRA_GROUP_TYPE = "GroupType";
    /**
     * Used three ways: as the action and as the result code checked in onFragmentResult, and as
     * the code passed to setResult in removeItem.
     */
    public static final int REQUEST_CODE = 1000;
    public static final String KEY_DATA = "data";
    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreateView and
     * onViewStateRestored.
     */
    public static final String KEY_HAS_SEND_SHOW_EVENT = "HasSendShowEvent";
    public static final String KEY_LAST_ITEM_POSITION = "LastItemPosition";
    public static final String KEY_LAST_ITEM_OFFSET = "LastItemOffset";
    /**
     * These views are assigned in onCreateView. Methods that touch them before it has run would
     * hit null.
     */
    public RecyclerView recyclerView;
    public View rootView;
    public LinearLayout emptyView;
    public MultiSwipeRefreshLayout refreshLayout;
    /**
     * Created in bindListeners. loadMore null-checks it, but onRefreshResult and onLoadMoreFailed
     * use it directly.
     */
    public PreLoadRecyclerViewScrollListener scrollListener;
    public boolean canLoadMore;
    /**
     * Despite its name, this view is added as the adapter's footer. Its integer state drives
     * loading: 0 makes the layout listener load, 1 is set while loading, 3 enables click-to-retry,
     * and 2 is set when a result brings no messages.
     */
    public LoadMoreFooterView headerView;
    public BallProgressBar loadingView;
    /**
     * Holds a load that loadData could not start yet; onViewCreated runs it once and clears it.
     */
    public Runnable pendingRunnable;
    public ZYMenuPopWindow menuPopWindow;
    public OnDataStateListener dataStateListener;
    public OnCountChangedListener countListener;
    public OnResultListener resultListener;
    public View closeTipView;

    /**
     * The presenter is created here, so mPresenter exists before any view is built and loadData
     * can query it early.
     */
    public MessageBaseFragment() {
        setPresenter(new MessageBasePresenter(this));
    }

    public abstract ViewGroup createHeaderView();

    public abstract BaseRecyclerViewAdapter createAdapter();

    public abstract boolean isPagingEnabled();

    public abstract int getGroupType();

    @Override
    public abstract String getPageName();

    public void loadInitialData() {
        mPresenter.loadIfNeeded();
    }

    /** News mode lists one group's messages page by page; the other mode lists the groups. */
    public boolean isNewsMode() {
        return isPagingEnabled();
    }

    /** A header holding the title bar that BaseFragment binds; the list goes below it. */
    public final ViewGroup createTitledHeader() {
        // The toolbar gets toolbar_layout_id because onCreateView places the list and the shadow
        // divider BELOW that id. Returning a RelativeLayout sends onCreateView into the branch
        // that stacks them.
        RelativeLayout header = new RelativeLayout(getContext());
        ZYToolbar toolbar = new ZYToolbar(getContext());
        toolbar.setId(R.ViewId.toolbar_layout_id);
        toolbar.setTitle(getTitle());
        header.addView(toolbar, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return header;
    }

    public BaseRecyclerViewAdapter createMessageAdapter() {
        // The adapter reads the presenter's own messageList, so presenter changes appear once one
        // of the notify calls below runs.
        return new BaseRecyclerViewAdapter(getContext(), mPresenter, mPresenter.messageList);
    }

    @Override
    public void setEditListener(OnCountChangedListener listener) {
        countListener = listener;
    }

    /**
     * A full notifyDataSetChanged redraws the footer too. The counts are then pushed so the
     * parent's edit bar matches the new selection.
     */
    public void updateItemSelection(int position, boolean selected) {
        mPresenter.setItemSelected(position, selected);
        recyclerView.getAdapter().notifyDataSetChanged();
        notifyCountChanged();
    }

    public void deleteAll() {
        // The dialog stays up until a delete callback hides it: onDataLoaded with the delete
        // refresh type, onDeleteAllFailed or onCheckedDeleteFailed.
        APP.showProgressDialog(APP.getString(R.string.message_delete_process));
        mPresenter.deleteSelected();
    }

    public void resetAndRefresh() {
        mPresenter.deselectAll();
        recyclerView.getAdapter().notifyDataSetChanged();
        notifyCountChanged();
    }

    public void clearAll() {
        mPresenter.clearAll();
        recyclerView.getAdapter().notifyDataSetChanged();
        notifyCountChanged();
    }

    @Override
    public int getUnreadCount() {
        // A null list counts as zero. Otherwise it counts items whose read flag is 0, so flags 0,
        // 1, 0 give 2.
        if (mPresenter.messageList == null) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < mPresenter.messageList.size(); i++) {
            if (mPresenter.messageList.get(i).getIsRead() == 0) {
                count++;
            }
        }
        return count;
    }

    @Override
    public boolean isEditing() {
        return canLoadMore;
    }

    @Override
    public void markAllAsRead() {
        APP.showProgressDialog(APP.getString(R.string.message_has_been_read_process));
        mPresenter.setAllRead();
    }

    @Override
    public void onPageShown() {
        // Reports true only when the presenter's new count is positive and the inner adapter has
        // items. A new count of 3 with an empty inner adapter still reports false. The cast
        // requires the HeaderAndFooterAdapter set in onCreateView.
        if (mPresenter.getNewCount() <= 0 || ((HeaderAndFooterAdapter) recyclerView.getAdapter()).getInnerAdapter().getItemCount() <= 0) {
            if (dataStateListener != null) {
                dataStateListener.onDataStateChanged(false);
            }
        } else {
            if (dataStateListener != null) {
                dataStateListener.onDataStateChanged(true);
            }
        }
    }

    @Override
    public void setParentListener(OnDataStateListener listener) {
        dataStateListener = listener;
    }

    public void onItemsChanged() {
        // Item changes only need the new-message state recomputed, which onPageShown does.
        onPageShown();
    }

    public void onItemsRemoved() {
        onPageShown();
    }

    public void onRefreshResult(Result<MsgBody> result) {
        // The spinner and the scroll loading flag are cleared first, so neither is left on
        // whichever branch runs.
        refreshLayout.setRefreshing(false);
        scrollListener.setLoading(false);
        if (result == null || result.body == null
                || result.body.getMsgList() == null
                || result.body.getMsgList().size() == 0) {
            // 没有数据，无需再加载更多
            scrollListener.setDisabled(true);
            headerView.setState(2);
        } else {
            scrollListener.setDisabled(false);
            headerView.setState(0);
        }
        recyclerView.getAdapter().notifyDataSetChanged();
        refreshEmptyView();
    }

    public void setResultListener(OnResultListener listener) {
        resultListener = listener;
    }

    public interface OnDataStateListener {
        void onDataStateChanged(boolean hasNew);
    }

    public interface OnCountChangedListener {
        /**
         * total comes from the presenter's total count, loaded from its message count and selected
         * from its selected count.
         */
        void onCountChanged(int total, int loaded, int selected);
    }

    public interface OnResultListener {
        void onResult(int resultCode);
    }

    public void hideLoading() {
        // The visibility check keeps stopBallAnimation from running again on a view that is
        // already hidden.
        if (loadingView.getVisibility() != View.GONE) {
            loadingView.setVisibility(View.GONE);
            loadingView.stopBallAnimation();
        }
    }

    /**
     * Needs headerView, recyclerView and refreshLayout to exist, which is why onCreateView calls
     * it only after the adapter is set.
     */
    public final void bindListeners() {
        headerView.setListener(new LoadMoreFooterView.OnFooterClickListener() {
            @Override
            public void onFooterClick(int status) {
                // Only footer state 3, set by onLoadMoreFailed, turns a footer tap into a retry.
                if (status == 3) {
                    loadMore();
                }
            }
        });
        // Whenever the footer is laid out in state 0, for example when it scrolls into view or a
        // short list leaves room for it, the next page is requested. loadMore switches it to state
        // 1, so later layouts do not fire again until a result puts it back to 0.
        headerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (headerView.getState() == 0) {
                    loadMore();
                }
            }
        });
        scrollListener = new PreLoadRecyclerViewScrollListener(new PreLoadRecyclerViewScrollListener.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                MessageBaseFragment.this.loadMore();
            }
        });
        MessageUiHelper.bindScrollPause(recyclerView, scrollListener);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull gesture uses refreshByUser, while paging through loadMore uses refresh.
                mPresenter.refreshByUser();
            }
        });
    }


    public void loadMore() {
        // The loading flag and footer state 1 are set before the request so scroll and layout
        // events cannot start a second one. The result callbacks later set the footer to 0, 2 or
        // 3.
        if (scrollListener != null) {
            scrollListener.setLoading(true);
        }
        headerView.setState(1);
        mPresenter.refresh();
    }

    public void notifyCountChanged() {
        // Without a listener, nothing is computed.
        if (countListener == null) {
            return;
        }
        countListener.onCountChanged(mPresenter.getTotalCount(), mPresenter.getMessageCount(), mPresenter.getSelectedCount());
    }

    public void onClearSuccess(String type, Object data) {
        APP.hideProgressDialog();
        // The list is cleared only if the inner adapter shows items. Setting the new count to 0
        // makes the onPageShown run by refreshEmptyView report false.
        if (((HeaderAndFooterAdapter) recyclerView.getAdapter()).getInnerAdapter().getItemCount() > 0) {
            mPresenter.messageList.clear();
        }
        recyclerView.getAdapter().notifyDataSetChanged();
        mPresenter.setNewCount(0);
        refreshEmptyView();
    }

    public void onDeleteAllFailed() {
        // The list is redrawn and counts re-sent so any partial change is visible before the
        // failure toast.
        recyclerView.getAdapter().notifyDataSetChanged();
        refreshEmptyView();
        notifyCountChanged();
        APP.hideProgressDialog();
        APP.showToast(APP.getString(R.string.message_checked_delete_fail));
    }

    public void onCheckedDeleteFailed() {
        APP.hideProgressDialog();
        APP.showToast(APP.getString(R.string.message_checked_delete_fail));
    }

    public void onDataLoaded(Result<MsgBody> result, List<MsgItemData> messages, String type, boolean isNeedHandlerResult) {
        handleResult(result, messages, isNeedHandlerResult);
        // This is the same refresh type deleteItem passes to requestRefresh, so only delete-driven
        // reloads update counts, close the dialog and show the success toast.
        if ("refresh_type_by_delete".equals(type)) {
            notifyCountChanged();
            APP.hideProgressDialog();
            APP.showToast(APP.getString(R.string.message_checked_delete_success));
        }
    }

    public void handleResult(Result<MsgBody> result, List<MsgItemData> messages, boolean refreshEmpty) {
        // Footer state is touched only in paging mode. Non-paging lists keep whatever state the
        // footer had.
        if (isPagingEnabled()) {
            if (result != null && result.body != null && result.body.getMsgList() != null && result.body.getMsgList().size() != 0) {
                headerView.setState(0);
            } else {
                headerView.setState(2);
            }
        }
        recyclerView.getAdapter().notifyDataSetChanged();
        refreshLayout.setRefreshing(false);
        // Callers can pass false to skip the empty-view recheck.
        if (refreshEmpty) {
            refreshEmptyView();
        }
    }

    public void onRefreshFailed(Exception e) {
        LOG.D(TAG, this.getClass().getSimpleName() + "onRefreshFailed");
        refreshLayout.setRefreshing(false);
        refreshEmptyView();
        // A JSONCodeException with code 50000 opens login instead of showing a toast. After login,
        // the callback reloads through loadIfNeeded.
        if (e instanceof JSONCodeException) {
            JSONCodeException ex = (JSONCodeException) e;
            if (ex.mCode == 50000) {
                LoginLauncher.launchLoginWithCallback(getActivity(), new Runnable() {
                    @Override
                    public void run() {
                        mPresenter.loadIfNeeded();
                    }
                });
                return;
            }
        }
        APP.showToast(APP.getString(R.string.message_refresh_fail));
    }

    public void onLoadMoreFailed(Exception e) {
        refreshLayout.setRefreshing(false);
        LOG.D(TAG, this.getClass().getSimpleName() + "onLoadMoreFailed");
        APP.showToast(APP.getString(R.string.message_load_fail));
        LOG.E(TAG, "加载失败");
        // Clearing the loading flag and re-enabling the listener lets scrolling retry as well.
        // State 3 lets a footer tap retry.
        scrollListener.setLoading(false);
        scrollListener.setDisabled(false);
        headerView.setState(3);
        refreshEmptyView();
    }

    public final void refreshEmptyView() {
        // The work is posted so it runs after pending adapter updates have settled. getView is
        // checked again inside because the view can be destroyed between post and run.
        if (getView() == null) {
            return;
        }
        getView().post(new Runnable() {
            @Override
            public void run() {
                if (getView() == null) {
                    return;
                }
                HeaderAndFooterAdapter adapter = ((HeaderAndFooterAdapter) recyclerView.getAdapter());
                if (adapter != null && adapter.getInnerAdapter() != null && adapter.getInnerAdapter().getItemCount() > 0) {
                    // A list whose only item has the "division" style is treated as empty, so the
                    // empty view shows instead of a lone divider.
                    if (mPresenter != null && mPresenter.messageList != null && mPresenter.messageList.size() == 1 && "division".equals(mPresenter.messageList.get(0).getStyle())) {
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    }
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
                // Each visibility update ends by re-reporting the new-message state to the parent.
                MessageBaseFragment.this.onPageShown();
            }
        });
    }

    public void deleteItem(String id) {
        // The id travels with the delete refresh type, and onDataLoaded answers that type when the
        // reload returns.
        mPresenter.requestRefresh("refresh_type_by_delete", id);
    }

    public int getContentCount()  {
        // Subtracts the footer and, if there is a header, the header as well. For example, 12
        // adapter items with both give 10, and 11 items with only the footer give 10.
        RecyclerView.Adapter adapterTemp = recyclerView.getAdapter();
        HeaderAndFooterAdapter adapter = (HeaderAndFooterAdapter) adapterTemp;
        View view = adapter.getHeaderView();
        int itemCount = adapter.getItemCount();
        if (view == null) {
            itemCount -= 1;
        } else {
            itemCount -= 2;
        }
        return itemCount;
    }

    public final void removeGroup(String groupType) {
        if (TextUtils.isEmpty(groupType)) {
            return;
        }
        if (mPresenter == null || mPresenter.messageList == null) {
            return;
        }
        int index = -1;
        MsgItemData data;
        // Only the leading run of "msg_group" items is scanned; the loop stops at the first other
        // style. If several match, the last index wins. Styles [group A, group B, division, group
        // A] removing A find index 0 only.
        for (int i = 0; i < mPresenter.messageList.size(); i++) {
            data = mPresenter.messageList.get(i);
            if (!"msg_group".equals(data.getStyle())) {
                break;
            }
            if (groupType.equals(data.getType())) {
                index = i;
            }
        }
        if (index > -1) {
            removeItem(index);
        }
    }

    @Override
    public void onFragmentResult(int action, int resultCode, Intent data) {
        super.onFragmentResult(action, resultCode, data);
        if (REQUEST_CODE == action && REQUEST_CODE == resultCode && data != null) {
            // A missing count defaults to 1, so the group stays unless the child explicitly
            // reported 0 or less.
            if (data.getIntExtra(EXTRA_MSG_COUNT, 1) <= 0) {
                removeGroup(data.getStringExtra(EXTRA_GROUP_TYPE));
            }
        }
    }

    /**
     * 移除指定位置的消息
     */
    public void removeItem(int position) {
        APP.hideProgressDialog();
        // An empty list or a position at or past the end does nothing, apart from closing the
        // progress dialog.
        if (mPresenter.messageList != null && mPresenter.messageList.size() > 0 && position < mPresenter.messageList.size()) {
            MsgItemData remove = mPresenter.messageList.remove(position);
            recyclerView.getAdapter().notifyItemRemoved(position);
            // notifyItemRemoved animates only the removal. The full refresh 800 ms later rebinds
            // the remaining rows, and it is skipped if the list or adapter is gone by then.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (recyclerView == null || recyclerView.getAdapter() == null) {
                        return;
                    }
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            }, 800);
            // Only removing an unread item lowers the new count.
            if (remove.getIsRead() == 0) {
                mPresenter.setNewCount(mPresenter.getNewCount() - 1);
            }
            refreshEmptyView();
            // The remaining inner item count and the group type are returned as the result, so the
            // caller's onFragmentResult can drop this group when the count reaches 0.
            int number = ((HeaderAndFooterAdapter) recyclerView.getAdapter()).getInnerAdapter().getItemCount();
            Intent intent = new Intent();
            intent.putExtra(EXTRA_MSG_COUNT, number);
            intent.putExtra(EXTRA_GROUP_TYPE, mPresenter.getGroupType());
            setResult(REQUEST_CODE, intent);

        }
    }

    /**
     * 删除失败时的处理
     */
    public void onDeleteFailed(int position) {
        APP.hideProgressDialog();
        APP.showToast(APP.getString(R.string.message_delete_fail));
        refreshEmptyView();
    }

    public void onMarkReadSuccess() {
        APP.hideProgressDialog();
        // Every loaded item is flagged read locally before the redraw, and the new count is reset
        // so onPageShown reports false.
        for (int i = 0; i < mPresenter.messageList.size(); i++) {
            mPresenter.messageList.get(i).setIsRead(1);
        }
        mPresenter.reportGroupExposure();
        recyclerView.getAdapter().notifyDataSetChanged();
        mPresenter.setNewCount(0);
        onPageShown();
    }

    public void onMarkReadFailed() {
        APP.hideProgressDialog();
        APP.showToast(APP.getString(R.string.message_has_been_read_fail));
    }

    public void updateReadStatus(int position, int isRead) {
        // Negative or out-of-range positions and a null list are ignored.
        if (mPresenter.messageList == null || position >= mPresenter.messageList.size() || position < 0) {
            return;
        }
        MsgItemData msgItem = mPresenter.messageList.get(position);
        // The new count drops only on a change from unread to read. Setting an already-read item,
        // or marking one unread, leaves it alone.
        if (msgItem.getIsRead() == 0 && isRead == 1) {
            mPresenter.setNewCount(mPresenter.getNewCount() - 1);
            onPageShown();
        }
        msgItem.setIsRead(isRead);
        recyclerView.getAdapter().notifyItemChanged(position);
        // Each call also resets the manager's message number for this group type to 0.
        MsgCenterManager.getInstance().setMsgNumForSource(0, mPresenter.getGroupType());
    }

    public void showMenu(View view, int position, int offsetLeft, int offSet) {
        // A second long-press while the menu is open is ignored, including its event report.
        if (menuPopWindow != null && menuPopWindow.isShowing()) {
            return;
        }
        ArrayMap map = new ArrayMap();
        map.put("type", getGroupType() + "");
        BEvent.event("news_neDel", map);
        // The popup is built once at 120 dp wide, but its click listener is replaced on each call
        // so it acts on the current position.
        if (menuPopWindow == null) {
            int width = Util.dipToPixel2(getActivity(), 120);
            menuPopWindow = new ZYMenuPopWindow(null, width, LayoutParams.WRAP_CONTENT);
            menuPopWindow.setItems(IMenu.initMessageMenu());
        }
        menuPopWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Menu item id 3 triggers deletion. The position is rechecked at click time
                // because the list may have changed while the menu was open.
                if (id == 3) {
                    MessageBasePresenter presenter = mPresenter;
                    if (presenter.messageList != null && position >= 0 && position < presenter.messageList.size()) {
                        MsgItemData data = mPresenter.messageList.get(position);
                        mPresenter.deleteMessages(position, data.getId());
                    }
                }
            }
        });
        menuPopWindow.showAt(view, Gravity.LEFT | Gravity.TOP, offsetLeft, offSet);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Only the close button hides the tip. Clicks on the tip container reach here but change
        // nothing.
        if (viewId == R.ViewId.close_hint) {
            closeTipView.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and cached in rootView. Later calls return the same tree, so
        // scroll position and adapter survive.
        if (rootView == null) {
            rootView = createHeaderView();
            View root = inflater.inflate(R.layout.frag_msg_list_common, container, false);
            if (rootView == null) {
                rootView = root;
            } else if (rootView instanceof RelativeLayout) {
                root.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                RelativeLayout.LayoutParams lp = ((RelativeLayout.LayoutParams) root.getLayoutParams());
                lp.addRule(RelativeLayout.BELOW, R.ViewId.toolbar_layout_id);
                ((ViewGroup) rootView).addView(root);
                View above_divider = new View(getContext());
                above_divider.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, getContext().getResources().getDimensionPixelSize(R.dimen.theme_shadow_up_height)));
                above_divider.setBackgroundResource(R.drawable.cloud_slid_bar_layer);
                RelativeLayout.LayoutParams above_lp = ((RelativeLayout.LayoutParams) above_divider.getLayoutParams());
                above_lp.addRule(RelativeLayout.BELOW, R.ViewId.toolbar_layout_id);
                ((ViewGroup) rootView).addView(above_divider);
            }
            recyclerView = rootView.findViewById(R.ViewId.list_view);
            refreshLayout = rootView.findViewById(R.ViewId.pull_to_refresh);
            refreshLayout.setColorSchemeResources(R.color.color_common_text_accent);
            emptyView = rootView.findViewById(R.ViewId.empty_view);
            loadingView = rootView.findViewById(R.ViewId.loading_view);
            // The loading indicator stays idle until showLoading starts it.
            loadingView.stopBallAnimation();
            refreshLayout.setSwipeableChildren(recyclerView);
            refreshLayout.setSwipeableChildren(emptyView);
            headerView = new LoadMoreFooterView(getActivity());
            headerView.setState(0);
            headerView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            refreshLayout.setColorSchemeColors(ThemeManager.getInstance().getColor(R.color.theme_color_font));
            closeTipView = rootView.findViewById(R.ViewId.ll_close_tip_hint);
            closeTipView.setOnClickListener(this);
            rootView.findViewById(R.ViewId.close_hint).setOnClickListener(this);
            // Both the list and the empty view start hidden, which is the condition showLoading
            // checks before showing the indicator.
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            HeaderAndFooterAdapter headerAndFooterAdapter = new HeaderAndFooterAdapter(createAdapter());
            headerAndFooterAdapter.addFooterView(headerView);
            recyclerView.setAdapter(headerAndFooterAdapter);
            bindListeners();
            if (mPresenter.shouldShowCloseTip()) {
                closeTipView.setVisibility(View.VISIBLE);
            }
            // A saved body marks the presenter as loaded. The data itself is applied in
            // onViewStateRestored.
            if (savedInstanceState != null && savedInstanceState.getSerializable(KEY_DATA) != null) {
                mPresenter.setLoaded(true);
                mPresenter.setEventShown(savedInstanceState.getBoolean(KEY_HAS_SEND_SHOW_EVENT));
            }
        }
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // An empty or missing list saves nothing, so restoring starts fresh.
        if (mPresenter == null || mPresenter.messageList == null || mPresenter.messageList.size() <= 0) {
            return;
        }
        MsgBody body = new MsgBody();
        body.setMsgList(mPresenter.messageList);
        if (mPresenter.messageList.size() > 0) {
            // The last item's id is saved as the body's lastId, next to the total count.
            body.setLastId(mPresenter.messageList.get(mPresenter.messageList.size() - 1).getId());
            body.setTotalCount(mPresenter.getTotalCount());
        }
        outState.putSerializable(KEY_DATA, body);
        outState.putBoolean(KEY_HAS_SEND_SHOW_EVENT, mPresenter.isEventShown());
        outState.putInt(KEY_LAST_ITEM_POSITION, ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition());
        if (recyclerView.getChildCount() > 0) {
            // The offset is the gap between the list's bottom and the bottom of the last child
            // view.
            outState.putInt(KEY_LAST_ITEM_OFFSET, recyclerView.getBottom() - recyclerView.getChildAt(recyclerView.getChildCount() - 1).getBottom());
        }
        outState.putBoolean("CloseTipHintIsShow", closeTipView.getVisibility() == View.VISIBLE);
    }

    @Override
    public void onThemeChanged(boolean isDark) {
        super.onThemeChanged(isDark);
        refreshLayout.setColorSchemeColors(ThemeManager.getInstance().getColor(R.color.theme_color_font));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (pendingRunnable != null) {
            pendingRunnable.run();
            pendingRunnable = null;
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (mPresenter == null || savedInstanceState == null) {
            return;
        }
        MsgBody body = (MsgBody) savedInstanceState.getSerializable(KEY_DATA);
        if (body == null) {
            return;
        }
        mPresenter.setBody(body);
        mPresenter.setEventShown(savedInstanceState.getBoolean(KEY_HAS_SEND_SHOW_EVENT));
        // Restored data is replayed as a refresh result so the footer state, scroll listener and
        // empty view match it.
        onRefreshResult(mPresenter.getResult());
        final int lastPosition = savedInstanceState.getInt(KEY_LAST_ITEM_POSITION);
        final int lastItemOffset = savedInstanceState.getInt(KEY_LAST_ITEM_OFFSET);

        // Scrolling is done in two delayed steps: jump to the saved position at 100 ms, then shift
        // by the saved offset at 200 ms, after layout has run.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (recyclerView != null) {
                    recyclerView.scrollToPosition(lastPosition);
                }
            }
        }, 100);

        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (recyclerView != null) {
                    recyclerView.scrollBy(0, lastItemOffset);
                }
            }
        }, 200);
        if (closeTipView != null) {
            boolean show = savedInstanceState.getBoolean("CloseTipHintIsShow");
            closeTipView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setEditMode(boolean open) {
    }

    /**
     * Returns false when the layout has not been created yet, so callers know the request was
     * dropped.
     */
    public boolean setRefreshing(boolean refresh) {
        if (refreshLayout != null) {
            if (refresh) {
                refreshLayout.setRefreshing(true);
            } else {
                refreshLayout.setRefreshing(false);
            }

            return true;
        }

        return false;
    }

    public void showLoading() {
        // The indicator appears only before the first result, while neither the list nor the empty
        // view is visible.
        if (recyclerView.getVisibility() == View.GONE && emptyView.getVisibility() == View.GONE) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.startBallAnimation();
        }
    }

    @Override
    public void loadData() {
        // If the presenter's view is not attached yet, the load is parked in pendingRunnable,
        // which onViewCreated runs.
        if (mPresenter.isViewAttached()) {
            mPresenter.loadIfNeeded();
        } else {
            pendingRunnable = new Runnable() {
                @Override
                public void run() {
                    mPresenter.loadIfNeeded();
                }
            };
        }
    }
}
