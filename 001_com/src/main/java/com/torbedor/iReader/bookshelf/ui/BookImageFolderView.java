/*
 * Measures a folder cell on the bookshelf from BookImageView's shared cover sizes and paddings
 * plus a fixed dip padding. On the first valid measure it computes top, bottom, span and extra
 * heights and caches them in static fields shared by every instance, so later measures reuse them.
 * Each measure also sets the bounds of a single book inside the folder, updates the cover bounds
 * and sets the measured height to the folder bottom.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

public class BookImageFolderView extends BookImageView {

    /**
     * A value of -1 means nothing is cached yet. cachedBottom is the value that decides whether
     * onMeasure computes or reuses.
     */
    public static int cachedBottom = -1;
    public static int cachedExtra = -1;
    public static int cachedPadding = -1;
    public static int cachedSpan = -1;
    public static int cachedTop = -1;
    public Rect singleBookBounds = null;
    public int dipPadding = Util.dipToPixel2(APP.getAppContext(), 13);
    public int folderBottom = -1;
    public int folderExtra = -1;
    public int folderSpan = -1;
    public int folderTop = -1;

    public BookImageFolderView(Context context) {
        super(context);
    }

    public BookImageFolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the shared cached padding, which is -1 until a measure with positive width has run.
     */
    public float getImagePaddingTop() {
        return cachedPadding;
    }

    public Rect getSingleBookBounds() {
        return singleBookBounds;
    }

    /**
     * For example, with topPadding 10, dipPadding 26, coverHeight 200 and bottomPadding 20:
     * folderTop = 10 + 26 + 100 = 136, folderBottom = 256 and folderSpan = 120. Once values are
     * cached, later changes to BookImageView's values do not affect top or bottom.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // 首次得到有效宽度时计算尺寸并缓存到静态字段，之后直接复用缓存值
        if (cachedBottom == -1) {
            cachedPadding = dipPadding;
            folderTop = BookImageView.topPadding + dipPadding + (BookImageView.coverHeight >> 1);
            cachedTop = folderTop;
            folderBottom = BookImageView.topPadding + dipPadding + BookImageView.bottomPadding + BookImageView.coverHeight;
            cachedBottom = folderBottom;
            folderSpan = folderBottom - folderTop;
            cachedSpan = folderSpan;
            folderExtra = BookImageView.topPadding + BookImageView.innerOffsetTop + dipPadding + (BookImageView.innerHeight >> 1);
            cachedExtra = folderExtra;
            // A zero width clears the cache so that the next measure computes again. This pass
            // still uses the values it just computed.
            if (width <= 0) {
                cachedPadding = cachedTop = cachedBottom = cachedSpan = cachedExtra = -1;
            }

            singleBookBounds = new Rect(BookImageView.leftPadding, dipPadding + BookImageView.topPadding, BookImageView.viewWidth - BookImageView.rightPadding,
                    folderBottom - BookImageView.bottomPadding);
        } else {
            folderTop = cachedTop;
            folderBottom = cachedBottom;
            folderSpan = cachedSpan;
            folderExtra = cachedExtra;
            // The rectangle is reused when it exists, so repeated measures do not allocate.
            if (singleBookBounds == null) {
                singleBookBounds = new Rect(BookImageView.leftPadding, dipPadding + BookImageView.topPadding, BookImageView.viewWidth - BookImageView.rightPadding, folderBottom - BookImageView.bottomPadding);
            } else {
                singleBookBounds.set(BookImageView.leftPadding, dipPadding + BookImageView.topPadding, BookImageView.viewWidth - BookImageView.rightPadding, folderBottom - BookImageView.bottomPadding);
            }
        }

        updateCoverBounds();
        setMeasuredDimension(width, folderBottom);
    }
}
