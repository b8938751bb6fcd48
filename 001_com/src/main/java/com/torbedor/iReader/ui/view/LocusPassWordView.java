/*
 * Draws a 3x3 pattern-lock grid and turns a drag across its dots into a comma-separated list of
 * dot indexes. On the first draw it lays out nine dots and their bitmaps inside a centered square.
 * Touch events then build selectedDots in the order the dots are hit, and drawing shows each dot
 * by its state with line bitmaps joining the chosen dots. When the finger lifts, a pattern shorter
 * than minCount is marked as an error, reported as "-1" and cleared after a delay on a Timer
 * thread. A long enough pattern disables input and goes to the listener. selectedDots is touched
 * from both threads, so the methods that change or read it are synchronized on the view.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.util5.BitmapUtils;
import util.GeometryUtils;

public class LocusPassWordView extends View {

    public Context context;

    public Bitmap normalBitmap;
    public Bitmap selectedBitmap;
    public Bitmap errorBitmap;
    public Bitmap lineBitmap;
    public Bitmap lineErrorBitmap;
    /**
     * Set by initDots to the side of the centered square the grid occupies, not to the full view
     * size.
     */
    public float width = 0, height = 0;

    public boolean initialized = false;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Filled row by row by initDots, so each dot's index runs 0 to 8, left to right and then top
     * to bottom. The elements stay null until the first draw.
     */
    public Dot[][] dots = new Dot[3][3];
    /**
     * Half the height of the scaled normal bitmap. Used both to center each bitmap on its dot and,
     * with 10 dp added, as the touch radius.
     */
    public float dotRadius = 0;

    /**
     * Dots in the order they were hit; consecutive entries are joined by lines and their indexes
     * form the reported pattern.
     */
    public List<Dot> selectedDots = new ArrayList<Dot>();

    /**
     * Finger position for the loose line drawn from the last selected dot while drawTail is true.
     */
    public float touchX;
    public float touchY;
    public boolean touching = false;

    public CompleteListener listener;

    /**
     * Delay in milliseconds before an error pattern is cleared.
     */
    public long clearDelay = 500;

    public int minCount = 4;

    /**
     * Cleared once a full pattern is reported; reset() turns it back on. While false, touch events
     * are ignored.
     */
    public boolean enabled = true;

    public Matrix matrix = new Matrix();

    /**
     * Alpha used for the path lines. clearWithDelay dims it to 130 while an error pattern is
     * shown.
     */
    public int pathAlpha = 100;

    public boolean drawTail = false;

    /**
     * Runs the delayed clear off the UI thread. clearTask holds the pending job so a new touch or
     * clear can cancel it.
     */
    public Timer timer = new Timer();
    public TimerTask clearTask = null;

    public LocusPassWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public LocusPassWordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public LocusPassWordView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Layout is deferred to the first draw because getWidth and getHeight are only known once
        // the view has been laid out.
        if (!initialized) {
            initDots();
        }
        drawDots(canvas);
    }

    public final void initDots() {
        width = getWidth();
        height = getHeight();
        float offsetX = 0;
        float offsetY = 0;
        // Shrinks the longer side to the shorter one and centers it. For example, 600x900 gives
        // offsetY = 150 and a 600x600 square.
        if (width > height) {
            offsetX = (width - height) / 2;
            width = height;
        } else {
            offsetY = (height - width) / 2;
            height = width;
        }

        normalBitmap = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.locus_round_original);
        selectedBitmap = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.locus_round_click);
        errorBitmap = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.locus_round_click);
        lineBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.locus_line);
        lineErrorBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.locus_line);

        // One sixth of the square's side is the largest a dot bitmap may be. For a 600 side,
        // length = 100 and topX = 50, half the cell.
        float length = (width > height ? height : width) / 12f * 2;
        float topX = length / 2;
        // Only bitmaps that are too large are scaled, all by the same factor so line thickness
        // matches the dots. topX then follows the scaled width.
        if (normalBitmap.getWidth() > length) {
            float s = length * 1.0f / normalBitmap.getWidth();
            normalBitmap = BitmapUtils.scaleBitmap(normalBitmap, s);
            selectedBitmap = BitmapUtils.scaleBitmap(selectedBitmap, s);
            errorBitmap = BitmapUtils.scaleBitmap(errorBitmap, s);
            lineBitmap = BitmapUtils.scaleBitmap(lineBitmap, s);
            lineErrorBitmap = BitmapUtils.scaleBitmap(lineErrorBitmap, s);
            topX = normalBitmap.getWidth() / 2;
        }

        // Inset of the outer dots from the square's edge. With topX 50 the first dot sits at
        // offset + 125 on each axis; the middle dot is at the center and the last at side - 125.
        float dotOffset = 3 * topX / 2;
        dots[0][0] = new Dot(offsetX + dotOffset + topX, offsetY + dotOffset + topX);
        dots[0][1] = new Dot(width / 2 + offsetX, offsetY + dotOffset + topX);
        dots[0][2] = new Dot(width + offsetX - dotOffset - topX, offsetY + dotOffset + topX);
        dots[1][0] = new Dot(offsetX + dotOffset + topX, height / 2 + offsetY);
        dots[1][1] = new Dot(width / 2 + offsetX, height / 2 + offsetY);
        dots[1][2] = new Dot(width + offsetX - dotOffset - topX, height / 2 + offsetY);
        dots[2][0] = new Dot(offsetX + dotOffset + topX, height + offsetY - dotOffset - topX);
        dots[2][1] = new Dot(width / 2 + offsetX, height + offsetY - dotOffset - topX);
        dots[2][2] = new Dot(width + offsetX - dotOffset - topX, height + offsetY - dotOffset - topX);

        int index = 0;
        for (Dot[] ds : dots) {
            for (Dot d : ds) {
                d.index = index;
                index++;
            }
        }
        // Integer division on the bitmap height, then widened to float.
        dotRadius = normalBitmap.getHeight() / 2;

        initialized = true;
    }

    public final synchronized void addSelected(Dot dot) {
        selectedDots.add(dot);
    }

    /**
     * Draws dots first so the path lines are painted over them. Each dot's bitmap is picked by its
     * state, and bitmaps are offset by dotRadius so they are centered on the dot.
     */
    public final synchronized void drawDots(Canvas canvas) {
        for (int i = 0; i < dots.length; i++) {
            for (int j = 0; j < dots[i].length; j++) {
                Dot dot = dots[i][j];
                if (dot.state == Dot.STATE_SELECTED) {
                    canvas.drawBitmap(selectedBitmap, dot.positionX - dotRadius, dot.positionY
                            - dotRadius, paint);
                } else if (dot.state == Dot.STATE_ERROR) {
                    canvas.drawBitmap(errorBitmap, dot.positionX - dotRadius, dot.positionY
                            - dotRadius, paint);
                } else {
                    canvas.drawBitmap(normalBitmap, dot.positionX - dotRadius,
                            dot.positionY - dotRadius, paint);
                }
            }
        }

        if (selectedDots.size() > 0) {
            int alpha = paint.getAlpha();
            paint.setAlpha(pathAlpha);

            Dot lastDot = selectedDots.get(0);
            // Joins each selected dot to the next in selection order, so a single selected dot
            // draws no line.
            for (int i = 1; i < selectedDots.size(); i++) {
                Dot dot = selectedDots.get(i);
                drawLine(canvas, lastDot, dot);
                lastDot = dot;
            }
            // The tail is a throwaway Dot at the finger position and is never added to
            // selectedDots.
            if (drawTail) {
                Dot tmpDot = new Dot((int) touchX, (int) touchY);
                drawLine(canvas, lastDot, tmpDot);
            }

            // Restores the paint's own alpha for the next dot pass. pathAlpha then takes that
            // alpha, so the dimmed 130 set by clearWithDelay lasts only until the path is drawn.
            paint.setAlpha(alpha);
            pathAlpha = paint.getAlpha();
        }
    }

    /**
     * Draws the line bitmap horizontally from a, stretched in x to the distance between a and b,
     * inside a canvas rotated about a by the angle toward b. Line style follows the state of a.
     */
    public final void drawLine(Canvas canvas, Dot a, Dot b) {
        float length = (float) GeometryUtils.distance(a.positionX, a.positionY, b.positionX,
                b.positionY);
        float angle = getAngle(a, b);
        canvas.rotate(angle, a.positionX, a.positionY);
        if (a.state == Dot.STATE_ERROR) {
            matrix.setScale(length / lineErrorBitmap.getWidth(), 1);
            matrix.postTranslate(a.positionX, a.positionY - lineErrorBitmap.getHeight() / 2.0f);
            canvas.drawBitmap(lineErrorBitmap, matrix, paint);
        } else {
            matrix.setScale(length / lineBitmap.getWidth(), 1);
            matrix.postTranslate(a.positionX, a.positionY - lineBitmap.getHeight() / 2.0f);
            canvas.drawBitmap(lineBitmap, matrix, paint);
        }
        // Undoes the rotation so later dots and lines are drawn unrotated.
        canvas.rotate(-angle, a.positionX, a.positionY);
    }

    /**
     * Returns the direction from a to b in degrees, measured clockwise in screen coordinates with
     * y growing downward. For example, b straight below a gives 90 and b straight above gives 270.
     */
    public float getAngle(Dot a, Dot b) {
        float xa = a.positionX;
        float ya = a.positionY;
        float xb = b.positionX;
        float yb = b.positionY;
        float angle = 0.0f;
        // If a and b are the same point, no branch returns, and the angle falls through as 0.
        if (xb == xa) {
            if (yb > ya) {
                angle = 90;
                return angle;
            } else if (yb < ya) {
                angle = 270;
                return angle;
            }
        } else if (yb == ya) {
            if (xb > xa) {
                angle = 0;
            } else if (xb < xa) {
                angle = 180;
            }
            return angle;
        } else {
            // Diagonal cases start from a quadrant base of 0, 360, 90 or 270 and add or subtract
            // the helper's value for the absolute offsets. The offsets are passed in swapped order
            // for the two left-hand quadrants.
            if (xb > xa) {
                if (yb > ya) {
                    angle = 0 + getDistance(Math.abs(yb - ya), Math.abs(xb - xa));
                    return angle;
                } else if (yb < ya) {
                    angle = 360 - getDistance(Math.abs(yb - ya), Math.abs(xb - xa));
                    return angle;
                }
            } else if (xb < xa) {
                if (yb > ya) {
                    angle = 90 + getDistance(Math.abs(xb - xa), Math.abs(yb - ya));
                    return angle;
                } else if (yb < ya) {
                    angle = 270 - getDistance(Math.abs(xb - xa), Math.abs(yb - ya));
                    return angle;
                }
            }
        }
        return angle;
    }

    public final float getDistance(float y, float x) {
        return (float) GeometryUtils.computeAngle(y, x);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while disabled lets the gesture pass through, so no further events
        // arrive until input is enabled again.
        if (!enabled) {
            return false;
        }
        drawTail = false;
        float x = event.getX();
        float y = event.getY();
        Dot dot = null;
        boolean isFinish = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch cancels a pending error clear and wipes the old pattern at once.
                if (clearTask != null) {
                    clearTask.cancel();
                    clearTask = null;
                }
                reset();
                dot = getDotAt(x, y);
                // Tracking starts only if the finger goes down on a dot; a down elsewhere ignores
                // the rest of the drag.
                if (dot != null) {
                    touching = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touching) {
                    dot = getDotAt(x, y);
                    // Off any dot, the tail follows the finger.
                    if (dot == null) {
                        drawTail = true;
                        touchX = x;
                        touchY = y;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // The dot under the lifting finger is not added, since isFinish skips the
                // selection step below.
                dot = getDotAt(x, y);
                touching = false;
                isFinish = true;
                break;
            default:

                break;
        }

        // checkDot returns 0 for a new dot, which is then selected. It returns 2 for an earlier
        // dot passed over again, which only draws the tail. It returns 1 for the dot just
        // selected, or when at most two dots are chosen, which changes nothing.
        if (!isFinish && touching && dot != null) {
            int checked = checkDot(dot);
            if (checked == 2) {
                drawTail = true;
                touchX = x;
                touchY = y;
            } else if (checked == 0) {
                dot.state = Dot.STATE_SELECTED;
                addSelected(dot);
            }
        }

        if (isFinish) {
            // A single-dot tap is dropped silently with no callback.
            if (selectedDots.size() == 1) {
                reset();
            } else if (selectedDots.size() < minCount && selectedDots.size() > 0) {
                markAllError();
                clearWithDefaultDelay();
                if (listener != null) {
                    listener.onComplete("-1");
                }
            } else if (listener != null && selectedDots.size() >= minCount) {
                // A valid pattern blocks further input until reset() is called, and the listener
                // gets the index string. With no listener, nothing happens.
                disableInput();//禁止输入
                listener.onComplete(getSelectedIndexes());
            }
        }

        // postInvalidate is used so the same redraw call also works for the Timer thread's clear.
        this.postInvalidate();
        return true;
    }

    /**
     * Membership uses the list's contains, which for Dot compares by identity.
     */
    public final synchronized int checkDot(Dot e) {
        if (selectedDots.contains(e)) {
            if (selectedDots.size() > 2) {
                if (selectedDots.get(selectedDots.size() - 1).index != e.index) {
                    return 2;
                }
            }
            return 1;
        }
        return 0;
    }

    /**
     * Returns the first dot, row by row, that GeometryUtils.isWithin accepts for a radius of
     * dotRadius plus 10 dp around its center. The extra margin makes dots easier to hit than their
     * drawn size.
     */
    public final Dot getDotAt(float x, float y) {
        for (int i = 0; i < dots.length; i++) {
            for (int j = 0; j < dots[i].length; j++) {
                Dot dot = dots[i][j];
                // Guards against touches before initDots has filled the grid.
                if (dot != null) {
                    if (GeometryUtils
                            .isWithin(dot.positionX, dot.positionY, dotRadius + Util.dipToPixel(context, 10), (int)x, (int)y)) {
                        return dot;
                    }
                }
            }
        }
        return null;
    }

    public synchronized void markAllError() {
        for (Dot dot : selectedDots) {
            dot.state = Dot.STATE_ERROR;
        }
    }

    /**
     * Builds ",0,4,8" for a diagonal, then drops the leading comma to give "0,4,8". Patterns below
     * minCount give an empty string.
     */
    public final synchronized String getSelectedIndexes() {
        if (selectedDots.size() < minCount) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        for (Dot dot : selectedDots) {
            sb.append(",");
            sb.append(dot.index);
        }
        return sb.deleteCharAt(0).toString();
    }

    /**
     * Maps an index back to grid position; for example, 7 gives row 2, column 1.
     */
    public int[] toRowCol(int index) {
        int[] rc = new int[2];
        rc[0] = index / 3;
        rc[1] = index % 3;
        return rc;
    }

    public void setOnCompleteListener(CompleteListener listener) {
        this.listener = listener;
    }

    public interface CompleteListener {
        public void onComplete(String indexes);
    }

    public void clearWithDefaultDelay() {
        clearWithDelay(clearDelay);
    }

    /**
     * For delays above 1 ms, dims the path and schedules reset on the Timer thread. Any earlier
     * scheduled clear is cancelled first so only one runs. Smaller delays reset immediately on the
     * caller's thread.
     */
    public void clearWithDelay(long delay) {
        if (delay > 1) {
            if (clearTask != null) {
                clearTask.cancel();
            }
            pathAlpha = 130;
            this.postInvalidate();
            clearTask = new TimerTask() {

                @Override
                public void run() {
                    // Runs on the Timer thread; reset is synchronized against drawing and touch
                    // handling.
                    resetView(LocusPassWordView.this);
                    LocusPassWordView.this.postInvalidate();
                }

            };
            timer.schedule(clearTask, delay);
        } else {
            reset();
            this.postInvalidate();
        }

    }

    public static void resetView(LocusPassWordView lockPatternView) {
        lockPatternView.reset();
    }

    /**
     * Returns every selected dot to the normal state before emptying the list, and re-enables
     * input disabled after a completed pattern.
     */
    public final synchronized void reset() {
        for (Dot e : selectedDots) {
            e.state = Dot.STATE_NORMAL;
        }
        selectedDots.clear();
        enableInput();//启用输入
    }

    /**
     * 禁止输入
     */
    public void disableInput() {
        enabled = false;
    }

    /**
     * 开启输入
     */
    public void enableInput() {
        enabled = true;
    }

    /**
     * One grid point. Its state picks the bitmap and line style, and its index is the digit
     * reported in the pattern string.
     */
    public static class Dot {

        public static int STATE_NORMAL = 0;

        public static int STATE_SELECTED = 1;

        public static int STATE_ERROR = 2;


        public int state = 0;
        /**
         * Assigned 0 to 8 by initDots in row-major order.
         */
        public int index = 0;
        public float positionX;
        public float positionY;


        public Dot() {
        }

        public Dot(float x, float y) {
            this.positionX = x;
            this.positionY = y;
        }

    }

    // 密码相关

    public boolean checkPassword(String password) {
        // An empty input never matches, even when no password is stored.
        if (TextUtils.isEmpty(password)) {
            return false;
        }
        return password.equals(getPassword());
    }

    /**
     * The stored pattern string lives in the app's general config, not in the view.
     */
    public final String getPassword() {
        return ConfigMgr.getInstance().getGeneralConfig().appLockPassword;
    }

    public int getMinCount() {
        return minCount;
    }

    public boolean isPasswordEmpty() {
        String password = getPassword();
        return TextUtils.isEmpty(password);
    }

    public void markErrorWithDefaultDelay() {
        markErrorWithDelay(clearDelay);
    }

    public void markErrorWithDelay(long delay) {
        synchronized (this) {
            // Locks the view while changing dot states, as the synchronized methods do, then
            // schedules the clear.
            for (Dot e : selectedDots) {
                e.state = Dot.STATE_ERROR;
            }
        }
        clearWithDelay(delay);
    }

    public void setPassword(String password) {
        // Persists through the config object, so later getPassword calls return the new value.
        ConfigMgr.getInstance().getGeneralConfig().changeAppLockPassword(password);
    }

    public void setMinCount(int minCount) {
        this.minCount = minCount;
    }
}
