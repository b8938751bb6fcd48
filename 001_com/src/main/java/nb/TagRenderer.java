/*
 * Draws coloured corner tags for items, either straight onto a Canvas at the top-right of a bounds
 * rectangle or by configuring a TextView. Both paths pass a mutated GradientDrawable to
 * getTagText. That method recolours it and returns the label for the numeric type, and empty text
 * means no tag. The Canvas path shares one lazily loaded drawable, one text paint, one bounds
 * rectangle and a text-measurement cache, all static, so each draw overwrites state left by the
 * previous one.
 */
package nb;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import java.util.HashMap;
import java.util.Map;

public class TagRenderer {
    /*@ 渲染控件标签
     *@ 纯色背景
     */

    //@推荐
    public static final int TAG_RECOMMEND = 101;
    //@赠书
    public static final int TAG_GIFT = 102;
    //@最近更新
    public static final int TAG_UPDATE = 15;

    /**
     * Text bounds keyed by label, measured once with tagTextPaint and never cleared; entries match
     * only while that paint's text size is unchanged.
     */
    public static Map<String, Rect> textBoundsCache = new HashMap<>();
    /**
     * Padding and tag height are converted to pixels once, when the class loads, so
     * APP.getAppContext() must be ready by then.
     */
    public static float paddingPx = Util.dipToPixel(APP.getAppContext(), 5);
    public static float tagHeightPx = Util.dipToPixel(APP.getAppContext(), 20.0f);

    /**
     * Shared by every Canvas draw. It is loaded on first use and mutated, so recolouring it does
     * not change other drawables loaded from bg_tag_item.
     */
    public static GradientDrawable tagDrawable;
    public static TextPaint tagTextPaint = new TextPaint();
    public static RectF tagBounds = new RectF();

    static {
        // White anti-aliased 10sp text; this size is what the bounds cache measures against.
        tagTextPaint.setTextSize(Util.sp2px(APP.getAppContext(), 10.0f));
        tagTextPaint.setAntiAlias(true);
        tagTextPaint.setColor(Color.WHITE);
    }

    public static void drawTag(Canvas canvas, Rect bounds, int type) {
        drawTag(canvas, bounds, type, 1.0f);
    }

    public static void drawTag(Canvas canvas, Rect bounds, int type, float scale) {
        // Types 0 and 1 draw nothing, even though getTagText has a label for 1.
        if (type == 0 || type == 1) {
            return;
        } else {
            if (null == tagDrawable) {
                tagDrawable =
                        (GradientDrawable) ContextCompat.getDrawable(APP.getAppContext(), R.drawable.bg_tag_item);
                if (null != tagDrawable) {
                    tagDrawable.mutate();
                }
            }

            String text = null;
            if (null != tagDrawable) {
                text = getTagText(tagDrawable, type);
            }
            // Unknown types, or a drawable that failed to load, leave the text empty and stop the
            // draw here.
            if (TextUtils.isEmpty(text)) {
                return;
            }

            Rect rect = textBoundsCache.get(text);
            if (null == rect) {
                rect = new Rect();
                tagTextPaint.getTextBounds(text, 0, text.length(), rect);
                textBoundsCache.put(text, rect);
            }

            // The tag width is the text width plus padding on both sides, right-aligned to bounds,
            // then moved left by one padding. With right 300, text 40 and padding 10, it spans 240
            // to 300 and then 230 to 290.
            tagBounds.left = bounds.right - rect.width() - paddingPx * 2;
            tagBounds.right = bounds.right;
            tagBounds.top = bounds.top;
            tagBounds.bottom = tagBounds.top + tagHeightPx;

            tagBounds.offset(-paddingPx, 0);
            // The float bounds are truncated to ints in a new Rect for the drawable.
            tagDrawable.setBounds(new Rect((int) tagBounds.left, (int) tagBounds.top, (int) tagBounds.right, (int) tagBounds.bottom));
            // save and restore keep the scale from carrying over into later drawing on this
            // canvas.
            canvas.save();
            if (scale != 1.0f) {
                // The pivot x is bounds.width(), which equals the right edge only when bounds
                // starts at x 0; the pivot y is 0.
                canvas.scale(scale, scale, bounds.width(), 0);
            }
            tagDrawable.draw(canvas);

            Paint.FontMetrics fontMetrics = tagTextPaint.getFontMetrics();
            // Centres the font's top-to-bottom box in the tag: top 0, bottom 40, metrics top -20
            // and bottom 6 give (40 - 6 + 20) / 2 = 27.
            float baseLine = (tagBounds.bottom + tagBounds.top - fontMetrics.bottom - fontMetrics.top) / 2;
            canvas.drawText(text, tagBounds.left + paddingPx, baseLine, tagTextPaint);

            canvas.restore();
        }
    }

