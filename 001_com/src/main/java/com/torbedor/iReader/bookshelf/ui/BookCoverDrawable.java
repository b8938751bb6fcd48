/*
 * Paints one bookshelf book cover onto a canvas, either a loaded cover image with a soft radial
 * darkening, or a fallback bitmap with a file-type label and the wrapped title. On top of that it
 * can add a loading strip, a download progress ring, a voice badge, corner tags that rule each
 * other out, and edge shadows. Callers set the public fields and flags, call layoutBounds to fix
 * the bounds, centre point and voice rect, and then call draw or renderToBitmap, which run the
 * draw steps in a fixed order so later layers cover earlier ones. Paints, progress geometry and
 * tag bitmaps are built lazily on first use and then kept, so compact must be chosen before the
 * first draw. Each non-compact tag step reports its tag through setTagType to an optional
 * TagListener.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.Util;

import app.bookshelf.data.TmpBookPrefs;

import app.bookshelf.listener.AddLocalBookDrawable;

import app.util5.BitmapUtils;

import voice.FolderAdapterHelper;

import shelfholder.DownloadState;

/**
 * Extends BitmapDrawable but does its own drawing, sizing and colour filtering; setAlpha does
 * nothing, so cover opacity is driven through alphaFactor instead.
 */
public class BookCoverDrawable extends BitmapDrawable {
    /**
     * These dimension constants are computed once when the class is initialised, so
     * IreaderApplication.getInstance() must already return a usable context by then.
     */
    public final static int THIN_STROKE = Util.dipToPixel(IreaderApplication.getInstance(), 0.7f);
    public final static int TEXT_GAP_SMALL = Util.dipToPixel(IreaderApplication.getInstance(), 2);

    public final static int NAME_BOTTOM_SMALL = Util.dipToPixel(IreaderApplication.getInstance(), 6);
    public final static int NAME_BOTTOM = Util.dipToPixel(IreaderApplication.getInstance(), 10);

    /**
     * Offset of the title's first line from the cover's left and top edge; initNamePaint halves
     * both in compact mode.
     */
    public final static int NAME_OFFSET_X = Util.dipToPixel2(IreaderApplication.getInstance(), 15);
    public final static int NAME_OFFSET_Y = Util.dipToPixel2(IreaderApplication.getInstance(), 24);

    /**
     * The large size is used for the title and the small size for the file-type label under the
     * cover; compact mode halves each with a right shift, so an odd pixel size drops its half
     * pixel.
     */
    public final static int NAME_TEXT_SIZE_LARGE = Util.sp2px(IreaderApplication.getInstance(), 13);
    public final static int NAME_TEXT_SIZE_SMALL = Util.sp2px(IreaderApplication.getInstance(), 11);
    public final static int STROKE_SMALL = Util.dipToPixel2(IreaderApplication.getInstance(), 1);
    public final static int STROKE_LARGE = Util.dipToPixel2(IreaderApplication.getInstance(), 2);
    /**
     * Full-size progress ring radius; initStrokePaint takes 40% of it in compact mode.
     */
    public final static int PROGRESS_RADIUS_LARGE = Util.dipToPixel2(IreaderApplication.getInstance(), 17);

    public static final int SPACE_1 = Util.dipToPixel2(IreaderApplication.getInstance(), 1);
    public static final int SPACE_5 = Util.dipToPixel2(IreaderApplication.getInstance(), 5);
    public static final int SPACE_12 = Util.dipToPixel2(IreaderApplication.getInstance(), 12);
    public static final int SPACE_10 = Util.dipToPixel2(IreaderApplication.getInstance(), 10);

    public static final int SPACE_6 = Util.dipToPixel2(IreaderApplication.getInstance(), 6);

    /**
     * Zero dp, so every tag rect starts at the top edge, and the 0.4 or 0.6 compact factors
     * applied to it still give zero.
     */
    public final static int TAG_OFFSET_Y = Util.dipToPixel2(IreaderApplication.getInstance(), 0);
    public final static int SPACE_4 = Util.dipToPixel2(IreaderApplication.getInstance(), 4);

    /**
     * TAG_WIDTH is the side of the square voice badge, and TAG_DIVIDER_OFFSET is how far
     * layoutBounds moves that badge in from the bottom-left corner; both are multiplied by scale.
     */
    public final static int TAG_WIDTH = Util.dipToPixel2(IreaderApplication.getInstance(), 20);
    public final static int TAG_DIVIDER_OFFSET = Util.dipToPixel2(IreaderApplication.getInstance(), 3);
    /**
     * Length of each short dash that drawCountText places beside the label, halved in compact
     * mode.
     */
    public final static int TAG_DIVIDER_STROKE = Util.dipToPixel2(IreaderApplication.getInstance(), 4);
    /**
     * Base geometry of the triangle drawn for download status 2, scaled by 0.45 and 0.4 in compact
     * mode.
     */
    public final static int CROSS_BASE = Util.dipToPixel2(IreaderApplication.getInstance(), 3);
    public final static int CROSS_WIDTH_BASE = Util.dipToPixel2(IreaderApplication.getInstance(), 11);


    // at the edge of book cover pic
    public static final int SHADOW_OFFSET_X = Util.dipToPixel2(APP.getAppContext(), 2);
    /**
     * SHADOW_OFFSET_X is the thickness of all four inner-shadow strips; SHADOW_OFFSET_Y only
     * lengthens the left and right strips past the top and bottom corners.
     */
    public static final int SHADOW_OFFSET_Y = Util.dipToPixel2(APP.getAppContext(), 4);
    /**
     * The four shadow bitmaps are loaded once through VolleyLoader by initShaderBitmaps and then
     * reused.
     */
    public Bitmap bottomShaderBitmap;//底部阴影
    public Bitmap topShaderBitmap;//顶部阴影
    public Bitmap rightShaderBitmap;//右方阴影
    public Bitmap leftShaderBitmap;//左方阴影
    public Bitmap freeBitmap;

