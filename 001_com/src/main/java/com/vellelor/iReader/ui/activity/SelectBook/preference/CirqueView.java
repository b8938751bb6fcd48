/*
 * Draws the outlines of two dashed circles with radii INNER_RADIUS and OUTER_RADIUS, taking the
 * stroke colour and the circle centres from PreferenceTables for its mode. The view always
 * measures itself as a CIRQUE_SIZE square, whatever the parent asks. Only the (Context, int)
 * constructor sets mode before setupPaint reads it; the inflation constructors leave mode at 0.
 */
package com.vellelor.iReader.ui.activity.SelectBook.preference;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

import app.preference.Dimens;
import app.preference.PreferenceTables;

public class CirqueView extends View {
    public Paint paint;
    public int[] points;
    public float innerRadius = Dimens.INNER_RADIUS;
    public float outerRadius = Dimens.OUTER_RADIUS;
    public int mode;

    public CirqueView(Context context, int mode) {
        super(context);
        this.mode = mode;
        setupPaint();
    }

    public CirqueView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupPaint();
    }

    public CirqueView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupPaint();
    }

    public final void setupPaint() {
        int dip = Util.dipToPixel2(5);
        // Each dash and each gap is 5 dp long, and the pattern is shifted by one pixel.
        PathEffect  dashPathEffect = new DashPathEffect(new float[]{dip, dip, dip, dip}, 1);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Util.dipToPixel2(1));
        paint.setColor(APP.getResources().getColor(PreferenceTables.getLightColor(mode)));
        paint.setPathEffect(dashPathEffect);
        // points holds the outer circle's centre at indices 0 and 1 and the inner circle's centre
        // at indices 2 and 3, as onDraw reads them.
        points = PreferenceTables.getTextSizes(mode);
    }

    @Override
    public void onDraw(Canvas canvas) {
        //事实上绘制的是两个圆的边线
        canvas.drawCircle(points[2], points[3], innerRadius, paint);
        canvas.drawCircle(points[0], points[1], outerRadius, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(Dimens.CIRQUE_SIZE, Dimens.CIRQUE_SIZE);
    }
}
