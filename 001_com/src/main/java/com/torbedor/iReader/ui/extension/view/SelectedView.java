/*
 * Draws a book cover tile itself instead of using ImageView drawing. It paints an optional frame
 * bitmap, then the cover bitmap or an accent-colored placeholder, then the title wrapped into
 * lines ending in dots, then a badge when selected. initAttrs loads the badge, frame and
 * placeholder bitmaps and the badge offsets, and onMeasure turns the offsets into contentRect.
 * draw and getDrawBitmap both need contentRect, so a measure pass must come first. While pressed,
 * the shared paint carries a darkening filter.
 */
package com.torbedor.iReader.ui.extension.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;

import app.util5.BitmapUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.bookshelf.ui.BookCoverDrawable;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.LOG;

public class SelectedView extends ImageView {
    public Paint paint;
    // bitmap文本的内嵌
    public Rect contentRect;
    // 选中图标的位置
    public int gravity;
    // icon本身的rect
    public Rect selectedRect;
    public int offsetX;
    public int offsetY;
    // 对于bitmap的padding 需要用这个
    public int bgPadding;
    public Bitmap defaultBgBitmap;
    public Bitmap coverDefaultBitmap;
    public Rect defaultBgSrc;
    public Rect defaultBgDst;
    // default 情况下需要画 border
    public boolean drawDefaultBg;
    public Bitmap srcBitmap;
    public Bitmap selectedBitmap;
    public Rect srcRect;
    public boolean selected;
    public String text; // 书名
    public TextPaint textPaint; // 文本画笔
    public int lineHeight; // 行高
    public int textPadding; // 文本距离左、右padding
    public int textWidth; // 每行文本可绘制宽度
    public int textSize;

    public SelectedView(Context context) {
        this(context, null);
        paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    }

    public ColorMatrixColorFilter colorFilter;
    
