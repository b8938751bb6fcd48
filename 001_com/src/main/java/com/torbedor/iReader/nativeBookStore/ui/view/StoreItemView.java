/*
 * Draws a bookstore grid cell straight onto the canvas: a rounded cover at a 3:4 ratio that fades
 * from a default image to the loaded bitmap, a corner tag, a book name of up to two lines, then
 * either a chapter-count line or a hot-count row, and a centred badge when forbidden is set.
 * initLayout fixes the item size and the cover rectangle tempRect when the view is built.
 * onSizeChanged then derives textRect and clipRect from the final size. onDraw walks a vertical
 * cursor, drawCursorY, down through the cover, the name and the secondary text. Layouts and
 * ellipsized strings are kept in static TextLayoutCache maps keyed only by the text.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import java.lang.reflect.Constructor;
import java.util.HashMap;

import nb.TagRenderer;
import nb.TextLayoutCache;

import app.util2.StringUtil;

public class StoreItemView extends BaseStoreItemView {
    /**
     * Region from the cover's bottom edge down to the view's bottom, filled in by onSizeChanged.
     */
    public RectF clipRect = new RectF();
    /**
     * 文字
     */
    public RectF textRect = new RectF();

    /**
     * Set by a constructor and read back through isShowCover.
     */
    public boolean showCover = true;

    /**
     * Static, so every instance shares this paint and any change to it shows in all of them.
     */
    public static TextPaint bookNamePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    public static TextPaint grayTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Gaps are converted to pixels once, at class load, from the application context.
     */
    public static final int thinGap = Util.dipToPixel(APP.getAppContext(), 1.5f);
    public static final int mediumGap = Util.dipToPixel2(APP.getAppContext(), 6);
    public static final int smallGap = Util.dipToPixel2(APP.getAppContext(), 5);
    public static final int defaultGap = smallGap;
    /**
     * Subtracted on both sides of textRect when working out the width available for text.
     */
    public int textPaddingLeft = 0;
    // 底部热度图标的绘制起点距底部的距离
    public static final int bottomSpace = Util.dipToPixel2(APP.getAppContext(), 22);

    /**
     * Insets of the cover inside the view; offsetTop and offsetLeft also feed the item size and
     * textRect.
     */
    public int offsetTop = thinGap;
    public int offsetBottom = mediumGap;
    public int offsetLeft = smallGap;
    public float itemWidth = 0f;
    public float itemHeight = 0f;
    /**
     * Extra space added after each text block and taken off the text width; it stays zero unless a
     * caller sets it.
     */
    public float lineSpacing = 0f;
    /**
     * Baseline or top of the next block in onDraw; onDraw resets it, then drawCover, drawBookName
     * and drawChapterCount each move it down.
     */
    public float drawCursorY = 0f;

    /**
     * Passed to TagRenderer.drawTag to pick the tag drawn over the cover.
     */
    public int cornerType;
    public String chapterCountText;
    public boolean showChapterCount;
    public String bookName;

    static {
        bookNamePaint.setAntiAlias(true);
        bookNamePaint.setTextSize(Util.dipToPixel(APP.getAppContext(), 12));
        bookNamePaint.setColor(APP.getResources().getColor(R.color.store_text_color_bookname));
        bookNamePaint.setFakeBoldText(true);
        bookNamePaint.setTypeface(typeface);

        grayTextPaint.setAntiAlias(true);
        grayTextPaint.setTextSize(Util.dipToPixel(APP.getAppContext(), 12));
        grayTextPaint.setColor(APP.getResources()
                                     .getColor(R.color.font_gray));
    }

    public StoreItemView(Context context) {
        super(context);
        initLayout();
    }

    public StoreItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public StoreItemView(Context context, int width, boolean showCover) {
        this(context, width, showCover, false);
    }

    /**
     * itemWidth must be set before initLayout, which only falls back to the dimension resource
     * when itemWidth is still zero or less.
     */
    public StoreItemView(Context context, int width, boolean showCover, boolean showChapterCount) {
        super(context);
        this.itemWidth = width;
        this.showCover = showCover;
        this.showChapterCount = showChapterCount;
        initLayout();
    }

    private void initLayout() {
        defaultCover.setCornerRadius(roundedRadius);
        // Without a width passed to the constructor, itemWidth comes from the
        // dimension resource plus offsetLeft on both sides.
        if (itemWidth <= 0) {
            itemWidth = getResources().getDimension(R.dimen.width_store_item) + offsetLeft * 2;
        }
        // Height comes only from the resource plus offsetTop on both sides and does not follow a
        // custom width.
        itemHeight = getResources().getDimension(R.dimen.height_store_mul_item) + offsetTop * 2;
        textPaddingLeft = (int) getResources().getDimension(R.dimen.store_item_padding_left_bottom);
        // Cover rectangle, inset by offsetLeft on each side, with an integer height of 4/3 of its
        // width. For example, itemWidth 100 and offsetLeft 5 give left 5 and right 95, so width 90
        // and bottom = top + 120.
        tempRect.left = offsetLeft;
        tempRect.right = (int) (itemWidth - tempRect.left);
        tempRect.top = offsetTop;
        tempRect.bottom = tempRect.width() * 4 / 3 + tempRect.top;

        initViews();
        // Records the cover position and width as view tags, so code that holds only the View can
        // read them.
        this.setTag(R.id.book_detail_tag_offset_left, offsetLeft);
        this.setTag(R.id.book_detail_tag_offset_top, offsetTop);
        this.setTag(R.id.book_detail_tag_width, tempRect.width());
    }

    /**
     * Draws the cached two-line layout at the current cursor, then moves the cursor past it.
     */
    public void drawBookName(Canvas canvas) {
        if (StringUtil.isEmpty(bookName)) {
            return;
        }

        StaticLayout layout = buildLayout(bookName, bookNamePaint);
        if (layout != null) {
            canvas.save();
            canvas.translate(textRect.left, drawCursorY);
            layout.draw(canvas);
            canvas.restore();
            int h = layout.getHeight();
            // A one-line name moves the cursor by 2.2 times its height (20 px becomes 44 px),
            // which reserves roughly a second line's space.
            if (layout.getLineCount() < 2) {
                h = (int) (h + h * 1.2);
            }
            drawCursorY += h + lineSpacing;
        }
    }

    /**
     * measureText returns null for empty text, so nothing is drawn and the cursor stays put. The
     * baseline sits three lineSpacing units below the cursor.
     */
    private void drawChapterCount(Canvas canvas) {
        TextLayoutCache.Size textEntry = measureText(chapterCountText, grayTextPaint, TextLayoutCache.sizesByName);

        if (textEntry != null) {
            canvas.drawText(textEntry.text, textRect.left, drawCursorY + lineSpacing * 3, grayTextPaint);
            drawCursorY += textEntry.height + lineSpacing;
        }
    }

    /**
     * Looks up the text in the given map and, on a miss, ellipsizes it at the end to textRect's
     * width less both paddings and lineSpacing, then stores the result. textRect is only set in
     * onSizeChanged, so measuring before then uses a zero-based width.
     */
    public TextLayoutCache.Size measureText(String text, TextPaint tp, HashMap<String, TextLayoutCache.Size> textMap) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        TextLayoutCache.Size te = textMap.get(text);
        if (te == null) {
            te = new TextLayoutCache.Size();
            te.text = TextUtils.ellipsize(text, tp, textRect.width() - textPaddingLeft * 2 - lineSpacing, TextUtils.TruncateAt.END).toString();
            te.height = getTextHeight(tp);
            textMap.put(text, te);
        }
        return te;
    }

    /**
     * 获取字符串高度
     */
    public float getTextHeight(TextPaint tp) {
        // Ascent is negative, so this is the full line height; ascent -11 and descent 3 give 14.
        return tp.getFontMetrics().descent - tp.getFontMetrics().ascent;
    }

    /**
     * Clears the per-book fields so a reused view draws the default cover and no texts. Size,
     * corner type and flags are kept.
     */
    public void reset() {
        coverDrawable = null;
        mInterpolatedTime = 0f;
        bookName = null;
        hotCount = null;
        chapterCountText = null;
    }

    public int getCornerType() {
        return cornerType;
    }

    public int getItemHeight() {
        return (int) itemHeight;
    }

    public int getItemWidth() {
        return (int) itemWidth;
    }

    public boolean isShowCover() {
        return showCover;
    }

    /**
     * The order matters: drawCover sets the cursor below the cover before the name is drawn. The
     * chapter count and the hot row are mutually exclusive. The badge comes last so it lies on
     * top.
     */
    @Override
    public void onDraw(Canvas canvas) {
        drawCursorY = 0f;
        drawCover(canvas);
        TagRenderer.drawTag(canvas, tempRect, cornerType);

        drawBookName(canvas);
        if (showChapterCount) {
            drawChapterCount(canvas);
        } else {
            drawBottomText(canvas);
        }
        drawIcon(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's specs. The height drops by iconSize when neither the hot row nor
        // the chapter count is shown.
        float height = showHot || showChapterCount ? itemHeight : (itemHeight - iconSize);
        widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) itemWidth, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) height, MeasureSpec.EXACTLY);
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clipRect.left = tempRect.left;
        clipRect.top = tempRect.bottom;
        clipRect.right = tempRect.right;
        clipRect.bottom = h;

        // Text area spans the full width less offsetLeft on each side, from offsetTop to
        // offsetBottom above the bottom.
        textRect.top = offsetTop;
        textRect.left = offsetLeft;
        textRect.right = w - offsetLeft;
        textRect.bottom = h - offsetBottom;
    }

    /**
     * Only this setter invalidates; after setChapterCountText or setCornerType the caller must
     * trigger a redraw.
     */
    public void setBookName(String bookName) {
        this.bookName = bookName;
        invalidate();
    }

    public void setChapterCountText(String chapterCountText) {
        this.chapterCountText = chapterCountText;
    }

    public void setCornerType(int cornerType) {
        this.cornerType = cornerType;
    }
    /**
     * Centres the badge on the cover, using >> 1 to halve the spare space. A cover at left 5 with
     * width 90 and a 30 px badge gives left 5 + 30 = 35. The bounds are computed only on the first
     * draw and then reused.
     */
    public void drawIcon(Canvas canvas) {
        if (forbidden) {
            if (boundsRect == null) {
                boundsRect = new Rect();
                boundsRect.left = tempRect.left + ((tempRect.width() - forbidTag.getIntrinsicWidth()) >> 1);
                boundsRect.right = boundsRect.left + forbidTag.getIntrinsicWidth();
                boundsRect.top = tempRect.top + ((tempRect.height() - forbidTag.getIntrinsicHeight()) >> 1);
                boundsRect.bottom = boundsRect.top + forbidTag.getIntrinsicHeight();
                forbidTag.setBounds(boundsRect);
            }
            forbidTag.draw(canvas);
        }
    }

    /**
     * Draws the shadow first, then lets the animation update mInterpolatedTime. It then
     * cross-fades: the cover is drawn at alpha t·255 and the default at (1−t)·255. At t = 0.25 the
     * alphas are 63 and 191.
     */
    public void drawCover(Canvas canvas) {
        tempRectF.set(tempRect);
        canvas.drawRoundRect(tempRectF, roundedRadius, roundedRadius, shadowPaint);
        if (mCoverAnimation != null) {
            mCoverAnimation.onCallDraw(this);
        }

        // Once a cover exists and no animation is running, it is shown fully opaque.
        if (coverDrawable != null && (mCoverAnimation == null || mCoverAnimation.hasEnded())) {
            mInterpolatedTime = 1.0f;
        }

        if (mInterpolatedTime > 0) {
            if (coverDrawable != null && coverDrawable.getBitmap() != null && !coverDrawable.getBitmap().isRecycled()) {
                coverDrawable.setAlpha((int) (mInterpolatedTime * 255));
                coverDrawable.setBounds(tempRect);
                coverDrawable.draw(canvas);
            }
        }

        if (mInterpolatedTime < 1.0f) {
            defaultCover.setAlpha((int) ((1 - mInterpolatedTime) * 255));
            defaultCover.setBounds(tempRect);
            defaultCover.draw(canvas);
        }
        // Places the cursor below the cover, past lineSpacing and two gaps, ready for the name.
        drawCursorY = tempRect.bottom + lineSpacing + defaultGap + mediumGap;
    }

    /**
     * Drawn only when the hot row is on and an icon exists. The origin moves to bottomSpace above
     * itemHeight, and the count is drawn to the right of the icon at x = iconSize.
     */
    private void drawBottomText(Canvas canvas) {
        if (showHot) {
            if (hotIcon != null) {
                canvas.save();
                canvas.translate(textRect.left, itemHeight - bottomSpace);
                hotIcon.draw(canvas);
                if (hotCount != null) {
                    canvas.drawText(hotCount, iconSize, iconSize - dividerWidth * 3, textPaint);
                }
                canvas.restore();
            }
        }
    }

    /**
     * Returns a cached layout when one exists. Otherwise it builds a layout of at most two lines,
     * ellipsized at the end, on a width of at least 1 px. ellipsizedWant is that width less one
     * text size; for example, 200 px with 30 px text gives 170.
     */
    public StaticLayout buildLayout(@NonNull String text, TextPaint tp) {
        StaticLayout layout = TextLayoutCache.layoutsByText.get(text);
        if (layout != null) {
            return layout;
        }
        int width = (int) Math.max(textRect.width() - textPaddingLeft * 2 - lineSpacing, 1);
        int ellipsizedWant = (int) (width - tp.getTextSize());
        try {
            // Android M and later offer a builder with setMaxLines; older versions need the hidden
            // constructor reached by reflection below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StaticLayout.Builder builder = StaticLayout.Builder.obtain(text, 0, text.length(), tp, width);
                builder.setAlignment(Layout.Alignment.ALIGN_NORMAL);
                builder.setTextDirection(TextDirectionHeuristics.FIRSTSTRONG_LTR);
                builder.setLineSpacing(0, 1.4f);// 增加间距
                builder.setIncludePad(true);
                builder.setEllipsize(TextUtils.TruncateAt.END);
                builder.setMaxLines(2);
                layout = builder.build();
            } else {
                // 通过反射调用带最大行数参数的构造方法
                Constructor<?> c = StaticLayout.class.getConstructor(CharSequence.class, int.class, int.class, TextPaint.class,
                        int.class, Class.forName("android.text.Layout$Alignment"),
                        TextDirectionHeuristic.class, float.class, float.class, boolean.class,
                        Class.forName("android.text.TextUtils$TruncateAt"), int.class, int.class);
                layout = (StaticLayout) c.newInstance(text, 0, text.length(), tp, width, Layout.Alignment.ALIGN_NORMAL,
                        TextDirectionHeuristics.FIRSTSTRONG_LTR, 1.4f, 0f, true, TextUtils.TruncateAt.END, ellipsizedWant, 2);
                // Throws on purpose when the hidden constructor gives more than two lines, so the
                // fallback handles it.
                if (layout.getLineCount() > 2) {
                    throw new Exception();
                }
            }
        } catch (Exception e) {
            // Fallback: strips newlines and ellipsizes to about two lines' worth (2 ×
            // ellipsizedWant, 340 px in the example above). The result goes into a plain
            // StaticLayout with a 1.2 line multiplier.
            text = text.replaceAll("\n", "");
            String ellipsized = TextUtils.ellipsize(text, tp, ellipsizedWant * 2, TextUtils.TruncateAt.END).toString();
            width = Math.max(width, 1);
            layout = new StaticLayout(ellipsized, tp, width, Layout.Alignment.ALIGN_NORMAL, 1.2f, 0, false);
            e.printStackTrace();
        }
        // Every later call with the same key returns this layout, whatever the current width.
        TextLayoutCache.layoutsByText.put(text, layout);
        return layout;
    }

}
