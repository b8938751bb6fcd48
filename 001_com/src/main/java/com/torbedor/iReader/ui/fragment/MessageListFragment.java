package com.torbedor.iReader.ui.fragment;

import android.view.ViewGroup;

import com.torbedor.iReader.message.adapter.BaseRecyclerViewAdapter;

/**
 * The messages of one group, page by page (MessageBasePresenter's news mode). Its arguments are
 * "title", "moduleType" and "groupType", as MessageBasePresenter opens it.
 */
public class MessageListFragment extends MessageBaseFragment {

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
        return true;
    }

    /** The group's type as a number; 0 when the argument is missing or not a number. */
    @Override
    public int getGroupType() {
        try {
            return Integer.parseInt(mPresenter.getGroupType());
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public String getTitle() {
        return getArguments() == null ? "" : getArguments().getString("title", "");
    }

    @Override
    public String getPageName() {
        return getTitle();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }
}
