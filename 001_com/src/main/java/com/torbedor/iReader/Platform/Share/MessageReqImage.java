/*
 * Share request carrying an image reference. The reference is classed as network when it starts
 * with an http or https prefix, or as local when the path exists as a file. getImage picks a
 * loader based on that class and returns null on failure.
 */
package com.torbedor.iReader.Platform.Share;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.FILE;

import app.util2.StringUtil;
import app.util2.BitmapUtil;

public class MessageReqImage extends MessageReq {
    public String mImageURL;

    public MessageReqImage(String title, String content, String summary, String pos, String msgType, String imageURL) {
        super(title, content, summary, pos, msgType);
        mImageURL = imageURL;
    }

    /**
     * An empty URL or any exception yields null.
     */
    public Bitmap getImage() {
        Bitmap bitmap = null;
        try {
            if (StringUtil.isEmpty(mImageURL)) return bitmap;
            if (isNet()) {
                // a link share with a cached image file uses that file instead of the URL
                if (this instanceof MessageReqLink && !TextUtils.isEmpty(((MessageReqLink) this).mImageFilePath)) {
                    return VolleyLoader.getInstance().get(((MessageReqLink) this).mImageFilePath, 0, 0);
                } else {
                    bitmap = BitmapUtil.decodeUrl(mImageURL);
                }
            } else {
                // Any value other than an http(s) URL goes to VolleyLoader as-is, whether or not
                // it exists locally.
                bitmap = VolleyLoader.getInstance().get(mImageURL, 0, 0);
            }
        } catch (Exception e) {
        }
        return bitmap;
    }

    public boolean hasImage() {
        if (isLocal()) {
            return true;
        } else if (isNet()) {
            return true;
        }
        return false;
    }

    public boolean isLocal() {
        return StringUtil.isEmpty(mImageURL) ? false : FILE.isExist(mImageURL);
    }

    public boolean isNet() {
        return StringUtil.isEmpty(mImageURL) ? false : (mImageURL.startsWith("http://") || mImageURL.startsWith("https://"));
    }
}
