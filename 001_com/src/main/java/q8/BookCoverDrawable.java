/*
 * Renders a book cover as a drawable: a rounded cover bitmap when one is set, otherwise the source
 * bitmap with a format label and the title wrapped over it, then a progress ring with a state icon
 * and an optional mask on top. draw() runs the layers in a fixed order so later ones paint over
 * earlier ones, and renderToBitmap() runs the same layers into an offscreen bitmap of the shelf
 * cover size. Paints and layout values are built lazily on first use from the current bounds and
 * the small flag. layoutBounds() must run before the first draw, since it alone sets the centre
 * used by the title and icon. Pixel sizes shared by all instances are converted from dp and sp
 * once, when the class loads.
 */
package q8;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.text.TextUtils;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.bookshelf.ui.BookImageView;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import cover.CoverMask;

import app.book.model.Status;

import app.util2.BitmapUtil;

/**
 * Extends BitmapDrawable but paints everything itself in draw(); the intrinsic and minimum sizes
 * come from sourceBitmap.
 */
public class BookCoverDrawable extends BitmapDrawable {
    /**
     * Colour given to the title and label paints; NO_COLOR has the same value.
     */
    public static final int DEFAULT_COLOR = -1;
    public static final int NO_COLOR = -1;
    /**
     * Shared pixel sizes filled in by the static initializer below; small covers use halved or
     * reduced versions of several of them.
     */
    public static final int bottomMargin;
    public static final int circleSize;
    public static final int compactBottomMargin;
    public static final int compactStrokeWidth;
    public static final int defaultWidth;
    public static final int extraPadding;
    public static final int horizontalInset;
    public static final int iconGap;
    public static final int iconSize;
    public static final int innerGap;
    public static final int smallGap;
    public static final int smallInset;
    public static final int strokeWidth;
    public static final int subTextSize;
    public static final int textLineOffset;
    public static final int textPadding;
    public static final int thinGap;
    public static final int thinStrokeWidth;
    public static final int tinyInset;
    public static final int titleTextSize;
    /**
     * When set, drawOverlay paints CoverMask style 15 over the cover, taking priority over type 5.
     */
    public boolean masked;
    public Paint arrowPaint;
    /**
     * Triangle geometry for the progress-2 icon, 0.8 of an equilateral triangle with side
     * iconLength; computed in initIconPaints.
     */
    public float arrowHalfHeight;
    public float arrowInset;
    public float arrowTip;
    public Path arrowPath;
    public Paint bitmapPaint;
    /**
     * Rounded copy of the cover made by setBitmap; while non-null the title text is not drawn, and
     * while valid it is painted over sourceBitmap.
     */
    public RoundedBitmapDrawable bitmapDrawable;
    public Rect boundsRect;
    public Rect staticBounds;
    public int centerX;
    public int centerY;
    public int circleRadius;
    public Paint circleStrokePaint;
    public Paint circleFillPaint;
    /**
     * Stored by setColorFilter and applied to bitmapDrawable on each draw.
     */
    public ColorFilter colorFilter;
    public Context context;
    public int flags;
    public int horizontalPadding;
    public Paint iconPaint;
    public int iconBottom;
    public int iconLength;
    public int iconStrokeWidth;
    public int labelId;
    public int extraValue;
    public int extraOffset;
    /**
     * A value of 1 suppresses the mask overlay.
     */
    public int displayMode;
    public String extraText;
    public Rect switchBounds;
    public String label;
    /**
     * Opacity of the rounded cover from 0 to 1; below 1 the source bitmap and label show beneath
     * it, above 1 it is clamped when drawn.
     */
    public float progressAlpha;
    public Rect extraBounds;
    public TextPaint labelPaint;
    public TextPaint extraTextPaint;
    /**
     * Widest a title line may get before it wraps; set once in initTextPaint.
     */
    public int textMaxWidth;
    public boolean small;
    public Bitmap sourceBitmap;
    /**
     * progress selects the icon, with 0 drawing none, and percent the arc length; drawIcon clamps
     * percent to 1 in place.
     */
    public Status state;
    public TextPaint textPaint;
    public GradientDrawable backgroundShape;
    public GradientDrawable secondaryShape;
    public String text;
    public int textInset;
    public int textTopOffset;
    public int thinGapValue;
    public int titleSize;
    public int coverWidth = 90;
    public int coverHeight = 120;
    public int defaultOffset = 0;
    public int extendOffset = 0;
    public int usableWidth;
    public int ringStrokeWidth;
    /**
     * Value 5 selects the second mask style when masked is false.
     */
    public int type;
    public String packageName;

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    static {
        IreaderApplication appContext = IreaderApplication.getInstance();
        smallGap = Util.dipToPixel(appContext, 3);
        compactBottomMargin = Util.dipToPixel(appContext, 3);
        bottomMargin = Util.dipToPixel(appContext, 5);
        horizontalInset = Util.dipToPixel2(appContext, 6);
        defaultWidth = Util.dipToPixel2(appContext, 85);
        textPadding = Util.dipToPixel2(appContext, 10);
        textLineOffset = Util.dipToPixel2(appContext, 24);
        titleTextSize = Util.sp2px(appContext, 13.0f);
        subTextSize = Util.sp2px(appContext, 11.0f);
        compactStrokeWidth = Util.dipToPixel2(appContext, 7);
        strokeWidth = Util.dipToPixel2(appContext, 10);
        iconSize = Util.dipToPixel2(appContext, 13);
        thinGap = Util.dipToPixel2(appContext, 1);
        iconGap = Util.dipToPixel2(appContext, 5);
        extraPadding = Util.dipToPixel2(appContext, 12);
        innerGap = Util.dipToPixel2(appContext, 10);
        smallInset = Util.dipToPixel2(appContext, 6);
        tinyInset = Util.dipToPixel2(appContext, 4);
        thinStrokeWidth = (int) Util.dipToPixel3(appContext, 1.5f);
        circleSize = Util.dipToPixel2(appContext, 15);
    }

