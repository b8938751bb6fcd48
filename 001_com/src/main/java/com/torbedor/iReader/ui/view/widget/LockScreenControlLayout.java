/*
 * Builds a row of five media control buttons in code. The play button is centered, seek-back is at
 * the left edge and seek-forward at the right edge. The previous and next play buttons each sit
 * centered in a FrameLayout that fills the gap between a seek button and the play button. Every
 * button shares one color matrix that dims color slightly. setOnButtonClickListener gives all five
 * buttons one listener, which can tell them apart by their view ids.
 */
package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.ColorMatrix;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.guide.ImageViewSelector;
import com.torbedor.iReader.tools.Util;

public class LockScreenControlLayout extends RelativeLayout {
    /**
     * All five are created in initViews, which each constructor calls, so they are set once
     * construction returns.
     */
    public ImageViewSelector playButton, previousSeekButton, nextSeekButton, previousPlayButton, nextPlayButton;

    public LockScreenControlLayout(Context context) {
        super(context);
        initViews(context);
    }

    public LockScreenControlLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public LockScreenControlLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public final void initViews(Context context) {
        final Resources res = context.getResources();
        // The padding is applied only to the left and right, which keeps the two seek buttons
        // inside the edges.
        int padding = (int) res.getDimension(R.dimen.lock_screen_control_layout_padding);
        // Clipping is turned off so children may draw outside their own bounds and into the
        // padding.
        setClipChildren(false);
        setClipToPadding(false);

        ColorMatrix matrix = new ColorMatrix();
        float scale = 0.95f;
        // This is a 4x5 color matrix read row by row: red, green and blue are each multiplied by
        // 0.95 with no offset, and alpha is unchanged; for example, a channel value of 200 becomes
        // 190.
        float[] mat = new float[] { scale, 0, 0, 0, 0, 0, scale, 0, 0, 0, 0, 0, scale, 0, 0, 0, 0, 0, 1, 0 };
        matrix.set(mat);
        setPadding(padding, 0, padding, 0);
        playButton = new ImageViewSelector(context);
        // The id is needed because the LEFT_OF and RIGHT_OF rules below refer to it; a shared
        // click listener can also use it to identify the button.
        playButton.setId(R.ViewId.id_lock_screen_play);
        LayoutParams playLayoutParams = new LayoutParams(Util.dipToPixel(res, 56), Util.dipToPixel(res, 66));
        playButton.setImageResource(R.drawable.lock_screen_play);
        playButton.setColorMatrix(matrix);
        playLayoutParams.addRule(CENTER_IN_PARENT);
        addView(playButton, playLayoutParams);

        previousSeekButton = new ImageViewSelector(context);
        previousSeekButton.setId(R.ViewId.id_lock_screen_seek_pre);
        LayoutParams previousSeekLayoutParams = new LayoutParams(Util.dipToPixel(res, 32), Util.dipToPixel(res, 32));
        previousSeekButton.setImageDrawable(res.getDrawable(R.drawable.lock_screen_seekby_negative));
        // There is no horizontal rule, so the seek-back button stays at the left padding edge.
        previousSeekLayoutParams.addRule(CENTER_VERTICAL);
        previousSeekButton.setColorMatrix(matrix);
        addView(previousSeekButton, previousSeekLayoutParams);

        nextSeekButton = new ImageViewSelector(context);
        nextSeekButton.setId(R.ViewId.id_lock_screen_seek_next);
        LayoutParams nextSeekLayoutParams = new LayoutParams(Util.dipToPixel(res, 32), Util.dipToPixel(res, 32));
        nextSeekButton.setImageDrawable(res.getDrawable(R.drawable.lock_screen_seekby_positive));
        nextSeekLayoutParams.addRule(CENTER_VERTICAL);
        // Placed on the right edge, mirroring the seek-back button.
        nextSeekLayoutParams.addRule(ALIGN_PARENT_RIGHT);
        nextSeekButton.setColorMatrix(matrix);
        addView(nextSeekButton, nextSeekLayoutParams);

        FrameLayout previousPlayLayout = new FrameLayout(context);
        // The MATCH_PARENT width is limited by the LEFT_OF and RIGHT_OF rules, so the container
        // spans only the space between seek-back and play.
        LayoutParams previousPlayLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        previousPlayLayoutParams.addRule(LEFT_OF, playButton.getId());
        previousPlayLayoutParams.addRule(RIGHT_OF, previousSeekButton.getId());
        previousPlayLayoutParams.addRule(CENTER_VERTICAL);
        previousPlayButton = new ImageViewSelector(context);
        previousPlayButton.setId(R.ViewId.id_lock_screen_play_pre);
        FrameLayout.LayoutParams previousButtonLayoutParams = new FrameLayout.LayoutParams(Util.dipToPixel(res, 48), Util.dipToPixel(res, 54));
        previousPlayButton.setImageResource(R.drawable.lock_screen_play_pre);
        // Centers the button inside that gap, so it sits midway between the two neighbors.
        previousButtonLayoutParams.gravity = Gravity.CENTER;
        previousPlayButton.setColorMatrix(matrix);
        previousPlayLayout.addView(previousPlayButton, previousButtonLayoutParams);
        addView(previousPlayLayout, previousPlayLayoutParams);

        FrameLayout nextPlayLayout = new FrameLayout(context);
        LayoutParams nextPlayLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        nextPlayLayoutParams.addRule(RIGHT_OF, playButton.getId());
        nextPlayLayoutParams.addRule(LEFT_OF, nextSeekButton.getId());
        nextPlayLayoutParams.addRule(CENTER_VERTICAL);
        nextPlayButton = new ImageViewSelector(context);
        nextPlayButton.setId(R.ViewId.id_lock_screen_play_next);
        FrameLayout.LayoutParams nextButtonLayoutParams = new FrameLayout.LayoutParams(Util.dipToPixel(res, 48), Util.dipToPixel(res, 54));
        nextPlayButton.setImageResource(R.drawable.lock_screen_play_next);
        nextButtonLayoutParams.gravity = Gravity.CENTER;
        nextPlayButton.setColorMatrix(matrix);
        nextPlayLayout.addView(nextPlayButton, nextButtonLayoutParams);
        addView(nextPlayLayout, nextPlayLayoutParams);
    }

    /**
     * One listener serves all five buttons; it must be set after construction, and a later call
     * replaces the earlier one on every button.
     */
    public void setOnButtonClickListener(OnClickListener onClickListener) {
        playButton.setOnClickListener(onClickListener);
        previousSeekButton.setOnClickListener(onClickListener);
        nextSeekButton.setOnClickListener(onClickListener);
        previousPlayButton.setOnClickListener(onClickListener);
        nextPlayButton.setOnClickListener(onClickListener);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
