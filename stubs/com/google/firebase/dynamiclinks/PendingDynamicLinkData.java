// Stand-in for Firebase Dynamic Links' PendingDynamicLinkData: the deep link a dynamic link carried.
// The FirebaseDynamicLinks stand-in never finds one, so none is made here.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public class PendingDynamicLinkData {
    private final Uri link;

    public PendingDynamicLinkData(Uri link) {
        this.link = link;
    }

    public Uri getLink() {
        return link;
    }
}