    public BookCoverDrawable(Context context) {
        this.context = context;
        initBitmapPaint(context);
    }

    /**
     * Delegates with displayMode 0, extraValue 0 and an empty extraText.
     */
    public BookCoverDrawable(Context context, String text, Bitmap sourceBitmap, Status state, boolean small, boolean masked, byte flags, int labelId) {
        this(context, text, sourceBitmap, state, small, masked, flags, labelId, 0, 0, "");
    }

    public BookCoverDrawable(Context context, String text, Bitmap sourceBitmap, Status state, boolean small, boolean masked, byte flags, int labelId,
            int displayMode, int extraValue, String extraText) {
        this.context = context;
        this.state = state;
        this.masked = masked;
        this.text = text;
        this.flags = flags;
        this.labelId = labelId;
        this.small = small;
        this.sourceBitmap = sourceBitmap;
        this.displayMode = displayMode;
        this.extraValue = extraValue;
        this.extraText = extraText;
        initBitmapPaint(context);
    }

    /**
     * Builds the title paint only once, so textMaxWidth reflects the bounds at the first text draw
     * and is not refreshed if they change.
     */
    private void initTextPaint() {
        if (this.textPaint != null) {
            return;
        }
        if (this.small) {
            // Small covers halve the sizes with a right shift, e.g. a 26 px title size becomes 13
            // px.
            this.titleSize = titleTextSize >> 1;
            this.textInset = textPadding >> 1;
            this.textTopOffset = textLineOffset >> 1;
        } else {
            this.titleSize = titleTextSize;
            this.textInset = textPadding;
            this.textTopOffset = textLineOffset;
        }
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        this.textPaint = textPaint;
        textPaint.setColor(DEFAULT_COLOR);
        this.textPaint.setTextSize(this.titleSize);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        // Width left after an inset on each side, e.g. a right edge of 180 with an inset of 20
        // gives 140.
        this.textMaxWidth = getBounds().right - (this.textInset << 1);
    }

    private void initLabelPaint() {
        if (this.labelPaint == null) {
            TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            this.labelPaint = textPaint;
            textPaint.setColor(DEFAULT_COLOR);
            if (this.small) {
                this.labelPaint.setTextSize(subTextSize >> 1);
            } else {
                this.labelPaint.setTextSize(subTextSize);
            }
            // Left alignment because drawLabel computes the label's left edge itself.
            this.labelPaint.setTextAlign(Paint.Align.LEFT);
        }
    }

