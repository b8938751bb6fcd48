/*
 * Draws a decorative frame for a shareable image: tiled border strips down the left and right and
 * across the top and bottom, an optional corner flower graphic, and an optional faded preview
 * image behind them. initView decodes the bitmaps once, onLayout computes the bounds that
 * drawContent later uses, and onDraw delegates to drawContent. The left and top drawables and
 * their bounds are reused for the right and bottom edges by shifting the canvas. Each layout also
 * reports the new height to an optional listener.
 */
package com.torbedor.iReader.Platform.Share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.View.box.NightShadowLinearLayout;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.tools.Util;

/** 创建可分享图片带有的边框 */
public class ShareLayout extends NightShadowLinearLayout {

    public int flowerWidth;

    public int verticalBorderWidth;
    public int horizontalBorderHeight;

    public BitmapDrawable topBorderDrawable;
    public BitmapDrawable bottomBorderDrawable;
    public BitmapDrawable leftBorderDrawable;
    public BitmapDrawable rightBorderDrawable;
    public BitmapDrawable flowerDrawable;

    public HeightChangeListener heightChangeListener;

    public Rect leftBorderBounds;
    public Rect topBorderBounds;

    public int bottomBorderY;
    public int rightBorderX;

    public ImageView imageView;
    public boolean showImage;
    public boolean showBorder = true;
    public boolean showFlower;

    public ShareLayout(Context context) {
        super(context);
        initView();
    }

    public ShareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ShareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Flower width is a third of the display width minus 30dp; on a 1080px display with 30dp =
        // 90px that is (1080 - 90) * 0.33 = 326.
        flowerWidth = (int) ((DeviceInfor.DisplayWidth() - Util.dipToPixel(getContext(), 30)) * 0.33f);
        Bitmap border = BitmapFactory.decodeResource(getResources(), R.drawable.share_style0_border_icon);
        Bitmap horizontalBorder = BitmapFactory.decodeResource(getResources(), R.drawable.share_style0_border_icon_horiz);
        // Strip thickness comes from the bitmaps: the vertical strip's width and the horizontal
        // strip's height set how wide each edge is.
        verticalBorderWidth = border.getWidth();
        horizontalBorderHeight = horizontalBorder.getHeight();

        leftBorderBounds = new Rect();
        topBorderBounds = new Rect();

        leftBorderDrawable = new BitmapDrawable(getResources(), border);
        topBorderDrawable = new BitmapDrawable(getResources(), horizontalBorder);

        rightBorderDrawable = new BitmapDrawable(getResources(), border);
        bottomBorderDrawable = new BitmapDrawable(getResources(), horizontalBorder);

        // Tiling repeats the strips along their length so one small bitmap fills a border of any
        // height or width.
        leftBorderDrawable.setTileModeY(Shader.TileMode.REPEAT);
        rightBorderDrawable.setTileModeY(Shader.TileMode.REPEAT);
        topBorderDrawable.setTileModeX(Shader.TileMode.REPEAT);
        bottomBorderDrawable.setTileModeX(Shader.TileMode.REPEAT);

