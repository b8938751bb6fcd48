package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal slider over a whole-number range: a track in the secondary colour, the part up to
 * the thumb and the thumb in the primary colour, and the current value written above the thumb.
 * Position listeners hear every change; the detail listener hears onAdjust while the thumb is
 * dragged and onSeek when it is let go.
 */
public class Slider extends View {

    public interface OnPositionChangeListener {
        void onPositionChanged(Slider view, boolean fromUser, float oldPos, float newPos, int oldValue, int newValue);
    }

    public interface onPositionChangeDetailListener {
        void onAdjust(Slider view, boolean fromUser, int min, int max, int aliquotValue, int value);

        void onSeek(Slider view, boolean fromUser, int min, int max, int aliquotValue, int value);
    }

    public interface OnDisplayValueInterceptor {
        String onValueInterceptor(String currentValue);
    }

    public int minValue = 0;
    public int maxValue = 100;
    /** Position of the thumb, 0 at minValue and 1 at maxValue. */
    public float position;
    public int primaryColor = 0xFF3F51B5;
    public int secondaryColor = 0xFFCCCCCC;
    public boolean animAfterCall;
    public boolean dragging;
    public OnPositionChangeListener positionChangeListener;
    public onPositionChangeDetailListener detailListener;
    public OnDisplayValueInterceptor displayValueInterceptor;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final float density;

    public Slider(Context context) {
        this(context, null);
    }

    public Slider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Slider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setValueRange(int min, int max) {
        setValueRange(min, max, false);
    }

    public void setValueRange(int min, int max, boolean animation) {
        int value = getValue();
        minValue = min;
        maxValue = max;
        setValue(value, animation);
    }

    public int getValue() {
        return Math.round(minValue + (maxValue - minValue) * position);
    }

    public float getPosition() {
        return position;
    }

    public void setValue(float value, boolean animation) {
        setValue(value, animation, false);
    }

    public void setValue(float value, boolean animation, boolean fromUser) {
        float span = maxValue - minValue;
        float pos = span == 0 ? 0 : (value - minValue) / span;
        setPosition(pos, fromUser);
    }

    public int getMinValue() {
        return minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setPosition(float pos, boolean fromUser) {
        pos = Math.max(0f, Math.min(1f, pos));
        float oldPos = position;
        int oldValue = getValue();
        position = pos;
        int newValue = getValue();
        if (oldPos != pos || oldValue != newValue) {
            if (positionChangeListener != null) {
                positionChangeListener.onPositionChanged(this, fromUser, oldPos, pos, oldValue, newValue);
            }
            if (detailListener != null && (fromUser || animAfterCall)) {
                detailListener.onAdjust(this, fromUser, minValue, maxValue, maxValue - minValue, newValue);
            }
        }
        invalidate();
    }

    public void setPrimaryColor(int color) {
        primaryColor = color;
        invalidate();
    }

    public void setSecondaryColor(int color) {
        secondaryColor = color;
        invalidate();
    }

    public void setAnimAfterCall(boolean anim) {
        animAfterCall = anim;
    }

    public void setOnPositionChangeListener(OnPositionChangeListener listener) {
        positionChangeListener = listener;
    }

    public void setOnPositionChangeDetailListener(onPositionChangeDetailListener listener) {
        detailListener = listener;
    }

    public void setOnDisplayValueInterceptor(OnDisplayValueInterceptor interceptor) {
        displayValueInterceptor = interceptor;
        invalidate();
    }

    private float thumbRadius() {
        return 8 * density;
    }

    private float trackLeft() {
        return getPaddingLeft() + thumbRadius();
    }

    private float trackWidth() {
        return Math.max(1f, getWidth() - getPaddingRight() - thumbRadius() - trackLeft());
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (36 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    public void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        float left = trackLeft();
        float x = left + trackWidth() * position;
        paint.setStrokeWidth(2 * density);
        paint.setColor(isEnabled() ? secondaryColor : Color.LTGRAY);
        canvas.drawLine(left, cy, left + trackWidth(), cy, paint);
        paint.setColor(isEnabled() ? primaryColor : Color.GRAY);
        canvas.drawLine(left, cy, x, cy, paint);
        canvas.drawCircle(x, cy, thumbRadius(), paint);
        if (dragging) {
            String text = String.valueOf(getValue());
            if (displayValueInterceptor != null) {
                text = displayValueInterceptor.onValueInterceptor(text);
            }
            if (text != null) {
                paint.setTextSize(12 * density);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(text, x, cy - thumbRadius() - 4 * density, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float pos = (event.getX() - trackLeft()) / trackWidth();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                setPosition(pos, true);
                return true;
            case MotionEvent.ACTION_MOVE:
                setPosition(pos, true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPosition(pos, true);
                dragging = false;
                invalidate();
                if (detailListener != null) {
                    detailListener.onSeek(this, true, minValue, maxValue, maxValue - minValue, getValue());
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