    /**
     * Creates the icon paints and geometry once, keyed on iconPaint; iconBottom uses centerY as it
     * is at the first call.
     */
    private void initIconPaints() {
        if (this.iconPaint != null) {
            return;
        }
        this.arrowPaint = new Paint();
        this.circleStrokePaint = new Paint();
        this.circleFillPaint = new Paint();
        this.iconPaint = new Paint();
        this.arrowPath = new Path();
        this.arrowPaint.setAntiAlias(true);
        this.circleStrokePaint.setAntiAlias(true);
        this.iconPaint.setAntiAlias(true);
        if (this.small) {
            this.horizontalPadding = horizontalInset / 2;
            this.iconStrokeWidth = compactStrokeWidth;
            this.ringStrokeWidth = thinStrokeWidth / 2;
        } else {
            this.horizontalPadding = horizontalInset;
            this.iconStrokeWidth = strokeWidth;
            this.ringStrokeWidth = thinStrokeWidth;
        }
        this.usableWidth = getBounds().right - (this.horizontalPadding << 1);
        int gap = iconGap;
        if (this.small) {
            // Small covers scale the icon and ring by two fifths with integer division, e.g. an
            // iconSize of 39 px gives 78 / 5 = 15.
            this.iconLength = (iconSize * 2) / 5;
            this.circleRadius = (circleSize * 2) / 5;
        } else {
            this.iconLength = iconSize;
            this.circleRadius = circleSize;
            gap *= 2;
        }
        // With side L the tip lies L/√3 from the centre and the base L/(2√3) behind it, so the
        // triangle's centroid sits on the ring centre; e.g. L 40 gives tip 18.48, inset 9.24 and
        // half height 16.
        this.arrowTip = (float) ((this.iconLength / Math.sqrt(3.0d)) * 0.800000011920929d);
        this.arrowInset = (float) ((this.iconLength * (Math.sqrt(3.0d) / 2.0d - (1.0d / Math.sqrt(3.0d)))) * 0.800000011920929d);
        this.arrowHalfHeight = (this.iconLength / 2.0f) * 0.8f;
        this.iconBottom = this.centerY + this.iconLength + gap;
        this.thinGapValue = thinGap;
    }

