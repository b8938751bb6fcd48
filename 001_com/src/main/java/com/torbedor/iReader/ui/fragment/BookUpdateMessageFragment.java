/*
 * Lists book-update push messages for the message screen. The recycler adapter is built over the
 * presenter's updates list, so refreshes only need to notify it, and read state is the hasOpenBook
 * flag on each message. Marking all read sets that flag on every message, redraws, clears launcher
 * badges and persists the change through the DAO. Edit mode is not supported: its hooks do nothing
 * and isEditing returns false.
 */
package com.torbedor.iReader.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.idea.bean.BookUpdatePushMsgBean;
import com.torbedor.iReader.message.adapter.BaseRecyclerViewAdapter;
import com.torbedor.iReader.thirdplatform.push.LauncherBadge;
import com.torbedor.iReader.ui.view.widget.SuperRecyclerView;

import presenter.BookUpdateMessagePresenter;

import app.idea2.BookUpdatePushDao;

/**
 * 消息-书籍更新
 */
public class BookUpdateMessageFragment extends MessageNewBaseFragment<BookUpdateMessagePresenter> {

    public static final String TITLE = "书籍更新";
    public View rootView;
    public SuperRecyclerView recyclerView;
    public BaseRecyclerViewAdapter adapter;
    public View mainLayout;
    public View emptyView;

    public BookUpdateMessageFragment() {
        setPresenter(new BookUpdateMessagePresenter(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.message_notify, null);
        initViews();
        return rootView;
    }

    public final void initViews() {
        recyclerView = rootView.findViewById(R.ViewId.notify_recycle_view);
        mainLayout = rootView.findViewById(R.ViewId.main_layout);
        emptyView = rootView.findViewById(R.ViewId.empty_view);
        // The adapter reads mPresenter.updates directly, so the presenter must be set before views
        // are built, as the constructor does.
        recyclerView.setAdapter(new BaseRecyclerViewAdapter(getContext(), mPresenter, mPresenter.updates));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    public void refreshList() {
        // Does nothing if no adapter has been attached yet.
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void refreshItem(int position) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null) {
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onPageShown() {

    }

    @Override
    public String getTitle() {
        return TITLE;
    }

    /**
     * Badges are cleared and the in-memory flags are set and redrawn before the DAO marks all
     * messages opened in storage.
     */
    @Override
    public void markAllAsRead() {
        LauncherBadge.getInstance().clearAllBadges();
        for (BookUpdatePushMsgBean bean : mPresenter.updates) {
            bean.hasOpenBook = true;
        }
        refreshList();
        BookUpdatePushDao.getInstance().markAllOpened();
    }

    @Override
    public int getUnreadCount() {
        // Counts messages whose book has not been opened; for example, three messages with one
        // opened gives 2, and an empty list gives 0.
        int unreadCount = 0;
        for (BookUpdatePushMsgBean msg : mPresenter.updates) {
            if (!msg.hasOpenBook) {
                unreadCount += 1;
            }
        }
        return unreadCount;
    }

    @Override
    public void setParentListener(MessageBaseFragment.OnDataStateListener parentListener) {

    }

    @Override
    public void setEditListener(MessageBaseFragment.OnCountChangedListener listener) {

    }

    @Override
    public void setEditMode(boolean editMode) {

    }

    @Override
    public boolean isEditing() {
        return false;
    }

    /**
     * When empty, this shows the empty view on the color_fff5f5f5 background; otherwise it hides
     * the empty view and uses white_common.
     */
    public void updateEmptyState(boolean isEmpty) {
        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        mainLayout.setBackgroundColor(getResources().getColor(isEmpty ? R.color.color_fff5f5f5 : R.color.white_common));
    }
}
