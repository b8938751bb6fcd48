package com.torbedor.iReader.ui.extension.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import com.vellelor.iReaderFree.R;

/**
 * Round check box: a ring when unchecked; when checked a filled circle with a tick, grown in
 * over the set duration when the change is animated. A click toggles it.
 */
public class SmoothCheckBox extends View implements Checkable {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked);
    }

    public int checkedColor = 0xFFFF8A00;
    public int uncheckedColor = 0xFFFFFFFF;
    public int uncheckedStrokeColor = 0xFFCCCCCC;
    public int tickColor = 0xFFFFFFFF;
    public int strokeWidth;
    public int duration = 300;
    public boolean checked;
    /** 0 = unchecked look, 1 = checked look. */
    public float progress;
    public OnCheckedChangeListener listener;
    private ValueAnimator animator;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tick = new Path();

    public SmoothCheckBox(Context context) {
        this(context, null);
    }

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = (int) (1.5f * getResources().getDisplayMetrics().density);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SmoothCheckBox);
            checkedColor = a.getColor(R.styleable.SmoothCheckBox_color_checked, checkedColor);
            tickColor = a.getColor(R.styleable.SmoothCheckBox_color_tick, tickColor);
            uncheckedColor = a.getColor(R.styleable.SmoothCheckBox_color_unchecked, uncheckedColor);
            uncheckedStrokeColor = a.getColor(R.styleable.SmoothCheckBox_color_unchecked_stroke, uncheckedStrokeColor);
            duration = a.getInt(R.styleable.SmoothCheckBox_duration, duration);
            strokeWidth = a.getDimensionPixelSize(R.styleable.SmoothCheckBox_stroke_width, strokeWidth);
            a.recycle();
        }
        setOnClickListener(v -> setChecked(!checked, true));
    }

    public void setTickColor(int color) {
        tickColor = color;
        invalidate();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener l) {
        listener = l;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public void setChecked(boolean checked) {
        setChecked(checked, false);
    }

    public void setChecked(boolean checked, boolean animate) {
        if (animator != null) {
            animator.cancel();
        }
        boolean changed = this.checked != checked;
        this.checked = checked;
        float target = checked ? 1f : 0f;
        if (animate && changed && duration > 0) {
            animator = ValueAnimator.ofFloat(progress, target);
            animator.setDuration(duration);
            animator.addUpdateListener(a -> {
                progress = (float) a.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else {
            progress = target;
            invalidate();
        }
        if (changed && listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (22 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(cx, cy) - strokeWidth;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(uncheckedColor);
        canvas.drawCircle(cx, cy, r, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(uncheckedStrokeColor);
        canvas.drawCircle(cx, cy, r, paint);
        if (progress <= 0f) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(checkedColor);
        canvas.drawCircle(cx, cy, r * progress + strokeWidth * progress, paint);
        if (progress >= 1f) {
            tick.reset();
            tick.moveTo(cx - r * 0.5f, cy);
            tick.lineTo(cx - r * 0.1f, cy + r * 0.4f);
            tick.lineTo(cx + r * 0.5f, cy - r * 0.35f);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth * 1.5f);
            paint.setColor(tickColor);
            canvas.drawPath(tick, paint);
        }
    }
}