    // Draws the dimmed cover, the progress ring and the icon for the current state.
    private void drawIcon(Canvas canvas) {
        int pauseGap = Util.dipToPixel2(IreaderApplication.getInstance(), 1);
        // Progress 0 means no dim layer, ring or icon at all; pauseGap above is computed before
        // this check.
        if (this.state.progress == 0) {
            return;
        }
        initIconPaints();
        this.iconPaint.reset();
        this.iconPaint.setColor(855638016);
        // Dims the whole cover before the ring and icon are painted on it.
        canvas.drawRect(getBounds(), this.iconPaint);
        this.iconPaint.reset();
        this.iconPaint.setAntiAlias(true);
        this.iconPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.iconPaint.setStrokeJoin(Paint.Join.ROUND);
        this.iconPaint.setStrokeCap(Paint.Cap.ROUND);
        this.iconPaint.setStrokeWidth(this.iconStrokeWidth);
        this.iconPaint.setShader(null);
        this.iconPaint.setMaskFilter(null);
        this.iconPaint.setColor(855638016);
        this.circleStrokePaint.reset();
        this.circleStrokePaint.setAntiAlias(true);
        this.circleStrokePaint.setStyle(Paint.Style.STROKE);
        this.circleStrokePaint.setStrokeWidth(this.ringStrokeWidth);
        this.circleStrokePaint.setColor(-1);
        this.arrowPaint.reset();
        this.arrowPaint.setAntiAlias(true);
        this.arrowPaint.setStyle(Paint.Style.STROKE);
        this.arrowPaint.setStrokeJoin(Paint.Join.ROUND);
        this.arrowPaint.setStrokeCap(Paint.Cap.ROUND);
        this.arrowPaint.setStrokeWidth(this.ringStrokeWidth);
        this.arrowPaint.setColor(this.context.getResources().getColor(R.color.md_text_color));
        // Clamps the shared state's percent so the arc never passes a full turn.
        if (this.state.percent > 1.0f) {
            this.state.percent = 1.0f;
        }
        // Places the ring stroke just outside circleRadius, e.g. radius 45 with a 4 px ring gives
        // 45 + 2 - 1 = 46, and the fill below then reaches 44, stopping at the stroke's inner
        // edge.
        float radius = this.circleRadius + (this.ringStrokeWidth / 2) - 1;
        canvas.drawCircle(this.centerX, this.centerY, radius, this.circleStrokePaint);
        this.circleFillPaint.reset();
        this.circleFillPaint.setColor(855638016);
        this.circleFillPaint.setAntiAlias(true);
        this.circleFillPaint.setStyle(Paint.Style.FILL);
        float innerRadius = radius - (this.ringStrokeWidth / 2);
        canvas.drawCircle(this.centerX, this.centerY, innerRadius, this.circleFillPaint);
        // The arc starts at the top (-90 degrees) and sweeps clockwise by percent of a full turn,
        // e.g. 0.25 gives 90 degrees, in the arrowPaint colour over the ring.
        canvas.drawArc(new RectF(this.centerX - radius, this.centerY - radius, this.centerX + radius, this.centerY + radius), -90.0f, this.state.percent * 360.0f, false, this.arrowPaint);
        // Progress 1 draws two vertical bars, 2 a filled triangle and 3 two lines from the centre,
        // one up and one to the right; other values keep only the ring and arc.
        switch (this.state.progress) {
            case 1:
                this.iconPaint.setStrokeWidth(this.ringStrokeWidth * 2);
                this.iconPaint.setColor(-1);
                this.iconPaint.setStrokeCap(Paint.Cap.SQUARE);
                // iconLength / 4 is integer division, so the bars sit a truncated quarter of the
                // icon length either side of centre, the right one shifted by pauseGap.
                canvas.drawLine(this.centerX - (this.iconLength / 4), this.centerY + (this.iconLength * 0.4f), this.centerX - (this.iconLength / 4), this.centerY - (this.iconLength * 0.4f), this.iconPaint);
                canvas.drawLine((this.centerX + (this.iconLength / 4)) + pauseGap, this.centerY + (this.iconLength * 0.4f), this.centerX + (this.iconLength / 4) + pauseGap, this.centerY - (this.iconLength * 0.4f), this.iconPaint);
                return;
            case 2:
                this.iconPaint.setStrokeWidth(this.iconStrokeWidth / 6);
                this.iconPaint.setColor(-1);
                this.arrowPath.reset();
                // The triangle points right, its tip arrowTip past the centre and its base
                // arrowInset behind it.
                this.arrowPath.moveTo(this.centerX - this.arrowInset, this.centerY - this.arrowHalfHeight);
                this.arrowPath.lineTo(this.centerX + this.arrowTip, this.centerY);
                this.arrowPath.lineTo(this.centerX - this.arrowInset, this.centerY + this.arrowHalfHeight);
                this.arrowPath.close();
                canvas.drawPath(this.arrowPath, this.iconPaint);
                return;
            case 3:
                this.iconPaint.setStrokeWidth(this.ringStrokeWidth);
                this.iconPaint.setColor(-1);
                canvas.drawLine(this.centerX, this.centerY - ((this.iconLength / 4) * 3), this.centerX, this.centerY, this.iconPaint);
                canvas.drawLine(this.centerX, this.centerY, this.centerX + (this.iconLength / 2), this.centerY, this.iconPaint);
                return;
            default:
                return;
        }
    }

    /**
     * Falls back to the source bitmap stretched to the bounds, with the format label, while the
     * rounded cover is missing or not fully opaque; the rounded cover then paints over it at
     * progressAlpha, so e.g. 0.5 gives alpha 127 and both layers show.
     */
    private void drawBitmapLayer(Canvas canvas) {
        Bitmap bitmap = this.bitmapDrawable == null ? null : this.bitmapDrawable.getBitmap();
        if (BitmapUtil.isBitmapInvalid(bitmap) || this.progressAlpha < 1.0f) {
            if (this.sourceBitmap != null && this.bitmapPaint != null) {
                canvas.drawBitmap(this.sourceBitmap, (Rect) null, getBounds(), this.bitmapPaint);
            }
            drawLabel(canvas);
        }
        if (!BitmapUtil.isBitmapInvalid(bitmap) && this.bitmapDrawable != null) {
            // Filter and bounds are pushed to the rounded cover on every draw because
            // setColorFilter and layoutBounds only record them on this drawable.
            this.bitmapDrawable.setColorFilter(this.colorFilter);
            this.bitmapDrawable.setBounds(getBounds());
            if (this.progressAlpha > 1.0f) {
                this.progressAlpha = 1.0f;
            }
            this.bitmapDrawable.setAlpha((int) (this.progressAlpha * 255.0f));
            this.bitmapDrawable.draw(canvas);
        }
    }

