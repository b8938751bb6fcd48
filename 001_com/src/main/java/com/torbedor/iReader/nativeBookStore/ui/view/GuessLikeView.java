/*
 * Shows a row of three book covers that can slide down to reveal the next three, and opens a
 * book's detail page when a cover is tapped. setData stores the list, and loadCovers requests each
 * cover by URL, storing a bitmap into its slot only while that slot still expects the same cache
 * key. dispatchDraw then paints the current and the incoming group through drawCovers, with
 * shadows and the press highlight on top. startSlide runs SlideAnimation, whose progress drives a
 * staggered downward slide; when it ends, currentIndex advances by three. onMeasure must have run
 * first, because nothing is drawn while itemWidth or itemHeight is zero.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.model.BookDetailBean;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import app.search.stat.SearchParams;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import nb.TagRenderer;
import app.util2.BitmapUtil;

/**
 * 我可能喜欢控件
 */
public class GuessLikeView extends FrameLayout {
    /**
     * The list's order sets the slot indexes; covers and coverKeys are rebuilt to the same length
     * by loadCovers.
     */
    public ArrayList<BookDetailBean> books;
    public String                    parentBookId;
    /**
     * Touch handling splits the width into fixed thirds, so it assumes this count stays 3.
     */
    public final int                 visibleCount = 3;//一屏3本
    /**
     * Each cover has gap on both sides, so neighbouring covers start itemWidth + 2 * gap apart.
     */
    public final int                 gap          = Util.dipToPixel(getContext(), 8);
    public final int                 shadowWidth  = Util.dipToPixel(getContext(), 4);
    public final int                 topMargin    = Util.dipToPixel(getContext(), 2.5f);
    public final int                 bottomMargin = Util.dipToPixel(getContext(), 6);
    /**
     * Set only in onMeasure; itemHeight is itemWidth * 4 / 3, a 3:4 cover shape.
     */
    public int itemWidth, itemHeight;
    /**
     * Entries stay null until their image arrives; null or recycled entries are drawn with
     * defaultCover.
     */
    public Bitmap[]              covers;
    /**
     * The cache key each slot expects, so a late response for a replaced list can be told apart
     * and dropped.
     */
    public String[]              coverKeys;
    public Bitmap                shadowLeft, shadowRight, shadowTop, shadowBottom, defaultCover;
    public int                   touchSlop;
    public Paint                 highlightPaint;
    public Rect                  highlightRect;
    public DecelerateInterpolator interpolator;
    /**
     * True between ACTION_DOWN and ACTION_UP or ACTION_CANCEL; dispatchDraw fills highlightRect
     * only while it is set.
     */
    public boolean               pressed;
    /**
     * 当前封面最左边book index
     */
    public int              currentIndex;
    /**
     * 0 when idle and 0..1 during a slide; startSlide only starts from 0, and openBook refuses
     * taps while it is non-zero.
     */
    public float            animationProgress;
    public Paint            shadePaint;
    public SlideAnimation   slideAnimation;
    /**
     * Checked by setData, which defers the new list by 10 ms while this is true.
     */
    public AtomicBoolean    loading           = new AtomicBoolean(false);
    /**
     * -1 means no ACTION_DOWN has been seen yet.
     */
    public float            downX             = -1;
    /**
     * Largest horizontal distance from downX over the current gesture, not the net distance.
     */
    public float            moveDistance      = 0;

    public GuessLikeView(Context context) {
        super(context);
        initViews();
    }

