package com.torbedor.iReader.ui.view.widget.editor.bean;

import android.net.Uri;

import android.text.TextUtils;

/** An image placed in an edited text (a {$图片N$} tag): the local file, and its urls once uploaded. */
public class ImgInsertInfo {
    public String mLocalPath;
    public transient Uri mUri;
    public String mCircleId;
    public String showImgurl;
    public String saveImgurl;
    public int width;
    public int height;

    public boolean hasRemoteUrl() {
        return !TextUtils.isEmpty(showImgurl) && !TextUtils.isEmpty(saveImgurl);
    }

    /** An image can be published once it has been uploaded. */
    public boolean isValid() {
        return hasRemoteUrl();
    }
}
