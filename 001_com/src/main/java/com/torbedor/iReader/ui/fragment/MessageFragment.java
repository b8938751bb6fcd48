package com.torbedor.iReader.ui.fragment;

import android.view.ViewGroup;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.message.adapter.BaseRecyclerViewAdapter;
import com.torbedor.read.R;

/**
 * The message center: the user's message groups (MessageBasePresenter's group mode). A group
 * opens in MessageListFragment.
 */
public class MessageFragment extends MessageBaseFragment {

    @Override
    public ViewGroup createHeaderView() {
        return createTitledHeader();
    }

    @Override
    public BaseRecyclerViewAdapter createAdapter() {
        return createMessageAdapter();
    }

    @Override
    public boolean isPagingEnabled() {
        return false;
    }

    @Override
    public int getGroupType() {
        return 0;
    }

    @Override
    public String getTitle() {
        return APP.getString(R.string.message_center_title);
    }

    @Override
    public String getPageName() {
        return "消息中心";
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }
}
