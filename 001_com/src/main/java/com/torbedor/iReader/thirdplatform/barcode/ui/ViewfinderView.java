/*
 * Draws the scanner overlay on the camera preview: a translucent mask outside the framing
 * rectangle, a thin border, thick L-shaped corner marks, and a horizontal laser bar that bounces
 * up and down inside the frame. Sizes are converted from dp once in the constructor. The framing
 * rectangle is fetched from CameraManager on the first draw that finds one. setDrawOptions, and
 * updateState which forwards to it, toggles the mask and the laser and asks for a redraw. Each
 * onDraw with the laser on moves it by laserSpeed, so the animation speed follows how often the
 * view is invalidated.
 */
package com.torbedor.iReader.thirdplatform.barcode.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.tools.Util;

import app.qrcode.CameraManager;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder rectangle and partial
 * transparency outside it, as well as the laser scanner animation.
 * 
 */
public final class ViewfinderView extends View {
    
    public static final long ANIMATION_DELAY = 30L;
    
    /**
     * Static, so the display density read by the most recently constructed instance is shared by
     * all instances.
     */
    public static float density;              // 屏幕密度
    
    public int cornerLength ;                 // 四个边角对应的长度
    public int cornerThickness;               // 四个边角对应的宽度
    public int cornerRadius;                  // 四个边角的圆角半径
    public int strokeWidth;                   // 取景框的描边宽度
    public int laserPosition = 1;             // 扫描线的位置, 0<laserPosition<frameRect的高度
    public boolean laserMovingDown=true;      // 激光扫描线下移
    public int laserSpeed;	                   // 每次绘制扫描线移动的像素数
    
    public int padding;
    public final int maskColor;
    public final int cornerColor;
    public final int borderColor;
    public int laserColor;
    public int gradientStartColor;
    public Paint paint;
    public RectF cornerRect;
    public Rect frameRect;
    
    public LinearGradient scanGradient;            // 缓存, 避免重复创建该对象
    
    public static final int[] GRADIENT_COLORS = {0x00, 0x80, 0xff, 0x80};
    
    public boolean drawMask = true;
    public boolean drawLaser = true;
    
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources resources = getResources();
        paint = new Paint();
        density = resources.getDisplayMetrics().density;
        
        padding = 0;
        cornerLength = Util.dipToPixel(getContext(), 13.33f);
        cornerThickness = Util.dipToPixel(getContext(), 3);
        cornerRadius = Util.dipToPixel(getContext(), 2);
        strokeWidth = Util.dipToPixel(getContext(), 1);
        
        maskColor = resources.getColor(R.color.barcode_viewfinder_mask_color_a6);
        cornerColor = resources.getColor(R.color.color_fffcfcfc);
        borderColor = resources.getColor(R.color.color_d9fcfcfc);
        laserColor = resources.getColor(R.color.color_FF60a6f8);
        // This int has a zero alpha byte, so the laser gradient fades to fully transparent at both
        // ends.
        gradientStartColor = 0x60A6F8;
        // A single RectF is reused for all eight corner bars in onDraw, so drawing a frame
        // allocates nothing here.
        cornerRect = new RectF();
        paint.setStrokeWidth(strokeWidth);      // 描边宽度 
        
