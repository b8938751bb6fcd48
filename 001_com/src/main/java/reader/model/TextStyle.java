/*
 * Per-run text style held as a size ratio, colors and flags, which applyTo turns into a Paint
 * relative to a base paint. A color of 0 and a null fontName fall back to the base paint's color
 * and typeface, and strike-through is also taken from the base paint; bold, italic and underline
 * come only from this style. applyTo also records the base size in textSize and refills the static
 * FONT_METRICS, so those metrics must be read before the next applyTo call overwrites them.
 */
package reader.model;

import android.graphics.Paint;

import app.core.FontManager;

public class TextStyle {
    public float sizeRatio;     // 相对基础字号的增量比例
    public boolean italic;
    public boolean bold;
    public boolean underline;
    public boolean strikeThrough;
    public int color;
    public int background;
    public String fontName;

    /**
     * Zero sizeRatio and color make applyTo keep the base paint's size and color.
     */
    public TextStyle() {
        this.sizeRatio = 0.0f;
        this.color = 0;
        this.background = 0;
    }

    public TextStyle(int size, int color, int background, boolean bold, boolean italic, boolean underline, boolean strikeThrough) {
        this.sizeRatio = size;
        this.color = color;
        this.background = background;
        this.bold = bold;
        this.italic = italic;
        this.underline = underline;
        this.strikeThrough = strikeThrough;
    }

    /**
     * Copies every field except fontName and textSize.
     */
    public final void copyFrom(TextStyle other) {
        this.sizeRatio = other.sizeRatio;
        this.color = other.color;
        this.background = other.background;
        this.bold = other.bold;
        this.italic = other.italic;
        this.underline = other.underline;
        this.strikeThrough = other.strikeThrough;
    }

    /**
     * Colors are replaced, and flags are OR-ed so a flag set in either style stays set; sizeRatio
     * and fontName are kept.
     */
    public final void mergeWith(TextStyle other) {
        this.color = other.color;
        this.background = other.background;
        this.bold |= other.bold;
        this.italic |= other.italic;
        this.underline |= other.underline;
        this.strikeThrough |= other.strikeThrough;
    }

    public final void setAll(int size, int color, int background, boolean bold, boolean italic, boolean underline, boolean strikeThrough) {
        this.sizeRatio = size;
        this.color = color;
        this.background = background;
        this.bold = bold;
        this.italic = italic;
        this.underline = underline;
        this.strikeThrough = strikeThrough;
    }

    public final void setColorAndBackground(int c, int b) {
        this.color = c;
        this.background = b;
    }

    /**
     * Shared by every instance and refilled on each applyTo call.
     */
    public static final Paint.FontMetricsInt FONT_METRICS = new Paint.FontMetricsInt();

    public final Paint applyTo(Paint paint, Paint paint2) {
        textSize = paint2.getTextSize();
        // Scales the base size: ratio 0.25 on a 40px base gives 0.25*40+40 = 50px, and ratio 0
        // keeps 40px.
        float size = (sizeRatio * textSize) + textSize;
        // A color of 0 means inherit; the base paint's current color is used on each applyTo call.
        int drawColor = this.color;
        if (drawColor == 0) {
            drawColor = paint2.getColor();
        }
        paint.setTextSize(size);
        paint.setColor(drawColor);
        paint.setFakeBoldText(this.bold);
        // A skew of -0.25 slants glyphs to the right, the usual Android fake italic.
        paint.setTextSkewX(italic ? -0.25f : 0.0f);
        // Strike-through is on if either this style or the base paint has it.
        paint.setStrikeThruText(strikeThrough | paint2.isStrikeThruText());
        paint.setUnderlineText(this.underline);
        // Metrics are read after the typeface is set, so they reflect the applied typeface.
        paint.setTypeface(paint2.getTypeface());
        // Without a fontName, the base typeface set just above stays in effect.
        if (this.fontName != null) {
            paint.setTypeface(FontManager.getInstance().getTypeface(this.fontName));
        }
        paint.getFontMetricsInt(FONT_METRICS);

        return paint;
    }

    /**
     * Leaves fontName and textSize unchanged.
     */
    public final void reset() {
        this.sizeRatio = 0.0f;
        this.color = 0;
        this.background = 0;
        this.bold = false;
        this.italic = false;
        this.underline = false;
        this.strikeThrough = false;
    }

    public final void setBackground(int background) {
        this.background = background;
    }

    public final void setBold(boolean bold) {
        this.bold = bold;
    }

    public final void setColor(int color) {
        this.color = color;
    }

    public final void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public final void setItalic(boolean italic) {
        this.italic = italic;
    }

    public final void setStrikeThrough(boolean strikeThrough) {
        this.strikeThrough = strikeThrough;
    }

    /**
     * The next applyTo overwrites this with the base paint's size.
     */
    public final void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public final void setUnderline(boolean underline) {
        this.underline = underline;
    }

    public final void setSizeRatio(float ratio) {
        this.sizeRatio = ratio;
    }

    public final int getBackground() {
        return background;
    }

    public final int getColor() {
        return color;
    }

    public float textSize;      // 最近一次 applyTo 时的基础字号

}
