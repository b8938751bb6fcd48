package com.torbedor.iReader.Platform.Share;

/**
 * A share whose target is a web page: mLinkURL opens it, the image (an URL or a local file) shows
 * beside it; mImageFilePath, when set, is a local copy of the image.
 */
public class MessageReqLink extends MessageReqImage {
    public String mLinkURL;
    public String mImageFilePath;

    public MessageReqLink(String title, String content, String summary, String pos, String msgType, String linkURL, String imageURL) {
        super(title, content, summary, pos, msgType, imageURL);
        mLinkURL = linkURL;
    }
}