        // Pixels moved per frame. For example, density 2.0 gives 8, and the int cast truncates, so
        // density 1.5 gives 6.
        laserSpeed = (int)(4 * density);
    }

    /**
     * 设置视图选项
     * 
     * @param drawMask 是否显示蒙版
     * @param drawLaser 是否显示激光扫描线
     */
    public void setDrawOptions(boolean drawMask, boolean drawLaser) {
        this.drawMask = drawMask;
        this.drawLaser = drawLaser;
        // invalidate schedules onDraw, which is also the only place the laser advances one step.
        this.invalidate();
    }
    
    /**
     * Called on every preview tick: the mask shows once the preview surface is ready, the laser
     * moves while scanning; each call redraws.
     */
    public void updateState(boolean surfaceReady, boolean scanning) {
        setDrawOptions(surfaceReady, scanning);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // With the mask off nothing is drawn at all, including the border, the corners and the
        // laser.
        if (!drawMask) {
            return;
        }
        
        // Once non-null, frameRect is kept and never queried again, so this view does not see
        // later changes to the camera framing rect.
        if (frameRect == null) {
            frameRect = CameraManager.getInstance().getFramingRect();
        }
        
        // The camera may not provide a rect yet; returning here lets the next draw try again.
        if (frameRect == null) {
            return;
        }
        
        // The shared paint still carries the laser gradient from the previous frame; clearing it
        // keeps the mask, border and corners in flat color.
        paint.setShader(null);
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        
        paint.setColor(maskColor);
        // Four bands cover everything outside the frame: full-width bands above and below it, and
        // left and right strips spanning only the frame's height, so no area is painted twice.
        canvas.drawRect(0, 0, width, frameRect.top, paint);
        canvas.drawRect(0, frameRect.top, frameRect.left, frameRect.bottom, paint);
        canvas.drawRect(frameRect.right, frameRect.top, width, frameRect.bottom, paint);
        canvas.drawRect(0, frameRect.bottom, width, height, paint);

        paint.setColor(borderColor);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(frameRect, paint);  // 绘制取景框边框

        // Each corner is two filled rounded bars, one horizontal and one vertical, each
        // cornerLength long and cornerThickness thick. Each bar is pushed outward by
        // cornerThickness - strokeWidth so its inner edge overlaps the border stroke. For example,
        // with left 100, thickness 6 and stroke 2, the top-left horizontal bar spans x from 96 to
        // 96 + cornerLength and y from top-4 to top+2.
        paint.setColor(cornerColor);
        paint.setStyle(Paint.Style.FILL);
        
        // 左上角
        cornerRect.set(frameRect.left - (cornerThickness - strokeWidth),
                frameRect.top - cornerThickness + strokeWidth,
                frameRect.left + cornerLength - (cornerThickness - strokeWidth),
                frameRect.top + strokeWidth);
        canvas.drawRoundRect(cornerRect, cornerRadius, cornerRadius, paint);
        cornerRect.set(frameRect.left - cornerThickness + strokeWidth,
                frameRect.top - (cornerThickness - strokeWidth),
                frameRect.left + strokeWidth,
                frameRect.top + cornerLength - (cornerThickness - strokeWidth));
        canvas.drawRoundRect(cornerRect, cornerRadius, cornerRadius, paint);
        
        // 右上角
        cornerRect.set(frameRect.right - cornerLength + (cornerThickness - strokeWidth),
                frameRect.top - cornerThickness + strokeWidth,
                frameRect.right + (cornerThickness - strokeWidth),
                frameRect.top + strokeWidth);
        canvas.drawRoundRect(cornerRect, cornerRadius, cornerRadius, paint);
        cornerRect.set(frameRect.right - strokeWidth,
                frameRect.top - (cornerThickness - strokeWidth),
                frameRect.right + cornerThickness -strokeWidth,
                frameRect.top + cornerLength - (cornerThickness - strokeWidth));
        canvas.drawRoundRect(cornerRect, cornerRadius, cornerRadius, paint);
        
        // 左下角
        cornerRect.set(frameRect.left - (cornerThickness - strokeWidth),
                frameRect.bottom - strokeWidth,
                frameRect.left + cornerLength - (cornerThickness - strokeWidth),
                frameRect.bottom + cornerThickness - strokeWidth);
        canvas.drawRoundRect(cornerRect, cornerRadius, cornerRadius, paint);
        cornerRect.set(frameRect.left - cornerThickness + strokeWidth,
                frameRect.bottom - cornerLength + (cornerThickness - strokeWidth),
                frameRect.left + strokeWidth,
                frameRect.bottom + (cornerThickness - strokeWidth));
        canvas.drawRoundRect(cornerRect, cornerRadius, cornerRadius, paint);
        
        // 右下角
        cornerRect.set(frameRect.right - cornerLength + (cornerThickness - strokeWidth),
                frameRect.bottom - strokeWidth,
                frameRect.right + (cornerThickness - strokeWidth),
                frameRect.bottom + cornerThickness - strokeWidth);
        canvas.drawRoundRect(cornerRect, cornerRadius, cornerRadius, paint);
        cornerRect.set(frameRect.right - strokeWidth,
                frameRect.bottom - cornerLength + (cornerThickness - strokeWidth),
                frameRect.right + cornerThickness - strokeWidth,
                frameRect.bottom + (cornerThickness - strokeWidth));
        canvas.drawRoundRect(cornerRect, cornerRadius, cornerRadius, paint);
        
        // Draw the "laser scanner" line to show decoding is active
        if(drawLaser){
            // The laser is inset by half a corner length on each side, so it starts and ends
            // inside the corner marks.
            int left = frameRect.left + cornerLength / 2;
            int right = frameRect.right - cornerLength / 2;
            // The gradient is built once, from the bounds of the first frame drawn. Its stops at
            // 0.1 and 0.9 keep the middle 80% solid laserColor and fade the outer 10% on each
            // side.
            if (scanGradient == null) {
                scanGradient = new LinearGradient(left, 0, right, 0,
                        new int[] {gradientStartColor, laserColor, laserColor, gradientStartColor}, 
                        new float[] {0f, 0.1f, 0.9f, 1f},
                        Shader.TileMode.CLAMP);
            }
            paint.setColor(laserColor);
            paint.setShader(scanGradient);
            
            // 绘制激光扫描线
            int l = frameRect.top + laserPosition - cornerThickness / 2;
            int t = frameRect.top + laserPosition + cornerThickness / 2;
            
            // l and t are the top and bottom of a band cornerThickness tall, centred on
            // laserPosition. Near an edge the band is shifted, not shortened, so it stays inside
            // the frame. For example, with top 100, bottom 500, thickness 6 and laserPosition 401,
            // l=498 and t=504; t is clamped to 500 and l moves up 4 to 494.
            if(t > frameRect.bottom){
                l = l - (t-frameRect.bottom);
                t = frameRect.bottom;
            }
            
            if(l < frameRect.top){
                t = t + (frameRect.top-l);
                l = frameRect.top;
            }
            
            canvas.drawRect(left, l, right, t, paint);
            
            int frameHeight = frameRect.bottom - frameRect.top;
            
            // The direction flips once the position reaches frameHeight-1 or drops to -1. The step
            // is applied after this check, so the position can pass either limit by less than
            // laserSpeed. For example, with height 400 and speed 8 the positions run 1, 9, ...,
            // 393, 401, then back down to 1, then -7, then up again.
            if(laserPosition >= frameHeight-1){
            		laserMovingDown = false;
            }
            
            if(laserPosition<=-1){
            		laserMovingDown = true;
            }
            
            laserPosition = laserPosition + laserSpeed*(laserMovingDown?1:-1);
        }
    }
}
