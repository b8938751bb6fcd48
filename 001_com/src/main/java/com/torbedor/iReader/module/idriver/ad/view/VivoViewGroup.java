/*
 * A night-shadow relative layout that keeps its height at a fixed fraction of its width, so
 * content shown in it holds a constant aspect ratio.
 */
package com.torbedor.iReader.module.idriver.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.torbedor.iReader.View.box.NightShadowRelativeLayout;

public class VivoViewGroup extends NightShadowRelativeLayout
{
    /**
     * Height divided by width, that is 9/16.
     */
    private final float BITMAP_HW_RATIO = .5625f;

    public VivoViewGroup(Context context)
    {
        this(context, null);
    }

    public VivoViewGroup(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public VivoViewGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        // Height is forced whenever the width is known; 1080 wide gives 607 high.
        if (width > 0)
        {
            height = (int) (width * BITMAP_HW_RATIO);
        }

        // Both sizes are passed down as EXACTLY; when the width is 0 the incoming height size is
        // kept but is still made exact.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
