/*
 * Draws a book cover as an ImageView, with shadow bitmaps around the image. When showCover is set,
 * it also draws a default cover showing a file-type label and the author's name wrapped across it.
 * The constructors load four shadow bitmaps and set padding equal to their thickness, so the image
 * sits inside the shadow frame. onDraw draws the image, then drawShaders, then drawDefaultCover.
 * drawDefaultCover fills textRect, draws the centred type label between two short lines, and calls
 * drawWrappedText for the author. setBookInfo stores the cover data and clears the cached label so
 * it is rebuilt on the next draw.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.bookshelf.ui.BookCoverDrawable;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import app.util5.BitmapUtils;

/**
 * 书籍封面等层叠视图
 * {@link com.torbedor.iReader.bookshelf.ui.BookCoverDrawable}
 */
public class ShadowImageView extends ImageView {
    /**
     * Scratch rect reused by drawShaders for each shadow; drawDefaultCover later reads the last
     * value it leaves behind.
     */
    public Rect imageRect;
    /**
     * Area inside the shadow frame, set in drawDefaultCover and read by drawWrappedText and
     * initTitlePaint.
     */
    public Rect textRect;

    /**
     * shaderWidth is the thickness of the left, top and right shadows; bottomInset is the height
     * of the bottom shadow.
     */
    public int shaderWidth, bottomInset;

    public Bitmap topShader, bottomShader;

    public Bitmap leftShader, rightShader;


    public int titleSize;
    public int textX;
    public int textTopMargin;
    public int maxLineWidth;

    //默认封面相关
    public String title;
    public String coverAuthor;
    public int coverType;
    public String coverName;
    public BitmapDrawable defaultCover;
    public static final int TITLE_TEXT_SIZE = Util.sp2px(IreaderApplication.getInstance(), 9.0F);
    public static final int TYPE_TEXT_SIZE = Util.sp2px(IreaderApplication.getInstance(), 9.0F);

    public static final int TEXT_MARGIN = Util.dipToPixel2(IreaderApplication.getInstance(), 10);
    public static final int TEXT_MARGIN_TOP = Util.dipToPixel2(IreaderApplication.getInstance(), 16);

    public Context context;
    public Paint bitmapPaint;
    public TextPaint typePaint;
    public TextPaint titlePaint;

    public ShadowImageView(Context context) {
        super(context);
        initResources(context);
    }

