/*
 * Draws an upload button as a centred status icon or, while uploading, as an arrow that rises over
 * and over inside a clipped band above a background image. setStatus maps the status code to an
 * icon and sets the animating flag. onDraw hands off to drawContent, which starts the looping
 * animator when needed. The animator's listener turns each frame's fraction into arrowOffsetY and
 * calls invalidate, so drawing and animation share arrowOffsetY, statusIcon and animating. Every
 * constructor runs initBitmapsAndAnimator, which must happen before any drawing.
 */
package com.torbedor.iReader.batch.ui.view;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.plugin.PluginRely;

public class UploadStatusView extends View
{
    
    public static final int ANIMATION_DURATION = 1200;
    /**
     * 按钮的状态。1.上传中。4.出错。5.完成。其他为等待。
     */
    public int status;
    public Bitmap pauseBitmap, waitBitmap, statusIcon, arrowBitmap, runBackground;
    public int arrowOffsetY;
    public ValueAnimator animator;
    public boolean pressed;
    public boolean animating;
    public boolean flag;
    
    public ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener()
    {
        @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
        @Override
        public void onAnimationUpdate( ValueAnimator animation )
        {
            // statusIcon stays null until setStatus or an animating draw loads it, and the offset
            // formula needs its height.
            if (arrowBitmap == null || statusIcon == null)
            {
                return;
            }
            float percent = animation.getAnimatedFraction();
            // Moves the arrow upward from its own height below the top to above the view: with a
            // 20 px arrow, a 100 px view and a 40 px icon, fraction 0 gives 20 and fraction 1
            // gives -(-20+50+20+20) = -70.
            arrowOffsetY = -(int) (-arrowBitmap.getHeight() + (getHeight() / 2 + arrowBitmap.getHeight() + statusIcon.getHeight() / 2) * percent);
            invalidate();
        }
    };
    
    public UploadStatusView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initBitmapsAndAnimator();
    }
    
    public UploadStatusView(Context context)
    {
        super(context);
        initBitmapsAndAnimator();
    }
    
    public UploadStatusView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initBitmapsAndAnimator();
    }
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public final void drawContent( Canvas canvas )
    {
        if (animating)
        {
            if (!animator.isRunning())
            {
                animator.start();
            }
            // While animating, the pause icon is reloaded here and used only to measure, replacing
            // the wait icon that setStatus(1) assigned; the icon itself is not drawn in this
            // branch.
            statusIcon = VolleyLoader.getInstance().get( PluginRely.getAppContext(), R.drawable.icon_pause);
            canvas.save();
            // Limits the arrow to a band from y 15 down to one eighth of the icon height above the
            // icon's bottom edge; with a 100 px view and a 40 px icon that band is 15 to 65.
            canvas.clipRect(0, 15, getWidth(), getHeight() / 2 + statusIcon.getHeight() / 2 - statusIcon.getHeight() / 8);
            canvas.drawBitmap(arrowBitmap,
                    getWidth() / 2 - arrowBitmap.getWidth() / 2,
                    arrowOffsetY, null);
            canvas.restore();
            // Places the background so its bottom lines up with the bottom of the centred icon.
            canvas.drawBitmap(runBackground,
                    getWidth() / 2 - runBackground.getWidth() / 2,
                    getHeight() / 2 + statusIcon.getHeight() / 2 - runBackground.getHeight(), null);
        }
        else if (statusIcon != null)
        {
            canvas.drawBitmap( statusIcon,
                    getWidth() / 2 - statusIcon.getWidth() / 2,
                    getHeight() / 2 - statusIcon.getHeight() / 2, null );
        }
    }
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public final void initBitmapsAndAnimator()
    {
        arrowBitmap = VolleyLoader.getInstance().get( PluginRely.getAppContext(), R.drawable.upload_run_arrow);
        runBackground = VolleyLoader.getInstance().get( PluginRely.getAppContext(), R.drawable.upload_run_bg);
        animator = ValueAnimator.ofFloat(0, 1).setDuration(ANIMATION_DURATION);
        // A count of -1 repeats without end, restarting from 0 each cycle, so only cancel() in
        // stopAnimation ends it.
        animator.setRepeatCount(-1);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(updateListener);
        status = 0;
    }
    
    /**
     * Starts the animator without setting animating, so the arrow is drawn only after
     * setStatus(1).
     */
    public void startAnimation()
    {
        if (animator != null)
        {
            animator.start();
        }
    }
    
    public void stopAnimation()
    {
        if (animator != null)
        {
            animator.cancel();
            animating = false;
        }
    }
    
    /**
     * Status 1 keeps the wait icon in statusIcon and turns animating on. Status 4 and 5 pick the
     * error and finish icons. Any value other than 1 cancels the animator, and values other than 4
     * and 5 show the wait icon.
     */
    public void setStatus( int status )
    {
        this.status = status;
        int resourceId = R.drawable.icon_wait;
        animating = false;
        if (status != 1)
        {
            stopAnimation();
        }
        switch (status)
        {
            case 1:
                animating = true;
                break;
            case 4:
                resourceId = R.drawable.upload_error;
                break;
            case 5:
                resourceId = R.drawable.upload_finish;
                break;
        }
        statusIcon = VolleyLoader.getInstance().get(PluginRely.getAppContext(), resourceId);
        invalidate();
    }
    
    @Override
    public void onDraw( Canvas canvas )
    {
        super.onDraw( canvas );
        drawContent( canvas );
    }
    
    @Override
    public void setPressed( boolean pressed )
    {
        super.setPressed( pressed );
        this.pressed = pressed;
        // postInvalidate queues the redraw on the UI thread, so this may be called from another
        // thread.
        postInvalidate();
    }
}
