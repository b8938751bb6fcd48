/*
 * Draws one book-list row by hand: a fixed-size cover at the left with four bitmap shadows around
 * it, and four lines of text to its right. init works out every rectangle, baseline and x position
 * once, loads the default cover and the shadow bitmaps, and sets up the paints. setData stores and
 * shortens the texts, while setBitmap or setBitmapWithAnimation supplies the real cover. onDraw
 * paints the cover, then the shadows, then the text. While the inherited cover animation runs, the
 * row cross-fades from the default cover to the real one using mInterpolatedTime.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.animation.IreaderAnimation;
import com.torbedor.read.R;

public class CategoryItemView extends CustomAnimationView {
    public Drawable defaultCoverDrawable;
    public Drawable coverDrawable;

    /**
     * The bottom shadow reaches this far below the cover, and the left and right strips also
     * extend by this length so that their lower ends line up with the bottom strip.
     */
    public final int shadowLength = Util.dipToPixel2(APP.getAppContext(), 6);
    /**
     * Thickness of the top shadow strip above the cover.
     */
    public static final int shadowInsetVertical = Util.dipToPixel(APP.getAppContext(), 1.5f);
    /**
     * Width of the left and right shadow strips, and also how far the top strip overhangs each
     * side of the cover.
     */
    public static final int shadowInsetHorizontal = Util.dipToPixel2(APP.getAppContext(), 4);
    public Rect coverRect;
    public Rect leftShadowRect;
    public Rect rightShadowRect;
    public Rect topShadowRect;
    public Rect bottomShadowRect;

    public Paint bitmapPaint;

    public Bitmap leftShadowBitmap;
    public Bitmap rightShadowBitmap;
    public Bitmap topShadowBitmap;
    public Bitmap bottomShadowBitmap;

    public TextPaint titlePaint;
    public TextPaint authorPaint;

    public String title;
    public String author;
    public String info;
    public String extra;

    public int titleBaseline;
    public int authorBaseline;
    public int infoBaseline;
    public int extraBaseline;

    public int titleX;
    public int textX;/*作者等三行文字的x坐标*/

    public int coverWidth;
    public int coverHeight;
    public int coverTopMargin;
    public int coverLeftMargin;
    
    public CategoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public CategoryItemView(Context context) {
        super(context);
        init();
    }
    
    private void init() {
        titlePaint = new TextPaint();
        titlePaint.setAntiAlias(true);
        titlePaint.setStyle(Paint.Style.FILL);
        titlePaint.setTextSize(Util.sp2px(APP.getAppContext(), 15f));
        titlePaint.setColor(Color.parseColor("#222222"));
        authorPaint = new TextPaint();
        authorPaint.setAntiAlias(true);
        authorPaint.setStyle(Paint.Style.FILL);
        authorPaint.setTextSize(Util.sp2px(APP.getAppContext(), 12f));
        authorPaint.setColor(Color.parseColor("#999999"));

        coverWidth = Util.dipToPixel(APP.getAppContext(), 67);
        coverHeight = Util.dipToPixel(APP.getAppContext(), 90);
        coverTopMargin = Util.dipToPixel(APP.getAppContext(), 15);
        coverLeftMargin = Util.dipToPixel(APP.getAppContext(), 16);
        // The title starts 20 dp to the right of the cover and the other three lines start 15 dp,
        // so the title sits slightly further in.
        titleX = coverWidth + coverLeftMargin + Util.dipToPixel(APP.getAppContext(), 20);
        // Baselines are laid out top-down: each line adds a line-height step plus a gap to the one
        // above, e.g. the author line sits 19 + 9 dp below the title. Padding is read only once
        // here, so padding changed after construction does not move the text or the cover.
        titleBaseline = getPaddingTop()+Util.dipToPixel(APP.getAppContext(), 33);
        textX = coverWidth + coverLeftMargin + Util.dipToPixel(APP.getAppContext(), 15);
        authorBaseline = titleBaseline + Util.dipToPixel(APP.getAppContext(), 19) + Util.dipToPixel(APP.getAppContext(), 9);
        infoBaseline = authorBaseline + Util.dipToPixel(APP.getAppContext(), 12) + Util.dipToPixel(APP.getAppContext(), 8);
        extraBaseline = infoBaseline + Util.dipToPixel(APP.getAppContext(), 12) + Util.dipToPixel(APP.getAppContext(), 8);

        // Cover rect in view coordinates; the four shadow rects are built from it, so all five
        // must be rebuilt together if the cover size or margins change.
        coverRect = new Rect(getPaddingLeft() + coverLeftMargin, getPaddingTop()+ coverTopMargin, getPaddingLeft() + coverLeftMargin + coverWidth, getPaddingTop() + coverTopMargin + coverHeight);
        leftShadowRect = new Rect(coverRect.left - shadowInsetHorizontal, coverRect.top, coverRect.left, coverRect.bottom+ shadowLength);
        topShadowRect = new Rect(coverRect.left - shadowInsetHorizontal, coverRect.top - shadowInsetVertical, coverRect.right + shadowInsetHorizontal, coverRect.top);
        rightShadowRect = new Rect(coverRect.right, coverRect.top, coverRect.right + shadowInsetHorizontal, coverRect.bottom+ shadowLength);
        bottomShadowRect = new Rect(coverRect.left, coverRect.bottom, coverRect.right, coverRect.bottom+ shadowLength);

        // Bounds start at 0,0 because drawCover translates the canvas to coverRect's corner before
        // drawing.
        defaultCoverDrawable = new BitmapDrawable(VolleyLoader.getInstance().get(getContext(), R.drawable.store_item_book_default_cover));
        defaultCoverDrawable.setBounds(0, 0, coverWidth, coverHeight);

        // Filtering and dithering smooth the shadow bitmaps, which are stretched to fit their
        // rects.
        bitmapPaint = new Paint(Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);

        leftShadowBitmap = VolleyLoader.getInstance().get(getContext(), R.drawable.book_shadow_left);
        rightShadowBitmap = VolleyLoader.getInstance().get(getContext(), R.drawable.book_shadow_right);
        topShadowBitmap = VolleyLoader.getInstance().get(getContext(), R.drawable.book_shadow_top);
        bottomShadowBitmap = VolleyLoader.getInstance().get(getContext(), R.drawable.book_shadow_bottom);
    }

    public void setData(String title, String author, String info, String extra) {
        this.title = title;
        this.author = author;
        this.info= info;
        this.extra= extra;

        // Each text is cut with an ellipsis to the space between its x position and the right
        // padding, measured against the full display width rather than the view's own width.
        // Example: a display of 1080 px, zero padding and titleX 300 give a title budget of 780
        // px.
        int w = (DeviceInfor.DisplayWidth() - getPaddingLeft() - getPaddingRight() - titleX);
        CharSequence s = TextUtils.ellipsize(this.title, titlePaint, w, TextUtils.TruncateAt.END);
        this.title = s.toString();
        // Author, info and extra share one budget that starts from textX and are measured with the
        // smaller author paint.
        w = (DeviceInfor.DisplayWidth() - getPaddingLeft() - getPaddingRight() - textX);
        s = TextUtils.ellipsize(this.author, authorPaint, w, TextUtils.TruncateAt.END);
        this.author = s.toString();
        s = TextUtils.ellipsize(this.info, authorPaint, w, TextUtils.TruncateAt.END);
        this.info = s.toString();
        s = TextUtils.ellipsize(this.extra, authorPaint, w, TextUtils.TruncateAt.END);
        this.extra = s.toString();

        // Schedules onDraw with the shortened texts.
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Gives a running cover animation a hook on every draw before the cover is painted.
        if (mCoverAnimation != null)
            mCoverAnimation.onCallDraw(this);
        // Order matters: each layer paints over the one before, so the shadows sit over the cover
        // and the text goes on top.
        drawCover(canvas);
        drawShadows(canvas);
        drawTexts(canvas);
    }

    private void drawTexts(Canvas canvas) {
        // Only title is checked here; setData sets all four strings together.
        if (title != null) {

        canvas.drawText(this.title, 0, this.title.length(), titleX, titleBaseline, titlePaint);
        canvas.drawText(this.author, 0, this.author.length(), textX, authorBaseline, authorPaint);
        canvas.drawText(this.info, 0, this.info.length(), textX, infoBaseline, authorPaint);
        canvas.drawText(this.extra, 0, this.extra.length(), textX, extraBaseline, authorPaint);
        }
    }

    private void drawShadows(Canvas canvas) {
    	// A null source rect draws each whole shadow bitmap scaled into its destination rect.
    	canvas.drawBitmap(topShadowBitmap, null, topShadowRect, bitmapPaint);
    	canvas.drawBitmap(bottomShadowBitmap, null, bottomShadowRect, bitmapPaint);
    	canvas.drawBitmap(leftShadowBitmap, null, leftShadowRect, bitmapPaint);
    	canvas.drawBitmap(rightShadowBitmap, null, rightShadowRect, bitmapPaint);
    }

    private void drawCover(Canvas canvas) {
        // save, translate and restore let both cover drawables keep their bounds at the origin
        // while they appear at coverRect.
        canvas.save();
        canvas.translate(coverRect.left, coverRect.top);
        boolean isPlain = true;
        if (coverDrawable != null) {
            // Outside the animation the real cover is fully opaque and drawn alone. During the
            // animation the real cover is drawn at alpha t with the default cover layered over it
            // at alpha 1 - t, e.g. t = 0.25 gives 63 and 191.
            if (!mCoverAnimation.hasStarted() || mCoverAnimation.hasEnded()) {
                coverDrawable.setAlpha(255);
            } else {
                coverDrawable.setAlpha((int) (mInterpolatedTime * 255));
                defaultCoverDrawable.setAlpha((int) ((1 - mInterpolatedTime) * 255));
                isPlain = false;
            }
            coverDrawable.draw(canvas);
            if (!isPlain) {
                defaultCoverDrawable.draw(canvas);
            }
        }  else {
                // Alpha is reset here because an earlier animated frame may have left the default
                // drawable partly transparent.
                defaultCoverDrawable.setAlpha(255);
                defaultCoverDrawable.draw(canvas);
        }
        canvas.restore();
    }

    public void setBitmap(Bitmap bitmap) {
        // A null bitmap drops back to the default cover, and no animation is started.
        if (bitmap == null) {
            coverDrawable = null;
        } else {
            coverDrawable = new BitmapDrawable(getResources(), bitmap);
            coverDrawable.setBounds(0, 0, coverWidth, coverHeight);
        }
        invalidate();
    }

    public void setBitmapWithAnimation(Bitmap bitmap) {
        if (bitmap == null) {
            coverDrawable = null;
        } else {
            coverDrawable = new BitmapDrawable(getResources(), bitmap);
            coverDrawable.setBounds(0, 0, coverWidth, coverHeight);
        }
        // Starts the animation so that the next frames cross-fade from the default cover; with a
        // null bitmap the plain default cover is drawn instead.
        startAnimation();
        invalidate();
    }
}
