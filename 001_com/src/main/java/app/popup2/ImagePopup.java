/*
 * Shows a book image in a full-screen popup that can be pinched and zoomed, with optional save and
 * share buttons. show first decodes a thumbnail sized to the tapped region originRect. Once the
 * pinch view reports it is shown, loadScreenImage replaces that thumbnail with a screen-sized
 * decode of a second path. Bitmaps are looked up in and added to the VolleyLoader cache under a
 * key made of the path and the sample size. Save and share requests, from the buttons or from
 * styleCallback, leave this class as handler messages 10102 and 10101 carrying oriImagePath. When
 * the pinch view reports dismissal, the popup closes, its bitmaps are recycled and pinchImage is
 * set to null.
 */
package app.popup2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.extension.pop.BasePopupWindow;
import com.torbedor.iReader.ui.extension.view.PinchImageView;
import com.torbedor.read.R;

import java.io.IOException;
import java.io.InputStream;

import app.book.model.TextStyle;
import app.util2.BitmapUtil;
import app.util2.StringUtil;
import ui.callback.StyleCallback;

public class ImagePopup {

    public PopupWindow popupWindow = null;
    public PinchImageView pinchImage = null;
    public ViewGroup parent = null;
    public Rect originRect = null;
    public Activity activity = null;
    public FrameLayout rootLayout = null;
    public PinchImageView.onImageViewStateChangeListener stateListener = null;
    public boolean animateOnShow = false;
    public Bitmap image = null;
    public Bitmap frameBitmap = null;
    public ImageView btnSave = null;
    public ImageView btnShare = null;
    /**
     * Path of the image last passed to show. It is sent as the message payload for save and share,
     * and both do nothing while it is empty.
     */
    public String oriImagePath = null;

    public RelativeLayout llShare = null;

    /**
     * Shared by both button listeners, so a tap on either button within 250 ms of the last
     * accepted tap on either one is ignored.
     */
    public long lastClickTime = 0;


