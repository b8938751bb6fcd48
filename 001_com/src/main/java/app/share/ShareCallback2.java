/*
 * Callback interface whose single method receives a selected ShareEnum platform.
 */
package app.share;

import com.torbedor.iReader.Platform.Share.ShareEnum;

public interface ShareCallback2 {
    void onPlatformSelected(ShareEnum platform);
}
