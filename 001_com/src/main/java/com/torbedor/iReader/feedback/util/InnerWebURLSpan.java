/*
 * A link span that opens its URL inside the app. On a click it first offers the URL to the
 * deep-link router. If the router does not take it, online URLs open in the in-app online page and
 * all others open in a custom tab.
 */
package com.torbedor.iReader.feedback.util;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.text.style.URLSpan;
import android.view.View;

import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;

import app.customtabs.CustomTabsUtil;

import router.DeepLinkRouter;

public class InnerWebURLSpan extends URLSpan {

    public InnerWebURLSpan(String url) {
        super(url);
    }

    public InnerWebURLSpan(Parcel src) {
        super(src);
    }

    @Override
    public void onClick(View widget) {
        if(widget == null) {
            return;
        }

        Context context = widget.getContext();
        // When the view's context is not an Activity, the current activity from APP is used to
        // open the page.
        Activity activity = context instanceof Activity ? (Activity)context : APP.getCurrActivity();
        String url = getURL();

        if(!DeepLinkRouter.openDeepLink(url, "URLSpan")) {
            if (URL.isOnlineUrl(url)) {
                Online.startOnlineURL(activity, url, false);
            } else {
                CustomTabsUtil.openCustomTab(activity, url);
            }
        }
    }
}
