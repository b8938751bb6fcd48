/*
 * Extends the top-shadow linear layout with an optional second shadow drawn near its bottom edge,
 * after the children and the inherited top shadow. XML attributes choose the image, an offset from
 * the bottom and whether it starts shown; setBottomShadowShow can turn it on later and loads the
 * image the first time it is needed.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.read.R;

public class ZYShadowBottomLinearLayout extends ZYShadowLinearLayout
{
    public Drawable shadowDrawable2;
    public int shadowY = 0; // shadow y
    public int shadowResId;
    public float bottomOffset;
    public boolean bottomShadowShown;

    public ZYShadowBottomLinearLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.bottomShadowLayout, 0, 0);
        // Indices into bottomShadowLayout: 0 is the shown flag, 1 the image, 2 the bottom offset.
        shadowResId = a.getResourceId(1, R.drawable.bottom_shadow);
        bottomOffset = a.getDimension(2, 0);
        bottomShadowShown = a.getBoolean(0, false);
        if (bottomShadowShown)
        {
            loadShadowDrawable();
        }
        a.recycle();
    }

    private void loadShadowDrawable()
    {
        shadowDrawable2 = getResources().getDrawable(shadowResId);
        // In the layout editor the bounds stay unset, so the display width is not read there.
        if (!isInEditMode())
        {
            shadowDrawable2.setBounds(0, 0, DeviceInfor.DisplayWidth(), shadowDrawable2.getIntrinsicHeight());
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas)
    {
        super.dispatchDraw(canvas);
        if (!bottomShadowShown)
        {
            return;
        }
        if (shadowY == 0) // first drawing, compute shadow position
        {
            // Example: height 500, offset 10 and a 12 px shadow give 478, so the shadow ends 10 px
            // above the bottom. The value is cached, so later height changes do not move it.
            shadowY = (int) (getMeasuredHeight() - bottomOffset - shadowDrawable2.getIntrinsicHeight());
        }
        canvas.save();
        canvas.translate(0, shadowY);
        shadowDrawable2.draw(canvas);
        canvas.restore();
    }

    public void setBottomShadowShow(boolean show)
    {
        bottomShadowShown = show;
        // No invalidate here; the change shows at the next draw.
        if (show && shadowDrawable2 == null && shadowResId > 0)
        {
            loadShadowDrawable();
        }
    }
}