    public GuessLikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public GuessLikeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * If a load is in progress the new list is applied 10 ms later instead of immediately. An
     * empty or null list clears the old covers and keys.
     */
    public void setData(final ArrayList<BookDetailBean> books) {
        if (loading.get()) {
            // 延迟10毫秒后覆盖
            IreaderApplication.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The deferred run does not check loading again before replacing the list.
                    GuessLikeView.this.books = books;
                    loadCovers();
                }
            }, 10);
        } else {
            this.books = books;
            loadCovers();
        }
    }

    /**
     * Allocates new covers and coverKeys arrays on every call, so bitmaps from the previous list
     * are no longer drawn once the new keys are recorded.
     */
    private void loadCovers() {
        loading.set(true);
        if (books != null && books.size() != 0) {
            covers = new Bitmap[books.size()];
            coverKeys = new String[books.size()];
            for (int i = 0; i < books.size(); i++) {
                String url = books.get(i).mCover;
                // The cache key is derived from the URL, so books with the same cover URL share
                // one key.
                final String coverKey = FileDownloadConfig.getDownloadFullIconPathHashCode(url);
                coverKeys[i] = coverKey;
                // Captured for the callback so the response is written back into the slot that
                // requested it.
                final int index = i;
                VolleyLoader.getInstance().get(url, coverKey,
                        new ImageListener() {
                            @Override
                            public void onResponse(ImageContainer response, boolean isImmediate) {
                                // reset or recycleCovers can null the arrays before a response
                                // arrives; the response is then ignored.
                                if (GuessLikeView.this.covers == null || GuessLikeView.this.coverKeys == null) {
                                    return;
                                }
                                // A later call may have installed shorter arrays; an index past
                                // their end is dropped.
                                if (index >= GuessLikeView.this.covers.length ||
                                        index >= GuessLikeView.this.coverKeys.length) {
                                    return;
                                }
                                if (BitmapUtil.isBitmapInvalid(response.bitmap)) {
                                    return;
                                }
                                // Both checks are needed: the response must be for this key, and
                                // the slot must still expect this key. If the list was replaced
                                // and slot 0 now holds a different URL, the old image is not
                                // written there.
                                if (response.cacheKey.equals(coverKey) &&
                                        coverKey.equals(GuessLikeView.this.coverKeys[index])) {
                                    GuessLikeView.this.covers[index] = response.bitmap;
                                    // postInvalidate rather than invalidate, because the callback
                                    // may not arrive on the UI thread.
                                    postInvalidate();
                                }
                            }

                            @Override
                            public void onErrorResponse(ErrorVolley error) {
                            }
                        }
                );
            }
        } else {
            // With null arrays, dispatchDraw returns early and nothing is drawn, not even the
            // shadows.
            covers = null;
            coverKeys = null;
        }
        loading.set(false);
    }

    /**
     * Loads the four shadow bitmaps and the placeholder cover once, so dispatchDraw can reuse them
     * on every frame.
     */
    private void initViews() {
        highlightRect = new Rect();
        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setStyle(Paint.Style.FILL);
        highlightPaint.setColor(APP.getColor(R.color.ripple_gray_2000));

        slideAnimation = new SlideAnimation();
        shadowLeft = VolleyLoader.getInstance().get(getContext(), R.drawable.book_shadow_left);
        shadowRight = VolleyLoader.getInstance().get(getContext(), R.drawable.book_shadow_right);
        shadowTop = VolleyLoader.getInstance().get(getContext(), R.drawable.book_shadow_top);
        shadowBottom = VolleyLoader.getInstance().get(getContext(), R.drawable.book_shadow_bottom);
        defaultCover = VolleyLoader.getInstance().get(getContext(), R.drawable.store_item_book_default_cover);
        shadePaint = new Paint();
        shadePaint.setAntiAlias(true);
        ViewConfiguration vc = ViewConfiguration.get(getContext());
        touchSlop = vc.getScaledTouchSlop();
        interpolator = new DecelerateInterpolator();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Until data is set and the view is measured, the highlight is not drawn either.
        if (covers == null || itemWidth == 0 || itemHeight == 0) {
            return;
        }
        canvas.save();
        // 裁剪画布
        canvas.clipRect(0, topMargin, getWidth(), getHeight() - bottomMargin);
        canvas.save();
        // The next group is drawn one cover height higher, so the same downward translation in
        // drawCovers brings it into view as the current group leaves. With currentIndex 0 and 6
        // covers, slots 3..5 wait above and slots 0..2 sit in place.
        canvas.translate(0, -itemHeight);
        // highLight false: only the outgoing covers get the fade shade.
        drawCovers(canvas, currentIndex + visibleCount, currentIndex + visibleCount + visibleCount, animationProgress,
                itemHeight, false);
        canvas.restore();
        drawCovers(canvas, currentIndex, currentIndex + visibleCount, animationProgress, itemHeight, true);
        canvas.restore();// 还原画布

        canvas.save();
        // With gap (8dp) twice shadowWidth (4dp), this shift makes each left shadow end exactly
        // where its cover starts, at gap + coverOffset.
        canvas.translate(shadowWidth, 0);

        for (int i = 0; i < visibleCount; i++) {
            // With fewer than three covers, shadows are drawn only for the columns that exist.
            if (i >= covers.length) {
                break;
            }
            // Uses the same column pitch as drawCovers; the top and bottom shadows fill the
            // margins above and below the cover.
            int leftOffSet = i * (itemWidth + gap * 2);
            // 左阴影
            canvas.drawBitmap(shadowLeft, null, new Rect(leftOffSet, 0, leftOffSet + shadowWidth, getHeight()), null);
            // 右阴影
            canvas.drawBitmap(shadowRight, null,
                    new Rect(leftOffSet + shadowWidth + itemWidth, 0, leftOffSet + shadowWidth * 2 + itemWidth,
                            getHeight()), null);
            // 上阴影
            canvas.drawBitmap(shadowTop, null,
                    new Rect(leftOffSet + shadowWidth, 0, leftOffSet + shadowWidth + itemWidth, topMargin),
                    null);
            // 下阴影
            canvas.drawBitmap(shadowBottom, null,
                    new Rect(leftOffSet + shadowWidth, topMargin + itemHeight,
                            leftOffSet + shadowWidth + itemWidth, getHeight()),
                    null);
        }
        canvas.restore();// 还原画布

        // Drawn last, so the press tint covers the cover and its shadows.
        if (pressed) {
            // 选中状态绘制背景色
            canvas.drawRect(highlightRect, highlightPaint);
        }
    }

    /**
     * Ignores the parent's specs: the width is the display width minus 16dp, and the height
     * follows from the cover size. For example, a 1000 px width with a 24 px gap gives itemWidth
     * 1000 / 3 - 48 = 285 and itemHeight 380, plus both margins.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = DeviceInfor.DisplayWidth() - Util.dipToPixel(getContext(), 16);
        setMeasuredDimension(width, (width / visibleCount - gap * 2) * 4 / 3 + topMargin + bottomMargin);
        itemWidth = width / visibleCount - gap * 2;
        itemHeight = itemWidth * 4 / 3;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consumed = false;
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                invalidate();
                consumed = true;
                downX = x;
                moveDistance = 0;
                if (downX != -1) {
                    // The tapped third chooses the highlight column; each left edge is gap + k *
                    // (itemWidth + 2 * gap), matching where drawCovers places column k.
                    if (downX < getWidth() / 3f) {
                        highlightRect.set(gap, topMargin, gap + itemWidth, getHeight() - bottomMargin);
                    } else if (downX < getWidth() * 2 / 3f) {
                        int left = gap + gap * 2 + itemWidth;
                        highlightRect.set(left, topMargin, left + itemWidth, getHeight() - bottomMargin);
                    } else if (downX < getWidth()) {
                        int left = gap + (gap * 2 + itemWidth) * 2;
                        highlightRect.set(left, topMargin, left + itemWidth, getHeight() - bottomMargin);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                moveDistance = Math.max(moveDistance, Math.abs(x - downX));
                // MOVE events are consumed only while inside the slop; past it, false is returned.
                if (moveDistance < touchSlop) {
                    consumed = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                pressed = false;
                invalidate();
                // A tap counts only if the horizontal movement stays under the touch slop.
                // The largest distance from the down point over every MOVE event is kept.
                if (downX != -1 && moveDistance < touchSlop && books != null && !books.isEmpty()) {
                    consumed = true;
                    // 按点击位置打开对应的书
                    if (downX < getWidth() / 3f) {
                        // The modulo wraps past the end of the list. With 5 books and currentIndex
                        // 3, the right third opens (3 + 2) % 5 = 0. The x passed is the cover's
                        // left edge.
                        openBook(currentIndex % books.size(), gap, topMargin);
                    } else if (downX < getWidth() * 2 / 3f) {
                        openBook((currentIndex + 1) % books.size(), gap + itemWidth + gap * 2, topMargin);
                    } else if (downX < getWidth()) {
                        openBook((currentIndex + 2) % books.size(), gap + (gap * 2 + itemWidth) * 2, topMargin);
                    }
                }
                break;
            // A cancelled gesture clears the highlight and opens nothing.
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                invalidate();
                consumed = false;
                break;
        }
        return consumed;
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Zeroing the progress draws the covers at rest and lets startSlide and openBook work
        // again.
        if (visibility != VISIBLE) {
            animationProgress = 0;
            clearAnimation();
            invalidate();
        }
    }

    public ArrayList<BookDetailBean> getData() {
        return books;
    }

    public void setParentBookId(String parentId) {
        parentBookId = parentId;
    }

    /**
     * currentIndex keeps its value, so rows from the next list start at that offset modulo the
     * list size.
     */
    public void reset() {
        books = null;
        covers = null;
        coverKeys = null;
        clearAnimation();
        animationProgress = 0;
    }

    /**
     * Ignored while a slide is running. The listener is reinstalled on each start.
     */
    public void startSlide() {
        if (animationProgress == 0) {
            slideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Posting runs the index change after the animation's last frame, and it
                    // resets progress together with it. For example, currentIndex 0 becomes 3.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            currentIndex += visibleCount;
                            animationProgress = 0;
                            invalidate();
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            clearAnimation();
            startAnimation(slideAnimation);
        }
    }

    private void drawCovers(Canvas canvas, int start, int end, float progress, int centerHight,
                            boolean highLight) {
        // With fewer than three covers the start and end are ignored and every cover is drawn
        // once, so both passes in dispatchDraw draw the same covers.
        if (covers.length < visibleCount) {
            start = 0;
            end = covers.length;
        }
        for (int i = start; i < end; i++) {
            canvas.save();
            // index wraps over the covers, while cover picks the column. With 4 covers, i = 3, 4,
            // 5 maps to slots 3, 0, 1 in columns 0, 1, 2.
            int index = i % covers.length;
            int cover = i % visibleCount;// cover index 0-2
            int coverOffset = cover * (itemWidth + gap * 2);
            float ratio = 0;
            // Columns move in a staggered way: column 0 during progress 0..0.8, column 1 during
            // 0.1..0.9, column 2 during 0.2..1.0. Each 0.8-wide span is mapped to 0..1 and then
            // decelerated. At progress 0.5, the raw ratios are 0.625, 0.5 and 0.375.
            switch (cover) {
                case 0:
                    if (progress > 0 && progress <= 0.8f) {
                        // [0, 0.8f] 变化区域
                        ratio = progress / 0.8f;
                        ratio = interpolator.getInterpolation(ratio);
                        // A ratio of 1 moves the cover one full cover height down, which is out of
                        // the clip for the current group and into place for the incoming one.
                        canvas.translate(0, centerHight * ratio);
                    } else if (progress > 0.8f) {
                        ratio = 1;
                        canvas.translate(0, centerHight * ratio);
                    }
                    break;
                case 1:
                    if (progress >= 0.1f && progress <= 0.9f) {
                        // [0.1f, 0.9f] 变化区域
                        ratio = (progress - 0.1f) / 0.8f;
                        ratio = interpolator.getInterpolation(ratio);
                        canvas.translate(0, centerHight * ratio);
                    } else if (progress > 0.9f) {
                        ratio = 1;
                        canvas.translate(0, centerHight * ratio);
                    }
                    break;
                case 2:
                    if (progress >= 0.2f && progress <= 1.0f) {
                        // [0.2f, 1.0f] 变化区域
                        ratio = (progress - 0.2f) / 0.8f;
                        ratio = interpolator.getInterpolation(ratio);
                        canvas.translate(0, centerHight * ratio);
                    }
                    break;
                default:
                    break;
            }
            Rect bounds = new Rect(gap + coverOffset, topMargin, gap + coverOffset + itemWidth,
                    topMargin + itemHeight);
            // recycleCovers may have recycled a bitmap that is still in the array; drawing it is
            // avoided.
            if (covers[index] != null && !covers[index].isRecycled()) {
                canvas.drawBitmap(covers[index], null, bounds, null);
            } else {
                canvas.drawBitmap(defaultCover, null, bounds, null);
            }
            // 滑动中的遮罩
            if (ratio > 0 && ratio < 1 && highLight) {
                int aph = (int) (ratio * 150);
                shadePaint.setARGB(aph, 255, 255, 255);
                canvas.drawRect(gap + coverOffset, topMargin, gap + coverOffset + itemWidth,
                        topMargin + itemHeight, shadePaint);
                shadePaint.setARGB(aph, 0, 0, 0);
                canvas.drawRect(gap + coverOffset, topMargin, gap + coverOffset + itemWidth,
                        topMargin + itemHeight, shadePaint);
            }
            // Indexes books with the cover slot, so books and covers are expected to have the same
            // length.
            TagRenderer.drawTag(canvas, bounds, books.get(index).corner);
            canvas.restore();
        }
    }

    /**
     * Does nothing during a slide or for an out-of-range index.
     */
    private void openBook(int index, int left, int top) {
        if (animationProgress != 0) {
            return;
        }
        if (index >= books.size()) {
            return;
        }
        BookDetailBean book = books.get(index);
        // The cover's left, top and width are stored as tags on this view, which is then passed to
        // openBookDetail.
        setTag(R.id.book_detail_tag_offset_left, left);
        setTag(R.id.book_detail_tag_offset_top, top);
        setTag(R.id.book_detail_tag_width, itemWidth);
        BookStoreFragmentManager.getInstance().openBookDetail(
                book.mId, book.mCover, book.mName, book.mAuthor, book.mIsKrForbid, this);

        // Two analytics events are sent: one with the 1-based position and one with the book id. A
        // third event also includes parentBookId.
        BEvent.gaEvent("NativeStoreActivity", "bookdetail_maylike", "bookdetail_maylike_" + (index + 1), null);
        BEvent.gaEvent("NativeStoreActivity", "bookdetail_maylike", "bookdetail_maylike_" + book.mId, null);
        // 统计点击事件
        BEvent.umEvent("book_detail_operation", SearchParams.buildParams(
                "operation", "click_like_book",
                "click_book_id", book.mId,
                "book_id", parentBookId
        ));
    }

    /**
     * Turns the animation clock into animationProgress and redraws on each frame. The duration is
     * fixed at 700 ms in initialize.
     */
    public class SlideAnimation extends Animation {
        public SlideAnimation() {
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            animationProgress = interpolatedTime;
            invalidate();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            setDuration(700);
        }
    }

    /**
     * Recycles every valid bitmap and drops the array, so dispatchDraw draws nothing and late
     * responses fail the null check. coverKeys is left as it is.
     */
    public void recycleCovers() {
        if (covers != null && covers.length > 0) {
            for (Bitmap bitmap : covers) {
                if (!BitmapUtil.isBitmapInvalid(bitmap)) {
                    bitmap.recycle();
                }
            }
        }
        covers = null;
    }
}
