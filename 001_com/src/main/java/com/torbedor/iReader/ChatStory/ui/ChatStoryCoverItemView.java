/*
 * Draws a book cover thumbnail that fades from a built-in default cover to a loaded bitmap. The
 * blend amount comes from the inherited mInterpolatedTime, with 0 showing only the default and 1
 * showing only the cover. setBitmapUrl first checks the VolleyLoader cache and shows a hit without
 * a fade. On a miss it starts a request, and the reply is applied only if the view's tag still
 * holds the same URL. onDraw center-crops the cover, darkens its lower three quarters with a
 * shade, records the draw bounds in view tags, and overlays an update badge when isUpdate is set.
 */
package com.torbedor.iReader.ChatStory.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.vellelor.iReader.ChatStory.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.nativeBookStore.ui.view.CustomAnimationView;
import com.torbedor.iReader.plugin.ChatStoryConstant;
import com.torbedor.iReader.ui.animation.IreaderAnimation;

import badge.TextBadge;

public class ChatStoryCoverItemView extends CustomAnimationView {

    public BitmapDrawable        coverDrawable;
    /**
     * Shown whenever mInterpolatedTime is below 1, including while no cover is set.
     */
    public BitmapDrawable        defaultCoverDrawable;
    public Drawable shadeDrawable;
    public      Rect       bounds = new Rect();
    public TextBadge updateBadge;
    public boolean isUpdate;

    public ChatStoryCoverItemView(Context context) {
        super(context);
        initDrawables();
    }

