/*
 * Draws a circular avatar shrunk inside a decorative frame bitmap that covers the whole view.
 * frameWidth is derived from the view width, either at the first layout or at the first rect
 * calculation. generateBorderRect and generateImageRect then inset the avatar by that amount, and
 * onDraw paints the frame bitmap over the avatar into frameRect. The frame starts as the bundled
 * default, and setFrame can swap in a downloaded one; a view tag holding the cache path makes sure
 * only the latest request is applied. When selfFrameEnabled is set, each setup call applies the
 * user's own frame from AvatarFrameManager.
 */
package com.torbedor.iReader.uploadicon;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.ui.extension.view.CircleImageView;

import app.avatarupload.AvatarFrameInfo;
import app.avatarupload.AvatarFrameManager;

import app.util5.BitmapUtils;

/**
 * 头像头像框 view
 */
public class AvatartFrameView extends CircleImageView {

    /**
     * Together with frameMargin this gives the ratio 16/106 of the half-width that initBorder uses
     * as the frame thickness.
     */
    public static final float frameSize = 106f;

    public static final float frameMargin = 16;

    protected Bitmap mFrameBitmap;

    protected Paint mPaint;

    public Rect frameRect;

    public float frameWidth;

    /**
     * Read from the isSelfFrame attribute, which defaults to true; it decides whether
     * updateFrameRect loads the frame from AvatarFrameManager.
     */
    public boolean selfFrameEnabled = true;

    /**
     * Once set, onLayout no longer recomputes the frame, so a later size change keeps the old
     * frameWidth unless initBorder(true) is called.
     */
    public boolean borderInitialized;

    public AvatartFrameView(Context context) {
        super(context);
    }


    public AvatartFrameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AvatartFrameView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AvatartFrameView, 0, 0);
        selfFrameEnabled = a.getBoolean(R.styleable.AvatartFrameView_isSelfFrame, true);
        a.recycle();
    }

    public AvatartFrameView(Context context, boolean selfFrameEnabled) {
        super(context);
        this.selfFrameEnabled = selfFrameEnabled;
    }

    @Override
    public boolean shouldDrawBorder() {
        return false;
    }

    /**
     * The width is 0 before the first layout, so the rect builders return early until then.
     */
    public final boolean hasWidth() {
        return getWidth() != 0;
    }

    /**
     * Lets the rect builders run before onLayout has initialised anything: a zero frameWidth
     * forces initBorder.
     */
    public final void ensureFrameWidth() {
        if (frameWidth == 0) {
            initBorder(true);
        }
    }

    public final void initBorder(boolean force) {

        if (force || (!borderInitialized && hasWidth())) {
            // Example: a width of 212 gives 106 * 16/106 = 16 px of frame per side and a 4 px
            // border.
            frameWidth = (getWidth() / 2f * (frameMargin / frameSize));
            mBorderWidth = frameWidth / 4f;
            mBorderColor = 0xFFFFFFFF;  //white
            setBorderPaint();
            borderInitialized = true;
        }

    }

    public void drawFrame(Canvas canvas) {
        if (mFrameBitmap != null) {
            // A null source rect scales the whole frame bitmap into frameRect, which spans the
            // full view.
            canvas.drawBitmap(mFrameBitmap, null, frameRect, mPaint);
        }
    }

    public final void loadDefaultFrame() {
        mFrameBitmap = VolleyLoader.getInstance().get(getContext(), R.drawable.avatar_frame_default);
        // postInvalidate may be called from any thread, including the load callbacks.
        postInvalidate();
    }

    public final void updateFrameRect() {
        if (!hasWidth()) {
            return;
        }
        frameRect.set(0, 0, getWidth(), getHeight());
        if (selfFrameEnabled) {
            setSelfFrame();
        }
    }

    @Override
    public void generateBorderRect() {
        if (!hasWidth()) {
            return;
        }
        ensureFrameWidth();

        // The frame takes frameWidth on each side: at width 212 the border rect is 180 square and
        // the border radius is (180 - 4) / 2 = 88.
        float frameMarginX = 2 * frameWidth;
        mBorderRect.set(0, 0, getWidth() - frameMarginX, getHeight() - frameMarginX);
        mBorderRadius = Math.min((mBorderRect.height() - mBorderWidth) / 2.0f, (mBorderRect.width() - mBorderWidth) / 2.0f);

        mDrawableRect.set(0, 0, getWidth() - frameMarginX, getHeight() - frameMarginX);
        mDrawableRadius = Math.min(mDrawableRect.height() / 2.0f, mDrawableRect.width() / 2.0f);

    }

    @Override
    public void generateImageRect() {
        if (!hasWidth()) {
            return;
        }
        ensureFrameWidth();
        // Insets the avatar by frameWidth on every side, e.g. (16, 16, 196, 196) for a 212 px
        // view, leaving the outer ring for the frame.
        mRect.set(frameWidth, frameWidth, getWidth() - frameWidth, getHeight() - frameWidth);
    }

    @Override
    public void init() {
        super.init();
        loadDefaultFrame();
        // drawFrame and updateFrameRect both depend on frameRect and mPaint, so they are created
        // here together.
        frameRect = new Rect();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //draw frame
        drawFrame(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        initBorder(false);
    }

    public void setFrame(String frameUrl) {
        loadDefaultFrame();
        // setSelfFrame builds its path with the same formula, so a frame that has been downloaded
        // once can be read back from the cache by its URL.
        final String localPath = PATH.getCacheDir() + MD5.getMD5(frameUrl + APP.getPackageName().hashCode());
        // The tag marks the latest request; responses whose cache key no longer matches it are
        // ignored, so a slower, earlier download cannot overwrite a newer frame.
        setTag(R.ViewId.bitmap_str_key, localPath);
        VolleyLoader.getInstance().get(frameUrl, localPath, new ImageListener() {
            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                // An invalid bitmap is dropped, and the default frame loaded at the start of
                // setFrame stays.
                if (BitmapUtils.isBitmapInvalid(response.mBitmap)) {
                    return;
                }
                if (response.mCacheKey.equals(getTag(R.ViewId.bitmap_str_key))) {
                    mFrameBitmap = response.mBitmap;
                    postInvalidate();
                }
            }

            @Override
            public void onErrorResponse(ErrorVolley error) {
                // On failure of the latest request, falls back to the bundled frame, replacing any
                // frame shown before.
                if (localPath.equals(getTag(R.ViewId.bitmap_str_key))) {
                    loadDefaultFrame();
                }
            }
        });
    }

    public void setSelfFrame() {
        AvatarFrameInfo info = AvatarFrameManager.getInstance().getFrameInfo();
        // Without valid frame info, the bundled default frame is shown.
        if (info != null && info.isValid()) {
            //设置自己的头像框
            String file = PATH.getCacheDir() + MD5.getMD5(info.avatarIcon + APP.getPackageName().hashCode());
            Bitmap bitmap = VolleyLoader.getInstance().get(getContext(), file);
            if (bitmap != null) {
                mFrameBitmap = bitmap;
            }
            setFrame(info.avatarIcon);
        } else {
            loadDefaultFrame();
        }
    }

    @Override
    public void setup(Bitmap bitmap) {
        super.setup(bitmap);
        // Keeps frameRect at the full view size after each new bitmap; it returns early if the
        // view has not been laid out yet.
        updateFrameRect();
    }
}
