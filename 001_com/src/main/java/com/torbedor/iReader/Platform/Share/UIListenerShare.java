package com.torbedor.iReader.Platform.Share;

/**
 * Told which channel the user picked in a share dialog.
 */
public interface UIListenerShare {

    void onShare(ShareEnum share);
}