    public ImagePopup(final Activity activity,
                      ViewGroup parent, Rect originRect,
                      PinchImageView.onImageViewStateChangeListener stateListener,
                      final boolean showButtonLayout) {

        this.activity = activity;
        this.parent = parent;
        this.originRect = originRect;
        this.stateListener = stateListener;

        // The inflated layout holds the pinch view and the share bar, and the popup wraps it at
        // full width and height.
        rootLayout = (FrameLayout) ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.book_image_pop, null);
        pinchImage = (PinchImageView) rootLayout.findViewById(R.id.book_image);
        popupWindow = new BasePopupWindow(rootLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        llShare = (RelativeLayout) rootLayout.findViewById(R.id.llShare);
        btnSave = (ImageView) rootLayout.findViewById(R.id.download);
        btnShare = (ImageView) rootLayout.findViewById(R.id.share);

        if (showButtonLayout) {
            btnSave.setVisibility(View.VISIBLE);
            btnShare.setVisibility(View.VISIBLE);
        } else {
            btnSave.setVisibility(View.GONE);
            btnShare.setVisibility(View.GONE);
        }
        // The share bar starts hidden whatever showButtonLayout is; the onShareShow and
        // onShareHide callbacks set up in show toggle it later.
        llShare.setVisibility(View.INVISIBLE);
        this.showButtonLayout = showButtonLayout;

        // 下载
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (System.currentTimeMillis() - lastClickTime > 250) {
                    lastClickTime = System.currentTimeMillis();
                    // Removing any pending 10102 messages first leaves at most one queued download
                    // request for the handler.
                    if (!StringUtil.isEmpty(oriImagePath) && APP.getCurrHandler() != null) {
                        APP.getCurrHandler().removeMessages(10102);
                        Message msg = APP.getCurrHandler().obtainMessage();
                        msg.what = 10102;
                        msg.obj = oriImagePath;
                        APP.getCurrHandler().sendMessage(msg);
                    }
                }

            }
        });

        // 分享
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (System.currentTimeMillis() - lastClickTime > 250) {
                    lastClickTime = System.currentTimeMillis();
                    if (!StringUtil.isEmpty(oriImagePath) && APP.getCurrHandler() != null) {
                        APP.getCurrHandler().removeMessages(10101);
                        Message msg = APP.getCurrHandler().obtainMessage();
                        msg.what = 10101;
                        msg.obj = oriImagePath;
                        APP.getCurrHandler().sendMessage(msg);
                    }
                }
            }
        });
    }

    /**
     * Acts only while the popup is showing. The isRecycled checks and the nulling after each
     * recycle mean each bitmap is recycled at most once.
     */
    private void dismissAndRecycle() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            if (image != null && !image.isRecycled()) {
                image.recycle();
                image = null;
            }
            if (frameBitmap != null && !frameBitmap.isRecycled()) {
                frameBitmap.recycle();
                frameBitmap = null;
            }
            if (screenBitmap != null && !screenBitmap.isRecycled()) {
                screenBitmap.recycle();
                screenBitmap = null;
            }
            System.gc();
        }
    }

    /**
     * 判断图片是否显示
     */
    public boolean isImageShown() {
        return pinchImage != null && pinchImage.isShown();
    }

    public boolean isAnimateOnShow() {
        return animateOnShow;
    }

    /**
     * Mirrors the constructor argument and is set only there.
     */
    public boolean showButtonLayout = false;

    /**
     * Path decoded at screen size by loadScreenImage after the popup appears; imagePath supplies
     * only the first, region-sized decode.
     */
    public String oldPath = null;

    public void show(final core core, String imagePath, String oldPath, boolean animate, boolean isPdf) {


        // An empty path returns before any state changes, so oriImagePath keeps its previous
        // value.
        if( TextUtils.isEmpty(imagePath)){
            return ;
        }
        pinchImage.setIsFirstFix(true);

        oriImagePath = imagePath;
        this.oldPath = oldPath;
        this.animateOnShow = animate;
        InputStream is = null;
        try {
            is = core.createResStream(imagePath);
        } catch (IOException e1) {
            e1.printStackTrace();
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;
        // The bounds-only decode fills outWidth and outHeight without allocating pixels, but it
        // reads the stream, which is why the stream is reset below.
        BitmapFactory.decodeStream(is, null, options);

        if (options.outWidth < 1 || options.outHeight < 1) {// 异常图片
            FILE.close(is);
            return;
        }
        // The sample size fits the image to the tapped region, not to the screen.
        options.inSampleSize = computeSampleSize(options, originRect.width(), originRect.height());

        LOG.I("imageTest" , "options.inSampleSize:" + options.inSampleSize);
        options.inJustDecodeBounds = false;
        if (is != null) {
            try {
                // Rewinds the stream for the real decode. If reset throws, the trace is printed
                // and decoding still goes ahead.
                is.reset();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        String key = getCacheKey(imagePath, options.inSampleSize);
        // A hit for the same path at the same sample size skips decoding.
        image = VolleyLoader.getInstance().get(key, 0, 0);

        if (BitmapUtil.isBitmapInvalid(image)) {
            image = BitmapUtil.decodeStreamSafe(is, options);
        }
        FILE.close(is);
        // The bitmap is added again under the same key whether it came from the cache or from the
        // decode.
        VolleyLoader.getInstance().addCache(key, image);

        if (image == null)
            return;

        frameBitmap = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.image_frame_bg);

        pinchImage.setImageViewRect(originRect);
        pinchImage.setImageViewBgNinePath(frameBitmap);
        pinchImage.setStartingPosition(originRect.centerX(), originRect.centerY());
        pinchImage.setisNeedAnimationOnShow(!animate);
        // The starting scale makes the bitmap as wide as the region; for example, a 200 px wide
        // region with a 400 px wide bitmap gives 0.5.
        pinchImage.setInitalScale(originRect.width() / (float) image.getWidth());

        pinchImage.setImageBitmap(image);


        pinchImage.setonImageViewStateChangeListener(new PinchImageView.onImageViewStateChangeListener() {
            @Override
            public void onImageViewShow() {
                // The screen-sized decode waits until the pinch view reports it is shown, so the
                // first frame uses the smaller bitmap.
                loadScreenImage(core, oldPath);
            }

            @Override
            public void onImageViewDismiss() {
                // The outside listener is told of the dismissal before the bitmaps are recycled.
                if (stateListener != null)
                    stateListener.onImageViewDismiss();
                dismissAndRecycle();
                // After this, isImageShown returns false and dismiss does nothing.
                pinchImage = null;
                animateOnShow = false;
            }

            @Override
            public void onShareShow() {
                llShare.setVisibility(View.VISIBLE);
            }

            @Override
            public void onShareHide() {
                llShare.setVisibility(View.INVISIBLE);
            }
        });
        // Placed at the parent's origin with no gravity; the full-size layout covers the window.
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
    }


    /**
     * Only asks the pinch view to dismiss itself. Closing the popup and recycling happen in its
     * onImageViewDismiss callback.
     */
    public void dismiss() {
        if (pinchImage != null && pinchImage.isShown()) {
            pinchImage.dismiss();
        }
    }

    public void setAnimateOnShow(boolean isAnimateOnShow) {
        this.animateOnShow = isAnimateOnShow;
    }

    public boolean onTouchEvent(View v, MotionEvent event) {
        return pinchImage.onTouchEvent(event);
    }

    /**
     * 图片显示时拦截返回、菜单、搜索及音量键
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and menu close a shown image and are consumed. Search and volume keys are swallowed
        // while an image is shown. Any other key, and any key with no image shown, returns false.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_MENU:
                if (isImageShown()) {
                    dismiss();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_SEARCH:
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (isImageShown()) {
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Maps style.width to an action: 2 sends share message 10101 and 1 sends save message 10102,
     * each with oriImagePath, and any other value does nothing. Unlike the buttons, it has no 250
     * ms debounce.
     */
    public StyleCallback styleCallback = new StyleCallback() {

        @Override
        public void onStyleClick(View v, TextStyle style) {

            switch (style.width) {
                case 2:// 分享原图
                    if (StringUtil.isEmpty(oriImagePath))
                        break;
                    if (APP.getCurrHandler() != null) {
                        APP.getCurrHandler().removeMessages(10101);
                        Message msg = APP.getCurrHandler().obtainMessage();
                        msg.what = 10101;
                        msg.obj = oriImagePath;
                        APP.getCurrHandler().sendMessage(msg);
                    }

                    break;
                case 1:// 保存原图
                    if (StringUtil.isEmpty(oriImagePath))
                        break;
                    if (APP.getCurrHandler() != null) {
                        APP.getCurrHandler().removeMessages(10102);
                        Message msg = APP.getCurrHandler().obtainMessage();
                        msg.what = 10102;
                        msg.obj = oriImagePath;
                        APP.getCurrHandler().sendMessage(msg);
                    }
                    break;
            }
        }
    };

    /**
     * 计算缩略图大小
     *
     * @param options 已解码尺寸的选项
     * @param maxNumOfPixelsWith 目标宽度
     * @param maxNumOfPixelsHeight 目标高度
     * @return 采样率
     */
    private int computeSampleSize(BitmapFactory.Options options, int maxNumOfPixelsWith, int maxNumOfPixelsHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;

        int sampleSize = 1;
        // Returns 1 when either target side is 0 or the image already fits both sides. Otherwise a
        // first guess from the shorter image side is raised until the pixel count divided by the
        // square of the sample fits the target area.
        if (maxNumOfPixelsHeight != 0 && maxNumOfPixelsWith != 0
                && (height > maxNumOfPixelsHeight || width > maxNumOfPixelsWith)) {
            // For example, a 2000x1000 image for a 400x300 region starts at round(1000/300)=3.
            // Then 2000000/9 is above 120000, 2000000/16=125000 still is, and 2000000/25=80000
            // fits, so 5 is returned.
            if (width > height)
                sampleSize = Math.round((float) height / (float) maxNumOfPixelsHeight);
            else
                sampleSize = Math.round((float) width / (float) maxNumOfPixelsWith);

            float totalPixels = width * height;
            float maxPixels = maxNumOfPixelsWith * maxNumOfPixelsHeight;
            // If the first guess rounds to 0, the float division by 0 gives infinity, so the loop
            // lifts the value to at least 1. For example, 1000x100 into 400x300 gives
            // round(100/300)=0, then 1, since 100000 fits within 120000.
            while (totalPixels / (sampleSize * sampleSize) > maxPixels) {
                sampleSize++;
            }
        }
        return sampleSize;
    }


    /**
     * 获取图片缓存key
     */
    private String getCacheKey(String path, int sampleSize) {
        // The key is the path plus the sample size, so img/p1.png at 2 gives img/p1.png_2, and one
        // path can be cached at several sizes.
        if (!TextUtils.isEmpty(path)) {
            return path + "_" + sampleSize;
        } else {
            return "";
        }
    }

    /**
     * Screen-sized bitmap from loadScreenImage, recycled with the others in dismissAndRecycle.
     */
    public Bitmap screenBitmap = null;

    /**
     * 加载全屏显示的图片
     */
    private void loadScreenImage(final core core, String path) {
        pinchImage.setIsFirstFix(false);
        InputStream is = null;
        try {
            is = core.createResStream(path);
        } catch (IOException e1) {
            e1.printStackTrace();
            return;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();


        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, options);

        if (options.outWidth < 1 || options.outHeight < 1) {// 异常图片
            FILE.close(is);
            return;
        }

        // 缩放比
        int disSize = APP.getAppContext().getResources().getDisplayMetrics().widthPixels;
        int disHeight = APP.getAppContext().getResources().getDisplayMetrics().heightPixels;
        // Smallest sample size that brings the image within the display's pixel size; it caps the
        // retry loop below.
        int maxSampleSize = computeSampleSize(options,disSize, disHeight);

        // Decoding always starts at full size, so the key is built with sample size 1, and a
        // bitmap decoded at a larger sample is still stored under that key.
        options.inSampleSize = 1;

        LOG.I("imageTest", "-----:" + options.inSampleSize);
        options.inJustDecodeBounds = false;
        String key = getCacheKey(path, options.inSampleSize);
        int temp = options.inSampleSize;
        screenBitmap = VolleyLoader.getInstance().get(key, 0, 0);

        // 解码失败时逐步增大采样率重试
        while (BitmapUtil.isBitmapInvalid(screenBitmap) && temp <= maxSampleSize) {
            // Each pass rewinds the stream and tries the next sample; with maxSampleSize 3 the
            // tries are 1, 2 and 3. A failed reset or an out-of-memory error just moves on to the
            // next one.
            options.inSampleSize = temp++;
            try {
                is.reset();
                screenBitmap = BitmapFactory.decodeStream(is, null, options);
            } catch (Exception | OutOfMemoryError e) {
                // 以更大的采样率重试
            }
        }
        FILE.close(is);

        // Only a valid bitmap is cached. If every try failed, the pinch view keeps the
        // region-sized bitmap set in show.
        if (!BitmapUtil.isBitmapInvalid(screenBitmap)) {
            VolleyLoader.getInstance().addCache(key, screenBitmap);
        }
        if (screenBitmap == null || screenBitmap.isRecycled())
            return;

        pinchImage.setImageBitmap(screenBitmap);
    }


}
