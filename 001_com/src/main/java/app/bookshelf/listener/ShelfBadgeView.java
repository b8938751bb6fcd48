/*
 * Draws a background bitmap at the top-left, with an overlay bitmap centred horizontally on the
 * display and vertically in the space below the background. The three-argument constructor loads
 * both bitmaps; onMeasure then places the overlay from the measured height, and onDraw paints
 * both. Detaching recycles the bitmaps, and nothing here reloads them.
 */
package app.bookshelf.listener;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.annotation.NonNull;

import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.cache.VolleyLoader;

public class ShelfBadgeView extends View {
    public Bitmap backgroundBitmap, overlayBitmap;
    public Paint paint;
    public int overlayLeft, overlayTop, overlayWidth, overlayHeight;
    public int backgroundResId;
    public Context context;
    public int overlayResId;

    public ShelfBadgeView(Context ctx, int imageId, int bgId) {
        super(ctx);
        this.context = ctx;
        backgroundResId = bgId;
        overlayResId = imageId;
        loadBitmaps();
    }

    /**
     * This constructor loads nothing, so onMeasure returns early and onDraw's drawing fails inside
     * its catch.
     */
    public ShelfBadgeView(Context context) {
        super(context);
    }

    public final void loadBitmaps() {
        try {
            paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
            backgroundBitmap = VolleyLoader.getInstance().get(context, backgroundResId);
            overlayBitmap = VolleyLoader.getInstance().get(context, overlayResId);
            overlayHeight = overlayBitmap.getHeight();
            overlayWidth = overlayBitmap.getWidth();
            // Uses the display width, not the view's width, so the overlay is centred on the
            // screen.
            overlayLeft = DeviceInfor.DisplayWidth() / 2 - (overlayWidth / 2);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }

        if (overlayBitmap != null && !overlayBitmap.isRecycled()) {
            overlayBitmap.recycle();
            overlayBitmap = null;
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        // Catching Throwable keeps a missing or recycled bitmap from crashing the draw.
        try {
            canvas.drawBitmap(backgroundBitmap, 0, 0, paint);
            canvas.drawBitmap(overlayBitmap, overlayLeft, overlayTop, paint);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (backgroundBitmap == null) {
            return;
        }
        // Example: a height of 800, a background of 300 and an overlay of 100 leave a space of
        // 200, so overlayTop is 500; overlayTop stays 0 until this runs.
        int space = (MeasureSpec.getSize(heightMeasureSpec) - backgroundBitmap.getHeight() - overlayHeight) / 2;
        overlayTop = backgroundBitmap.getHeight() + space;
    }
}
