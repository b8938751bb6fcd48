// Stand-in for the native engine's page container: the view the reader adds ad and welfare views
// to for the page being shown.
package com.torbedor.iReader.JNI.controler;

import android.content.Context;
import android.widget.FrameLayout;

public class PageView extends FrameLayout {

    /** Asked whether the video frame of an ad page should be drawn into the page bitmap. */
    public interface AdPageVideoBitmapCallback {
        boolean isNeedDrawVideoBitmap(int pageIndex);
    }

    private AdPageVideoBitmapCallback mCallback;

    public PageView(Context context) {
        super(context);
    }

    public void setAdPageVideoBitmapCallback(AdPageVideoBitmapCallback callback) {
        mCallback = callback;
    }

    public AdPageVideoBitmapCallback getAdPageVideoBitmapCallback() {
        return mCallback;
    }
}
