/*
 * Draws a reading page's information bars onto a Canvas: the chapter title in the top bar, and in
 * the bottom bar the reading position, a clock, a battery gauge and an optional idea-count badge.
 * drawToCanvas takes a JNIInformation snapshot and a JNIInformationbarArea, clears each enabled
 * bar when asked, translates the canvas to that bar's origin and hands text to StringInfoDrawable
 * and the gauge to BatteryDrawable. Both inner classes share the outer mTextPaint and its cached
 * metrics mTextH and mTextFixH, which the constructor computes once. setPaintParam recolours the
 * text and battery paints, so the new colour shows from the next drawToCanvas call.
 */
package com.torbedor.iReader.JNI.reflect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.format.Time;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.graphics.IJNIPaintInfoBar;
import com.torbedor.iReader.JNI.ui.JNIInformation;
import com.torbedor.iReader.JNI.ui.JNIInformationbarArea;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import java.text.DecimalFormat;

import jd.NumberFormats;

public class JNIPaintInfobar implements IJNIPaintInfoBar {
    /**
     * Only its equality with zero is tested here: zero picks a dark badge with light text, and any
     * other value a light badge with dark text.
     */
    public static float mColorLightPercent;

    /**
     * Draws the battery either as an outlined icon with a fill bar and a head, or as " | NN%"
     * text, chosen from the read config on each call; the dp constants match the literals that
     * calcBatteryInfo converts.
     */
    public class BatteryDrawable {
        public static final int BATTERY_HEAD_HEIGHT = 2;
        public static final int BATTERY_HEAD_WIDTH = 1;
        public static final int BATTERY_MARGIN_LEFT = 3;
        public static final int BATTERY_PADDING_SP = 1;
        public static final int BATTERY_PER_HEIGHT = 4;
        public static final int BATTERY_PER_WIDTH = 10;

        public static final int BATTERY_SHELL_HEIGHT = 8;
        public static final int BATTERY_SHELL_WIDTH = 14;
        public static final int SHOWTYPE_ICON = 1;
        public static final int SHOWTYPE_NUMBER = 2;
        public int mBatteryHeadHeight;
        public int mBatteryHeadWidth;
        public int mBatteryLeft;
        public int mBatteryMarginLeft;
        public int mBatteryPaddingSP;
        public int mBatteryPerHeight;
        public int mBatteryPerWidth;
        public int mBatteryShellHeight;
        public int mBatteryShellWidth;
        /**
         * setBatteryShowType stores a value here, but drawing and width both call
         * getBatteryShowType, which re-reads the config, so a config change takes effect at the
         * next draw.
         */
        public int mBatteryShowType;
        public int mBatteryTop;
        public Rect mRect = new Rect();

        public BatteryDrawable() {
            calcBatteryInfo(APP.getAppContext());
        }

        private void calcBatteryInfo(Context context) {
            this.mBatteryShellWidth = Util.dipToPixel2(context, 14);
            this.mBatteryShellHeight = Util.dipToPixel2(context, 8);
            this.mBatteryPerWidth = Util.dipToPixel2(context, 10);
            this.mBatteryPerHeight = Util.dipToPixel2(context, 4);
            this.mBatteryHeadWidth = Util.dipToPixel2(context, 1);
            this.mBatteryHeadHeight = Util.dipToPixel2(context, 2);
            this.mBatteryPaddingSP = Util.dipToPixel2(context, 1);
            this.mBatteryMarginLeft = Util.dipToPixel2(context, 3);
        }

