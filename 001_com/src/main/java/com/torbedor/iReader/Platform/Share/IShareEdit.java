package com.torbedor.iReader.Platform.Share;

/**
 * Gets the text from the share edit dialog, and the uploaded image's URL when one was chosen.
 */
public interface IShareEdit {

    void onEdit(String info, String webRequestURL);
}
