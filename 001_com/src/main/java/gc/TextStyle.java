/*
 * Holds mutable text attributes (a relative size scale, colour, column, bold, italic, underline
 * and strike-through) that apply writes onto an android Paint, using a base Paint as the
 * reference. merge combines two styles by overwriting colour and column and ORing the flags. set,
 * copyFrom and reset replace the attributes wholesale. apply also records the base text size in
 * measuredSize and fills the shared static fontMetrics.
 */
package gc;

import android.graphics.Paint;
import android.graphics.Typeface;

import com.torbedor.iReader.JNI.reflect.TypefaceManager;

public class TextStyle {
    public float measuredSize;
    /**
     * This fraction is added on top of the base size: 0 keeps the base size, and 0.5 makes text
     * 1.5 times as large.
     */
    public float sizeScale = 0.0f;
    /**
     * A value of 0 means the style has no colour of its own, and apply then adopts the base
     * Paint's colour.
     */
    public int color = 0;
    public int column = 0;
    public boolean bold;
    public boolean italic;
    public boolean underline;
    public boolean strikeThrough;
    /**
     * Because this is static, it holds the metrics from the most recent apply on any instance.
     */
    public static final Paint.FontMetricsInt fontMetrics = new Paint.FontMetricsInt();
    public String fontName;

    public TextStyle() {
    }

    /**
     * The int scale is widened into the float sizeScale, so only whole multiples can be passed
     * here; setSizeScale accepts fractions.
     */
    public TextStyle(int scale, int color, int column, boolean bold, boolean italic, boolean underline, boolean strikeThrough) {
        this.sizeScale = scale;
        this.color = color;
        this.column = column;
        this.bold = bold;
        this.italic = italic;
        this.underline = underline;
        this.strikeThrough = strikeThrough;
    }

    /**
     * A merge can only turn flags on, never off. sizeScale, measuredSize and fontName keep their
     * current values.
     */
    public final void merge(TextStyle style) {
        this.color = style.color;
        this.column = style.column;
        this.bold |= style.bold;
        this.italic |= style.italic;
        this.underline |= style.underline;
        this.strikeThrough |= style.strikeThrough;
    }

    /**
     * measuredSize and fontName are left untouched.
     */
    public final void reset() {
        this.sizeScale = 0.0f;
        this.color = 0;
        this.column = 0;
        this.bold = false;
        this.italic = false;
        this.underline = false;
        this.strikeThrough = false;
    }

    public final void set(int scale, int color, int column, boolean bold, boolean italic, boolean underline, boolean strikeThrough) {
        this.sizeScale = scale;
        this.color = color;
        this.column = column;
        this.bold = bold;
        this.italic = italic;
        this.underline = underline;
        this.strikeThrough = strikeThrough;
    }

    public final void setSizeScale(float scale) {
        this.sizeScale = scale;
    }

    public final void setColor(int val) {
        this.color = val;
    }

    public final int getColor() {
        return this.color;
    }

    public final void setColorAndColumn(int color, int column) {
        this.color = color;
        this.column = column;
    }

    public final void setColumn(int val) {
        this.column = val;
    }

    public final int getColumn() {
        return this.column;
    }

    public final void setBold(boolean bold) {
        this.bold = bold;
    }

    public final void setItalic(boolean italic) {
        this.italic = italic;
    }

    public final void setUnderline(boolean underline) {
        this.underline = underline;
    }

    public final void setStrikeThrough(boolean strikeThrough) {
        this.strikeThrough = strikeThrough;
    }

    /**
     * Neither measuredSize nor fontName is copied.
     */
    public final void copyFrom(TextStyle style) {
        this.sizeScale = style.sizeScale;
        this.color = style.color;
        this.column = style.column;
        this.bold = style.bold;
        this.italic = style.italic;
        this.underline = style.underline;
        this.strikeThrough = style.strikeThrough;
    }

    public final void setMeasuredSize(float val) {
        this.measuredSize = val;
    }

    public final void setFontName(String val) {
        this.fontName = val;
    }

    /**
     * 根据当前的状态修改paint
     *
     * @param paint      要修改的paint
     * @param basePaint  以basePaint为参考，进行的修改
     * @return 返回修改后的Paint
     */
    public final Paint apply(Paint paint, Paint basePaint) {
        measuredSize = basePaint.getTextSize();
        // For example, a base size of 40 with sizeScale 0.5 gives 40 + 20 = 60.
        float textSize = measuredSize + sizeScale * measuredSize;
        // The base colour is written back into the field. After the first apply, a style that had
        // colour 0 keeps that colour on later applies, even if the base Paint's colour changes.
        if (color == 0) {
            color = basePaint.getColor();
        }
        paint.setTextSize(textSize);
        paint.setColor(color);
        paint.setFakeBoldText(bold);
        // A skew of -0.25 gives a synthetic slant for italic, and 0 restores upright text.
        paint.setTextSkewX(italic ? -0.25f : 0);
        // Strike-through is on if either this style or the base Paint asks for it, whereas
        // underline follows this style alone.
        paint.setStrikeThruText(strikeThrough || basePaint.isStrikeThruText());
        paint.setUnderlineText(underline);
        // The metrics are read before the typeface is set below, so they reflect the Paint's
        // earlier typeface at the new size.
        paint.getFontMetricsInt(fontMetrics);
        paint.setTypeface(basePaint.getTypeface());
        // A named font replaces the base typeface just set; when fontName is null, the base
        // typeface stays.
        if (fontName != null) {
            paint.setTypeface(TypefaceManager.getInstance().getTypeFace(fontName, Typeface.NORMAL));
        }
        return paint;
    }

}
