/*
 * Draws a story cover that fills the view with centre-crop scaling and a shade overlay, with the
 * book name and author written near the bottom left. setBitmapUrl takes the cover from the
 * VolleyLoader cache or the network. It tags the view with the URL, so a response for an earlier
 * URL is ignored once the view is rebound. The cover fades in over the default image as
 * mInterpolatedTime goes from 0 to 1.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.plugin.ChatStoryConstant;
import com.torbedor.read.R;

import java.util.HashMap;

import nb.TextLayoutCache;

import app.util2.BitmapUtil;

public class StoryCoverItemView extends CustomAnimationView {
    /**
     * paddingLeft is the text's x offset and is subtracted twice from the ellipsis width.
     * paddingBottom lifts the text. textPadding separates the title from the author line.
     */
    public int paddingLeft;
    public int paddingBottom;
    public int textPadding;
    /**
     * Recomputed on every draw; it can reach beyond the view when the cover is cropped.
     */
    public Rect coverBounds = new Rect();
    /**
     * Static, so every item shares these paints.
     */
    public static TextPaint bookNamePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
    public static TextPaint authorNamePaint = new TextPaint();
    public BitmapDrawable defaultCover;
    public Drawable shadeDrawable;

    public String bookName, authorText;
    public BitmapDrawable coverDrawable;
    public BaseStoryCoverView.ItemClickListener clickListener;

    public StoryCoverItemView(Context context) {
        super(context);
        initResources();

    }

    static {
        bookNamePaint.setColor(APP.getResources().getColor(R.color.story_book_name_color));
        bookNamePaint.setTextSize(APP.getResources().getDimension(R.dimen.story_cover_item_book_name_size_text));
        bookNamePaint.setAntiAlias(true);
        authorNamePaint.setTextSize(APP.getResources().getDimension(R.dimen.story_cover_item_author_name_size_text));
        authorNamePaint.setColor(APP.getResources().getColor(R.color.story_author_name_color));
        authorNamePaint.setAntiAlias(true);
    }

    /**
     * 初始化默认图片资源
     */
    private void initResources() {
        defaultCover = new BitmapDrawable(VolleyLoader.getInstance().get(getContext(), R.drawable.chat_story_cover_def));
        shadeDrawable = getContext().getResources().getDrawable(R.drawable.chat_story_shade_cover);
        paddingLeft = (int) getContext().getResources().getDimension(R.dimen.story_cover_item_padding_left);
        paddingBottom = (int) getContext().getResources().getDimension(R.dimen.story_cover_item_padding_bottom);
        textPadding = (int) getContext().getResources().getDimension(R.dimen.story_cover_item_padding_text);
    }

    /**
     * Update order: the animation sets mInterpolatedTime, a present cover with no running
     * animation forces it to 1, and the cross-fade and text draw follow.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (mCoverAnimation != null) {
            mCoverAnimation.onCallDraw(this);
        }

        if (coverDrawable != null && (mCoverAnimation == null || mCoverAnimation.hasEnded())) {
            mInterpolatedTime = 1.0f;
        }

        if (mInterpolatedTime > 0) {
            if (coverDrawable != null && !coverDrawable.getBitmap().isRecycled()) {
                coverDrawable.setAlpha((int) (mInterpolatedTime * 255));
                shadeDrawable.setAlpha((int) (mInterpolatedTime * 255));
                Bitmap bitmap = coverDrawable.getBitmap();
                // Centre crop: the larger scale fills both sides, and the overflow is split
                // evenly. A 300×400 view with a 150×150 bitmap gives scale 2.67 and 400×400, so
                // the bounds run from -50 to 350.
                float scalex = Float.valueOf(getWidth()).floatValue() / Float.valueOf(bitmap.getWidth()).floatValue();
                float scaley = Float.valueOf(getHeight()).floatValue() / Float.valueOf(bitmap.getHeight()).floatValue();
                float scale = Math.max(scalex, scaley);
                int scaleHeight = (int) (bitmap.getHeight() * scale);
                int scaleWidth = (int) (bitmap.getWidth() * scale);
                if (scaleWidth > getWidth()) {
                    int leftOffset = -(scaleWidth - getWidth()) / 2;
                    coverBounds.set(0, 0, scaleWidth, scaleHeight);
                    coverBounds.offset(leftOffset, 0);
                } else {
                    int topOffset = -(scaleHeight - getHeight()) / 2;
                    coverBounds.set(0, 0, scaleWidth, scaleHeight);
                    coverBounds.offset(0, topOffset);
                }
                coverDrawable.setBounds(coverBounds);
                shadeDrawable.setBounds(0, 0, getWidth(), getHeight());
                // Records the drawn cover rectangle, which may have a negative left or top.
                setTag(R.id.book_detail_tag_offset_left, coverBounds.left);
                setTag(R.id.book_detail_tag_offset_top, coverBounds.top);
                setTag(R.id.book_detail_tag_width, coverBounds.width());
                setTag(R.id.book_detail_tag_height, coverBounds.height());

                coverDrawable.draw(canvas);
                shadeDrawable.draw(canvas);
            }
        }

        // The default image is drawn over the cover at the inverse alpha. At t = 0.25 the cover is
        // at 63 and the default at 191.
        if (mInterpolatedTime < 1.0f) {
            defaultCover.setAlpha((int) ((1 - mInterpolatedTime) * 255));
            defaultCover.draw(canvas);
        }
        canvas.save();
        // Shifting up by paddingBottom makes the baseline y = getHeight() land paddingBottom above
        // the bottom.
        canvas.translate(paddingLeft, -paddingBottom);

        // This measureText never returns null. Empty text gives an entry with null text and zero
        // height, which the isEmpty checks skip.
        TextLayoutCache.Size authorEntry = measureText(authorText, authorNamePaint, TextLayoutCache.sizesByTag);
        TextLayoutCache.Size bookNameEntry = measureText(bookName, bookNamePaint, TextLayoutCache.sizesByTitle);

        if (!TextUtils.isEmpty(authorEntry.text)) {
            canvas.drawText(authorEntry.text, 0, authorEntry.text.length(), 0, getHeight(), authorNamePaint);
        }

        if (!TextUtils.isEmpty(bookNameEntry.text)) {
            // The title baseline sits textPadding plus one author line above the author baseline;
            // with no author it drops to getHeight() - textPadding.
            canvas.drawText(bookNameEntry.text, 0, bookNameEntry.text.length(), 0, getHeight() - textPadding - authorEntry.height, bookNamePaint);
        }

        canvas.restore();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The default image always covers the whole view.
        defaultCover.setBounds(0, 0, w, h);
    }

    /**
     * Builds a new entry on every call, ellipsized at the end to the view width less paddingLeft
     * on both sides.
     */
    public TextLayoutCache.Size measureText(String text, TextPaint tp, HashMap<String, TextLayoutCache.Size> textMap) {
        TextLayoutCache.Size te = new TextLayoutCache.Size();
        if (TextUtils.isEmpty(text)) {
            return te;
        }
        te.text = TextUtils.ellipsize(text, tp, getWidth() - 2 * paddingLeft, TextUtils.TruncateAt.END).toString();
        te.height = getTextHeight(tp);
        return te;
    }

    /**
     * 获取字符串高度
     */
    public float getTextHeight(TextPaint tp) {
        return tp.getFontMetrics().descent - tp.getFontMetrics().ascent;
    }

    /**
     * The URL tag is set before anything else, so later responses can be checked against it. An
     * empty URL clears the cover. A valid cached bitmap is shown at once without fading. Otherwise
     * the cover is cleared and a request is made. The response is used only when its bitmap is
     * valid and its URL still matches the tag. Errors are ignored, so the default image stays.
     */
    public void setBitmapUrl(String url) {
        setTag(R.id.store_volley_image_tag, url);
        if (TextUtils.isEmpty(url)) {
            resetAnimation();
            coverDrawable = null;
            return;
        }
        String path = FileDownloadConfig.getDownloadFullIconPathHashCode(url);
        Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(path, ChatStoryConstant.IMAGE_WIDTH, ChatStoryConstant.IMAGE_HEIGHT);
        if (bitmap != null && !bitmap.isRecycled()) {
            setCoverNoAnimation(bitmap);
        } else {
            coverDrawable = null;
            resetAnimation();
            VolleyLoader.getInstance().get(url, path, new ImageListener() {
                @Override
                public void onResponse(ImageContainer response, boolean isImmediate) {
                    if (!BitmapUtil.isBitmapInvalid(response.bitmap) && (getTag(R.id.store_volley_image_tag) != null && getTag(R.id.store_volley_image_tag).equals(response.getRequestUrl()))) {
                        setBitmapDrawable(response.getBitmap());
                    }
                }

                @Override
                public void onErrorResponse(ErrorVolley error) {

                }

            }, ChatStoryConstant.IMAGE_WIDTH, ChatStoryConstant.IMAGE_HEIGHT);
        }
    }

    /**
     * Prefixes the name with the story_author string. An empty name sets null, so no author line
     * is drawn.
     */
    public void setAuthorName(String name) {
        if (!TextUtils.isEmpty(name)) {
            authorText = getContext().getResources().getString(R.string.story_author) + name;
        } else {
            authorText = null;
        }
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    /**
     * Replaces the cover and restarts the fade; setCover does the same.
     */
    public void setBitmapDrawable(Bitmap bitmap) {
        resetAnimation();
        coverDrawable = new BitmapDrawable(bitmap);
        startAnimation();
    }

    public void setCover(Bitmap bitmap) {
        resetAnimation();
        coverDrawable = new BitmapDrawable(bitmap);
        startAnimation();
    }

    /**
     * Sets t to 1 so the next draw shows the cover fully opaque with no fade.
     */
    public void setCoverNoAnimation(Bitmap bitmap) {
        resetAnimation();
        mInterpolatedTime = 1.0f;
        coverDrawable = new BitmapDrawable(bitmap);
        invalidate();
    }

    public void setClickLis(BaseStoryCoverView.ItemClickListener lis) {
        clickListener = lis;
    }

    public StoryCoverItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }


}
