/*
 * Lays out and draws one danmu. measure() sizes the Danmu's content with the item's TextPaint,
 * using a StaticLayout when the text carries spans and a plain single-line measurement otherwise,
 * and caches width, height and text position until needsLayout is set again. draw() paints the
 * optional background and then the text at (offsetX, offsetY), measuring first when the cache is
 * dirty or empty. setDanmu and setTextSize mark the cache dirty, while colour and shadow setters
 * do not, since they leave the size alone. Heights are capped at IconLoader.ICON_SIZE_LARGE, which
 * is also the band the text is centred in.
 */
package danmu3;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cartoon.danmu.model.Danmu;
import com.torbedor.iReader.tools.Util;

import app.ui.widget2.IconLoader;

public class DanmuItem {
    public Danmu danmu;
    /**
     * Starts true so the first draw measures; only a measure that finds non-empty content clears
     * it.
     */
    public boolean needsLayout = true;
    public long timestamp;
    public int width;//弹幕实际内容的宽高
    public int height;

    public int offsetX;//弹幕x偏移
    public int offsetY;

    public StaticLayout layout;
    public TextPaint paint;
    public int extraSpace;
    public int textBaseline;
    public int textX;
    public int textY;
    public int shadowColor;
    public float textSize;
    public int borderWidth;
    public int iconPadding;
    public int shadowRadius;
    /**
     * Only VISIBLE draws; INVISIBLE and GONE both skip drawing and leave size and offset
     * untouched.
     */
    public int visibility = View.VISIBLE;
    public DanmuItem() {
        this(null);
    }
    /**
     * setDanmu runs while paint is still null; initPaint's setTextSize then marks the item dirty
     * in any case.
     */
    public DanmuItem(Danmu danmu) {
        setDanmu(danmu);
        initPaint();
    }
    public final void initPaint() {
        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        setTextColor(Color.WHITE);//默认为白色
        setTextSize(Util.dipToPixel(APP.getAppContext(), 16));
        shadowColor = APP.getResources().getColor(R.color.danmu_text_shadow_color);
        iconPadding = Util.dipToPixel(APP.getAppContext(), 8);
        shadowRadius=Util.dipToPixel(APP.getAppContext(), 2.0F);
    }
    public void setOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
    }

    public void measure() {
        // A clean item returns here without refreshing the shadow, background bounds or text
        // position either.
        if (danmu == null || paint == null || !needsLayout) {
            return;
        }
        CharSequence content = danmu.getContent();
        Drawable background = danmu.getBackground();
        if (!TextUtils.isEmpty(content)) {
            // Background padding is none without a background, one iconPadding when the user photo
            // is shown, two otherwise; e.g. iconPadding 24 px with no photo adds 48 px to the
            // width.
            int padding = background == null ? 0 : iconPadding * (danmu.isShowUserPhoto() ? 1 : 2);
            // Content must be a SpannableStringBuilder, since it is cast without a check.
            Object[] spans=((SpannableStringBuilder)content).getSpans(0,content.length(),Object.class);
            if(spans==null||spans.length<=0){
                width = (int) paint.measureText(content, 0, content.length()) + padding;
                height = (int) (paint.getFontMetrics().bottom - paint.getFontMetrics().top);
                height=Math.min(height, IconLoader.ICON_SIZE_LARGE);
                layout=null;
            }else{
                // The layout width is the ceiling of the desired single-line width, so the text is
                // laid out on one line.
                layout = new StaticLayout(content, paint, (int) Math.ceil(Layout.getDesiredWidth(content, paint)), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
                width = layout.getWidth()+padding;
                height=Math.min(layout.getHeight(), IconLoader.ICON_SIZE_LARGE);
            }

            needsLayout = false;
        }

        if(background!=null){
            // A zero colour gives a transparent shadow, so text over a background shows no shadow.
            setShadow(shadowRadius,0,0,0);
        }else{
            setShadow(shadowRadius,0,0,shadowColor);
        }

        if(background!=null){
            background.setBounds(0,0,getWidth(),IconLoader.ICON_SIZE_LARGE);
        }

        // Centres the text vertically in the ICON_SIZE_LARGE band: with a band of 60, top -40 and
        // bottom 10, the baseline is 30 - (10 - 40) / 2 = 45.
        textBaseline = (int) (IconLoader.ICON_SIZE_LARGE/2   - ((paint.getFontMetrics().bottom+paint.getFontMetrics().top) / 2.f));
        // Text starts at the left edge when the photo is shown or there is no background,
        // otherwise one iconPadding in, matching the padding added to the width.
        textX=danmu.isShowUserPhoto()||background==null?0:iconPadding;
        if (null!=layout) {
            // Set only on the layout path, the only path that reads it; a layout as tall as the
            // cap gets 0.
            textY=height<IconLoader.ICON_SIZE_LARGE?((IconLoader.ICON_SIZE_LARGE - height) / 2):0;
        }
    }

    public void draw(Canvas c) {
        if (danmu == null || paint == null) {
            return;
        }
        if(visibility!=View.VISIBLE){
            return;
        }
        CharSequence content = danmu.getContent();
        Drawable background = danmu.getBackground();
        if (!TextUtils.isEmpty(content)) {
            // A zero width or height also calls measure, though measure itself returns early when
            // needsLayout is already false.
            if (needsLayout || width == 0 || height == 0) {
                measure();
            }
            c.save();

            // All drawing below is in item-local coordinates; the outer restore undoes this shift.
            c.translate(getOffsetX(), getOffsetY());
            if(null!=background){
                background.draw(c);
            }

            if (null != layout) {
                c.save();
                c.translate(textX, textY);
                layout.draw(c);
                c.restore();
            }else{
                c.drawText(content, 0, content.length(), textX, textBaseline, paint);
            }

            c.restore();
        }

    }


    public void setDanmu(Danmu danmu) {
        // Compared by reference, so setting the same Danmu again keeps the cached layout.
        if (this.danmu != danmu) {
            this.danmu = danmu;
            markDirty();
        }
    }

    public void markDirty() {
        needsLayout = true;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public long getTime() {
        return timestamp;
    }

    public void setTime(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public int getRight() {
        return offsetX + getWidth();
    }

    public int getBottom() {
        return offsetY + height;
    }
    public void setTextColor(int color) {
        paint.setColor(color);

    }
    public void setTextSize(float textSize) {
        paint.setTextSize(textSize);
        needsLayout = true;
    }
    public void setShadow(int radius, int dx, int dy, int color) {
        paint.setShadowLayer(radius, dx, dy, color);

    }

    public void setVisibility(int visibility) {

        // Values other than VISIBLE, INVISIBLE and GONE are ignored.
        boolean isVisibilityInTypes = View.VISIBLE == visibility
                || View.INVISIBLE == visibility
                || View.GONE == visibility;
        if (!isVisibilityInTypes) {
            return;
        }
        if (this.visibility != visibility) {
            this.visibility = visibility;
        }
    }

    public int getVisibility() {
        return visibility;
    }
}