        Bitmap flowerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_icon_bg_flower);
        flowerDrawable = new BitmapDrawable(flowerBitmap);
    }

    public void setShowImage(boolean showImage) {
        this.showImage = showImage;
        if (showImage) {
            ensureImageView();
        }
    }

    /**
     * Creates the preview view lazily; FIT_XY stretches the preview to fill the whole box set in
     * onLayout.
     */
    public final void ensureImageView() {
        if (imageView == null) {
            imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
    }

    public void drawContent(Canvas canvas) {
        if (showImage && imageView != null) {
            imageView.draw(canvas);
        }
        if (showBorder) {
            // The outer save and (1, 1) shift wrap all four strips; the inner translations add to
            // it, so the right strip lands at x = rightBorderX and the bottom strip at y =
            // bottomBorderY + 1.
            canvas.save();
            canvas.translate(1, 1);
            // 左边框
            canvas.save();
            canvas.clipRect(leftBorderBounds);
            leftBorderDrawable.draw(canvas);
            canvas.restore();
            // 右边框
            canvas.save();
            // The right edge reuses the left drawable and its bounds, only shifted, and without
            // the clip used for the left edge.
            canvas.translate(rightBorderX - 1, 1);
            leftBorderDrawable.draw(canvas);
            canvas.restore();
            // 顶部边框
            canvas.save();
            canvas.clipRect(topBorderBounds);
            topBorderDrawable.draw(canvas);
            canvas.restore();
            // 底部边框
            canvas.save();
            canvas.translate(1, bottomBorderY);
            topBorderDrawable.draw(canvas);
            canvas.restore();
            // 恢复
            canvas.restore();
        }
        if (showFlower) {
            flowerDrawable.draw(canvas);
        }
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
        invalidate();
    }

    public void setShowFlower(boolean showFlower) {
        this.showFlower = showFlower;
        invalidate();
    }

    /**
     * Returns a new bitmap turned 90 degrees clockwise with filtering on, built from the whole
     * input bitmap.
     */
    public final Bitmap rotateBitmap(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (imageView != null) {
            // The preview view gets the same l, t, r, b as this layout; drawContent draws it
            // directly.
            imageView.layout(l, t, r, b);
        }

        // On displays up to 1080px the flower scales with the display and keeps a 1.98:1 ratio.
        // For example, flowerWidth 326 and 30dp = 90px gives left = width - 371 and height 326 / 1.98
        // = 164.
        if(DeviceInfor.DisplayWidth() <= 1080){
            flowerDrawable.setBounds((r - l) - flowerWidth - Util.dipToPixel(getContext(), 30) / 2, 0, r - l, (int) (flowerWidth / 1.98F));
        }else{
            // Above 1080px the flower has a fixed 53dp height and a width 1.98 times that; if 53dp
            // were 159px on a 1440px-wide layout, left = (int)(1440 - 314.82) = 1125.
            flowerDrawable.setBounds((int) ((r - l) - Util.dipToPixel(getContext(), 53) * 1.98f), 0, r - l, Util.dipToPixel(getContext(), 53));
        }

        // 左边框与顶部边框的区域, 右边框和底部边框平移后复用
        leftBorderBounds.set(0, 0, verticalBorderWidth, getMeasuredHeight());
        topBorderBounds.set(verticalBorderWidth, 0, getMeasuredWidth() - verticalBorderWidth, horizontalBorderHeight);

        leftBorderDrawable.setBounds(leftBorderBounds);
        rightBorderDrawable.setBounds(leftBorderBounds);
        topBorderDrawable.setBounds(topBorderBounds);
        bottomBorderDrawable.setBounds(topBorderBounds);

        // The far-edge offsets are measured from this layout's own width and height, so the reused
        // strips follow size changes on every layout.
        rightBorderX = (r - l) - verticalBorderWidth;
        bottomBorderY = (b - t) - verticalBorderWidth;

        // Fires on every layout pass, not only when the height changes, with the full height b -
        // t.
        if (heightChangeListener != null) {
            heightChangeListener.onHeightChanged(b - t);
        }
    }

    /**
     * May be called from any thread; the work is posted through the application to the main
     * thread. Alpha 77 of 255 draws the preview at about 30% opacity, and a null bitmap still
     * creates the view and redraws.
     */
    public void setPreviewBitmap(final Bitmap bitmap) {
        IreaderApplication.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ensureImageView();
                if (bitmap != null) {
                    BitmapDrawable drawable = new BitmapDrawable(bitmap);
                    drawable.setAlpha(77);
                    imageView.setImageDrawable(drawable);
                }
                invalidate();
            }
        });
    }

    @Override
    public boolean verifyDrawable(Drawable who) {
        // Accepting these drawables lets their invalidateSelf calls redraw this view.
        if (imageView != null && imageView.getDrawable() != null && who == imageView.getDrawable()) {
            return true;
        }

        boolean result = super.verifyDrawable(who);

        // True when super accepts the drawable or it is any border strip or the flower; false only
        // when none of these match.
        return !result
                && leftBorderDrawable != who
                && topBorderDrawable != who
                && rightBorderDrawable != who
                && bottomBorderDrawable != who
                && flowerDrawable != who
                ? false : true;
    }

    public void setOnHeightChangedListener(HeightChangeListener heightChangeListener) {
        this.heightChangeListener = heightChangeListener;
    }

    public interface HeightChangeListener {
        void onHeightChanged(int heightChange);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public void onDraw(Canvas canvas) {
        drawContent(canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }
}
