/*
 * A LinearLayout holding one ImageView that shows a light grey block with a centred placeholder
 * icon until a remote bitmap arrives. initView sets up the paint, loads the placeholder bitmap and
 * adds the ImageView hidden. loadImage fixes the height at 125dp; on a successful response it
 * restores wrap_content height, stores the bitmap and shows the ImageView. dispatchDraw draws
 * children first. Then, while the stored bitmap is null or invalid, it hides the ImageView and
 * paints the placeholder over the view. resizeHolder casts getLayoutParams() to
 * LinearLayout.LayoutParams, so loadImage needs the view already placed in a LinearLayout parent.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.glide.ZyImageLoader;
import com.torbedor.iReader.cache.glide.ZyImageLoaderListener;
import com.torbedor.iReader.tools.Util;

import app.util5.BitmapUtils;

public class ImageViewWithDefaultPlaceHolder extends LinearLayout {
    public Paint paint;
    /**
     * Set only by the loader callbacks, and null until a response succeeds or after an error;
     * dispatchDraw paints the placeholder whenever it is null or invalid.
     */
    public Bitmap image;
    public Bitmap placeholderBitmap;
    public PaintFlagsDrawFilter drawFilter;
    public ImageView imageView;

    public ImageViewWithDefaultPlaceHolder(Context context) {
        super(context);
        initView(context);
    }

    public ImageViewWithDefaultPlaceHolder(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ImageViewWithDefaultPlaceHolder(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Runs after super so the placeholder covers the children; hiding the ImageView keeps an
        // older bitmap from showing through.
        if (image == null || BitmapUtils.isBitmapInvalid(image)) {
            imageView.setVisibility(GONE);
            drawPlaceholder(canvas);
        }
    }

    public final void drawPlaceholder(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);
        canvas.save();
        //画背景
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        //画icon
        if (!BitmapUtils.isBitmapInvalid(placeholderBitmap)) {
            // Centres the icon, e.g. a 1080x375 view with a 200x100 icon draws it at (440, 137.5).
            canvas.drawBitmap(placeholderBitmap, getWidth() / 2f - placeholderBitmap.getWidth() / 2f, getHeight() / 2f - placeholderBitmap.getHeight() / 2f, null);
        }
        canvas.restore();
    }

    public final void initView(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // Opaque near-white fill that covers the full view bounds behind the icon.
        paint.setColor(0xfff8f8f8);

        placeholderBitmap = VolleyLoader.getInstance().get(context, R.drawable.banner_default);

        // Adds anti-aliasing and bitmap filtering to every canvas draw while the placeholder is
        // painted, clearing no flags.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        imageView = new ImageView(context);
        imageView.setVisibility(GONE);
        imageView.setAdjustViewBounds(true);
        // Full width, with the height following the bitmap; adjustViewBounds lets the ImageView
        // size its height to keep the image's aspect ratio.
        LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(vlp);
        addView(imageView);
    }

    public void loadImage(String url) {
        // Reserves a fixed 125dp slot so the placeholder has room before any bitmap size is known.
        resizeHolder(Util.dipToPixel2(125));
        ZyImageLoader.getInstance().get(url, new ZyImageLoaderListener() {
            @Override
            public void onResponse(final Bitmap bitmap, String url, boolean cached) {
                // Drops the fixed height so the layout takes the ImageView's measured height.
                resizeHolder(ViewGroup.LayoutParams.WRAP_CONTENT);
                image = bitmap;
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageBitmap(image);
            }

            @Override
            public void onError(final Exception e, final String url, final Drawable errorDrawable) {
                // Clearing the bitmap makes the next dispatchDraw fall back to the placeholder.
                image = null;
            }
        }, 0, 0);
    }

    public final void resizeHolder(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = height;
        setLayoutParams(lp);
    }
}