        /**
         * startX is the anchor (left edge for LEFT, right edge for RIGHT), height is the bar
         * height the icon is centred in, and percent is a 0..1 charge; for CENTER, mBatteryLeft
         * keeps its previous value.
         */
        public void drawBattery(Canvas canvas, Paint paint, int startX, int height,
                float percent, Paint.Align align) {
            paint.setTextAlign(Paint.Align.LEFT);
            if (getBatteryShowType() == 2) {
                JNIPaintInfobar.this.mTextPaint.setTextAlign(align);
                // Number mode draws with the outer mTextPaint, not the given paint; the cast
                // truncates, so 0.579 becomes " | 57%", and the baseline centres a box of height
                // mTextH and then lifts it by the descent mTextFixH.
                canvas.drawText(String.format(" | %d%%", Integer.valueOf((int) (100.0f * percent))),
                        startX, ((height - JNIPaintInfobar.this.mTextH) / 2.0f)
                                + JNIPaintInfobar.this.mTextH - JNIPaintInfobar.this.mTextFixH,
                        JNIPaintInfobar.this.mTextPaint);
                return;
            }
            paint.setStyle(Paint.Style.STROKE);
            if (align == Paint.Align.LEFT) {
                this.mBatteryLeft = startX + this.mBatteryMarginLeft;
            } else if (align == Paint.Align.RIGHT) {
                this.mBatteryLeft = ((startX - this.mBatteryShellWidth) - this.mBatteryHeadWidth);
            }
            int right = this.mBatteryLeft + this.mBatteryShellWidth;
            // Clamped to 0 so a bar shorter than the shell still starts the icon at the top edge.
            int top = (height - this.mBatteryShellHeight) / 2 < 0 ? 0
                    : (height - this.mBatteryShellHeight) / 2;
            int bottom = this.mBatteryShellHeight + top;
            this.mRect = new Rect(this.mBatteryLeft, top, right, bottom);
            canvas.drawRect(this.mRect, paint);
            // Fill level shrinks from the right in proportion to the missing charge
            int perRight = (int) ((right - 1) - ((1.0f - percent) * (this.mBatteryShellWidth - 4)));
            paint.setStyle(Paint.Style.FILL);
            // Example with a 14 px shell at left 0: right is 14, and percent 0.5 gives perRight =
            // 13 - 0.5 * 10 = 8, so the fill spans x 2..8; full charge reaches 13, and zero charge
            // still leaves a 1 px sliver at 2..3.
            this.mRect = new Rect(this.mBatteryLeft + 2, top + 2, perRight, bottom - 1);
            canvas.drawRect(this.mRect, paint);
            // The head sits 1 px past the shell; headBottom mirrors headTop from the bottom, so
            // the head stays vertically centred.
            int headLeft = this.mBatteryLeft + this.mBatteryShellWidth + 1;
            int headRight = headLeft + this.mBatteryHeadWidth;
            int headTop = (height - this.mBatteryHeadHeight) / 2 < 0 ? 0
                    : (height - this.mBatteryHeadHeight) / 2;
            int headBottom = height - headTop;
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            this.mRect = new Rect(headLeft, headTop, headRight, headBottom);
            canvas.drawRect(this.mRect, paint);
        }

        public int getBatteryShowType() {
            return ConfigMgr.getInstance().getReadConfig().mEnableShowBatteryNumber ? 2 : 1;
        }

        /**
         * Width reserved left of the battery anchor, which drawToCanvas uses to end the clock
         * text; number mode measures the widest case " | 100%", so the reserved space does not
         * change with the charge.
         */
        public int getBatteryWidth() {
            return getBatteryShowType() == 2 ? (int) JNIPaintInfobar.this.mTextPaint
                    .measureText(" | 100%")
                    : (this.mBatteryShellWidth + this.mBatteryHeadWidth) + this.mBatteryMarginLeft;
        }

        public void setBatteryShowType(int type) {
            this.mBatteryShowType = type;
        }
    }

    /**
     * Each ordinal is a bit index into area.mShowBarFlag: TOP tests value 1 and BOTTOM tests value
     * 2.
     */
    public enum FLAG_SHOW_INFOBAR {
        FLAG_SHOW_INFOBAR_TOP,
        FLAG_SHOW_INFOBAR_BOTTOM
    }

    public class StringInfoDrawable {
        public Rect mRect = new Rect();

