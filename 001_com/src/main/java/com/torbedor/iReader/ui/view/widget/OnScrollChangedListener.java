package com.torbedor.iReader.ui.view.widget;

public interface OnScrollChangedListener {
    void onScrollChanged(ILibraryTabLinkageItem child, int dx, int dy);
}