    //延伸标签
    public String extraInfo;
    /**
     * Set once by initStrokePaint and read by drawProgress to size the ring and its icons.
     */
    public int crossOffset, crossWidth;
    public int progressRadius;
    public int progressStrokeWidth;
    public int type;
    public Paint fillPaint;
    public TextPaint typePaint;
    public Paint strokePaint;
    public Paint arcPaint;
    public TextPaint namePaint;
    public TextPaint tagPaint;
    /**
     * Values 26 and 27 turn on the voice badge, 29 turns off the loading strip, and the value is
     * also handed to BitmapUtils.getFileTypeLabel.
     */
    public int coverStyle;//封面样式
    /**
     * Shared download status; statuses 0 and 4 draw nothing, and 1, 2 and 3 each pick a different
     * icon inside the ring; progress is a fraction that drawProgress caps at 1.
     */
    public DownloadState downloadState;
    public boolean loadingEnabled;
    public boolean online;
    /**
     * Set only by setTypeLabel; either one hides the recommend and price-remind tags.
     */
    public boolean svipFree;//超V免费默认false
    public boolean vipFree;//VIP免费默认false
    /**
     * In non-compact mode a tag step still reports its tag through setTagType but paints only
     * while this is true; compact mode paints without checking it.
     */
    public boolean tagsVisible;
    /**
     * A value of 1 hides the serial tag even for online books.
     */
    public int serialType;
    public String persistText;
    public boolean recommended;
    public String author;
    public int cachedFlags;
    public int defaultHeight = 120;
    public int defaultWidth = 90;
    public int nameTextSize;
    public String typeLabel;
    public boolean free;
    public boolean limitFree;
    public TagListener tagListener;
    public int type2;
    public Paint ditherPaint;
    public Paint radialPaint;
    /**
     * Wraps the bitmap given to setCoverBitmap; while non-null the title text is skipped and
     * drawCover shows this image instead of the fallback.
     */
    public BitmapDrawable coverDrawable;
    /**
     * Built on the first drawRadialGlow call and kept, so its centre and radius come from the
     * bounds at that moment even if the bounds change later.
     */
    public RadialGradient radialGradient;
    public float radialCenterX;
    public float radialCenterY;
    public float radialRadius;
    public int glowStartColor;
    public int glowEndColor;
    public Bitmap voiceBitmap;
    public String title;
    public int centerX;
    public int centerY;
    public Rect shadowRect;
    public Rect progressRect;
    public RectF progressArcRect;
    public Rect titleRect;
    public Rect tagRect;
    public Rect maskRect;
    public Path clipPath;
    public AddLocalBookDrawable loadingDrawable;
    /**
     * wrapWidth, nameX and nameY are filled in by initNamePaint and drive the line breaking in
     * drawTitle.
     */
    public int wrapWidth;
    public int nameY;
    public int nameX;
    public int scaledGap;
    public Rect voiceRect;
    public Rect boundsRect;
    public RectF voiceRectF;
    public Bitmap recommendBitmap;//推荐标签
    public Bitmap limitFreeBitmap;
    public Bitmap vipBitmap;
    public boolean compact;
    /**
     * Fallback image from the constructor, drawn under the count text when there is no valid cover
     * drawable, and the source of the intrinsic and minimum sizes.
     */
    public Bitmap coverBitmap;
    public Bitmap svipBitmap;
    public FolderAdapterHelper voiceAnim;
    public Bitmap serialBitmap;
    /**
     * Last tag reported by a tag step; volatile so a reader on another thread sees the latest
     * write.
     */
    public volatile Tagtype tagType = Tagtype.NULL;
    public Bitmap priceRemindBitmap;
    public boolean priceRemind;
    /**
     * Worked out lazily from coverStyle and author on the first drawCountText; null means not yet
     * computed, empty means no label is drawn.
     */
    public String countText;
    public boolean isVoicePlaying;
    public boolean dirty;
    public Paint shadowPaint;
    public int offsetY = 0;
    public int offsetX = 0;
    /**
     * 0.6 in compact mode and 1 otherwise; sizes the voice rect and is passed to the voice
     * animation helper.
     */
    public float scale = 1;
    /**
     * Cover opacity from 0 to 1; drawCover caps values above 1 back to 1, and anything below 1
     * also paints the fallback underneath so it shows through.
     */
    public float alphaFactor;

    public boolean isCompact() {
        return compact;
    }

    public void setCompact(boolean compact) {
        this.compact = compact;
        // Only the scale changes here; paints and progress geometry already built keep their old
        // sizes, so switching after the first draw has only a partial effect.
        scale = compact ? 0.6f : 1.0f;
    }

    public enum Tagtype {
        FREE, LIMIT_FREE, RECOMMEND, PRICE_REMIND, ONLINE, SVIP_FREE, VIP_FREE, NULL
    }

    /**
     * Normal suppresses the loading strip; any other status lets drawLoading run.
     */
    public BookImageView.ImageStatus imageStatus = BookImageView.ImageStatus.Normal;

    public ColorFilter colorFilter;

    public interface TagListener {

        void onTagChanged(Tagtype tagType);
    }

    public void setExtraInfo(String extra) {
        extraInfo = extra;
    }

    public Context context;

    /**
     * Leaves title, state and flags at their defaults; only the paints and reusable rects from
     * initPaints are set up.
     */
    public BookCoverDrawable(Context context) {
        this.context = context;
        initPaints(context);
    }

    /**
     * Delegates with serialType 0 and type2 0, so an online book made this way shows the serial
     * tag, because only serialType 1 hides it.
     */
    public BookCoverDrawable(Context context, String title, String author, Bitmap coverBmp,
                             DownloadState state, boolean inLoading,
                             boolean isOnline, byte type, int coverStyle, boolean loadingEnabled) {
        this(context, title, author, coverBmp,
                state, inLoading,
                isOnline, type, coverStyle, 0, 0, "", loadingEnabled);
    }

    public BookCoverDrawable(Context context, String title, String author, Bitmap coverBmp,
                             DownloadState state, boolean inLoading,
                             boolean isOnline, byte type, int coverStyle, int serialType, int type2,
                             String persistText, boolean loadingEnabled) {
        this.context = context;
        this.downloadState = state;
        this.online = isOnline;
        this.title = title;
        this.author = author;
        this.type = type;
        this.coverStyle = coverStyle;
        this.coverBitmap = coverBmp;
        this.serialType = serialType;
        this.type2 = type2;
        this.persistText = persistText;
        this.loadingEnabled = loadingEnabled;
        tagType = Tagtype.NULL;
        initPaints(context);
    }

    public void setType(byte type) {
        this.type = type;
    }

