/*
 * Draws four rounded vertical bars as an animated playback indicator. Measuring sizes the view
 * from the bar dimensions and then calls layoutLines, which places each bar's RectF on a shared
 * bottom edge and records its start and end heights. onDraw fills those rects with one paint.
 * startAnim runs TrendsAnimation, which on each frame moves every bar's top between its two
 * heights while the animating flag is set, reversing every ANIM_DURATION milliseconds. endAnim
 * stops the animation and puts the bars back at their resting heights, and colour comes from the
 * theme, setAnimColor, setViewBig or a SRC_ATOP colour filter on the same paint.
 */
package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.annotation.ColorInt;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.titlebar.ITitlebarMenu;

import java.util.ArrayList;
import java.util.List;

public class PlayTrendsView extends View implements ITitlebarMenu {
    public Context context;
    public Paint paint;
    /**
     * Holds the four bars once measured; it stays null until the first layoutLines, so drawing
     * before the first measure paints nothing.
     */
    public List<PlayingLine> lines;

    /**
     * Height in pixels of the tallest bar; every bar height below is a fraction of it, truncated
     * to an int.
     */
    public int baseHeight;
    public int itemPadding;
    public int itemWidth;
    public float cornerRadius;

    /**
     * When false, updateThemeColor leaves the paint colour alone, so a colour set by setAnimColor
     * or setViewBig is kept.
     */
    public boolean applyTheme;
    /**
     * Raised by the animation listener on start and cleared on end or detach; TrendsAnimation
     * moves bars only while it is true, and startAnim returns early while it is true.
     */
    public boolean animating;

    /**
     * Makes onFirstVisible reach the listener at most once per view.
     */
    public boolean firstVisibleDone;
    public IEventListener eventListener;

    public static final int ANIM_DURATION = 300;

    /**
     * Fractions of baseHeight: the INIT values are where each bar starts an animation cycle, the
     * END values where it ends, and TAIL and BOTTOM are the resting heights of bars 0 and 2.
     */
    public static final float INIT_RATIO_0 = 0.7857F;
    public static final float HALF_RATIO = 0.5F;

    public static final float INIT_RATIO_1 = 0.4286F;
    public static final float END_RATIO_1 = 0.8571F;

    public static final float INIT_RATIO_FULL = 1F;
    public static final float END_RATIO_2 = 0.6429F;

    public static final float INIT_RATIO_3 = 0.2857F;
    public static final float END_RATIO_3 = 0.6429f;

    public static final float TAIL_RATIO = 0.5F;
    public static final float BOTTOM_RATIO = 0.6875F;

    public PlayTrendsView(Context context) {
        super(context);
        init(context);
    }

