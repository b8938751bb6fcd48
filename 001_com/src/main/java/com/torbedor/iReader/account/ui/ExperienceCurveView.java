/*
 * Draws a 24-hour area chart: a baseline axis, three vertical lines, dashed horizontal grid lines,
 * five time labels, and a filled shape whose height at each hour comes from that hour's share of
 * the summed values. The data constructor stores layout and data, converts dp offsets, computes
 * the 24 curve heights, and then builds the paints. The offsets must come before the curve because
 * the curve uses baseY and curveBaseY. onDraw only replays the stored coordinates, rebuilding the
 * shared curvePath each time, and onMeasure reports the width and height passed in.
 */
package com.torbedor.iReader.account.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;

import account.StringPair;

import config.Config;

public class ExperienceCurveView extends View {

    public int width;
    public int height;
    public float stepX;
    public float stepY;
    public float totalWeight;
    // 左下角的x坐标
    public int left;
    // 左下角的y坐标,也是坐标轴的原点的y坐标
    public int bottom;
    // 右上角的x坐标
    public int right;
    //右上角的y坐标
    public int top;
    // 曲线偏移量
    public int baseY;

    // 曲线的基本偏移量
    public int curveBaseY;

    // y 轴的坐标原点
    public int plotOriginX;
    // x 轴的坐标原点
    public int plotCap;
    // 曲线上每个点的y坐标
    public float[] curveY = new float[24];

    public Paint fillPaint;
    public Paint gridPaint;
    public Paint labelPaint;
    public Paint axisPaint;
    public DashPathEffect dashEffect;

    public Path curvePath;

    public int labelSpacing;
    public int labelLeftOffset;
    public int labelRightOffset;
    public int labelSecondOffset;
    public int labelBaselineOffset;

    /**
     * Labels sit at multiples of stepX, so four steps span the day in 6-hour blocks.
     */
    public String[] timeLabels = new String[] { "0:00","6:00", "12:00","18:00", "24:00"};

    public ArrayList<StringPair> dataPoints;

    public ExperienceCurveView(Context context, int width, int height, float stepX, float stepY, int left, int bottom, int right, int top, ArrayList<StringPair> p) {
        super(context);

        initFields(width, height, stepX, stepY, left, bottom, right, top, p);
        setOffSet(context);
        computeCurve(p);
        initPaints(context);
    }

    private void initFields(int width, int height, float stepX, float stepY, int left, int bottom, int right, int top, ArrayList<StringPair> p) {
        this.width = width;
        this.height = height;
        this.stepX = stepX;
        this.stepY = stepY;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
        this.top = top;
        plotOriginX = left;
        plotCap = bottom;
        dataPoints = p;
    }

    private void setOffSet(Context context) {
        labelSpacing = Util.dipToPixel(context, 20f);
        labelLeftOffset = Util.dipToPixel(context, 8f);
        labelRightOffset = Util.dipToPixel(context, 29f);
        labelSecondOffset = Util.dipToPixel(context, 12f);
        labelBaselineOffset = Util.dipToPixel(context, 20f);
        baseY = Util.dipToPixel(context, 40f);
        // curveBaseY is the vertical range the curve may use: the view height minus 120 dp.
        curveBaseY = height - Util.dipToPixel(context, 120f);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制坐标轴X
        canvas.drawLine(left, bottom, right, bottom, axisPaint);
        // 绘制坐标轴Y
        for(int i = 1; i <= 3; i++) {
            // Only the three interior steps get vertical lines; the left and right edges get none.
            canvas.drawLine(left + i * stepX, bottom, left + i * stepX, top, axisPaint);
        }

        // 绘制时间轴坐标文字
        canvas.drawText(timeLabels[0], left - labelLeftOffset, bottom + labelBaselineOffset, labelPaint);
        // Each label is drawn from its grid position shifted left by a fixed dp amount: 8 dp for
        // 0:00, 12 dp for 6:00, 20 dp for the middle two and 29 dp for 24:00.
        canvas.drawText(timeLabels[1], left - labelSecondOffset + stepX, bottom + labelBaselineOffset, labelPaint);
        for(int i = 2; i < 4; i++) {
            canvas.drawText(timeLabels[i], left - labelSpacing + (i) * stepX, bottom + labelBaselineOffset, labelPaint);
        }
        canvas.drawText(timeLabels[4], left - labelRightOffset + 4 * stepX, bottom + labelBaselineOffset, labelPaint);

        // 绘制网格
        for(int i = 1; i <= 5; i++) {
            // Five dashed lines stepY apart, counted upward from the axis at bottom.
            canvas.drawLine(left, bottom - i * stepY, right, bottom - i * stepY, gridPaint);
        }

        //　绘制填充的图形
        curvePath.reset();
        // The path starts on the axis at the left edge, climbs to hour 0's height, and then visits
        // hours 1 to 23.
        curvePath.moveTo(left, bottom);
        curvePath.lineTo(left, curveY[0]);

        for(int i = 1; i < 24; i++) {
            // Each hour advances stepX / 6 because one step covers six hours; hour 12 lands at
            // plotOriginX + 2 * stepX.
            curvePath.lineTo(plotOriginX + i * stepX / 6.0f, curveY[i]);
        }

        // The right edge reuses hour 0's height, so the 24:00 end matches midnight before the path
        // drops back to the axis and closes.
        curvePath.lineTo(right, curveY[0]);
        curvePath.lineTo(right, bottom);
        curvePath.close();

        canvas.drawPath(curvePath, fillPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(width, height);
    }

    public ExperienceCurveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExperienceCurveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sums every value as the denominator, then maps each hour's share so that larger shares rise
     * higher: y = curveBaseY − curveBaseY × share, then shifted down by baseY. With curveBaseY
     * 280, baseY 40 and a share of 0.25, y = 280 − 70 + 40 = 250. Requires at least 24 entries,
     * since hours 0 to 23 are read by index.
     */
    private void computeCurve(ArrayList<StringPair> p) {
        // totalWeight starts at zero and is only added to here, so this runs once per view.
        for(int i = 0; i < p.size(); i++) {
            totalWeight += Config.parseFloatOrZero(dataPoints.get(i).second);
        }

        for(int i = 0; i < 24; i++) {
            curveY[i] = (curveBaseY - curveBaseY * (Config.divide(Config.parseFloatOrZero(dataPoints.get(i).second), totalWeight)));
            // Points that would fall below the axis are pinned to plotCap, which holds bottom, so
            // the fill never dips under the axis line.
            if(curveY[i] + baseY > plotCap) {
                curveY[i] = plotCap;
            } else {
                curveY[i] +=  baseY;
            }
        }
    }

    private void initPaints(Context context) {
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(Color.parseColor("#f6debc"));

        gridPaint = new Paint();
        gridPaint.setStrokeWidth(1.0f);
        // Dashes alternate 3 px drawn and 3 px blank, starting 3 px into the pattern.
        dashEffect = new DashPathEffect(new float[]{3.0f, 3.0f, 3.0f, 3.0f}, 3.0f);
        gridPaint.setColor(Color.parseColor("#f6bb6d"));
        gridPaint.setPathEffect(dashEffect);

        axisPaint = new Paint();
        axisPaint.setColor(Color.parseColor("#f6bb6d"));
        axisPaint.setStrokeWidth(1.0f);

        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setColor(0xff000000);
        labelPaint.setTextSize(Util.sp2px(context, 14f));
        curvePath = new Path();
    }
}
