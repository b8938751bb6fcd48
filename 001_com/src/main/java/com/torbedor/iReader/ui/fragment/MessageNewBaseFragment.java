package com.torbedor.iReader.ui.fragment;

import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

/**
 * A tab of the message screen (MessagePagerAdapter shows the tabs' views): its title, its unread
 * count, marking all as read, and the edit (select and delete) mode of tabs that have one.
 */
public abstract class MessageNewBaseFragment<P extends FragmentPresenter> extends BaseFragment<P> {

    public abstract String getTitle();

    /** Loads the tab's data. */
    public abstract void loadData();

    /** The tab came on screen. */
    public abstract void onPageShown();

    public abstract int getUnreadCount();

    public abstract void markAllAsRead();

    public abstract void setParentListener(MessageBaseFragment.OnDataStateListener listener);

    public abstract void setEditListener(MessageBaseFragment.OnCountChangedListener listener);

    public abstract void setEditMode(boolean editMode);

    public abstract boolean isEditing();

    /** The name the tab is reported under: its title unless a tab says otherwise. */
    public String getPageName() {
        return getTitle();
    }
}
