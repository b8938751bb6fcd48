/*
 * Image view that paints up to two extra layers over its normal content: a background and an
 * optional cover shown while the item is selected. The background comes from a solid color or from
 * a cached bitmap, which becomes a nine-patch when it carries a nine-patch chunk. setCover builds
 * the cover lazily from the stored resource id and tints it with the app theme color. onDraw then
 * stretches the background, then the cover, over the canvas clip bounds. A resource id of -1 means
 * "none" for both the background source and the cover.
 */
package com.torbedor.iReader.ui.extension.pop.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import androidx.appcompat.widget.AppCompatImageView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.read.R;

public class GalleryDrawableItem extends AppCompatImageView
{
    public Drawable coverDrawable; // 遮盖 Drawable
    public Drawable backgroundDrawable; // 底部 Drawable
    public int      resId  = -1;
    public Paint    borderPaint;   // 画笔
    public int      rectColor;     // 边框颜色

    /**
     * The third argument is kept as the cover resource id, and the background is loaded at once
     * unless its id is -1.
     */
    public GalleryDrawableItem(Context context, int backgroundResId, int selectedMode)
    {
        super(context);
        resId = selectedMode;
        borderPaint = new Paint();
        borderPaint.setColor(getResources().getColor(R.color.transparent));
        borderPaint.setStyle(Paint.Style.STROKE);
        loadBackground(backgroundResId);
        rectColor = 0;
    }

    public void setBackgroundDrawableColor(int color)
    {
        // Zero is skipped instead of becoming a ColorDrawable, so any earlier background stays in
        // place.
        if (color == 0)
        {
            return;
        }
        backgroundDrawable = new ColorDrawable(color);
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        // Both layers are drawn after the view's own content, so an opaque background hides the
        // image set on the view.
        super.onDraw(canvas);
        Rect bound = canvas.getClipBounds();

        if (backgroundDrawable != null)
        {
            backgroundDrawable.setBounds(bound);
            backgroundDrawable.draw(canvas);
        }

        if (coverDrawable != null)
        {
            coverDrawable.setBounds(bound);
            coverDrawable.draw(canvas);
        }
    }

    public void setCover(boolean selected)
    {
        if (selected)
        {
            // The cover is built only while none is cached; selecting again reuses it, and only a
            // deselect clears it.
            if (coverDrawable == null)
            {
                if (resId != -1)
                {
                    // The theme lookup wins, and the plain resource is the fallback when the theme
                    // returns null.
                    coverDrawable = APP.mITheme.theme(resId);
                    if (coverDrawable == null)
                    {
                        coverDrawable = getResources().getDrawable(resId);
                    }
                }
                if (coverDrawable != null)
                {
                    coverDrawable.setTint(APP.getResColor(R.color.app_theme_color));
                }
            }
        }
        else
        {
            coverDrawable = null;
        }

        invalidate();
    }

    public void setRectColor(int color)
    {
        rectColor = color;
        borderPaint.setColor(color);
        borderPaint.setAlpha(100);
    }

    public void loadBackground(int source)
    {
        if (source == -1)
        {
            return;
        }
        Bitmap bitmap = VolleyLoader.getInstance().get(APP.getAppContext(), source);
        // A non-null chunk means the bitmap was decoded from a nine-patch, so it can stretch by
        // its patch regions.
        byte[] mbuf = bitmap.getNinePatchChunk();
        if (mbuf != null)
        {
            backgroundDrawable = new NinePatchDrawable(bitmap, mbuf, new Rect(), "XML 9-patch");
        }
        else
        {
            backgroundDrawable = new BitmapDrawable(bitmap);
        }
    }

    public GalleryDrawableItem(Context context, int backgroundcolor, int resId, boolean cover)
    {
        super(context);
        this.resId = resId;
        borderPaint = new Paint();
        borderPaint.setColor(getResources().getColor(R.color.transparent));
        borderPaint.setStyle(Paint.Style.STROKE);
        setBackgroundDrawableColor(backgroundcolor);
        rectColor = 0;
    }
}