    public PlayTrendsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlayTrendsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawLines(canvas);
    }

    /**
     * Each bar uses cornerRadius on both axes; a null list draws nothing.
     */
    public final void drawLines(Canvas canvas) {
        int size = lines == null ? 0 : lines.size();
        for (int i = 0; i < size; i++) {
            canvas.drawRoundRect(PlayingLine.getDrawRect(lines.get(i)), cornerRadius, cornerRadius, paint);
        }
    }

    /**
     * Reads the default bar sizes from dimension resources and starts with a white fill, which
     * stays until the paint is recoloured or filtered.
     */
    public final void init(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setTextSize(20);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);

        baseHeight = context.getResources().getDimensionPixelSize(R.dimen.audio_play_trend_long);
        itemPadding = context.getResources().getDimensionPixelSize(R.dimen.audio_play_trend_itempad);
        itemWidth = context.getResources().getDimensionPixelSize(R.dimen.audio_play_trend_item_width);
        cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.audio_play_trend_radius);

        applyTheme = true;
        firstVisibleDone = false;
        animating = false;
        // Gives the view the background the theme uses for action bar items.
        applyThemeBackground(context);
        Util.setContentDesc(this, "GlobalPlayEntry");
    }

    /**
     * Runs at the end of onMeasure and from updateLineTops; the measured size must already be set
     * because the bar group is centred in it.
     */
    public final void layoutLines() {
        // The bars are rebuilt only when the list is missing or does not hold exactly four, so
        // repeated measures reuse the same rects.
        if (lines == null || lines.size() != 4) {
            lines = new ArrayList<>();
            for (int i = 0; i < 4; i++) {
                PlayingLine line = new PlayingLine();
                PlayingLine.setDrawRect(line, new RectF());
                lines.add(line);
            }
        }

        // Example: itemWidth 6, itemPadding 4 and no padding give a group 36 pixels wide; in a
        // 50-pixel view leftOffset is 7, so the bars start at x 7, 17, 27 and 37. A view no larger
        // than the group gets no offset.
        int leftOffset = 0;
        int totalWidth = computeWidth();
        if (getMeasuredWidth() > totalWidth) {
            leftOffset = (getMeasuredWidth() - totalWidth) / 2;
        }
        int topOffset = 0;
        int totalHeight = computeHeight();
        if (getMeasuredHeight() > totalHeight) {
            topOffset = (getMeasuredHeight() - totalHeight) / 2;
        }

        int size = lines.size();
        for (int i = 0; i < size; i++) {
            PlayingLine line = lines.get(i);

            if (PlayingLine.getDrawRect(line) == null) {
                PlayingLine.setDrawRect(line, new RectF());
            }
            // The init and end heights are taken from baseHeight on every layout, so they follow
            // setViewBig or setViewCustom.
            PlayingLine.setRectAnimInitHeight(line, getInitHeight(i));
            PlayingLine.setRectAnimEndHeight(line, getEndHeight(i));

            PlayingLine.getDrawRect(line).left = getPaddingLeft() + leftOffset + i * itemWidth + i * itemPadding;
            PlayingLine.getDrawRect(line).right = PlayingLine.getDrawRect(line).left + itemWidth;

            // All bars share this bottom edge, so height changes move only the top and the bars
            // grow upward.
            PlayingLine.getDrawRect(line).bottom = getPaddingTop() + topOffset + baseHeight;
            // Resting height from getLineHeight; with baseHeight 100 the bars stand 50, 100, 68
            // and 100 pixels tall.
            PlayingLine.getDrawRect(line).top = PlayingLine.getDrawRect(line).bottom - getLineHeight(i);
        }
    }

    /**
     * With baseHeight 100 the start heights are 78, 42, 100 and 28 pixels; any position beyond 3
     * uses bar 0's ratio.
     */
    public final int getInitHeight(int position) {
        float ratio;
        switch (position) {
            case 0:
                ratio = INIT_RATIO_0;
                break;
            case 1:
                ratio = INIT_RATIO_1;
                break;
            case 2:
                ratio = INIT_RATIO_FULL;
                break;
            case 3:
                ratio = INIT_RATIO_3;
                break;
            default:
                ratio = INIT_RATIO_0;
                break;
        }

        return (int) (baseHeight * ratio);
    }

    /**
     * With baseHeight 100 the end heights are 50, 85, 64 and 64 pixels; any position beyond 3 uses
     * bar 0's ratio.
     */
    public final int getEndHeight(int position) {
        float ratio;
        switch (position) {
            case 0:
                ratio = HALF_RATIO;
                break;
            case 1:
                ratio = END_RATIO_1;
                break;
            case 2:
                ratio = END_RATIO_2;
                break;
            case 3:
                ratio = END_RATIO_3;
                break;
            default:
                ratio = HALF_RATIO;
                break;
        }

        return (int) (baseHeight * ratio);
    }

    /**
     * Only bars 0 and 2 are shortened at rest; bars 1 and 3, and any other position, stand at full
     * baseHeight.
     */
    public final int getLineHeight(int position) {
        switch (position) {
            case 0:
                return (int) (baseHeight * TAIL_RATIO);
            case 2:
                return (int) (baseHeight * BOTTOM_RATIO);
        }
        return baseHeight;
    }

    public final int computeWidth() {
        return getPaddingLeft() + getPaddingRight() + 4 * itemWidth + (4 - 1) * itemPadding;
    }

    public final int computeHeight() {
        return getPaddingTop() + getPaddingBottom() + baseHeight;
    }

    /**
     * Under AT_MOST the view asks for exactly the size of the bar group; under EXACTLY or
     * UNSPECIFIED it takes the spec size as given. layoutLines runs afterwards because it reads
     * the measured size.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int myWidth;
        int myHeight;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        if (widthMode == MeasureSpec.AT_MOST) {
            myWidth = computeWidth();
        } else {
            myWidth = MeasureSpec.getSize(widthMeasureSpec);
        }

        if (heightMode == MeasureSpec.AT_MOST) {
            myHeight = computeHeight();
        } else {
            myHeight = MeasureSpec.getSize(heightMeasureSpec);
        }

        setMeasuredDimension(myWidth, myHeight);
        layoutLines();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the flag stops TrendsAnimation from moving bars and lets a later startAnim
        // begin a fresh run.
        animating = false;
    }

    /**
     * Vertical padding comes from a dimension resource and horizontal padding is 13 dp; the new
     * padding feeds computeWidth and computeHeight at the next measure.
     */
    public void setDefaultPadding() {
        int defPadding = context.getResources().getDimensionPixelSize(R.dimen.audio_play_trend_padding);
        int horPadding = Util.dipToPixel(context.getResources(), 13);
        setPadding(horPadding, defPadding, horPadding, defPadding);
    }

    public void setVisible() {
        setVisibility(View.VISIBLE);
        // If no listener is set yet the flag stays false, so a later call made after
        // setEventListener still reports the first visibility.
        if (!firstVisibleDone && eventListener != null) {
            firstVisibleDone = true;
            eventListener.onFirstVisible();
        }
    }

    /**
     * The animation repeats without end, playing each 300 ms cycle forward and then backward, so
     * the bars swing between their start and end heights until endAnim or detach.
     */
    public void startAnim() {
        if (animating) {
            return;
        }

        TrendsAnimation anim = new TrendsAnimation();
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setDuration(ANIM_DURATION);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The flag is raised only here, so applyTransformation moves no bars before the
                // framework reports the start.
                animating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
            }
        });
        startAnimation(anim);
    }

    /**
     * After the animation is cleared the tops are reset from getLineHeight, so the bars return to
     * their resting heights instead of keeping the last animated frame.
     */
    public void endAnim() {
        clearAnimation();
        updateLineTops();
        invalidate();
    }

    public void updateThemeColor() {
        if (applyTheme) {
            paint.setColor(getResources().getColor(R.color.audio_play_entry));
        }
    }

    public void setApplyTheme(boolean apply) {
        applyTheme = apply;
    }

    /**
     * postInvalidate lets this be called off the UI thread.
     */
    public void setAnimColor(int color) {
        paint.setColor(color);
        postInvalidate();
    }

    /**
     * Switches to the larger bar dimensions and a separate colour resource; cornerRadius keeps its
     * value, and requestLayout makes the next measure recompute positions and heights from the new
     * baseHeight.
     */
    public void setViewBig() {
        paint.setColor(getResources().getColor(R.color.audio_play_entry_read));

        baseHeight = context.getResources().getDimensionPixelSize(R.dimen.audio_play_trend_big_long);
        itemPadding = context.getResources().getDimensionPixelSize(R.dimen.audio_play_trend_big_itempad);
        itemWidth = context.getResources().getDimensionPixelSize(R.dimen.audio_play_trend_big_item_width);
        requestLayout();
    }

    /**
     * Sizes are in pixels and take effect at the next measure.
     */
    public void setViewCustom(int baseHeight, int itemPadding, int itemWidth) {
        this.baseHeight = baseHeight;
        this.itemPadding = itemPadding;
        this.itemWidth = itemWidth;
        requestLayout();
    }

    /**
     * Any failure while resolving the attribute is logged rather than thrown. If the attribute
     * does not resolve, resourceId stays 0, and setBackgroundResource(0) removes the background.
     */
    public final void applyThemeBackground(Context context) {
        try {
            TypedValue typedValue = new TypedValue();
            if (context != null) {
                Resources.Theme theme = context.getTheme();
                if (theme != null) {
                    theme.resolveAttribute(android.R.attr.actionBarItemBackground, typedValue, true);
                    this.setBackgroundResource(typedValue.resourceId);
                }
            }
        } catch (Exception e) {
            LOG.e(e);
        } catch (Throwable e) {
            LOG.e(e);
        }
    }

    @Override
    public void setColorFilter(@ColorInt int color) {
        // SRC_ATOP paints the filter colour over the bar pixels only, keeping their rounded shape
        // and alpha.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        postInvalidate();
    }

    public boolean getIsAniming() {
        return animating;
    }

    public void setEventListener(IEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public IEventListener getEventListener() {
        return eventListener;
    }

    /**
     * With four bars present only the tops move back to their resting heights; otherwise the whole
     * layout is rebuilt.
     */
    public final void updateLineTops() {
        if (lines == null || lines.size() != 4) {
            layoutLines();
        } else {
            int size = lines.size();
            for (int i = 0; i < size; i++) {
                PlayingLine line = lines.get(i);
                PlayingLine.getDrawRect(line).top = PlayingLine.getDrawRect(line).bottom - getLineHeight(i);
            }
        }
    }

    /**
     * Per-bar state: the rect that is drawn plus the two heights the animation moves between,
     * reached through static methods that take the instance.
     */
    public static class PlayingLine {
        private RectF drawRect;
        private int rectAnimInitHeight;
        private int rectAnimEndHeight;

        public static int getRectAnimEndHeight(PlayingLine ins) {
            return ins.rectAnimEndHeight;
        }

        public static int getRectAnimInitHeight(PlayingLine ins) {
            return ins.rectAnimInitHeight;
        }

        public static RectF getDrawRect(PlayingLine ins) {
            return ins.drawRect;
        }

        public static void setRectAnimEndHeight(PlayingLine ins, int rectAnimEndHeight) {
            ins.rectAnimEndHeight = rectAnimEndHeight;
        }

        public static void setRectAnimInitHeight(PlayingLine ins, int rectAnimInitHeight) {
            ins.rectAnimInitHeight = rectAnimInitHeight;
        }

        public static void setDrawRect(PlayingLine ins, RectF drawRect) {
            ins.drawRect = drawRect;
        }
    }

    public class TrendsAnimation extends Animation {
        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);

            if (lines != null && animating) {
                int size = lines.size();
                for (int i = 0; i < size; i++) {
                    PlayingLine line = lines.get(i);
                    float diff = PlayingLine.getRectAnimEndHeight(line) - PlayingLine.getRectAnimInitHeight(line);
                    // Example: bar 1 with baseHeight 100 goes from 42 to 85, so at
                    // interpolatedTime 0.5 it is 63.5 pixels tall; with REVERSE repeat the next
                    // cycle runs back from 85 to 42.
                    float elapseHeight = PlayingLine.getRectAnimInitHeight(line) + diff * interpolatedTime;
                    PlayingLine.getDrawRect(line).top = PlayingLine.getDrawRect(line).bottom - elapseHeight;
                }
                // The animation leaves the Transformation untouched and changes only the bar
                // rects, so the view has to invalidate itself.
                invalidate();
            }
        }
    }

    /**
     * Callbacks for the host; setVisible delivers onFirstVisible once.
     */
    public interface IEventListener {
        void onFirstVisible();

        void onClick();
    }
}