    public ShadowImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources(context);
    }

    public ShadowImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources(context);
    }

    /**
     * Lays the text out in lines inside textRect. A line breaks once the summed glyph widths pass
     * maxLineWidth, at the last space if there is one, otherwise before the current char. When the
     * next line would pass bottomLineY, the last two characters drawn become dots and layout
     * stops.
     */
    public final void drawWrappedText(String text, Canvas canvas) {
        if (TextUtils.isEmpty(text)) return;
        // 初始化标题画笔
        initTitlePaint();

        // Works on a copy so the dots can be written without touching the caller's string.
        StringBuilder sb = new StringBuilder(text);
        int length = sb.length();

        float[] widths = new float[length];
        // Widths are measured once per char; indices match sb because only setCharAt changes it
        // inside the loop.
        titlePaint.getTextWidths(text, widths);

        Paint.FontMetricsInt metrics = titlePaint.getFontMetricsInt();
        int lineHeight = metrics.bottom - metrics.top;

        //基线，自上而下
        int baseLineX = textX;
        int baseLineY = textRect.top + textTopMargin;
        // Lowest baseline allowed, keeping textTopMargin plus one line height clear above
        // textRect's bottom.
        int bottomLineY = textRect.bottom - textTopMargin - lineHeight;

        //宽度之和
        float widthSum = 0;
        int start = 0;

        //前一个字符为空格,记录空格位置
        int spacePos = -1;

        int i;
        for (i = 0; i < length && baseLineY < bottomLineY; i++) {
            char ch = sb.charAt(i);
            widthSum += widths[i];
            // 判断是否换行
            if (widthSum > maxLineWidth) {
                int nextLineY = baseLineY + lineHeight;
                if (nextLineY > bottomLineY) {
                    if (length < i - 2) {
                        sb.append("..");
                    } else if (i >= 1) {
                        //末尾两个字符替换为省略号
                        sb.setCharAt(i, '.');
                        sb.setCharAt(i - 1, '.');
                        i += 1;
                    }
                    canvas.drawText(sb, start, i, baseLineX, baseLineY, titlePaint);
                    start = i;
                } else if (ch != ' ' && spacePos >= 0) {
                    if (spacePos > start) {
                        //在空格处断行
                        canvas.drawText(sb, start, spacePos, baseLineX, baseLineY, titlePaint);
                        start = spacePos;
                    } else {
                        ch = sb.charAt(start);
                    }
                } else {
                    canvas.drawText(sb, start, i, baseLineX, baseLineY, titlePaint);
                    start = i;
                }
                //从下一行起点重新计算
                i = start - 1;
                baseLineY = nextLineY;
                widthSum = 0;
                spacePos = -1;
            }

            // Recorded after the break check, so a space at i only affects where later characters
            // break.
            if (ch == ' ') {
                spacePos = i + 1;
            } else if (ch > 0xff) {// 中文后面可以换行
                spacePos = -1;
            }
        }

        //有剩余字符 绘到当前行
        if (start < i && baseLineY < bottomLineY) {
            canvas.drawText(sb, start, i, baseLineX, baseLineY, titlePaint);
        }

    }

    public final void drawDefaultCover(Canvas canvas) {
        // Nothing is drawn over the image unless setShowCover(true) was called.
        if (!showCover) return;
        setImageBitmap(null);
        if (defaultCover == null) {
            // Loaded on first use and kept for later draws.
            defaultCover = (BitmapDrawable) getResources().getDrawable(R.drawable.cover_default_new);

        }
        Bitmap bm = defaultCover.getBitmap();

        // 画默认封面
        textRect.set(shaderWidth, shaderWidth, getWidth() - shaderWidth, getHeight() - bottomInset);

        canvas.drawBitmap(bm, null, textRect, bitmapPaint);

        // 显示文件类型
        if (title == null) {
            // Computed once per book; setBookInfo sets title back to null to force a new label.
            title = BitmapUtils.getFileTypeLabel(coverType, coverName);
        }

        if (!TextUtils.isEmpty(title)) {
            initTypePaint();
            // imageRect still holds drawShaders' last rect, the bottom strip spanning the full
            // width down to getHeight(). So this x is the view's centre and the baseline is
            // measured up from the view's bottom; drawShaders must run first.
            int baseLineX = imageRect.width() / 2;
            // 从底边往上推一定距离
            int baseLineY = imageRect.bottom - (int) typePaint.descent() - BookCoverDrawable.NAME_BOTTOM;
            canvas.drawText(title, baseLineX, baseLineY, typePaint);

            //画线
            Rect tempRect = new Rect();
            typePaint.getTextBounds(title, 0, title.length(), tempRect);
            int textWidth = tempRect.width();
            int typeTextHeight = (int) (Math.abs(typePaint.ascent()) + typePaint.descent());
            //居中
            int leftStartX = (imageRect.width() - textWidth) / 2;
            int lineGap = BookCoverDrawable.TEXT_GAP_SMALL;
            // ascent is negative, so baseline + ascent is the text top and adding half the height
            // reaches its middle; e.g. baseline 200, ascent -10, descent 3 give height 13 and
            // lineY 190 + 6 = 196.
            float lineY = baseLineY + typePaint.ascent() + typeTextHeight / 2;
            //左边横线
            canvas.drawLine(leftStartX - lineGap - BookCoverDrawable.TAG_DIVIDER_STROKE, lineY, leftStartX - lineGap, lineY, typePaint);
            //右边横线
            int rightStartY = leftStartX + textWidth + lineGap;
            canvas.drawLine(rightStartY, lineY, rightStartY + BookCoverDrawable.TAG_DIVIDER_STROKE, lineY, typePaint);
        }

        //绘制作者名称
        drawWrappedText(coverAuthor, canvas);
    }


    public void drawShaders(Canvas canvas) {
        // The side strips run between the top and bottom shadows, while the top and bottom strips
        // span the full width, so corners are covered by top and bottom; each bitmap is stretched
        // to its rect.
        imageRect.set(0, shaderWidth, shaderWidth, getHeight() - bottomInset);
        canvas.drawBitmap(leftShader, null, imageRect, null);
        imageRect.set(0, 0, getWidth(), shaderWidth);
        canvas.drawBitmap(topShader, null, imageRect, null);
        imageRect.set(getWidth() - shaderWidth, shaderWidth, getWidth(), getHeight() - bottomInset);
        canvas.drawBitmap(rightShader, null, imageRect, null);
        imageRect.set(0, getHeight() - bottomInset, getWidth(), getHeight());
        canvas.drawBitmap(bottomShader, null, imageRect, null);
    }

    public final void initResources(Context context) {
        this.context = context;
        leftShader = VolleyLoader.getInstance().get(context, R.drawable.bookshelf_shader_left);
        rightShader = VolleyLoader.getInstance().get(context, R.drawable.bookshelf_shader_right);
        topShader = VolleyLoader.getInstance().get(context, R.drawable.bookshelf_shader_top);
        bottomShader = VolleyLoader.getInstance().get(context, R.drawable.bookshelf_shader_bottom);
        shaderWidth = Util.dipToPixel(APP.getAppContext(), 3);
        bottomInset = Util.dipToPixel(APP.getAppContext(), 6);

        // Padding equal to the shadow sizes keeps the image inside the frame, and FIT_XY stretches
        // it to that inner area.
        setPadding(shaderWidth, shaderWidth, shaderWidth, bottomInset);
        setScaleType(ScaleType.FIT_XY);
        imageRect = new Rect();
        textRect = new Rect();
    }


    public final void initTitlePaint() {
        // Built once: textX, textTopMargin and maxLineWidth come from textRect as it was on the
        // first call, which drawDefaultCover sets just before.
        if (titlePaint != null) return;
        titleSize = TITLE_TEXT_SIZE;
        textX = TEXT_MARGIN;
        textTopMargin = TEXT_MARGIN_TOP;
        // Example: textRect.right 150 and textX 20 give 150 - 33 = 117, since 20 * 5 / 3 truncates
        // to 33.
        maxLineWidth = textRect.right - textX * 5 / 3;
        titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        titlePaint.setTextSize(titleSize);
        titlePaint.setColor(context.getResources().getColor(R.color.color_book_name_color));
    }


    /**
     * 分割线边画笔
     */
    public final void initTypePaint() {
        // bitmapPaint is rebuilt on every call, while typePaint is created once and reused.
        bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        if (typePaint == null) {
            typePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            typePaint.setTextSize(TYPE_TEXT_SIZE);
            typePaint.setStrokeWidth(BookCoverDrawable.THIN_STROKE);
            typePaint.setTextAlign(Paint.Align.CENTER);
            typePaint.setColor(context.getResources().getColor(R.color.color_book_type_color));
        }

    }

    public void setBookInfo(int coverType, String coverName, String coverAuthor) {
        this.coverType = coverType;
        this.coverName = coverName;
        this.coverAuthor = coverAuthor;
        // Clearing title makes the next drawDefaultCover rebuild the label from the new type and
        // name.
        this.title = null;
        invalidate();
    }

    @Override
    public void onDetachedFromWindow() {
        try {
            Drawable d = getDrawable();
            // A DrawableCover is told when the view leaves the window; any exception is logged and
            // super still runs.
            if (d instanceof DrawableCover) {
                DrawableCover dc = (DrawableCover) d;
                if (dc != null) {
                    dc.detachFromWindow();
                }
            }
        } catch (Exception ex) {
            LOG.E("log", ex.getMessage());
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制阴影
        drawShaders(canvas);
        //画默认封面字符
        drawDefaultCover(canvas);
    }

    /**
     * Defaults to false, so no default cover is drawn until setShowCover(true).
     */
    public boolean showCover;

    public void setShowCover(boolean show) {
        // Does not invalidate; the new value shows at the next draw.
        showCover = show;
    }
}