    /**
     * displayMode 1 turns the mask off; otherwise masked wins over type 5, and small covers pass
     * 0.3 instead of 0.8 as the last argument.
     */
    private void drawOverlay(Canvas canvas) {
        if (this.displayMode == 1) {
            return;
        }
        if (this.masked) {
            CoverMask.draw(canvas, getBounds(), 15, this.small ? 0.3f : 0.8f);
        } else if (this.type == 5) {
            CoverMask.draw(canvas, getBounds(), 101, this.small ? 0.3f : 0.8f);
        }
    }

    /**
     * The name is looked up from labelId only while label is null, so one lookup is reused; an
     * empty name draws nothing.
     */
    private void drawLabel(Canvas canvas) {
        if (this.label == null) {
            this.label = BitmapUtil.getFormatName(this.labelId);
        }
        if (!TextUtils.isEmpty(this.label)) {
            initLabelPaint();
            Rect rect = new Rect();
            this.labelPaint.getTextBounds(this.label, 0, this.label.length(), rect);
            int width = rect.width();
            // Right-aligns the text 5 dp in from the width, e.g. width 180, text 30 and 5 dp at 15
            // px gives x 135.
            int left = (getBounds().width() - width) - Util.dipToPixel(this.context, 5);
            // Baseline is raised by the paint's descent plus the bottom margin so descenders stay
            // inside the cover.
            int descent = (getBounds().bottom - ((int) this.labelPaint.descent())) - (this.small ? compactBottomMargin : bottomMargin);
            canvas.drawText(this.label, left, descent, this.labelPaint);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        drawBitmapLayer(canvas);
        drawPlaceholder(canvas);
        drawWrappedText(canvas);
        drawIcon(canvas);
        drawOverlay(canvas);
    }

    public boolean isMasked() {
        return this.masked;
    }

    @Override
    public int getIntrinsicHeight() {
        // Without a source bitmap the drawable reports no size.
        if (this.sourceBitmap == null) {
            return 0;
        }
        return this.sourceBitmap.getHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        if (this.sourceBitmap == null) {
            return 0;
        }
        return this.sourceBitmap.getWidth();
    }

    @Override
    public int getMinimumHeight() {
        if (this.sourceBitmap == null) {
            return 0;
        }
        return this.sourceBitmap.getHeight();
    }

    @Override
    public int getMinimumWidth() {
        if (this.sourceBitmap == null) {
            return 0;
        }
        return this.sourceBitmap.getWidth();
    }

    public boolean isSmall() {
        return this.small;
    }

    public void setMasked(boolean masked) {
        this.masked = masked;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Takes effect at once on the source bitmap paint; the rounded cover picks the stored
        // filter up at its next draw.
        this.colorFilter = colorFilter;
        this.bitmapPaint.setColorFilter(colorFilter);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setBitmap(Bitmap bitmap) {
        // An invalid bitmap leaves the rounded cover cleared, which makes draw fall back to the
        // source bitmap and the title text; valid ones get 6 dp corners.
        this.bitmapDrawable = null;
        if (!BitmapUtil.isBitmapInvalid(bitmap)) {
            this.bitmapDrawable = RoundedBitmapDrawableFactory.create(APP.getResources(), bitmap);
            this.bitmapDrawable.setCornerRadius(Util.dipToPixel(APP.getAppContext(), 6));
        }
    }

    private void initBitmapPaint(Context context) {
        // For smooth scaling.
        this.bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    }

    /**
     * Draws into a new ARGB_8888 bitmap of the shelf cover size at full opacity and with no colour
     * filter, laying the bounds out first; the placeholder step of draw is left out. The cleared
     * filter and full alpha stay on this instance afterwards.
     */
    public Bitmap renderToBitmap() {
        setColorFilter(null);
        this.progressAlpha = 1.0f;
        int width = BookImageView.coverWidth;
        int height = BookImageView.coverHeight;
        Bitmap createBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        layoutBounds(0, 0, width, height);
        drawBitmapLayer(canvas);
        drawWrappedText(canvas);
        drawIcon(canvas);
        drawOverlay(canvas);
        return createBitmap;
    }

    /**
     * The only place centerX and centerY are set; lazily built text and icon values read these
     * bounds only on their first use.
     */
    public void layoutBounds(int left, int top, int right, int bottom) {
        setBounds(left, top, right, bottom);
        this.centerX = getBounds().centerX();
        this.centerY = getBounds().centerY();
        setBoundsRect(this.boundsRect = new Rect(left, top, right, bottom));
    }

    public Bitmap getSourceBitmap() {
        return this.sourceBitmap;
    }

    public int getBoundsHeight() {
        return getBounds().height();
    }

    public int getBoundsWidth() {
        return getBounds().width();
    }

    public int getType() {
        return this.type;
    }

    public void setBoundsRect(Rect rect) {
    }

    public void setFlags(byte flags) {
        this.flags = flags;
    }

    public void setSmall(boolean small) {
        this.small = small;
    }

    private void drawPlaceholder(Canvas canvas) {
    }

    // Draws the title centred on the cover, wrapping at spaces and ending with dots when the lines run out.
    private void drawWrappedText(Canvas canvas) {
        // A rounded cover replaces the title entirely.
        if (this.bitmapDrawable != null) {
            return;
        }
        if (TextUtils.isEmpty(this.text)) {
            return;
        }
        initTextPaint();
        StringBuilder builder = new StringBuilder(this.text);
        int length = builder.length();
        // Widths are measured once on the original text, so dots written in later keep the widths
        // of the characters they replace.
        float[] widths = new float[length];
        this.textPaint.getTextWidths(this.text, widths);
        Paint.FontMetricsInt fontMetricsInt = this.textPaint.getFontMetricsInt();
        // Lines start textTopOffset below the top and stop once the baseline would pass maxY,
        // leaving the same offset plus one line free at the bottom.
        int lineHeight = fontMetricsInt.bottom - fontMetricsInt.top;
        int x = this.centerX;
        int y = this.textTopOffset + getBounds().top;
        int maxY = getBounds().bottom - this.textTopOffset - lineHeight;
        float lineWidth = 0.0f;
        int lineStart = 0;
        int breakIndex = -1;
        int index;
        // Adds each character's width until the line overflows; index is then reset so the next
        // line is rescanned from its start.
        for (index = 0; index < length && y < maxY; index++) {
            char ch = builder.charAt(index);
            lineWidth += widths[index];
            if (lineWidth > this.textMaxWidth) {
                int nextY = y + lineHeight;
                // No room for another line: the overflowing character and the one before it become
                // dots and the line is drawn through them, after which y passes maxY and the loop
                // ends.
                if (nextY > maxY) {
                    if (length < index - 2) {
                        builder.append("..");
                    } else {
                        int previous = index - 1;
                        builder.setCharAt(index, '.');
                        builder.setCharAt(previous, '.');
                        index = previous - 1 + 3;
                    }
                    canvas.drawText(builder, lineStart, index, x, y, this.textPaint);
                    lineStart = index;
                } else if (ch != ' ' && breakIndex >= 0) {
                    if (breakIndex > lineStart) {
                        canvas.drawText(builder, lineStart, breakIndex, x, y, this.textPaint);
                        lineStart = breakIndex;
                    } else {
                        ch = builder.charAt(lineStart);
                    }
                } else {
                    canvas.drawText(builder, lineStart, index, x, y, this.textPaint);
                    lineStart = index;
                }
                // The loop increment turns this into lineStart, so scanning resumes at the first
                // character of the new line.
                index = lineStart - 1;
                y = nextY;
                lineWidth = 0.0f;
                breakIndex = -1;
                continue;
            }
            // Break points sit just after a space; a character above U+00FF clears them, so text
            // in such scripts breaks at whichever character overflows.
            if (ch == ' ') {
                breakIndex = index + 1;
            } else if (ch > '\u00ff') {
                breakIndex = -1;
            }
        }
        // Draws the tail that fitted without overflowing, if a line is still free.
        if (lineStart < index && y < maxY) {
            canvas.drawText(builder, lineStart, index, x, y, this.textPaint);
        }
    }
}
