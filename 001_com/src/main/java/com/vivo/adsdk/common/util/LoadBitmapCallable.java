/*
 * Loads the bitmap for one image URL as a Callable task and reports the outcome through a callback
 * rather than through the return value. The setters configure the task and must be called before
 * call() runs. The size, alpha and flag values are only used on the local material path.
 * DefaultLoadBitmapCallback passes a successful bitmap to a Handler so it can be shown in an
 * ImageView.
 */
package com.vivo.adsdk.common.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.vivo.adsdk.common.marterial.MaterialHelper;
import com.vivo.adsdk.common.util.thread.SafeRunnable;

import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;

public class LoadBitmapCallable implements Callable<Object> {
    private String mImgUrl;
    /**
     * The callback is held weakly, so a caller that drops its callback before the load finishes
     * gets no notification.
     */
    private WeakReference<LoadBitmapCallback> mCallbackRef;

    private int mReqWidth;
    private int mReqHeight;
    private boolean mNeedAlpha;
    private boolean mOnlyLocalLoad = false;
    private boolean mIsSpared;
    private boolean mIsNativeExpress;

    public LoadBitmapCallable(String imgUrl, LoadBitmapCallback callback) {
        mImgUrl = imgUrl;
        mCallbackRef = new WeakReference<>(callback);
    }

    public static class DefaultLoadBitmapCallback implements LoadBitmapCallback {
        private ImageView mImageView;
        private Handler mUIHandler;

        public DefaultLoadBitmapCallback(ImageView imageView, Handler uiHandler) {
            mImageView = imageView;
            mUIHandler = uiHandler;
        }

        @Override
        public void onSuccess(final Bitmap bitmap, String imageUrl) {
            // Posting through the handler moves the ImageView update onto the handler's thread,
            // since call() may run on a worker thread.
            mUIHandler.post(new SafeRunnable(new Runnable() {
                @Override
                public void run() {
                    mImageView.setImageBitmap(bitmap);
                }
            }));
        }

        @Override
        public void onFail(String imageUrl) {
        }
    }

    @Override
    public Object call() throws Exception {
        Bitmap bmp = null;
        try {
            if (!mOnlyLocalLoad) {
                // 直接使用网络请求
                bmp = BitmapUtil.getFitSampleBitmapFromUrl(mImgUrl);
            } else {
                // 只从本地素材加载
                bmp = MaterialHelper.from().getBitmap(mImgUrl, mNeedAlpha, mReqWidth, mReqHeight, mIsSpared, mIsNativeExpress);
            }
        } catch (Exception e) {
        }
        // An exception from either loader leaves bmp null and is reported as onFail instead of
        // being thrown.
        LoadBitmapCallback callback = mCallbackRef.get();
        if (callback != null) {
            if (bmp != null) {
                callback.onSuccess(bmp, mImgUrl);
            } else {
                callback.onFail(mImgUrl);
            }
        }
        // The return value carries nothing; callers learn the result only through the callback.
        return "";
    }

    public void setOnlyLocalLoad(boolean onlyLocalLoad) {
        mOnlyLocalLoad = onlyLocalLoad;
    }

    public void setNeedAlpha(boolean needAlpha) {
        mNeedAlpha = needAlpha;
    }

    public void setReqWidth(int reqWidth) {
        mReqWidth = reqWidth;
    }

    public void setReqHeight(int reqHeight) {
        mReqHeight = reqHeight;
    }

    public void setSpared(boolean spared) {
        mIsSpared = spared;
    }

    public void setNativeExpress(boolean nativeExpress) {
        mIsNativeExpress = nativeExpress;
    }

    public interface LoadBitmapCallback {

        void onSuccess(Bitmap bitmap, String imgUrl);

        void onFail(String imageUrl);
    }
}