    public SelectedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    }

    public SelectedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs, defStyle);
        paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    }

    /**
     * 读取自定义属性，初始化选中图标、默认背景图片与选中图标的偏移
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("RtlHardcoded")
    public final void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        drawDefaultBg = false;
        int selectedResourceId = 0;
        int defaultBackgroundId = 0;
        boolean enableSelectedOffset = false;
        // If reading the attributes throws, the error is logged and any value not yet read keeps
        // its default above, so no badge or frame is loaded.
        try {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.selectView, defStyle, 0);
            // 默认选中的图标
            selectedResourceId = a.getResourceId(R.styleable.selectView_selectedRf, 0);
            defaultBackgroundId = a.getResourceId(R.styleable.selectView_defaultBgRf, 0);
            // Defaults to true, so badge offsets apply unless the layout turns them off.
            enableSelectedOffset = a.getBoolean(R.styleable.selectView_enableSelectedOffset, true);
            a.recycle();
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        }

        if (selectedResourceId != 0) {
            // 默认选中的图标
        	 Drawable drawable = ThemeManager.getInstance().getDrawable(selectedResourceId);
        	 // The theme drawable must be a BitmapDrawable, or this cast throws.
        	 selectedBitmap = ((BitmapDrawable)drawable).getBitmap();
        }
        if (defaultBackgroundId != 0) {
            defaultBgBitmap = VolleyLoader.getInstance().get(getContext(), defaultBackgroundId);
        }

        // 如果默认的图片资源存在，则绘制默认的
        if (defaultBgBitmap != null) {
            drawDefaultBg = true;
        }
        // Without a badge the rect is 0x0, which makes both offsets below zero.
        selectedRect = new Rect(0, 0, selectedBitmap == null ? 0 : selectedBitmap.getWidth(), selectedBitmap == null ? 0 : selectedBitmap.getHeight());

        gravity = Gravity.RIGHT | Gravity.BOTTOM;
        if (enableSelectedOffset) {
            // Offsets are a quarter of the badge size, 10x10 for a 40x40 badge. onMeasure reserves
            // them as padding so the badge can hang past the cover edge.
            offsetX = selectedRect.width() >> 2;
            offsetY = selectedRect.height() >> 2;
        }
        coverDefaultBitmap = VolleyLoader.getInstance().get(context, R.drawable.cover_default_new);
        initColorFilter();
    }

    public final void initColorFilter() {
    	
    	// Scales red, green and blue to 80% and adds 0.7 on the 0–255 scale, so a channel of 200
    	// becomes 160.7 while alpha is unchanged. setPressed applies it to darken the tile.
    	ColorMatrix matrix = new ColorMatrix();  
    	matrix.set(new float[]{ 
    	        0.8f,0,0,0,0.7f,                  
    	        0,0.8f,0,0,0.7f,                 
    	        0,0,0.8f,0,0.7f,                  
    	        0,0,0,1,0});   
        colorFilter = new ColorMatrixColorFilter(matrix);
    }
    
    @Override
    @SuppressLint("MissingSuperCall")
    public void draw(Canvas canvas) {
        // The frame is drawn only while drawDefaultBg is set and the bitmap is usable; its source
        // and destination rects come from onMeasure.
        if (BitmapUtils.isBitmapInvalid(defaultBgBitmap) || !drawDefaultBg) {
        } else {
            canvas.drawBitmap(defaultBgBitmap, defaultBgSrc, defaultBgDst, null);
        }
		
        if (BitmapUtils.isBitmapInvalid(srcBitmap)) {
			// With no usable cover, contentRect is filled with the accent color and the
			// placeholder cover is stretched over it with no paint.
			paint.setColor(getResources().getColor(R.color.color_common_accent));
			canvas.drawRect(contentRect, paint);
			
			if (coverDefaultBitmap != null) {
				canvas.drawBitmap(coverDefaultBitmap, null, contentRect, null);
			}
			
        } else {
			// Uses the shared paint, so a pressed filter darkens the real cover.
			canvas.drawBitmap(srcBitmap, srcRect, contentRect, paint);
		}
        // The order sets the stacking: title over the cover, badge over both.
        drawText(canvas);
        drawSelectedIcon(canvas);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        
        if (pressed) {
        	// The filter lives on the shared paint. It stays until the view is unpressed or
        	// setSrcBitmap replaces the paint.
        	paint.setColorFilter(colorFilter);
		} else {
			paint.setColorFilter(null);
		} 
        postInvalidate();
     
    }

    /** 画选中的icon标识，位置由gravity决定 */
    @SuppressLint("RtlHardcoded")
    public final void drawSelectedIcon(Canvas canvas) {
        // 若果已经选择了
        if (selected && !BitmapUtils.isBitmapInvalid(selectedBitmap)) {
            // Default bottom-right placement puts the badge's right and bottom edges offsetX and
            // offsetY past contentRect. For example, right 200, badge width 40 and offset 10 give
            // left 170, so the badge spans 170 to 210.
            int left = contentRect.right - selectedRect.right + offsetX;
            int top = contentRect.bottom - selectedRect.bottom + offsetY;
            // Any gravity other than the two cases below keeps the bottom-right position.
            switch (gravity) {
                case Gravity.LEFT | Gravity.TOP:
                    // For LEFT|TOP the icon overhangs the top-left corner of the content.
                    left = contentRect.left - offsetX;
                    top = contentRect.top - offsetY;
                    break;
                case Gravity.RIGHT | Gravity.TOP:
                    // Right-top keeps the right overhang and raises the badge above the top edge
                    // by offsetY.
                    top = contentRect.top - offsetY;
                    break;
            }
            canvas.drawBitmap(selectedBitmap, left, top, null);
        }
    }

    /**
     * 自动测量，即测量出contentView的大小，selectedView的大小已经在init阶段测量出来了
     */
    @Override
    @SuppressLint("DrawAllocation")
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 如果存在背景图片，先计算背景图片的的矩阵
        if (defaultBgBitmap != null && !defaultBgBitmap.isRecycled()) {
            Bitmap bitmap = defaultBgBitmap;
            // A usable frame puts 5 px between the frame edge and the cover. Without one,
            // bgPadding keeps its earlier value, which is 0 unless a frame was measured before.
            bgPadding = 5;
            defaultBgSrc = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        // 计算contentRect
        int paddingLeft = offsetX + bgPadding;
        int paddingTop = offsetY + bgPadding;
        // Insets are equal on opposite sides and use the spec sizes. A 200x280 spec with offsets
        // 10 and bgPadding 5 gives (15, 15, 185, 265).
        contentRect = new Rect(paddingLeft, paddingTop, MeasureSpec.getSize(widthMeasureSpec) - paddingLeft, MeasureSpec.getSize(heightMeasureSpec) - paddingTop);
        // 计算dst
        if (defaultBgBitmap != null && !defaultBgBitmap.isRecycled()) {
            // The frame extends bgPadding past contentRect, giving (10, 10, 190, 270) in the same
            // example. This leaves the offset margin outside the frame free for the badge.
            defaultBgDst = new Rect(contentRect.left - bgPadding, contentRect.top - bgPadding, contentRect.right + bgPadding, contentRect.bottom + bgPadding);
        }
    }

    public Bitmap getDrawBitmap() {
        // Clears selection and press state and invalidates, so the drawing cache is rebuilt
        // without the badge or the darkening filter.
        selected = false;
        setPressed(false);
        invalidate();
        setDrawingCacheEnabled(true);
        Bitmap drawBitmap = getDrawingCache();
        // 内容区域的边距
        int paddingLeft = contentRect.left;
        int paddingTop = contentRect.top;
        int width = drawBitmap.getWidth();
        int height = drawBitmap.getHeight();
        // Cutting twice the left and top insets relies on the symmetric insets from onMeasure. A
        // 200x280 cache with insets of 15 yields 170x250, exactly contentRect.
        int bitmapCopyWidth = width - (paddingLeft << 1);
        int bitmapCopyHeight = height - (paddingTop << 1);
        Bitmap resultBitmap = Bitmap.createBitmap(drawBitmap, paddingLeft, paddingTop, bitmapCopyWidth, bitmapCopyHeight);
        if (!drawBitmap.isRecycled()) {
            drawBitmap.recycle();
        }
        setDrawingCacheEnabled(false);
        return resultBitmap;
    }

    /** 改变选中状态 */
    public void changeSelectedStatus(boolean isSelected) {
        selected = isSelected;
    }

    public void disableDrawDefaultBG() {
        drawDefaultBg = false;
    }

    public void enableDrawDefaultBG() {
        drawDefaultBg = true;
    }

    public void setSrcBitmap(Bitmap srcBitmap) {
    	// A fresh paint drops any pressed color filter set through setPressed.
    	paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        this.srcBitmap = srcBitmap;
        // srcRect is updated only for a usable bitmap; otherwise draw shows the placeholder and
        // never reads srcRect.
        if (!BitmapUtils.isBitmapInvalid(srcBitmap)) {

            srcRect = new Rect(0, 0, this.srcBitmap.getWidth(), this.srcBitmap.getHeight());
        }
        postInvalidate();
    }

    /** 增加书名顶部的间距 */
    public void setNameTopPadding(int topPadding) {
        // Adds to the first baseline. setFont overwrites lineHeight, so this must be called after
        // it.
        lineHeight += topPadding;
    }

    public void setSelectedGravity(int gravity) {
        this.gravity = gravity;
    }
    
    public void setFont(String text,  int textColor) {
		this.text = text;
        // The text is stored even when empty, and drawText then skips drawing; returning here
        // leaves textPaint as it was.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        textSize = BookCoverDrawable.NAME_TEXT_SIZE_LARGE;
        textPadding = BookCoverDrawable.NAME_OFFSET_X;
        // 书名画笔
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor == 0 ? getResources().getColor(R.color.color_common_text_tertiary) : textColor);
        textPaint.setTextSize(textSize);
        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        // Line height is the font's top-to-bottom span plus twice offsetY. drawText uses it as the
        // y of the first baseline.
        lineHeight = fontMetrics.bottom - fontMetrics.top + (offsetY << 1);
    }
    
	/** 按行绘制书名，超出可绘制行数时以省略号结尾 */
	public final void drawText(Canvas canvas) {
 
        if (TextUtils.isEmpty(text) ) {
            return;
        }
		// The usable line width leaves out 5/3 of textPadding. A 170 px content width with
		// textPadding 12 gives 170 - 20 = 150.
		textWidth = contentRect.width() - textPadding * 5 / 3;

		// Works on a copy, so the dot replacement never alters the stored text.
		StringBuilder buffer = new StringBuilder(text);
        int length = buffer.length();
        float[] widths = new float[length];
        textPaint.getTextWidths(text, widths);
        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        // 书名文本高度
        int spacingMultHeight = fontMetrics.bottom - fontMetrics.top;
        // 每行绘制文本的起始坐标
        int initX = contentRect.left + textPadding;
        // Lowest allowed baseline: contentRect.bottom less lineHeight and two text heights. Every
        // drawn line sits above it.
        int initY = contentRect.bottom - lineHeight - (spacingMultHeight << 1);
        // 可换行的位置
        int end = -1;
        float lineWidth = 0;
        int wordStart = 0;
        int i = 0;
        // Baselines are absolute view coordinates starting at lineHeight, not offsets from
        // contentRect.top.
        int baseline = lineHeight;
        for (; i < length; i++) {
            if (baseline >= initY) {
                break;
            }
            char ch = buffer.charAt(i);
            // 当前字符的宽度
            float current = widths[i];
            lineWidth += current;
            // The baseline moves down one text height before drawing, so each finished line is
            // drawn at baseline - spacingMultHeight, the line it was built on.
            if (lineWidth > textWidth) { // 需要换行
                baseline += spacingMultHeight;
                if (baseline > initY) { // 已经到最后一行
                    // On the last line, a character that overflows by more than half its width is
                    // dropped. With textWidth 150, a 14 px character ending at 160 overflows by 10
                    // > 7, so the dots start one character earlier.
                    if (lineWidth - textWidth > current / 2) {
                        i--;
                    }
                    // The characters at i and i+1 become dots, with one appended when i is the
                    // final index. The line is then drawn through tail inclusive.
                    int tail = i + 1;
                    buffer.setCharAt(i, '.');
                    if (length < tail + 1) {
                        buffer.append('.');
                    } else {
                        buffer.setCharAt(tail, '.');
                    }
                    // 绘制最后一行
                    canvas.drawText(buffer, wordStart, tail + 1, initX, baseline - spacingMultHeight, textPaint);
                    // 全部绘制完毕
                    return;
                }
                // When a non-space character overflows and a break point is recorded, the line
                // wraps after the last space, so the partial word moves whole to the next line.
                if (ch != ' ' && end >= 0) { // 在上一个可换行位置处断行
                    if (end > wordStart) {
                        canvas.drawText(buffer, wordStart, end, initX, baseline - spacingMultHeight, textPaint);
                        wordStart = end;
                    } else {
                        ch = buffer.charAt(wordStart);
                    }
                } else { // 在当前字符处断行
                    // Without a break point, or when the overflowing character is a space, the
                    // line ends just before it and the next line starts with it.
                    canvas.drawText(buffer, wordStart, i, initX, baseline - spacingMultHeight, textPaint);
                    wordStart = i;
                }
                // Reprocess this character
                i = wordStart - 1;
                lineWidth = 0;
                end = -1;
            }
            // A space records a break just after it. A character above code 255, such as CJK,
            // clears the break, so such text wraps at the overflowing character instead of at an
            // earlier space.
            if (ch == ' ') {
                end = i + 1;
            } else if (ch > 255) {
                end = -1;
            }
        }
        // The loop ends at the text end or when the baseline reaches initY. The remainder is drawn
        // only if its baseline is still above initY.
        if (wordStart < i && baseline < initY) { // 绘制尾行
            canvas.drawText(buffer, wordStart, i, initX, baseline, textPaint);
        }
    }
	
}