    public void setTagsVisible(boolean visible) {
        this.tagsVisible = visible;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public void setPriceRemind(boolean priceRemind) {
        this.priceRemind = priceRemind;
    }

    public void setLimitFree(boolean free) {
        this.limitFree = free;
    }

    /**
     * Clears the wrapper first, so an invalid bitmap removes the previous cover and brings back
     * the fallback image and title.
     */
    public void setCoverBitmap(Bitmap bitmap) {
        coverDrawable = null;
        if (!BitmapUtils.isBitmapInvalid(bitmap)) {
            coverDrawable = new BitmapDrawable(bitmap);
        }
    }

    public void setTagListener(TagListener l) {
        this.tagListener = l;
    }

    /**
     * free and limitFree change only for a non-empty label, so null or empty keeps their old
     * values, while vipFree and svipFree are always recomputed; a label equal to the VIP-free
     * string, for example, leaves free and limitFree false, sets vipFree true and svipFree false.
     */
    public void setTypeLabel(String typeLabel) {
        this.typeLabel = typeLabel;
        if (!TextUtils.isEmpty(typeLabel)) {
            free = typeLabel.equals("免费");
            limitFree = typeLabel.equals("限免");
        }
        vipFree = "VIP免费".equals(typeLabel);
        svipFree = "超V免费".equals(typeLabel);
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setImageStatus(BookImageView.ImageStatus status) {
        imageStatus = status;
    }

    /**
     * Calls the listener on every call, changed or not; the tag steps call this during drawing, so
     * the listener runs on each redraw.
     */
    public final void setTagType(Tagtype tagType) {
        this.tagType = tagType;
        if (tagListener != null) {
            tagListener.onTagChanged(this.tagType);
        }
    }

    public final void initFillPaint() {
        if (fillPaint != null) {
            return;
        }
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Built once; the compact flag at first use fixes its text size and stroke width, and the
     * stroke width also sets how thick the dashes beside the label are.
     */
    public final void initTypePaint() {
        if (typePaint == null) {
            typePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            if (compact) {
                typePaint.setTextSize(NAME_TEXT_SIZE_SMALL >> 1);
                typePaint.setStrokeWidth(THIN_STROKE >> 1);
            } else {
                typePaint.setTextSize(NAME_TEXT_SIZE_SMALL);
                typePaint.setStrokeWidth(THIN_STROKE);
            }
            typePaint.setTextAlign(Paint.Align.CENTER);
            typePaint.setColor(context.getResources().getColor(R.color.color_book_type_color));
        }
    }


    /**
     * Stops the animation but keeps the helper, so startVoice can resume it.
     */
    public void pauseVoice() {
        if (voiceAnim != null) {
            voiceAnim.stop();
        }
    }

    /**
     * Drops the helper and clears isVoicePlaying, so drawVoice goes back to the static badge.
     */
    public void releaseVoice() {
        if (voiceAnim != null) {
            isVoicePlaying = false;
            voiceAnim.stop();
            voiceAnim = null;
        }
    }

    public void startVoice() {
        if (voiceAnim != null) {
            voiceAnim.start();
        }
    }

    /**
     * Passing false only clears the flag and leaves any running helper alone; passing true stops
     * and replaces the helper, whose bounds come from voiceRect, which layoutBounds creates only
     * for cover styles 26 and 27.
     */
    public void setVoiceEnabled(boolean isVoiceEnabled, View listener) {
        this.isVoicePlaying = isVoiceEnabled;
        if (isVoiceEnabled) {
            if (voiceAnim != null) {
                voiceAnim.stop();
            }
            voiceAnim = new FolderAdapterHelper(listener, scale);
            voiceAnim.setBounds(voiceRect);
            voiceAnim.start();
        }
    }

    /**
     * Word-wraps the title inside wrapWidth from the top-left offset, line by line, until the
     * baseline passes the bottom limit; when no line is left the overflow point becomes two dots.
     */
    public final void drawTitle(Canvas canvas) {
        if (coverDrawable != null) return;

        if (TextUtils.isEmpty(title)) {
            return;
        }
        initNamePaint();

        // A copy is taken because the ellipsis step overwrites characters, and the title field
        // must stay intact.
        StringBuilder text = new StringBuilder(title);
        int textLen = text.length();
        float[] widths = new float[textLen];
        namePaint.getTextWidths(title, widths);
        Paint.FontMetricsInt metricInt = namePaint.getFontMetricsInt();
        int lineHeight = metricInt.bottom - metricInt.top;
        // lineY is a baseline; drawText places glyph baselines, so the first line sits nameY below
        // the top.
        int lineX = nameX, lineY = nameY + getBounds().top;

        // Lowest allowed baseline, leaving a nameY margin plus one line height at the bottom.
        int bottom = getBounds().bottom -
                nameY - lineHeight;

        float measuredWidth = 0;
        // index of the first character of the current line
        int start = 0;

        // lastCharIndex is the index just after the latest space in the current line, or -1 when
        // there is none or after a character above 255, which allows a break at any character.
        int lastCharIndex = -1, i = 0;
        for (i = 0; i < textLen; i++) {
            if (lineY >= bottom) {
                break;
            }
            char c = text.charAt(i);
            measuredWidth += widths[i];
            // Widths add up per character; once the running sum passes wrapWidth the current
            // character does not fit.
            if (measuredWidth > wrapWidth) {// 到行末
                int nextLineY = lineY + lineHeight;
                if (nextLineY > bottom) {   // no new line
                    if (textLen < i - 2) {
                        text.append("..");
                    } else if (i >= 1) {
                        text.setCharAt(i, '.');
                        text.setCharAt(i - 1, '.');
                        i = i - 1 - 1 + 3;
                    }
                    canvas.drawText(text, start, i, lineX, lineY, namePaint);
                    start = i;
                } else {
                    // A space or the lack of any break point ends the line just before i, so the
                    // next line starts at this character.
                    if (c == ' ' || lastCharIndex < 0) {
                        canvas.drawText(text, start, i, lineX, lineY, namePaint);
                        start = i;
                    } else {
                        // Breaks after the latest space; the characters after it are measured
                        // again as the start of the next line.
                        if (lastCharIndex > start) {
                            canvas.drawText(text, start, lastCharIndex, lineX, lineY, namePaint);
                            start = lastCharIndex;
                        } else {
                            c = text.charAt(start);
                        }
                    }
                }
                // Rewinds so the loop's i++ resumes at start with a fresh width sum and no break
                // point.
                i = start - 1;
                lineY = nextLineY;
                measuredWidth = 0;
                lastCharIndex = -1;
            }

            if (c == ' ') {
                lastCharIndex = i + 1;
            } else if (c > 255) {
                lastCharIndex = -1;
            }
        }

        // Draws the last partial line when the loop ended on the text's end rather than on the
        // height limit.
        if (start < i && lineY < bottom) {
            canvas.drawText(text, start, i, lineX, lineY, namePaint);
        }
    }

    /**
     * Hidden for VIP-free and super-VIP-free books; compact mode draws at 40% size without
     * reporting the tag.
     */
    public final void drawRecommendTag(Canvas canvas) {
        if (vipFree) return;
        if (svipFree) return;

        if (!recommended) return;

        if (recommendBitmap == null) {
            // The loader may return null, and the next check then skips drawing.
            recommendBitmap = VolleyLoader.getInstance().get(context, R.drawable.cover_recommend);
        }

        if (recommendBitmap == null) return;

        Rect rect;
        if (compact) {
            rect = new Rect(getBounds().left, getBounds().top + (int) (TAG_OFFSET_Y * 0.4f),
                    getBounds().left + (int) (recommendBitmap.getWidth() * 0.4f),
                    getBounds().top + (int) (TAG_OFFSET_Y * 0.4f) + (int) (recommendBitmap.getHeight() * 0.4f));
        } else {
            setTagType(Tagtype.RECOMMEND);
            if (!tagsVisible) return;
            int width = recommendBitmap.getWidth();
            int height = recommendBitmap.getHeight();
            rect = new Rect(getBounds().left, getBounds().top + TAG_OFFSET_Y, getBounds().left + width,
                    getBounds().top + TAG_OFFSET_Y + height);
        }
        canvas.drawBitmap(recommendBitmap, null, rect, null);
    }

    /**
     * Centres the file-type label near the bottom, with a short dash on each side; for a 300 px
     * wide cover, a 60 px label, a 6 px gap and a 12 px dash, the left dash runs from 102 to 114
     * and the right one from 186 to 198.
     */
    public final void drawCountText(Canvas canvas) {
        if (countText == null) {
            countText = BitmapUtils.getFileTypeLabel(coverStyle, author);
        }
        if (!TextUtils.isEmpty(countText)) {
            initTypePaint();
            int x = getBounds().width() / 2;
            // Baseline is lifted by the descent and a bottom margin, so descenders stay inside the
            // cover.
            int y = getBounds().bottom - (int) typePaint.descent()
                    - (compact ? NAME_BOTTOM_SMALL : NAME_BOTTOM);

            canvas.drawText(countText, x, y, typePaint);
            Rect rect = new Rect();
            typePaint.getTextBounds(countText, 0, countText.length(), rect);
            int width = rect.width();
            // Ascent is negative, so its absolute value plus the descent gives the full text
            // height.
            int height = (int) (Math.abs(typePaint.ascent()) + typePaint.descent());
            int divider = compact ? (TAG_DIVIDER_STROKE >> 1) : TAG_DIVIDER_STROKE;
            int divider2 = (getBounds().width() - width) / 2;
            int divider3 = compact ? (TEXT_GAP_SMALL >> 1) : TEXT_GAP_SMALL;
            // y plus ascent is the top of the text, so adding half the height puts the dashes at
            // the text's vertical middle.
            float center = y + typePaint.ascent() + height / 2;
            canvas.drawLine(divider2 - divider3 - divider, center, divider2 - divider3, center, typePaint);
            canvas.drawLine(divider2 + width + divider3, center, divider2 + width + divider3 + divider, center, typePaint);
        }
    }

    /**
     * Layers run bottom to top; every tag is drawn at the same top-left spot, so when several
     * qualify the later one covers the earlier one and also sets tagType last. The loading strip
     * appears only while the shelf-grid preference, defaulting to true, is on.
     */
    @Override
    public void draw(Canvas canvas) {
        drawCover(canvas);
        drawTitle(canvas);
        if (TmpBookPrefs.getInstance().getBoolean("SP_KEY_SHELF_GRID", true)) {
            drawLoading(canvas);
        }
        drawProgress(canvas);
        drawSerialTag(canvas);
        drawLimitFreeTag(canvas);
        drawFreeTag(canvas);
        drawVoice(canvas);

        //付费类
        drawVipFreeTag(canvas);
        drawSvipFreeTag(canvas);//超V免费 优先VIP免费
        //标签
        drawRecommendTag(canvas);//推荐
        // Price-remind comes last among the tags but is blocked by every flag that lets an earlier
        // tag show.
        drawPriceRemindTag(canvas);//降价提醒

        //画内阴影边形
        drawInnerShaders(canvas);
    }


    /**
     * With no valid cover image, or while alphaFactor is below 1, the fallback bitmap and label
     * are painted first; a valid image is then drawn on top at alphaFactor times 255, so at 0.5 it
     * uses alpha 127 and the fallback shows through.
     */
    public final void drawCover(Canvas canvas) {
        Bitmap cbit = coverDrawable == null ? null : coverDrawable.getBitmap();
        if (BitmapUtils.isBitmapInvalid(cbit) || alphaFactor < 1.0f) {
            if (coverBitmap != null && bitmapPaint != null) {
                canvas.drawBitmap(coverBitmap, null, getBounds(), bitmapPaint);
            }
            drawCountText(canvas);
        }
        if (!BitmapUtils.isBitmapInvalid(cbit) && coverDrawable != null) {
            coverDrawable.setColorFilter(colorFilter);

            coverDrawable.setBounds(getBounds());
            // Writes the capped value back into the field, so later draws see 1.
            if (alphaFactor > 1.0f) {
                alphaFactor = 1.0f;
            }
            coverDrawable.setAlpha((int) (alphaFactor * 255.0f));
            // Any failure while drawing the image is swallowed, and the glow is then skipped for
            // that draw.
            try {
                coverDrawable.draw(canvas);
                drawRadialGlow(canvas);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Shades the cover from transparent near a point at 30% of the width across and 27.5% of the
     * width down, to the end colour at the bottom-right corner; for a 300 by 400 cover the centre
     * is (90, 82.5) and the radius about 380.7.
     */
    public final void drawRadialGlow(Canvas canvas) {
        int w = getBounds().width(), h = getBounds().height();
        radialCenterX = w * 0.3f;
        radialCenterY = w * 0.275f;
        radialRadius = (float) Math.sqrt((w - radialCenterX) * (w - radialCenterX)
                + (h - radialCenterY) * (h - radialCenterY));
        if (radialRadius > 0) {
            if (radialGradient == null) {
                radialGradient = new RadialGradient(radialCenterX, radialCenterY, radialRadius,
                        glowStartColor, glowEndColor, Shader.TileMode.CLAMP);
                radialPaint.setShader(radialGradient);
            }
            // The gradient uses coordinates measured from the canvas origin, so it lines up with
            // the bounds only when they start at 0,0.
            canvas.drawRect(getBounds(), radialPaint);
        }
    }


    /**
     * 绘制正下载、正等待、下载异常状态
     *
     * @param canvas
     */
    public final void drawProgress(Canvas canvas) {
        // Covers the whole cover with a mostly opaque white layer, then draws a disc and ring at
        // the centre, filling the ring clockwise from twelve o'clock by progress, with an icon
        // chosen by status.
        if (downloadState == null || downloadState.status == 0 || 4 == downloadState.status)
            return;
        initStrokePaint();
        initFillPaint();
        initArcPaint();
        // Uses origin-based width and height for the overlay; the same rect is reused for the disc
        // just below.
        progressRect.set(0, 0, getBounds().width(), getBounds().height());
        fillPaint.setColor(0xB2FFFFFF);
        canvas.drawRect(progressRect, fillPaint);

        // The reset clears whatever the previous draw left on this shared paint before the stroke
        // settings are applied again.
        strokePaint.reset();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        // Progress is clamped to 1 so the arc never sweeps past 360 degrees; this writes the value
        // back into the shared DownloadState.
        if (downloadState.progress > 1) {
            downloadState.progress = 1;
        }

        // Loaded once and cast to GradientDrawable, so the resource must be a shape drawable.
        if (progressDrawable == null) {
            progressDrawable = (GradientDrawable) APP.getResources().getDrawable(R.drawable.progress_bookshelf_cicle);

        }
        progressRect.set(centerX - progressRadius, centerY - progressRadius,
                centerX + progressRadius, centerY + progressRadius);
        progressDrawable.setBounds(progressRect);
        progressDrawable.draw(canvas);

        arcPaint.setStrokeWidth(progressStrokeWidth);
        arcPaint.setColor(context.getResources().getColor(R.color.search_harf_transparent_bg));//背景圈
        // The arc rect is half a stroke larger than the disc, so the stroke starts exactly at the
        // disc edge; with a 51 px radius and a 6 px stroke, the rect reaches 54 px from the centre
        // and the stroke covers 51 to 57 px.
        progressArcRect.set(centerX - progressRadius - progressStrokeWidth / 2, centerY - progressRadius - progressStrokeWidth / 2,
                centerX + progressRadius + progressStrokeWidth / 2, centerY + progressRadius + progressStrokeWidth / 2);
        // A full background circle is drawn first so the coloured arc below sits on a visible
        // track.
        canvas.drawArc(progressArcRect, -90, 360, false, arcPaint);
        strokePaint.setShader(null);
        strokePaint.setMaskFilter(null);
        strokePaint.setStrokeWidth(progressStrokeWidth);
        strokePaint.setColor(ThemeManager.getInstance().getColor(R.color.theme_book_cover_download_color));
        switch (downloadState.status) {
            case 1:
                arcPaint.setColor(ThemeManager.getInstance().getColor(R.color.theme_book_cover_download_color));//进度圈
                // A progress of 0.25 sweeps 90 degrees, from the top round to the right.
                canvas.drawArc(progressArcRect, -90, 360 * downloadState.progress, false, arcPaint);
                // Two parallel vertical bars, each a quarter of the radius from the centre and
                // four fifths of the radius tall.
                canvas.drawLine(
                        centerX - progressRadius / 4, centerY + progressRadius * 2 / 5,
                        centerX - progressRadius / 4, centerY - progressRadius * 2 / 5,
                        strokePaint);
                canvas.drawLine(
                        centerX + progressRadius / 4, centerY + progressRadius * 2 / 5,
                        centerX + progressRadius / 4, centerY - progressRadius * 2 / 5,
                        strokePaint);
                break;
            case 2:
                arcPaint.setColor(ThemeManager.getInstance().getColor(R.color.theme_book_cover_download_color));//进度圈
                canvas.drawArc(progressArcRect, -90, 360 * downloadState.progress, false, arcPaint);
                // Three lines close a right-pointing triangle with vertices at the left top, the
                // right tip on the centre line, and the left bottom.
                canvas.drawLine(
                        centerX - crossOffset, centerY - progressRadius * 2 / 5,
                        centerX - crossOffset + crossWidth, centerY,
                        strokePaint);
                canvas.drawLine(
                        centerX - crossOffset + crossWidth, centerY,
                        centerX - crossOffset, centerY + progressRadius * 2 / 5,
                        strokePaint);
                canvas.drawLine(
                        centerX - crossOffset, centerY + progressRadius * 2 / 5,
                        centerX - crossOffset, centerY - progressRadius * 2 / 5,
                        strokePaint);
                break;
            case 3:
                // Status 3 draws no arc, only two strokes from the centre: one up two thirds of
                // the radius and one down to the right.
                canvas.drawLine(centerX, centerY, centerX, centerY - progressRadius * 2 / 3, strokePaint);
                canvas.drawLine(centerX, centerY, centerX + progressRadius / 2, centerY + progressRadius / 3, strokePaint);
                break;
        }
    }

    public GradientDrawable progressDrawable;


    /**
     * 绘制免费标签
     *
     * @param canvas
     */
    public final void drawFreeTag(Canvas canvas) {
        // Hidden for online or limit-free books; compact draws at 40% size without reporting the
        // tag.
        if (online) return;
        if (limitFree) return;
        if (!free) return;

        if (freeBitmap == null) {
            freeBitmap = VolleyLoader.getInstance().get(context, R.drawable.cover_free);
        }
        if (freeBitmap == null) return;

        Rect rect;
        if (compact) {
            rect = new Rect(getBounds().left, getBounds().top + (int) (TAG_OFFSET_Y * 0.4f),
                    getBounds().left + (int) (freeBitmap.getWidth() * 0.4f),
                    getBounds().top + (int) (TAG_OFFSET_Y * 0.4f) + (int) (freeBitmap.getHeight() * 0.4f));
        } else {
            setTagType(Tagtype.FREE);
            if (!tagsVisible) return;
            int width = freeBitmap.getWidth();
            int height = freeBitmap.getHeight();
            rect = new Rect(getBounds().left, getBounds().top + TAG_OFFSET_Y, getBounds().left + width,
                    getBounds().top + TAG_OFFSET_Y + height);
        }
        canvas.drawBitmap(freeBitmap, null, rect, null);
    }

    /**
     * 绘制限时免费标签
     *
     * @param canvas
     */
    public final void drawLimitFreeTag(Canvas canvas) {
        // Hidden for recommended or online books.
        if (recommended) return;
        if (online) return;
        if (!limitFree) return;

        if (limitFreeBitmap == null) {
            limitFreeBitmap = VolleyLoader.getInstance().get(context, R.drawable.cover_limit_free);
        }
        if (limitFreeBitmap == null) return;

        Rect rect;
        if (compact) {
            rect = new Rect(getBounds().left, getBounds().top + (int) (TAG_OFFSET_Y * 0.4f),
                    getBounds().left + (int) (limitFreeBitmap.getWidth() * 0.4f),
                    getBounds().top + (int) (TAG_OFFSET_Y * 0.4f) + (int) (limitFreeBitmap.getHeight() * 0.4f));
        } else {
            setTagType(Tagtype.LIMIT_FREE);
            if (!tagsVisible) return;
            int width = limitFreeBitmap.getWidth();
            int height = limitFreeBitmap.getHeight();
            rect = new Rect(getBounds().left, getBounds().top + TAG_OFFSET_Y, getBounds().left + width,
                    getBounds().top + TAG_OFFSET_Y + height);
        }
        canvas.drawBitmap(limitFreeBitmap, null, rect, null);
    }


    /**
     * Draws only when loading is enabled, the image status is not Normal and the cover style is
     * not 29; the strip sits at the bottom right, with the canvas moved so the drawable can use
     * bounds starting at 0,0.
     */
    public final void drawLoading(Canvas canvas) {
        if (!loadingEnabled)
            return;
        if (imageStatus == BookImageView.ImageStatus.Normal)
            return;


        if (coverStyle == 29) {
            return;
        }

        if (loadingDrawable == null) {
            loadingDrawable = new AddLocalBookDrawable();
        }

        canvas.save();

        // In every branch the moved x plus the strip width comes to the cover width, give or take
        // integer rounding; for a 100 px compact cover at low density the strip is 88 px wide at x
        // 11, ending at 99.
        if (compact) {
            loadingDrawable.updateTextSize(compact, AddLocalBookDrawable.STROKE_WIDTH * 3 / 4,
                    AddLocalBookDrawable.CORNER_SIZE * 3 / 4);
            if (APP.getResources().getDisplayMetrics().density <= 1.5) {
                loadingDrawable.setBounds(0, 0, getBounds().width() * 8 / 9, AddLocalBookDrawable.PADDING * 3 / 4);
                canvas.translate(getBounds().width() / 9, getBounds().height() - AddLocalBookDrawable.PADDING * 3 / 4);
            } else {
                loadingDrawable.setBounds(0, 0, getBounds().width() * 2 / 3, AddLocalBookDrawable.PADDING * 3 / 4);
                canvas.translate(getBounds().width() / 3, getBounds().height() - AddLocalBookDrawable.PADDING * 3 / 4);
            }
        } else {
            loadingDrawable.updateTextSize(compact, AddLocalBookDrawable.STROKE_WIDTH, AddLocalBookDrawable.CORNER_SIZE);
            if (APP.getResources().getDisplayMetrics().density <= 1.5) {
                loadingDrawable.setBounds(0, 0, getBounds().width() * 3 / 5, AddLocalBookDrawable.PADDING);
                canvas.translate(getBounds().width() * 2 / 5, getBounds().height() - AddLocalBookDrawable.PADDING);
            } else {
                loadingDrawable.setBounds(0, 0, getBounds().width() / 2, AddLocalBookDrawable.PADDING);
                canvas.translate(getBounds().width() / 2, getBounds().height() - AddLocalBookDrawable.PADDING);
            }
        }

        // The save and restore pair keeps the move away from every later layer.
        loadingDrawable.draw(canvas);
        canvas.restore();
    }


    /**
     * 连载标签
     *
     * @param canvas
     */
    public final void drawSerialTag(Canvas canvas) {
        // Shown only for online books whose serialType is not 1; compact uses half size and a 0.6
        // offset, unlike the 0.4 used by the other tags.
        if (serialType == 1) return;
        if (!online) return;

        if (serialBitmap == null) {
            serialBitmap = VolleyLoader.getInstance().get(context, R.drawable.cover_serial);
        }

        if (serialBitmap == null) return;

        Rect rect;
        if (compact) {
            rect = new Rect(getBounds().left, getBounds().top + (int) (TAG_OFFSET_Y * 0.6f),
                    getBounds().left + (int) (serialBitmap.getWidth() * 0.5f),
                    getBounds().top + (int) (TAG_OFFSET_Y * 0.6f) + (int) (serialBitmap.getHeight() * 0.5f));
        } else {
            setTagType(Tagtype.ONLINE);
            if (!tagsVisible) return;

            int width = serialBitmap.getWidth();
            int height = serialBitmap.getHeight();

            rect = new Rect(getBounds().left, getBounds().top + TAG_OFFSET_Y, getBounds().left + width,
                    getBounds().top + TAG_OFFSET_Y + height);
        }

        canvas.drawBitmap(serialBitmap, null, rect, null);
    }


    /**
     * 降价提醒的标签
     *
     * @param canvas
     */
    public final void drawPriceRemindTag(Canvas canvas) {
        //有VIP 超VIP不显示
        if (svipFree) return;
        // Has the lowest priority of the tags: any VIP, recommended, online or limit-free state
        // suppresses it.
        if (vipFree) return;
        //有推荐，在线书，限时免费时不显示
        if (recommended) return;
        if (online) return;
        if (limitFree) return;
        if (!priceRemind) return;

        if (priceRemindBitmap == null) {
            priceRemindBitmap = VolleyLoader.getInstance().get(context,
                    R.drawable.cover_price_remind);
        }
        if (priceRemindBitmap == null) return;
        Rect rect;
        if (compact) {
            rect = new Rect(getBounds().left, getBounds().top + (int) (TAG_OFFSET_Y * 0.4f),
                    getBounds().left + (int) (priceRemindBitmap.getWidth() * 0.4f),
                    getBounds().top + (int) (TAG_OFFSET_Y * 0.4f) + (int) (priceRemindBitmap.getHeight() * 0.4f));
        } else {
            setTagType(Tagtype.PRICE_REMIND);
            if (!tagsVisible) return;
            int width = priceRemindBitmap.getWidth();
            int height = priceRemindBitmap.getHeight();

            rect = new Rect(getBounds().left, getBounds().top + TAG_OFFSET_Y, getBounds().left + width,
                    getBounds().top + TAG_OFFSET_Y + height);
        }
        canvas.drawBitmap(priceRemindBitmap, null, rect, null);
    }

    /**
     * 标签 超V免费
     *
     * @param canvas
     */
    public final void drawSvipFreeTag(Canvas canvas) {
        // Also yields to VIP-free; setTypeLabel already makes the two flags exclusive, because one
        // label cannot match both strings.
        if (online) return;
        if (limitFree) return;//限时免费
        if (free) return;//免费
        if (vipFree) return;//VIP免费时不显示超V免费
        if (canvas == null) return;
        if (!svipFree) return;

        if (svipBitmap == null) {
            svipBitmap = VolleyLoader.getInstance().get(context, R.drawable.cover_svip_free);
        }
        if (svipBitmap == null) return;

        Rect rect;
        if (compact) {
            rect = new Rect(getBounds().left, getBounds().top + (int) (TAG_OFFSET_Y * 0.4f),
                    getBounds().left + (int) (svipBitmap.getWidth() * 0.4f),
                    getBounds().top + (int) (TAG_OFFSET_Y * 0.4f) + (int) (svipBitmap.getHeight() * 0.4f));
        } else {
            setTagType(Tagtype.SVIP_FREE);
            if (!tagsVisible) return;
            int width = svipBitmap.getWidth();
            int height = svipBitmap.getHeight();

            rect = new Rect(getBounds().left, getBounds().top + TAG_OFFSET_Y, getBounds().left + width,
                    getBounds().top + TAG_OFFSET_Y + height);
        }

        canvas.drawBitmap(svipBitmap, null, rect, null);
    }


    /**
     * 绘制內阴影边痕
     *
     * @param canvas
     */
    public final void drawInnerShaders(Canvas canvas) {
        // Draws four strips just outside the bounds, so they are visible only when the canvas
        // extends past the drawable's bounds.
        if (!compact) { //只有小封面，四边有内阴影
            return;
        }

        initShaderBitmaps();
        //左方
        shadowRect.set(getBounds().left - SHADOW_OFFSET_X
                , getBounds().top - SHADOW_OFFSET_Y
                , getBounds().left
                , getBounds().bottom + SHADOW_OFFSET_Y);
        canvas.drawBitmap(leftShaderBitmap,
                null, shadowRect, null);
        //右方
        shadowRect.set(getBounds().right
                , getBounds().top - SHADOW_OFFSET_Y
                , getBounds().right + SHADOW_OFFSET_X
                , getBounds().bottom + SHADOW_OFFSET_Y);
        canvas.drawBitmap(rightShaderBitmap,
                null, shadowRect, null);
        //上方
        shadowRect.set(getBounds().left
                , getBounds().top - SHADOW_OFFSET_X
                , getBounds().right
                , getBounds().top
        );
        canvas.drawBitmap(topShaderBitmap,
                null, shadowRect, null);
        //下方
        shadowRect.set(getBounds().left
                , getBounds().bottom
                , getBounds().right
                , getBounds().bottom + SHADOW_OFFSET_X
        );
        canvas.drawBitmap(bottomShaderBitmap,
                null, shadowRect, null);
    }


    /**
     * 标签 VIP免费
     *
     * @param canvas
     */
    public final void drawVipFreeTag(Canvas canvas) {
        // Blocked by online, limit-free and free, but not by recommended, so a recommend tag drawn
        // later covers it.
        if (online) return;
        if (limitFree) return;
        if (free) return;
        if (canvas == null) return;
        if (!vipFree) return;

        if (vipBitmap == null) {
            vipBitmap = VolleyLoader.getInstance().get(context, R.drawable.cover_vip_free);
        }
        if (vipBitmap == null) return;

        Rect rect;
        if (compact) {
            rect = new Rect(getBounds().left, getBounds().top + (int) (TAG_OFFSET_Y * 0.4f),
                    getBounds().left + (int) (vipBitmap.getWidth() * 0.4f),
                    getBounds().top + (int) (TAG_OFFSET_Y * 0.4f) + (int) (vipBitmap.getHeight() * 0.4f));
        } else {
            setTagType(Tagtype.VIP_FREE);
            if (!tagsVisible) return;
            int width = vipBitmap.getWidth();
            int height = vipBitmap.getHeight();
            rect = new Rect(getBounds().left, getBounds().top + TAG_OFFSET_Y, getBounds().left + width,
                    getBounds().top + TAG_OFFSET_Y + height);
        }
        canvas.drawBitmap(vipBitmap, null, rect, null);
    }


    /**
     * 语音 过渡到 动画
     *
     * @param canvas
     */
    public final void drawVoice(Canvas canvas) {
        // When the animation is playing, the canvas is moved to voiceRect's corner so the helper
        // draws in local coordinates; otherwise the static badge is stretched into voiceRect.
        int flags = coverStyle;
        if (flags != 26
                && flags != 27) return;

        if (isVoicePlaying && voiceAnim != null) {
            canvas.save();
            canvas.translate(voiceRect.left, voiceRect.top);
            voiceAnim.draw(canvas);
            canvas.restore();
        } else {
            if (voiceBitmap == null) {
                voiceBitmap = VolleyLoader.getInstance().get(context, R.drawable.cover_voice);
            }
            if (voiceBitmap != null) {
                canvas.drawBitmap(voiceBitmap, null, voiceRect, null);
            }
        }
    }

    /**
     * Renders into a fresh cover-sized bitmap without the loading strip or inner shadows, and uses
     * a tag order in which limit-free and free come after recommend. It also permanently clears
     * the colour filter and resets alphaFactor to 1 on this drawable.
     */
    public Bitmap renderToBitmap() {
        setColorFilter(null);
        alphaFactor = 1f;
        int translateX = 0;
        int translateY = 0;
        int width = BookImageView.coverWidth;
        int height = BookImageView.coverHeight;

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The width and height are passed as right and bottom, which equal the size here only
        // because both offsets are zero.
        layoutBounds(translateX, translateY, width, height);

        drawCover(canvas);
        drawTitle(canvas);
        drawProgress(canvas);
        drawSerialTag(canvas);
        drawVoice(canvas);

        //付费类
        drawVipFreeTag(canvas);
        drawSvipFreeTag(canvas);//超V免费 优先VIP免费
        //标签
        drawRecommendTag(canvas);//推荐

        drawLimitFreeTag(canvas);
        drawFreeTag(canvas);
        drawPriceRemindTag(canvas);

        return bitmap;
    }


    @Override
    public void setColorFilter(ColorFilter cf) {
        colorFilter = cf;
        bitmapPaint.setColorFilter(cf);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    public Paint bitmapPaint;

    /**
     * Called by both constructors; the glow runs from fully transparent to black with alpha 0x1E,
     * about 12% opacity, and the three rects are reused on every draw.
     */
    public final void initPaints(Context context) {
        bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);//位图过滤和抖动

        radialPaint = new Paint();
        glowStartColor = 0x00000000;
        glowEndColor = 0x1E000000;

        alphaFactor = 1;

        shadowRect = new Rect();
        progressRect = new Rect();
        progressArcRect = new RectF();
    }

    /**
     * Runs once, on the first title draw, so the compact flag and the bounds at that moment fix
     * the size and wrap width; for a right edge of 300 and nameX 45, wrapWidth is 300 minus 75, or
     * 225.
     */
    public final void initNamePaint() {
        if (namePaint != null) {
            return;
        }
        if (compact) {
            nameTextSize = NAME_TEXT_SIZE_LARGE >> 1;
            nameX = NAME_OFFSET_X >> 1;
            nameY = NAME_OFFSET_Y >> 1;
            wrapWidth = getBounds().right - nameX * 5 / 3; //wrap width
        } else {
            nameTextSize = NAME_TEXT_SIZE_LARGE;
            nameX = NAME_OFFSET_X;
            nameY = NAME_OFFSET_Y;
            wrapWidth = getBounds().right - nameX * 5 / 3; //wrap width
        }
        // Prepare a normal namePaint
        namePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        namePaint.setTextSize(nameTextSize);
        namePaint.setColor(context.getResources().getColor(R.color.color_book_name_color));
    }

    /**
     * Must run before drawing: it sets the bounds, the ring centre and, for cover styles 26 and
     * 27, the voice rect; the last two arguments are the right and bottom edges, not sizes.
     */
    public void layoutBounds(int translateX, int translateY, int width, int height) {
        setBounds(translateX, translateY, width, height);
        centerX = getBounds().centerX();
        centerY = getBounds().centerY();
        boundsRect = new Rect(translateX, translateY, width, height);
        if (coverStyle == 26
                || coverStyle == 27) {
            // A square of TAG_WIDTH times scale at the bottom-left corner, then moved right and up
            // by the scaled offset; with a 60 px side, scale 0.6 and height 400, it starts as (0,
            // 364, 36, 400).
            voiceRect = new Rect(translateX, (int) (height - TAG_WIDTH * scale),
                    (int) (translateX + TAG_WIDTH * scale), height);
            voiceRect.offset((int) (TAG_DIVIDER_OFFSET * scale),
                    (int) (-TAG_DIVIDER_OFFSET * scale));

            voiceRectF = new RectF(voiceRect);
            scaledGap = (int) (Util.dipToPixel2(
                    IreaderApplication.getInstance(), 2) * scale);
            ditherPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            ditherPaint.setColor(0xff000000);
            ditherPaint.setDither(true);
        }
    }

    /**
     * The first call fixes the ring radius, stroke width and triangle size from the compact flag
     * at that moment; later calls return at once.
     */
    public final void initStrokePaint() {
        if (strokePaint != null) {
            return;
        }

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);

        if (compact) {
            progressStrokeWidth = STROKE_SMALL;
            crossOffset = (int) (CROSS_BASE * 0.45f);
            crossWidth = (int) (CROSS_WIDTH_BASE * 0.4f);
            progressRadius = (int) (PROGRESS_RADIUS_LARGE * 0.4f);
        } else {
            progressStrokeWidth = STROKE_LARGE;
            crossOffset = CROSS_BASE;
            crossWidth = CROSS_WIDTH_BASE;
            progressRadius = PROGRESS_RADIUS_LARGE;
        }
    }

    /**
     * Takes its stroke width from progressStrokeWidth, so it must follow initStrokePaint, as
     * drawProgress does; drawProgress also sets the width again on every draw.
     */
    public final void initArcPaint() {
        if (arcPaint != null) {
            return;
        }
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setStrokeWidth(progressStrokeWidth);
        arcPaint.setStyle(Paint.Style.STROKE);
    }


    /**
     * Each bitmap is loaded with the application context only while its field is still null, so a
     * failed load is tried again on the next compact draw.
     */
    public final void initShaderBitmaps() {
        if (leftShaderBitmap == null) {
            leftShaderBitmap = VolleyLoader.getInstance().get(APP.getAppContext(),
                    R.drawable.bookshelf_inner_shader_left);
        }
        if (rightShaderBitmap == null) {
            rightShaderBitmap = VolleyLoader.getInstance().get(APP.getAppContext(),
                    R.drawable.bookshelf_inner_shader_right);
        }
        if (topShaderBitmap == null) {
            topShaderBitmap = VolleyLoader.getInstance().get(APP.getAppContext(),
                    R.drawable.bookshelf_inner_shader_top);
        }
        if (bottomShaderBitmap == null) {
            bottomShaderBitmap = VolleyLoader.getInstance().get(APP.getAppContext(),
                    R.drawable.bookshelf_inner_shader_bottom);
        }
    }


    public int getBoundsHeight() {
        return getBounds().height();
    }

    public Tagtype getTagType() {
        return this.tagType;
    }

    public int getBoundsWidth() {
        return getBounds().width();
    }

    @Override
    public int getMinimumHeight() {
        // Sizes come from the fallback coverBitmap, not from the cover image, and are 0 when it is
        // absent.
        return coverBitmap == null ? 0 : coverBitmap.getHeight();
    }

    @Override
    public int getMinimumWidth() {
        return coverBitmap == null ? 0 : coverBitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return coverBitmap == null ? 0 : coverBitmap.getHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return coverBitmap == null ? 0 : coverBitmap.getWidth();
    }

    /**
     * Besides showing the recommend tag, this hides the limit-free and price-remind tags.
     */
    public void setRecommended(boolean recommended) {
        this.recommended = recommended;
    }

}
