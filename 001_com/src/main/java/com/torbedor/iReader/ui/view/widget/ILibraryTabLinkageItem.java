package com.torbedor.iReader.ui.view.widget;

public interface ILibraryTabLinkageItem {
    boolean canScrollUp();

    int getCustomScrollY();

    void setOnScrollChangedListener(OnScrollChangedListener listener);
}