    /**
     * Get tag text
     *
     * @param tagGradientDrawable Drawable of tag
     * @param type type of Tag
     * @return Tag Text
     */
    public static String getTagText(GradientDrawable tagGradientDrawable, int type) {
        // A type without a case, such as 0 or 16, returns "" and leaves the drawable's colour as
        // it was. Every matched case recolours the passed drawable as a side effect.
        String text = "";
        switch (type) {
            case 1:
                tagGradientDrawable.setColor(APP.getColor(R.color.tag_brown));
                text = APP.getString(R.string.store_item_corner_vip);
                break;
            case 2:
                tagGradientDrawable.setColor(APP.getColor(R.color.tag_red));
                text = APP.getString(R.string.store_item_corner_free);
                break;
            case 3:
                tagGradientDrawable.setColor(APP.getColor(R.color.tag_red));
                text = APP.getString(R.string.store_item_corner_discount);
                break;
            case 4:
                tagGradientDrawable.setColor(APP.getColor(R.color.tag_red));
                text = APP.getString(R.string.store_item_corner_original);
                break;
            case 5:
                tagGradientDrawable.setColor(APP.getColor(R.color.tag_red));
                text = APP.getString(R.string.store_item_corner_limit_free);
                break;
            // TAG_UPDATE is 15; the position of a case in a switch has no effect.
            case TAG_UPDATE:
                //最近更新
                tagGradientDrawable.setColor(APP.getColor(R.color.tag_green));
                text = APP.getString(R.string.store_item_corner_update);
                break;
            case 6:
                tagGradientDrawable.setColor(APP.getColor(R.color.tag_green));
                text = APP.getString(R.string.store_item_corner_new);
                break;
            case 7:
                tagGradientDrawable.setColor(APP.getColor(R.color.tag_blue));
                text = APP.getString(R.string.store_item_corner_exclusive);
                break;
            case 8:
                tagGradientDrawable.setColor(APP.getColor(R.color.tag_blue));
                text = APP.getString(R.string.store_item_corner_first);
                break;
            case 9:
                tagGradientDrawable.setColor(APP.getColor(R.color.tag_orange));
                text = APP.getString(R.string.store_item_corner_hot);
                break;
            case 10:
                tagGradientDrawable.setColor(APP.getColor(R.color.tag_orange));
                text = APP.getString(R.string.store_item_corner_popular);
                break;
            case 11:
                tagGradientDrawable.setColor(APP.getColor(R.color.tag_blue_light));
                text = APP.getString(R.string.store_item_corner_ended);
                break;
            case 12:
                tagGradientDrawable.setColor(APP.getColor(R.color.tag_orange));
                text = APP.getString(R.string.store_item_corner_5_stars);
                break;
            case 13:
                tagGradientDrawable.setColor(APP.getColor(R.color.tag_blue));
                text = APP.getString(R.string.store_item_corner_pre_order);
                break;
            case 14:
                tagGradientDrawable.setColor(APP.getColor(R.color.tag_red));
                text = APP.getString(R.string.store_item_corner_bulk_discount);
                break;
            /*推荐*/
            case TAG_RECOMMEND:
                tagGradientDrawable.setColor(APP.getColor(R.color.tag_orange));
                text = APP.getString(R.string.store_item_corner_recommend);
                break;
            /*赠书*/
            case TAG_GIFT:
                tagGradientDrawable.setColor(APP.getColor(R.color.tag_orange));
                text = APP.getString(R.string.store_item_corner_gift);
                break;
        }
        return text;
    }

    /**
     * True when every character is an ASCII letter. Accented letters, digits and spaces give
     * false, an empty string gives true, and null throws.
     */
    public static boolean isAllLetters(String notes) {
        for (int i = 0; i < notes.length(); i++) {
            if ((notes.charAt(i) >= 'A' && notes.charAt(i) <= 'Z') || (notes.charAt(i) >= 'a' && notes.charAt(i)
                    <= 'z')) {
                continue;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取文字的高度
     */
    public static float getTextHeight(TextPaint textPaint) {
        // Ascent is negative, so an ascent of -20 and a descent of 5 give a height of 25.
        return textPaint.getFontMetrics().descent - textPaint.getFontMetrics().ascent;
    }

    /**
     * Hides the TextView for types 0 and 1 and for types without text; otherwise it shows the view
     * with the recoloured background and the label. A null view is ignored.
     */
    public static void drawTag(TextView mCorner, int cornerType) {
        if(mCorner == null){
            return;
        }
        if (cornerType == 0 || cornerType == 1) {
            mCorner.setVisibility(View.GONE);
        } else {
            GradientDrawable tagGradientDrawable;
            Drawable background = mCorner.getBackground();
            // An existing gradient background is mutated and reused, so recolouring does not reach
            // other views sharing its state.
            if (background instanceof GradientDrawable) {
                tagGradientDrawable = (GradientDrawable) background.mutate();
            } else {
                // Otherwise bg_tag_item is loaded fresh, and the cast requires it to be a
                // GradientDrawable.
                tagGradientDrawable = (GradientDrawable) ContextCompat.getDrawable(APP.getAppContext(), R.drawable.bg_tag_item).mutate();
            }
            String cornerText = getTagText(tagGradientDrawable, cornerType);
            if (TextUtils.isEmpty(cornerText)) {
                mCorner.setVisibility(View.GONE);
                return;
            }
            // Visibility is set back to VISIBLE because an earlier call may have hidden this view.
            mCorner.setVisibility(View.VISIBLE);
            mCorner.setBackground(tagGradientDrawable);
            mCorner.setText(cornerText);
        }
    }
}
