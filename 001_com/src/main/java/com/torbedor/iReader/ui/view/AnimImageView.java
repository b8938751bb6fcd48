package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that can keep a fixed height-to-width ratio and fades a newly loaded image in.
 */
public class AnimImageView extends ImageView {
    public static final int FADE_IN_MILLIS = 300;

    /** Height divided by width; 0 leaves the size to the layout. */
    private float aspectRatio;

    public AnimImageView(Context context) {
        super(context);
    }

    public AnimImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(float ratio) {
        if (aspectRatio != ratio) {
            aspectRatio = ratio;
            requestLayout();
        }
    }

    /** Shows the bitmap (null clears the view), fading it in when animate is set. */
    public void setImage(Bitmap bitmap, boolean animate) {
        animate().cancel();
        setImageBitmap(bitmap);
        if (animate && bitmap != null) {
            setAlpha(0f);
            animate().alpha(1f).setDuration(FADE_IN_MILLIS);
        } else {
            setAlpha(1f);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (aspectRatio > 0 && getMeasuredWidth() > 0) {
            setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredWidth() * aspectRatio));
        }
    }
}
