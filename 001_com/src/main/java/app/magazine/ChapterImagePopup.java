/*
 * Shows a chapter image from the reader in a full-screen PopupWindow that hosts a PinchImageView,
 * and frees its bitmaps when that view is dismissed. show() opens the image through
 * core.createResStream and decodes its bounds first. It then picks a sample size from the image's
 * on-page rectangle, reuses a VolleyLoader cache entry keyed by resource name and sample size or
 * decodes afresh, configures the view and opens the popup. When the view reports it has been
 * shown, loadSampledBitmap() replaces that bitmap with one decoded against the screen size. When
 * it reports dismissal, releaseBitmaps() recycles the held bitmaps and imageView is set to null,
 * so isImageShown() is false afterwards. The constructor must run first, since it creates the
 * popup and the image view that show() configures.
 */
package app.magazine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.extension.view.PinchImageView;

import app.menu.MenuClickListener;
import app.model.MenuItem2;
import app.util5.BitmapUtils;
import app.util2.StringUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * 负责阅读器内章节图片的加载与预览弹窗。
 */
public class ChapterImagePopup {

    /**
     * Created once in the constructor as a MATCH_PARENT window; show() opens it at the parent's
     * origin and releaseBitmaps() dismisses it.
     */
    public PopupWindow popupWindow = null;
    /**
     * Set to null by the dismiss callback, which is why isImageShown() and dismissImage() check it
     * before use.
     */
    public PinchImageView imageView = null;
    public ViewGroup parentView = null;
    /**
     * On-page bounds of the tapped image; show() uses it for the first sample size, for the
     * animation start point at its centre and for the initial scale.
     */
    public Rect sourceRect = null;
    public Activity activity = null;
    public FrameLayout container = null;
    public PinchImageView.onImageViewStateChangeListener listener = null;
    /**
     * Taken from the isReflow flag in show(); when true the view is told to skip its opening
     * animation. It is reset to false on dismissal.
     */
    public boolean animationDisabled = false;
    /**
     * Bitmap decoded in show() at the page-rectangle size; recycled by releaseBitmaps().
     */
    public Bitmap currentBitmap = null;
    /**
     * Frame image fetched from VolleyLoader by drawable id and handed to the view as its
     * nine-patch background.
     */
    public Bitmap frameBackground = null;
    /**
     * Sent as the message payload by gestureListener; show() sets it and currentResName to the
     * same resource name.
     */
    public String imagePath = null;
    public long lastEventTime = 0L;
    /**
     * Screen-sized bitmap set by loadSampledBitmap() after the view has shown.
     */
    public Bitmap sampledBitmap = null;
    /**
     * Resource name that the show callback passes to loadSampledBitmap().
     */
    public String currentResName = null;