    public ChatStoryCoverItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initDrawables();
    }

    private void initDrawables() {
        defaultCoverDrawable = new BitmapDrawable(VolleyLoader.getInstance()
                                                  .get(getContext(), R.mipmap.chat_story_default_cover));
        shadeDrawable = getContext().getResources().getDrawable(R.drawable.chat_story_shade_small_cover);
        updateBadge = TextBadge.create(APP.getResources().getString(R.string.chat_has_update_chapter), 1);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (mCoverAnimation != null) {
            mCoverAnimation.onCallDraw(ChatStoryCoverItemView.this);
        }
        // A cover with no running fade is shown at full strength, for example one set just before
        // an animation was attached or after the fade ended.
        if (coverDrawable != null && (mCoverAnimation == null || mCoverAnimation.hasEnded())) {
            mInterpolatedTime = 1;
        }
        if (mInterpolatedTime > 0 && coverDrawable != null && !coverDrawable.getBitmap()
                .isRecycled()) {
            // The cover and shade fade in together, and the default cover fades out by the same
            // amount further down.
            coverDrawable.setAlpha((int) (mInterpolatedTime * 255f));
            shadeDrawable.setAlpha((int)(mInterpolatedTime * 255f));
            Bitmap bitmap = coverDrawable.getBitmap();
            Float widthWillDraw = 1f * bitmap.getWidth();
            Float drawWidth = Float.valueOf(getWidth());
            Float widthRatio = drawWidth / widthWillDraw;
            Float drawHeight = Float.valueOf(getHeight());
            Float heightWillDraw = 1f * bitmap.getHeight();
            Float heightRatio = drawHeight / heightWillDraw;
            // Taking the larger ratio makes the bitmap cover the whole view. For example, a
            // 100x100 bitmap in a 200x300 view is scaled by max(2, 3) = 3 to 300x300, which
            // overflows the width.
            Float ratio1 = Math.max(widthRatio, heightRatio);
            int bmpHeight = (int) (bitmap.getHeight() * ratio1);
            int bmpWidth = (int) (bitmap.getWidth() * ratio1);
            if (bmpWidth > getWidth()) {
                // For the 300x300 example, dx = 50 gives bounds (-50, 0, 250, 300), so equal parts
                // are cropped from each side.
                int dx = (bmpWidth - getWidth()) / 2;
                bounds.set(-dx, 0, bmpWidth - dx, bmpHeight);
            } else {
                int dy = (bmpHeight - getHeight()) / 2;
                bounds.set(0, -dy, bmpWidth, bmpHeight - dy);
            }
            coverDrawable.setBounds(bounds);
            // The shade covers only the lower three quarters of the view.
            shadeDrawable.setBounds(0, getHeight() / 4, getWidth(), getHeight());
            // The crop offset and scaled size are stored on the view's tags, so other code reading
            // the view can find where the cover image sits.
            setTag(R.id.book_detail_tag_offset_left, bounds.left);
            setTag(R.id.book_detail_tag_offset_top, bounds.top);
            setTag(R.id.book_detail_tag_width, bounds.width());
            setTag(R.id.book_detail_tag_height, bounds.height());
            coverDrawable.draw(canvas);
            shadeDrawable.draw(canvas);
        }
        if (mInterpolatedTime < 1) {
            // The default cover is drawn over the fading cover with the inverse alpha, which gives
            // a crossfade.
            defaultCoverDrawable.setAlpha((int) (255 * (1 - mInterpolatedTime)));
            defaultCoverDrawable.draw(canvas);
        }
        if (isUpdate) {
            updateBadge.draw(canvas);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The badge is sized to the whole view on each measure.
        updateBadge.setSize(getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The default cover tracks the view's size here, since onDraw never sets its bounds.
        defaultCoverDrawable.setBounds(0, 0, w, h);
    }

    public void setBitmapDrawable(Bitmap bitmap) {
        resetAnimation();
        coverDrawable = new BitmapDrawable(bitmap);
        startAnimation();
    }

    public void setBitmapUrl(String imageUrl) {
        // The URL is stored first, so late replies for an earlier URL can be recognised and
        // dropped.
        setTag(R.id.store_volley_image_tag, imageUrl);
        // With an empty URL, only the default cover can show.
        if (TextUtils.isEmpty(imageUrl)) {
            resetAnimation();
            coverDrawable = null;
            return;
        }
        String key = FileDownloadConfig.getDownloadFullIconPathHashCode(imageUrl);
        Bitmap cachedBitmap = VolleyLoader.getInstance()
                .getCachedBitmap(key, ChatStoryConstant.IMAGE_WIDTH,
                                 ChatStoryConstant.IMAGE_HEIGHT);
        if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
            // A cache hit is shown at once without a fade.
            setCoverNoAnimation(cachedBitmap);
        } else {
            // The old cover is cleared before the request, so a reused view doesn't keep showing
            // the previous book while loading.
            coverDrawable = null;
            resetAnimation();
            VolleyLoader.getInstance()
                    .get(imageUrl, key, new ImageListener() {
                             // Errors are ignored, so the default cover stays.
                             @Override
                             public void onErrorResponse(ErrorVolley error) {
                             }

                             @Override
                             public void onResponse(ImageContainer response,
                                                    boolean isImmediate) {
                                 // The reply is accepted only if it has a live bitmap and its
                                 // request URL still matches the tag, so a view rebound to another
                                 // URL skips the stale image.
                                 if (response.getBitmap() != null && !response.getBitmap().isRecycled()
                                     && getTag(R.id.store_volley_image_tag) != null
                                     && getTag(R.id.store_volley_image_tag).equals(response.getRequestUrl())) {
                                     setBitmapDrawable(response.getBitmap());
                                 }
                             }
                         }, ChatStoryConstant.IMAGE_WIDTH, ChatStoryConstant.IMAGE_HEIGHT
                    );
        }
    }

    /**
     * Same steps as setBitmapDrawable: reset, replace the cover, and start the fade-in.
     */
    public void setCover(Bitmap bitmap) {
        resetAnimation();
        coverDrawable = new BitmapDrawable(bitmap);
        startAnimation();
    }

    public void setCoverNoAnimation(Bitmap bitmap) {
        resetAnimation();
        // Setting mInterpolatedTime to 1 right after the reset makes the cover show fully, with no
        // fade and no default cover.
        mInterpolatedTime = 1;
        coverDrawable = new BitmapDrawable(bitmap);
        invalidate();
    }

    /**
     * The flag is read in onDraw. This setter does not request a redraw itself.
     */
    public void setIsUpdate(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }
}
