/*
 * Draws a bitmap-based sliding toggle whose thumb can be dragged or tapped between two ends, and
 * keeps its own checked flag instead of the superclass state. loadBitmaps must run after
 * construction and before the first measure or draw, because it decodes the images and derives the
 * sizes, end positions and layer rectangle that onMeasure and onDraw read. Touch events move
 * position, setPosition turns it into thumbX and redraws, and updateFromPosition sets checked once
 * the thumb sits exactly on an end. setChecked, toggle, performClick and a tap all end in
 * setChecked, the only place the stored listener is called.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatCheckBox;

public class ZYCheckBox extends AppCompatCheckBox
{

    public ZYCheckBox(Context context)
    {
        super(context);
        init(context);
    }

    public ZYCheckBox(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public Context context;
    public Bitmap maskBitmap;
    public Bitmap frameBitmap;
    public Bitmap trackBitmap;
    public Bitmap thumbOnBitmap;
    public Bitmap thumbOffBitmap;
    public float thumbWidth;

    /** thumb drawing x */
    public float thumbX;
    /** current position */
    public float position;
    /** on position */
    public float onPosition;
    /** off position */
    public float offPosition;
    /** y offset */
    public float topOffset;

    public Bitmap thumbBitmap; // thumb currently drawn
    public PorterDuffXfermode xferMode;
    public RectF layerRect;
    public float contentWidth;
    public float contentHeight;
    /**
     * Layer alpha used by onDraw; 255 composites the layer fully opaque.
     */
    public int alpha;
    public Paint paint;
    /**
     * X of the last touch that moved the thumb, so each move adds only the distance since then.
     */
    public float lastTouchX;
    /**
     * Set by any MOVE after a DOWN; on release it decides whether the thumb snaps to the nearer
     * end or the state toggles.
     */
    public boolean dragging;
    /**
     * checked status
     */
    public boolean checked;
    /**
     * Kept here and not passed to the superclass, so only setChecked in this class reports
     * changes.
     */
    public CompoundButton.OnCheckedChangeListener checkedChangeListener;

    /**
     * Runs after the superclass constructor, so the widget always starts unchecked.
     */
    private void init(Context context)
    {
        this.context = context;
        alpha = 255;
        checked = false; // current checked status, manually controlled
        paint = new Paint();
        paint.setColor(Color.WHITE);
    }

    /**
     *
     * load drawing bitmap
     *
     * @param maskResId
     *            mask
     * @param frameResId
     *            box
     * @param trackResId
     *            background
     * @param thumbOnResId
     *            thumb when released
     * @param thumbOffResId
     *            thumb while pressed
     */
    public void loadBitmaps(int maskResId, int frameResId, int trackResId, int thumbOnResId, int thumbOffResId)
    {
        // mask
        maskBitmap = BitmapFactory.decodeResource(context.getResources(), maskResId);
        // frame
        frameBitmap = BitmapFactory.decodeResource(context.getResources(), frameResId);
        // background bitmap
        trackBitmap = BitmapFactory.decodeResource(context.getResources(), trackResId);
        // released thumb
        thumbOnBitmap = BitmapFactory.decodeResource(context.getResources(), thumbOnResId);
        // pressed thumb
        thumbOffBitmap = BitmapFactory.decodeResource(context.getResources(), thumbOffResId);
        // content width height
        contentWidth = trackBitmap.getWidth();
        contentHeight = trackBitmap.getHeight();
        // y offset
        topOffset = (int) ((0 * getResources().getDisplayMetrics().density) + 0.5f);
        // The layer spans 20 px past each side of the track, and it covers the track's height from
        // topOffset, which the expression above makes 0 at any density.
        layerRect = new RectF(-20, topOffset, contentWidth + 20, topOffset + contentHeight);
        // SRC_IN keeps the mask only where the layer already has track pixels, so the mask is
        // clipped to the track's shape.
        xferMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        thumbBitmap = thumbOnBitmap;
        thumbWidth = thumbOffBitmap.getWidth();
        // on off position: thumb center half a thumb width from each end
        onPosition = thumbWidth / 2;
        // Example: a 100 px track and a 40 px thumb give onPosition 20 and offPosition 80, so
        // checked puts the thumb at the left end and unchecked at the right.
        offPosition = contentWidth - (thumbWidth / 2);

        if (checked)
        {
            position = onPosition;
        }
        else
        {
            position = offPosition;
        }
        // Example: unchecked with the numbers above gives thumbX 80 - 20 = 60, the left edge of
        // the thumb bitmap.
        thumbX = calcThumbX(position);
    }

    /**
     *
     * get thumb x
     *
     * @param pos
     *            thumb center position
     */
    private float calcThumbX(float pos)
    {
        return pos - (thumbWidth / 2);
    }

    /**
     * Moves the thumb center, recomputes its left edge and asks for a redraw.
     */
    private void setPosition(float position)
    {
        this.position = position;
        thumbX = calcThumbX(position);
        invalidate();
    }

    @Override
    public boolean isChecked()
    {
        // Reports this class's flag, not the superclass checked state.
        return checked;
    }

    /**
     * Draw order matters: the track fills the layer first so the SRC_IN mask has pixels to keep,
     * the frame and thumb go on top, and restore composites the layer using alpha.
     */
    @Override
    public void onDraw(Canvas canvas)
    {
        // use save layer to implement mask effect
        canvas.saveLayerAlpha(layerRect, alpha, Canvas.ALL_SAVE_FLAG);

        // background
        canvas.drawBitmap(trackBitmap, 0, topOffset, paint);

        paint.setXfermode(xferMode);
        // thumb mask
        canvas.drawBitmap(maskBitmap, thumbX, topOffset, paint);
        // Cleared so the frame and thumb draw with normal blending.
        paint.setXfermode(null);

        // button frame
        canvas.drawBitmap(frameBitmap, 0, topOffset, paint);

        // thumb
        canvas.drawBitmap(thumbBitmap, thumbX, topOffset + 0.4f, paint);

        canvas.restore();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Ignores the measure specs; the size comes only from the track bitmap, so it is 0 by 0
        // until loadBitmaps runs.
        setMeasuredDimension((int) contentWidth, (int) (contentHeight + topOffset * 2));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getAction())
        {
        case MotionEvent.ACTION_DOWN: // press down
            // DOWN resets position to the end that matches checked but leaves thumbX alone and
            // does not redraw; the pressed thumb image shows at the next draw.
            dragging = false;
            lastTouchX = event.getX();
            // pressed down
            thumbBitmap = thumbOffBitmap;
            if (checked)
            {
                position = onPosition;
            }
            else
            {
                position = offPosition;
            }
            break;
        case MotionEvent.ACTION_MOVE: // move
            // dragging is set before the 5 px check, so even a tiny move makes the release snap
            // instead of toggle.
            dragging = true;
            float dx = event.getX() - lastTouchX;
            // Moves of less than 5 either way are ignored.
            if (Math.abs(dx) < 5)
            {
                break;
            }
            dragging = true;
            lastTouchX = event.getX();
            // Example: position 20 and a move of +30 give 50; the clamps below keep it within
            // 20..80.
            position += dx;
            if (position > offPosition)
            {
                position = offPosition;
            }
            if (position < onPosition)
            {
                position = onPosition;
            }
            // Sets checked only if the clamp left the thumb exactly on an end.
            updateFromPosition();
            break;
        case MotionEvent.ACTION_UP: // bounce up
        case MotionEvent.ACTION_CANCEL:
        default:
            if (dragging)
            {
                thumbBitmap = thumbOnBitmap;
                // The threshold is the midpoint of the two ends; with 20 and 80 it is 50, so 55
                // snaps to off (unchecked) and 50 to on (checked).
                if (position > (offPosition + (onPosition - offPosition) / 2))
                {
                    position = offPosition;
                }
                else
                {
                    position = onPosition;
                }
                // Sets checked directly, so a drag does not call the listener.
                updateFromPosition();
            }
            else
            {
                // A press with no move toggles through setChecked, which does notify the listener.
                setChecked(!checked);
            }
            break;
        }
        // Every event is consumed; performClick is not called from here.
        return true;
    }

    @Override
    public boolean performClick()
    {
        setChecked(!checked);
        return true;
    }

    /**
     *
     * update position and checked status
     */
    private void updateFromPosition()
    {
        setPosition(position);
        // Exact comparison: positions between the ends leave checked unchanged.
        if (position == onPosition)
        {
            checked = true;
        }
        else if (position == offPosition)
        {
            checked = false;
        }
    }

    /**
     *
     * set view status
     */
    @Override
    public void setChecked(boolean checked)
    {
        // The listener below is called on every call, even when the value does not change.
        this.checked = checked;
        if (checked)
        {
            position = onPosition;
        }
        else
        {
            position = offPosition;
        }
        updateFromPosition();
        if (checkedChangeListener != null)
        {
            checkedChangeListener.onCheckedChanged(this, checked);
        }
    }
    /**
     *
     * set checked change listener
     *
     */
    @Override
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener)
    {
        this.checkedChangeListener = listener;
    }

    @Override
    public void toggle()
    {
        setChecked(!checked);
    }
}
