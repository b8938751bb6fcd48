package com.torbedor.iReader.JNI.ui;

/** Told when an ad slot of a page is shown, hidden or dropped, and when the detail page is managed. */
public interface JNIAdItemCallback {
    void onShow(JNIAdItem item);

    void onHide(JNIAdItem item);

    void onDestory(JNIAdItem item);

    void onManageDetailPage();
}