    /**
     * Maps a menu item's clickType to a message on the current APP handler carrying imagePath: 1
     * sends what 10102, 2 sends what 10101, and other types do nothing. Nothing is sent when
     * imagePath is blank or there is no handler. Pending messages with the same what are removed
     * first, so a repeated click replaces one that is still queued.
     */
    public MenuClickListener gestureListener = new MenuClickListener() {
        @Override
        public void onMenuItemClick(View view, MenuItem2 item) {
            switch (item.clickType) {
                case 1:
                    if (!StringUtil.isBlank(imagePath) && APP.getCurrHandler() != null) {
                        APP.getCurrHandler().removeMessages(10102);
                        Message msg = APP.getCurrHandler().obtainMessage();
                        msg.what = 10102;
                        msg.obj = imagePath;
                        APP.getCurrHandler().sendMessage(msg);
                    }
                    break;
                case 2:
                    if (!StringUtil.isBlank(imagePath) && APP.getCurrHandler() != null) {
                        APP.getCurrHandler().removeMessages(10101);
                        Message msg = APP.getCurrHandler().obtainMessage();
                        msg.what = 10101;
                        msg.obj = imagePath;
                        APP.getCurrHandler().sendMessage(msg);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Stores the activity, parent view, source rectangle and state listener, inflates
     * book_image_pop and finds the PinchImageView inside it; the popup is created here but not
     * shown.
     */
    @SuppressLint("InflateParams")
    public ChapterImagePopup(Activity context, ViewGroup parent, Rect src, PinchImageView.onImageViewStateChangeListener listener) {
        activity = context;
        parentView = parent;
        sourceRect = src;
        this.listener = listener;

        // 初始化弹窗
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        container = (FrameLayout) inflater.inflate(R.layout.book_image_pop, null);
        imageView = container.findViewById(R.id.book_image);
        popupWindow = new PopupWindow(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Computes a BitmapFactory sample size from bounds already decoded into options. It returns 1
     * when either requested side is 0 or the image already fits. Otherwise it starts from the
     * rounded ratio of the image's shorter side to the matching requested side, then raises it
     * until the decoded pixel count is within reqWidth*reqHeight. Example: 4000x3000 with 1000x800
     * gives round(3000/800)=4, and 12,000,000/16=750,000 is within 800,000, so 4 is returned.
     */
    public final int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (reqHeight != 0 && reqWidth != 0 && (height > reqHeight || width > reqWidth)) {
            if (width > height) {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }
            final float totalPixels = width * height;
            final float totalReqPixelsCap = reqWidth * reqHeight;
            // The divisor is squared because sampling shrinks both sides, so a step from 4 to 5
            // cuts the estimate from 1/16 to 1/25 of the original pixels.
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }
        return inSampleSize;
    }

    /**
     * 关闭正在展示的图片弹窗。
     */
    public void dismissImage() {
        // Does nothing when the view has been cleared or is not on screen.
        if (imageView != null && imageView.isShown()) {
            imageView.dismiss();
        }
    }

    /**
     * Resource name plus sample size, so each sample size of the same image is cached separately:
     * "a.png" with 2 gives "a.png_2". A null or empty name gives an empty string.
     */
    public final String buildCacheKey(String resName, int inSampleSize) {
        if (!TextUtils.isEmpty(resName)) {
            return resName + "_" + inSampleSize;
        } else {
            return "";
        }
    }

    /**
     * 释放弹窗持有的图片资源。
     */
    public final void releaseBitmaps() {
        // Only acts while the popup is showing: it dismisses the popup, recycles and nulls
        // whichever of the three bitmaps are still live, then requests garbage collection.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            if (currentBitmap != null && !currentBitmap.isRecycled()) {
                currentBitmap.recycle();
                currentBitmap = null;
            }
            if (frameBackground != null && !frameBackground.isRecycled()) {
                frameBackground.recycle();
                frameBackground = null;
            }
            if (sampledBitmap != null && !sampledBitmap.isRecycled()) {
                sampledBitmap.recycle();
                sampledBitmap = null;
            }
            System.gc();
        }
    }

    /**
     * 响应章节图片弹窗的按键事件。
     */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // Back and Menu close the image while it is shown; Search and both volume keys are
        // consumed while it is shown so they don't reach the reader. Every other case returns
        // false so the caller handles the key.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (isImageShown()) {
                    dismissImage();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_MENU:
                if (isImageShown()) {
                    dismissImage();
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
            default:
                break;
        }
        return false;
    }

    /**
     * Replaces the image with one decoded against the screen size. It reads the bounds again,
     * computes scale from the display metrics, then looks up the cache with sample size 1. On a
     * miss it rewinds the stream and decodes with sample sizes 1, 2 and so on up to scale until a
     * valid bitmap results, swallowing exceptions and OutOfMemoryError on each try. The result is
     * cached under the sample size that produced it and set on the view.
     */
    public final void loadSampledBitmap(core jniCore, String resName) {
        imageView.setIsFirstFix(false);

        BitmapFactory.Options checkOptions = new BitmapFactory.Options();
        checkOptions.inJustDecodeBounds = true;

        InputStream inputStream = null;
        try {
            inputStream = jniCore.createResStream(resName);
        } catch (IOException e) {
            LOG.e(e);
            return;
        }

        // Bounds-only pass: fills outWidth and outHeight without allocating pixels; a size below 1
        // means the stream could not be decoded, so the method closes it and returns.
        BitmapFactory.decodeStream(inputStream, null, checkOptions);
        if (checkOptions.outWidth < 1 || checkOptions.outHeight < 1) {
            FILE.close(inputStream);
            return;
        }

        DisplayMetrics dm = APP.getAppContext().getResources().getDisplayMetrics();
        int scale = calculateInSampleSize(checkOptions, dm.widthPixels, dm.heightPixels);
        int inSampleSize = 1;
        checkOptions.inSampleSize = inSampleSize;
        LOG.E("dalongTest", "-----:" + checkOptions.inSampleSize);
        checkOptions.inJustDecodeBounds = false;
        String cacheKey = buildCacheKey(resName, checkOptions.inSampleSize);
        sampledBitmap = VolleyLoader.getInstance().get(cacheKey, 0, 0);
        // Post-increment means the first pass decodes with sample size 1. Example: with scale 3
        // the tries are 1, 2 and 3, and the loop stops at the first valid bitmap.
        while (BitmapUtils.isBitmapInvalid(sampledBitmap) && inSampleSize <= scale) {
            checkOptions.inSampleSize = inSampleSize++;
            try {
                // Rewinds to the start so each try decodes from the first byte; this relies on the
                // stream supporting reset().
                inputStream.reset();
                sampledBitmap = BitmapFactory.decodeStream(inputStream, null, checkOptions);
            } catch (Exception e) {
            } catch (OutOfMemoryError e) {
            }
        }

        FILE.close(inputStream);
        // Only a valid bitmap is cached, keyed by the sample size that produced it.
        if (!BitmapUtils.isBitmapInvalid(sampledBitmap)) {
            VolleyLoader.getInstance().addCache(buildCacheKey(resName, checkOptions.inSampleSize), sampledBitmap);
        }

        if (sampledBitmap != null && !sampledBitmap.isRecycled()) {
            imageView.setImageBitmap(sampledBitmap);
        }
    }

    /**
     * 展示章节内图片。
     */
    public void show(final core jniCore, String res, boolean isReflow, boolean isLocalBook) {
        // Null or empty resource names are ignored.
        if (TextUtils.isEmpty(res)) {
            return;
        }

        imageView.setIsFirstFix(true);
        imagePath = res;
        currentResName = res;
        animationDisabled = isReflow;

        InputStream inputStream = null;
        try {
            inputStream = jniCore.createResStream(res);
        } catch (IOException e) {
            LOG.e(e);
            return;
        }

        BitmapFactory.Options checkOptions = new BitmapFactory.Options();
        checkOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(inputStream, null, checkOptions);
        if (checkOptions.outWidth < 1 || checkOptions.outHeight < 1) {
            FILE.close(inputStream);
            return;
        }

        // Sample size relative to the on-page rectangle, so the first bitmap is sized for that
        // rectangle rather than for the screen.
        checkOptions.inSampleSize = calculateInSampleSize(checkOptions, sourceRect.width(), sourceRect.height());
        LOG.E("dalongTest", "options.inSampleSize:" + checkOptions.inSampleSize);
        checkOptions.inJustDecodeBounds = false;

        // 重置流位置以便再次解码
        if (inputStream != null) {
            try {
                inputStream.reset();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        String cacheKey = buildCacheKey(res, checkOptions.inSampleSize);
        currentBitmap = VolleyLoader.getInstance().get(cacheKey, 0, 0);
        // Decodes only when the cache has no entry or holds an invalid bitmap.
        if (BitmapUtils.isBitmapInvalid(currentBitmap)) {
            currentBitmap = BitmapUtils.decodeStreamSafe(inputStream, checkOptions);
        }
        FILE.close(inputStream);

        // The bitmap is cached under the key for this sample size before the null check.
        VolleyLoader.getInstance().addCache(cacheKey, currentBitmap);
        if (currentBitmap == null) {
            return;
        }

        frameBackground = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.image_frame_bg);
        imageView.setImageViewRect(sourceRect);
        imageView.setImageViewBgNinePath(frameBackground);
        imageView.setStartingPosition(sourceRect.centerX(), sourceRect.centerY());
        imageView.setisNeedAnimationOnShow(!animationDisabled);
        // The initial scale fits the bitmap to the rectangle's width: a 1200-pixel-wide bitmap in
        // a 300-pixel rectangle starts at 0.25.
        imageView.setInitalScale(sourceRect.width() / (float) currentBitmap.getWidth());
        imageView.setImageBitmap(currentBitmap);
        // The view's callbacks drive the rest of the lifecycle. Dismissal notifies the outer
        // listener, frees the bitmaps and clears imageView; showing triggers the screen-sized
        // reload.
        imageView.setonImageViewStateChangeListener(new PinchImageView.onImageViewStateChangeListener() {
            @Override
            public void onImageViewDismiss() {
                if (listener != null) {
                    listener.onImageViewDismiss();
                }
                releaseBitmaps();
                imageView = null;
                animationDisabled = false;
            }

            @Override
            public void onImageViewShow() {
                loadSampledBitmap(jniCore, currentResName);
            }

            @Override
            public void onShareShow() {
            }

            @Override
            public void onShareHide() {
            }
        });

        // With the system bar hidden, clipping is turned off so the window may extend past the
        // screen's usable bounds, over the bar area.
        if (!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
            popupWindow.setClippingEnabled(false);
        } else {
            popupWindow.setClippingEnabled(true);
        }
        popupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
    }

    public boolean isAnimationDisabled() {
        return animationDisabled;
    }

    public boolean isImageShown() {
        return imageView != null && imageView.isShown();
    }

    /**
     * Forwards the event straight to the image view and returns whether it consumed it.
     */
    public boolean dispatchTouch(View parent, MotionEvent ev) {
        return imageView.onTouchEvent(ev);
    }

    public void setAnimationDisabled(boolean disabled) {
        animationDisabled = disabled;
    }
}