        /**
         * alignFont is the Paint text alignment around startX; alignView is reused for vertical
         * placement in a box of the given height: LEFT means top, CENTER means middle and RIGHT
         * means bottom. A null string draws nothing.
         */
        public void drawInfo(Canvas canvas, Paint paint, int startX, int maxWidth, int height,
                String des, Paint.Align alignFont, Paint.Align alignView) {
            if (des != null) {
                float x = startX;
                float y = 0.0f;
                paint.setTextAlign(alignFont);
                paint.getTextBounds(des, 0, des.length(), this.mRect);
                int baseline = paint.getFontMetricsInt().bottom;
                float textH = paint.getFontMetricsInt().bottom - paint.getFontMetricsInt().top;
                if (alignView == Paint.Align.LEFT) {
                    y = 0.0f;
                } else if (alignView == Paint.Align.CENTER) {
                    y = (height - textH) / 2.0f;
                } else if (alignView == Paint.Align.RIGHT) {
                    y = height - textH;
                }
                // Converts the top of the text box to a baseline by adding the span above the
                // baseline (textH minus the descent).
                y += textH - baseline;
                float[] mDesWidth = new float[des.length()];
                paint.getTextWidths(des, mDesWidth);
                // Text wider than the available space is cut and ends with ".."
                if (this.mRect.width() > maxWidth) {
                    int count = des.length();
                    int currentW = 0;
                    int i = 0;
                    // Finds the first index where the running width reaches maxWidth and keeps the
                    // characters before the previous one; with 10 px glyphs and maxWidth 35 the
                    // loop stops at i = 3, giving two characters plus "..". The compound +=
                    // truncates the running total to int on each step.
                    while (i < count) {
                        currentW += mDesWidth[i];
                        if (currentW >= maxWidth) {
                            break;
                        }
                        i++;
                    }
                    des = (i - 1) >= 0 ? des.substring(0, i - 1) + ".." : "..";
                }
                canvas.drawText(des, x, y, paint);
            }
        }
    }

    /**
     * Width of the idea badge in pixels, read from a dimension resource when the class loads.
     */
    public static final int BOTTOM_IDEA_MAX_WIDTH = APP.getResources().getDimensionPixelSize(R.dimen.txt_idea_bottom_width);
    public static final int MAX_IDEA_COUNT = 15;
    /**
     * One dp in pixels, used as the gap under the badge.
     */
    public static final int UNIT = Util.dipToPixel(APP.getAppContext(), 1);
    public DecimalFormat mFormater;
    public String mBookName;
    public BatteryDrawable mBatteryDrawable;
    public Paint mBatteryPaint;
    public String mChapName;
    public Paint mClearPaint;
    public Paint mIdeaBgPaint;
    public Paint mIdeaTextPaint;
    /**
     * Read once in the constructor: true shows "index/count" or a paging notice, and false shows a
     * two-decimal percentage.
     */
    public boolean mShowPositionByPage;
    public StringInfoDrawable mStringInfoDrawable;
    public Paint mTextPaint;
    public float mTextFixH;
    /**
     * Full line height from top to bottom of the font; mTextFixH below is the descent, and both
     * are used to place the battery percentage text.
     */
    public float mTextH;
    public Time mTime;

    /**
     * Text size is 0.07 inch converted to pixels, and the font metrics are taken after that size
     * is set; changing mTextPaint's size later would leave mTextH and mTextFixH stale.
     */
    public JNIPaintInfobar() {
        this.mTime = new Time();
        this.mClearPaint = new Paint();
        this.mBatteryDrawable = new BatteryDrawable();
        this.mStringInfoDrawable = new StringInfoDrawable();
        this.mFormater = NumberFormats.forPattern("0.00");
        this.mIdeaTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.mIdeaTextPaint.setTextSize((float) Util.dipToPixel(APP.getAppContext(), 8));
        this.mIdeaBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.mIdeaBgPaint.setTextSize((float) Util.dipToPixel(APP.getAppContext(), 8));
        this.mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.mTextPaint.setTextSize(Util.inToPixel(APP.getAppContext(), 0.07f));
        this.mBatteryPaint = new Paint();
        Paint.FontMetricsInt fontMetrics = this.mTextPaint.getFontMetricsInt();
        this.mTextH = (float) (fontMetrics.bottom - fontMetrics.top);
        this.mTextFixH = (float) fontMetrics.bottom;
        this.mShowPositionByPage = ConfigMgr.getInstance().getReadConfig().mEnableShowPositionByPage;
        this.mBatteryDrawable.setBatteryShowType(ConfigMgr.getInstance().getReadConfig().mEnableShowBatteryNumber ? 2 : 1);
    }

    /**
     * Keeps RGB and scales only the alpha; getPercentColor(0xFF000000, 0.2f) gives alpha (int)(255
     * * 0.2) = 51, which is black at 20%.
     */
    private int getPercentColor(int color, float percent) {
        return Color.argb(
                (int) (percent * ((float) Color.alpha(color))),
                Color.red(color),
                Color.green(color),
                Color.blue(color));
    }

    private String getTimeStringNow() {
        this.mTime.setToNow();
        return this.mTime.format("%H:%M");
    }

