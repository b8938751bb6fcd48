/*
 * Image view that fades its drawable in. On the first draw that finds a drawable it starts a 400
 * ms animation, and every such draw sets the drawable's alpha from the progress the animation last
 * stored. Because started is never cleared, the fade starts only once per view.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.torbedor.iReader.ui.animation.IreaderAnimation;

/**
 * class for animate image
 *
 */
public class AnimateImageView extends AppCompatImageView
{
    public float                    progress;
    public boolean                  started          = false;
    public final static int         DEFAULT_DURATION = 400;
    public IreaderAnimation animation        = new IreaderAnimation()
    {

        @Override
        public void applyTransformation(float f)
        {
            progress = f;
        }

        @Override
        public void initialize()
        {
            super.initialize();
        }

        @Override
        public void cancel()
        {
            super.cancel();
            // After a cancel, later draws set the drawable fully transparent until the animation
            // stores a new progress.
            progress = 0;
        }

    };

    @Override
    public void onDraw(Canvas canvas)
    {
        if (getDrawable() != null)
        {
            if (!started)
            {
                animation.start();
                started = true;
            }

            animation.onCallDraw(this);
            // progress runs from 0 to 1, so alpha runs from 0 to 255; progress 0.5 gives (int)
            // 127.5 = 127.
            getDrawable().setAlpha((int) (255 * progress));
        }

        super.onDraw(canvas);
    }

    public AnimateImageView(Context context)
    {
        super(context);
        initAnimation();
    }

    public AnimateImageView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        initAnimation();
    }

    public AnimateImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initAnimation();
    }

    private void initAnimation()
    {
        animation.setDuration(DEFAULT_DURATION);
        animation.reset();
        progress = 0;
    }

}
