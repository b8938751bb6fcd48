package com.torbedor.iReader.online.ui;

/**
 * Told of what happens in a CustomWebView: 0 a page starts loading, 3 it finished, 4 its title
 * arrived (data is the title); other types as the view defines them.
 */
public interface OnWebViewEventListener {

    void onWebViewEvent(CustomWebView view, int type, Object data);
}
