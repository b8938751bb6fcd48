package com.torbedor.iReader.online.ui;

import android.content.Context;

/**
 * The cover of a page opened as a new tab ("launch=newtabpage"): a plain cover that starts a new
 * stack of pages, so its title bar shows no back icon until a page is stacked on it.
 */
public class OnlineTabCoverView extends OnlineCoverView {
    public final String url;

    public OnlineTabCoverView(Context context, String url) {
        super(context, false);
        this.url = url;
        setBackIconVisiable(GONE);
    }
}