    @Override
    public void drawToCanvas(JNIInformation information, Canvas canvas,
                             JNIInformationbarArea area, boolean clear) {
        int ideaColor;
        // When mLanguage is set, chapter and book names pass through core.convertStrFanJian with
        // mode 1 before drawing.
        if (ConfigMgr.getInstance().getReadConfig().mLanguage) {
            this.mChapName = core.convertStrFanJian(information.mChapName, 1);
            this.mBookName = core.convertStrFanJian(information.mBookName, 1);
        } else {
            this.mChapName = information.mChapName;
            this.mBookName = information.mBookName;
        }
        int color = information.mPageColor;
        // Shifting the alpha down and back up and then OR-ing the low 24 bits rebuilds the same
        // ARGB value, so a bgColor of 0 is the only case that skips the background fill.
        int bgColor = ((color >> 24) << 24) | (color & 0xffffff);
        // Index -3 draws nothing, not even the clear; -1 and -2 are handled when the position text
        // is built.
        if (information.mPageIndex == -3) {
            return;
        }
        if (canvas == null) {
            return;
        }
        if ((area.mShowBarFlag & (1 << FLAG_SHOW_INFOBAR.FLAG_SHOW_INFOBAR_TOP.ordinal())) > 0) {
            if (clear) {
                Rect rect = new Rect(area.mLeft, area.mTop, area.mRight, area.mTop + area.mBarHeightT);
                // CLEAR erases the bar to transparent pixels, and the xfermode is reset right away
                // so the later text draws normally before the page colour is painted back.
                this.mTextPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                canvas.drawRect(rect, this.mTextPaint);
                this.mTextPaint.setXfermode(null);
                if (bgColor != 0) {
                    this.mClearPaint.setColor(bgColor);
                    canvas.drawRect(rect, this.mClearPaint);
                }
            }
            String chapName = this.mChapName;
            canvas.save();
            canvas.translate(0.0f, (float) area.mTop);
            // The title starts at area.mLeft, sits at the bottom of the top bar (alignView RIGHT)
            // and is cut at two fifths of the width, for example 400 px of a 1000 px area.
            this.mStringInfoDrawable.drawInfo(canvas, this.mTextPaint, area.mLeft, (area.mWidth * 2) / 5, area.mBarHeightT, chapName, Paint.Align.LEFT, Paint.Align.RIGHT);
            canvas.restore();
        }
        if ((area.mShowBarFlag & (1 << FLAG_SHOW_INFOBAR.FLAG_SHOW_INFOBAR_BOTTOM.ordinal())) > 0) {
            if (clear) {
                Rect rect = new Rect(area.mLeft, area.mBottom, area.mRight, area.mBottom + area.mBarHeightB);
                this.mTextPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                canvas.drawRect(rect, this.mTextPaint);
                this.mTextPaint.setXfermode(null);
                if (bgColor != 0) {
                    this.mClearPaint.setColor(bgColor);
                    canvas.drawRect(rect, this.mClearPaint);
                }
            }
            canvas.save();
            canvas.translate(0.0f, (float) area.mBottom);
            String positionStr = "";
            if (this.mShowPositionByPage) {
                if (information.mPageIndex == -1) {
                    positionStr = APP.getString(R.string.paging);
                } else if (information.mPageIndex == -2) {
                    positionStr = "";
                } else {
                    positionStr = information.mPageIndex + "/" + information.mPageCount;
                }
            } else {
                // floor(10000 * percent) / 100 truncates rather than rounds: 0.12349 gives 1234.9,
                // then 1234, then "12.34%".
                positionStr = this.mFormater.format(Math.floor((double) (10000.0f * information.mReadPercent)) / 100.0d) + "%";
            }
            this.mStringInfoDrawable.drawInfo(canvas, this.mTextPaint, area.mLeft, area.mWidth / 4, area.mBarHeightB, positionStr, Paint.Align.LEFT, Paint.Align.CENTER);
            // The clock is right-aligned so it ends where the battery's reserved width begins,
            // which keeps the two from overlapping.
            this.mStringInfoDrawable.drawInfo(canvas, this.mTextPaint, area.mRight - this.mBatteryDrawable.getBatteryWidth(), area.mWidth / 4, area.mBarHeightB, getTimeStringNow(), Paint.Align.RIGHT, Paint.Align.CENTER);
            // The battery is anchored at area.mRight with RIGHT alignment, so the icon's head ends
            // at the right edge of the bar.
            this.mBatteryDrawable.drawBattery(canvas, this.mBatteryPaint, area.mRight, area.mBarHeightB, information.mPowerPercent, Paint.Align.RIGHT);
            int ideaCount = 0;
            try {
                // A null count is read as "0", a non-numeric one leaves 0 because the exception is
                // swallowed, and counts are capped at 15, the same as MAX_IDEA_COUNT.
                ideaCount = Math.min(Integer.parseInt(information.mIdeaCount == null ? "0" : information.mIdeaCount), 15);
            } catch (Exception e) {
            }
            if (ideaCount > 0) {
                if (mColorLightPercent == 0.0f) {
                    ideaColor = getPercentColor(0xFF000000, 0.2f);
                } else {
                    ideaColor = getPercentColor(-1, 0.2f);
                }
                this.mIdeaBgPaint.setColor(ideaColor);
                if (mColorLightPercent == 0.0f) {
                    ideaColor = getPercentColor(-1, 0.6f);
                } else {
                    ideaColor = getPercentColor(0xFF000000, 0.4f);
                }
                this.mIdeaTextPaint.setColor(ideaColor);
                // The badge is centred horizontally and is mBarHeightB - UNIT tall with a corner
                // radius of half that, so it forms a pill; with a bar of 30 and UNIT 3 it is 27
                // tall with radius 13, after integer division.
                float cx = (float) (((area.mLeft + area.mRight) - BOTTOM_IDEA_MAX_WIDTH) / 2);
                RectF rect = new RectF(cx, 0.0f, cx + ((float) BOTTOM_IDEA_MAX_WIDTH), (float) (area.mBarHeightB - UNIT));
                canvas.drawRoundRect(rect, (float) ((area.mBarHeightB - UNIT) / 2), (float) ((area.mBarHeightB - UNIT) / 2), this.mIdeaBgPaint);
                this.mStringInfoDrawable.drawInfo(canvas, this.mIdeaTextPaint, (area.mLeft + area.mRight) / 2, BOTTOM_IDEA_MAX_WIDTH, (int) (((float) area.mBarHeightB) - (((double) UNIT) * 1.5d)), ideaCount + "个想法", Paint.Align.CENTER, Paint.Align.CENTER);
            }
            canvas.restore();
            // Returning here skips the fallback drawing below, which only runs when the bottom bit
            // is clear.
            return;
        }
        // Reached whenever the bottom flag is off: it draws the title in the top bar again and the
        // position text in the bottom area, with no clearing, clock, battery or badge.
        canvas.save();
        canvas.translate(0.0f, (float) area.mTop);
        String title = this.mChapName;
        this.mStringInfoDrawable.drawInfo(canvas, this.mTextPaint, area.mLeft, (area.mWidth * 2) / 5, area.mBarHeightT, title, Paint.Align.LEFT, Paint.Align.RIGHT);
        canvas.restore();
        canvas.save();
        canvas.translate(0.0f, (float) area.mBottom);
        String positionStr = "";
        if (this.mShowPositionByPage) {
            if (information.mPageIndex == -1) {
                positionStr = APP.getString(R.string.paging);
            } else if (information.mPageIndex == -2) {
                positionStr = "";
            } else {
                positionStr = information.mPageIndex + "/" + information.mPageCount;
            }
        } else {
            positionStr = this.mFormater.format(Math.floor((double) (10000.0f * information.mReadPercent)) / 100.0d) + "%";
        }
        this.mStringInfoDrawable.drawInfo(canvas, this.mTextPaint, area.mLeft, area.mWidth / 4, area.mBarHeightB, positionStr, Paint.Align.LEFT, Paint.Align.CENTER);
        canvas.restore();
    }

    @Override
    public void setPaintParam(int color, float percent) {
        // Keep the RGB part and scale the alpha to 80%
        int textColor = (color & 0xffffff) | ((int) (((float) ((color >> 24) & 255)) * 0.8f) << 24);
        // For 0xFF336699 the alpha becomes (int)(255 * 0.8) = 204, giving 0xCC336699; masking with
        // 255 after the shift reads the alpha correctly even though the int is negative, and the
        // battery gets the same colour so the icon matches the text.
        this.mTextPaint.setColor(textColor);
        this.mBatteryPaint.setColor(textColor);
    }
}
