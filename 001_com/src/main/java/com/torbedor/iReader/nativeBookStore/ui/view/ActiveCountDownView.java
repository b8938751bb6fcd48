/*
 * Draws a countdown as a row of digit boxes separated by a day label and colons, and hides itself
 * when the time reaches zero. startCountDown builds a timer that reports the remaining seconds to
 * updateDigits every second. updateDigits splits those seconds into days, hours, minutes and
 * seconds, then rebuilds the digit strings. onMeasure sizes each box from the available width or
 * from the text. The two draw paths then lay the row out left to right by moving the canvas after
 * each box or label. Normal mode draws one character per box. Compact mode draws four
 * two-character boxes. The timer stops when the view is detached, when it is hidden, or when the
 * count runs out.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import nb.TickTimer;

public class ActiveCountDownView extends View {

    /**
     * Replaced on every startCountDown. Any earlier timer is cancelled first, so only one timer
     * ever updates the digits.
     */
    public TickTimer countDownTimer;
    public Rect dayTextBounds = new Rect();
    public Rect colonBounds = new Rect();
    public Rect digitBounds = new Rect();
    /**
     * This is the size of one digit box. onMeasure sets it, and it is also the drawable's bounds,
     * so drawing and vertical centring both depend on measurement having run first.
     */
    public Rect bounds = new Rect();
    public TextPaint digitPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public TextPaint unitPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public Drawable background;
    public int padding = 0;
    public int mode = MODE_NORMAL;
    public static final int MODE_NORMAL = 0;
    public static final int MODE_COMPACT = 1;

    public interface FinishListener {
        void onFinish();
    }

    public FinishListener finishListener;

    public ActiveCountDownView(Context context) {
        super(context);

        init();
    }

    /**
     * Cancelling here stops ticks from reaching a view that is no longer attached.
     */
    @Override
    public void onDetachedFromWindow() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDetachedFromWindow();
    }

    public ActiveCountDownView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.countdownview, 0, 0);
            try {
                // Styleable index 2 is read as the mode and index 1 as a text size in pixels. Both
                // are applied before init, so init's settings are not overwritten by them.
                if (typedArray.hasValue(2)) {
                    setMode(typedArray.getInt(2, 0));
                }
                if (typedArray.hasValue(1)) {
                    setTextSize(typedArray.getDimensionPixelSize(1, 0));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                typedArray.recycle();
            }
        }
        init();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until the first updateDigits call, or after a formatting failure clears
        // the digits.
        if (digits == null) return;
        if (mode == MODE_NORMAL) {
            drawFull(canvas);
        } else {
            drawCompact(canvas);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);
        int wUse = 0;
        int wUnit = 0;
        int w = 0;

        String dayStr = getResources().getString(R.string.limit_day);
        digitPaint.getTextBounds(dayStr, 0, dayStr.length(), dayTextBounds);
        digitPaint.getTextBounds(":", 0, 1, colonBounds);

        if (mode == MODE_NORMAL) {
            // Normal mode lays out one equal single-digit box per digit, at least 8, in the
            // remaining width, after the paddings, the day label and two colons are taken out.
            wUnit = digits != null ? Math.max(8, digits.length) : 8;
            // Example: with eight digits, 9px padding, a 30px day label and 6px colons, wUse is
            // 9*10 + 30 + 12 = 132. A 360px width then gives boxes of (360 - 132) / 8 = 28px.
            wUse = (padding  * (wUnit + 2) + dayTextBounds.width() + colonBounds.width() * 2);
            digitPaint.getTextBounds("9", 0, 1, digitBounds);
        } else {
            wUse = (padding * 6);
            wUnit = 4;
            digitPaint.getTextBounds("99", 0, 2, digitBounds);
        }
        if (mode == MODE_NORMAL) {
            w = (wSize - wUse) / wUnit;
        } else {
            // In compact mode the box is as wide as the text "99" plus padding on each side,
            // whatever the width available.
            w = digitBounds.width() + padding * 2;
        }

        // A non-zero height from the parent is used as the box height. Otherwise normal boxes are
        // four thirds of their width (28px wide gives 37px tall), and compact boxes are the text
        // height plus padding.
        if (hSize > 0) {
            bounds = new Rect(0, 0, w, hSize);
        } else {
            if (mode == MODE_NORMAL) {
                bounds = new Rect(0, 0, w, w * 4 / 3);
            } else {
                bounds = new Rect(0, 0, w, digitBounds.height() + padding * 2);
            }
        }
        background.setBounds(bounds);
        // The width spec is passed through unchanged, while the height is forced to the box
        // height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(bounds.height(), MeasureSpec.EXACTLY));
    }

    public void setFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
    }

    /**
     * Only 0 selects normal mode, and every other value takes the compact branch. The unit text
     * size switches between 10dp and 8dp.
     */
    public void setMode(int mode) {
        this.mode = mode;
        if (mode == MODE_NORMAL) {
            unitPaint.setTextSize(Util.dipToPixel(getContext(), 10));
        } else {
            unitPaint.setTextSize(Util.dipToPixel(getContext(), 8));
        }
        requestLayout();
    }

    public void setTextSize(float textSize) {
        digitPaint.setTextSize(textSize);

        requestLayout();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Hiding the view stops the countdown. It does not restart when shown again, so it only
        // resumes after a new startCountDown call.
        if (visibility != VISIBLE && countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void init() {
        padding = Util.dipToPixel(getContext(), 3);
        digitPaint.setColor(getContext().getResources().getColor(R.color.font_black));
        background = getContext().getResources().getDrawable(R.drawable.count_down_time_rect);
        digitPaint.setTextAlign(Paint.Align.CENTER);
        unitPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * duration is in seconds. It is passed to the timer as milliseconds with a 1000ms tick, and
     * each tick is turned back into whole seconds.
     */
    public void startCountDown(long duration) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // A zero or negative duration is not made visible. The updateDigits call below then hides
        // the view and cancels the new timer.
        if (duration > 0) {
            setVisibility(VISIBLE);
        }

        countDownTimer = new TickTimer(duration * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                updateDigits(millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                updateDigits(0);
                if (finishListener != null) finishListener.onFinish();
            }
        };
        countDownTimer.start();
        // This shows the starting value straight away instead of waiting for the timer's first
        // callback.
        updateDigits(duration);
    }

    public String[] digits;

    private void updateDigits(long second) {
        try {
            // At zero or below the view is set to GONE, and the setVisibility override already
            // cancels the timer. onFinish relies on this to hide the view before it notifies the
            // listener.
            if (second <= 0) {
                setVisibility(GONE);
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                return;
            }
            // Example: 90061 seconds gives 1 day (86400), leaving 3661, which is 1 hour, 1 minute
            // and 1 second. That formats as "01", "01", "01", "01".
            long day = second / 60 / 60 / 24;
            long hour = (second - day * 24 * 60 * 60) / 60 / 60;
            long min = (second - hour * 60 * 60 - day * 24 * 60 * 60) / 60;
            long sec = (second - hour * 60 * 60 - min * 60 - day * 24 * 60 * 60);

            String dayStr;
            if (day < 10) {
                dayStr = "0" + day;
            } else {
                dayStr = String.valueOf(day);
            }
            String hourStr;
            if (hour < 10) {
                hourStr = "0" + hour;
            } else {
                hourStr = hour + "";
            }
            String minStr;
            if (min < 10) {
                minStr = "0" + min;
            } else {
                minStr = min + "";
            }
            String secStr;
            if (sec < 10) {
                secStr = "0" + sec;
            } else {
                secStr = sec + "";
            }
            if (mode == MODE_NORMAL) {
                String str = dayStr + hourStr + minStr + secStr;
                // Each field is zero-padded to at least two characters, but days can be longer;
                // 100 days gives nine digits instead of eight. A length change needs a new
                // measure, because normal-mode box width depends on the digit count.
                boolean resized = digits == null || digits.length != str.length();
                digits = new String[str.length()];
                for (int i = 0; i < digits.length; i++) {
                    digits[i] = String.valueOf(str.charAt(i));
                }
                if (resized) requestLayout();
            } else {
                digits = new String[4];
                digits[0] = dayStr;
                digits[1] = hourStr;
                digits[2] = minStr;
                digits[3] = secStr;
            }
            invalidate();
        } catch (Exception mE) {
            // A failure clears the digits, so onDraw draws nothing until the next successful
            // update.
            digits = null;
        }
    }

    private void drawCompact(Canvas canvas) {
        int maxColumn = digits.length;
        int column = 0;

        // Each compact box is followed by the day label after the first, a colon after the second
        // and third, and nothing after the last.
        while (column < maxColumn) {
            drawDigit(canvas, column++);
            if (column == 1) {
                drawUnit(canvas, getResources().getString(R.string.limit_day), dayTextBounds);
            } else if (column == digits.length) {
            } else {
                drawUnit(canvas, ":", colonBounds);
            }
        }
    }

    private void drawUnit(Canvas canvas, String unit, Rect bound) {
        canvas.translate(bound.width() / 2, 0);
        Paint.FontMetrics fm = unitPaint.getFontMetrics();
        // Subtracting half of top plus bottom from the midline centres the text's
        // ascent-to-descent span vertically in the box.
        canvas.drawText(unit, 0, (int) (bounds.height() / 2 - fm.top / 2 - fm.bottom / 2), unitPaint);
        // The canvas moves half the label width before drawing and half plus padding after, so the
        // centred label takes its measured width plus one padding.
        canvas.translate(padding + bound.width() / 2, 0);
    }

    private void drawFull(Canvas canvas) {
        int column = 0;

        // Day digits beyond the first two are drawn one at a time, so the loop below always ends
        // on whole pairs. For nine digits, digit 0 is drawn alone, and the day label then falls
        // after column 3, which is 9 minus 6.
        while (digits.length - column > 8) {
            drawDigit(canvas, column++);
        }
        while (column < digits.length) {
            drawDigit(canvas, column++);
            drawDigit(canvas, column++);
            // Extra leading day digits are drawn first, then digits in pairs. The day label goes
            // after the day digits, a colon between the others, and nothing after the last pair.
            if (column == Math.max(2, digits.length - 6)) {
                drawUnit(canvas, getResources().getString(R.string.limit_day), dayTextBounds);
            } else if (column == digits.length) {
            } else {
                drawUnit(canvas, ":", colonBounds);
            }
        }
    }

    private void drawDigit(Canvas canvas, int column) {
        if (digits == null || column >= digits.length) {
            return;
        }
        // The background is drawn at the current canvas origin, which the previous box or label
        // moved to this box's left edge.
        background.draw(canvas);
        canvas.translate(bounds.width() / 2f, 0);
        String digit = digits[column];
        Paint.FontMetrics fm = digitPaint.getFontMetrics();
        canvas.drawText(digit, 0, (int) (bounds.height() / 2f - fm.top / 2 - fm.bottom / 2), digitPaint);
        // The canvas moves a full box width plus one padding per digit, which places the next box
        // or label.
        canvas.translate(bounds.width() / 2f + padding, 0);
    }
}
