/*
 * Relative layout that draws a shadow image over its children at a set distance from its top,
 * taking the image, visibility, header flag and offset from the same XML attributes as the other
 * shadow layouts. The image is loaded only when the XML leaves the shadow visible, and nothing
 * here turns visibility on later, so drawing never reaches an unloaded image.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.read.R;

public class ZYShadowRelativeLayout extends RelativeLayout
{
    public float topOffset = 0;
    public boolean shadowVisible; // whether to draw shadow
    public boolean headerFlag;
    public Drawable shadowDrawable;

    public ZYShadowRelativeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.shadowLayout, 0, 0);
        int shadowResId = a.getResourceId(0, R.drawable.bookshelf_header_shadow);
        // Index 3 is the offset; default_public_top_hei is used when the attribute is absent.
        topOffset = a.getDimension(3, getContext().getResources().getDimension(R.dimen.default_public_top_hei));
        shadowVisible = a.getBoolean(1, true);
        headerFlag = a.getBoolean(2, false);
        if (headerFlag)
        {
            // Example: a header-flagged layout with no XML offset draws the shadow at
            // default_public_top_hei + MENU_HEAD_HEI.
            topOffset += IMenu.MENU_HEAD_HEI;
        }
        if (shadowVisible)
        {
            shadowDrawable = getResources().getDrawable(shadowResId);
            if(!isInEditMode()){
            	 shadowDrawable.setBounds(0, 0, DeviceInfor.DisplayWidth(), shadowDrawable.getIntrinsicHeight());
            }
           
        }
        a.recycle();
    }

    @Override
    public void dispatchDraw(Canvas canvas)
    {
        // Children draw first, so the shadow lies over them.
        super.dispatchDraw(canvas);
        if (!shadowVisible)
        {
            return;
        }
        canvas.save();
        canvas.translate(0, topOffset);
        shadowDrawable.draw(canvas);
        canvas.restore();
    }

    public void setShadowHeight(int topOffset)
    {
        // Replaces the offset, including any header height added in the constructor; it takes
        // effect at the next draw, since nothing is invalidated.
        this.topOffset = topOffset;
    }

}
