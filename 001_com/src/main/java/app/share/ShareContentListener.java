package app.share;

import com.torbedor.iReader.Platform.Share.ShareEnum;

/**
 * Gets the edited share text (and the edited image's path, if any) for the chosen channel.
 */
public interface ShareContentListener {

    void onContentReady(ShareEnum platform, String content, String imagePath);
}
