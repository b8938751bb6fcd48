/*
 * Handles the reply of a deep-link call by logging the bundle under the "deeplink" tag and does
 * nothing else. A null bundle is ignored and nothing is logged.
 */
package com.torbedor.iReader.globalDialog;

import android.os.Bundle;

import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.tools.LOG;

public class DeepLinkReplyCallback implements Callback {

    private final GlobalDialogMgr mgr;

    public DeepLinkReplyCallback(GlobalDialogMgr mgr) {
        this.mgr = mgr;
    }

    @Override
    public void onReply(Bundle bundle, Object... objects) {
        if (bundle != null) {
            LOG.D("deeplink", "onReply --> " + bundle.toString());
        }
    }
}
