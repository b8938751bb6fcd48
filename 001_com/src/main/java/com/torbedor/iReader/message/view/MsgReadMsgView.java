/*
 * Builds a read-message card row in code. This view paints the window background around a rounded
 * card, and the card stacks a top row (bold title, time, red dot) above a bottom row (shadowed
 * book cover and content text). initViews builds the hierarchy once from the constructor and
 * exposes the pieces as public fields. setCardPadding adjusts the card's bottom padding depending
 * on whether a red dot is meant to show, and loadCover fills the cover through MessageUiHelper. A
 * touch listener records the last touch position for getTouchX and getTouchY.
 */
package com.torbedor.iReader.message.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.AnimImageView;

import push2.MessageUiHelper;

public class MsgReadMsgView extends LinearLayout {
    public static final int TITLE_RIGHT_MARGIN = Util.dipToPixel2(6);
    public static final int TEXT_LEFT_PADDING = Util.dipToPixel2(7);
    /**
     * This 8dp value serves as the red dot's size, the dot's right margin, the gap between the two
     * rows, and the card's reduced bottom padding.
     */
    public static final int RED_POINT_MARGIN = Util.dipToPixel2(8);
    public static final int TITLE_LEFT_MARGIN = Util.dipToPixel2(13);
    public static final int CARD_PADDING = Util.dipToPixel2(16);
    public static final int CARD_HORIZONTAL_PADDING = Util.dipToPixel2(20);
    public static final int COVER_WIDTH = Util.dipToPixel2(47);
    /**
     * The int cast truncates the converted 62.67dp to whole pixels.
     */
    public static final int COVER_HEIGHT = (int) Util.dipToPixel4(62.67f);

    /**
     * touchX is relative to this view (getX), while touchY is the raw screen y (getRawY).
     */
    public int touchX;
    public int touchY;

    public LinearLayout card;
    public TextView titleText;
    public TextView timeText;
    public View redPoint;
    public LinearLayout bottomRow;
    public FrameLayout coverContainer;
    public AnimImageView cover;
    public TextView contentText;

    public MsgReadMsgView(Context context) {
        this(context, null);
    }

    public MsgReadMsgView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MsgReadMsgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                touchX = (int) event.getX();
                touchY = (int) event.getRawY();
                // Returning false keeps click handling on this view working.
                return false;
            }
        });
    }

    public final void initViews(Context context) {
        LinearLayout topRow = new LinearLayout(context);
        topRow.setOrientation(HORIZONTAL);
        topRow.setGravity(Gravity.CENTER_VERTICAL);
        // The top row is indented 16dp from the card edge, because the card itself has no
        // horizontal padding.
        topRow.setPadding(CARD_PADDING, 0, 0, 0);
        topRow.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        titleText = new TextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        titleText.setTextColor(0xff222222);
        titleText.setMaxLines(1);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ((LinearLayout.LayoutParams) titleText.getLayoutParams()).weight = 1;

        timeText = new TextView(context);
        timeText.setTextColor(0xff9b9b9b);
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        timeText.setMaxLines(1);
        timeText.setEllipsize(TextUtils.TruncateAt.END);
        timeText.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ((LinearLayout.LayoutParams) timeText.getLayoutParams()).leftMargin = TITLE_LEFT_MARGIN;
        ((LinearLayout.LayoutParams) timeText.getLayoutParams()).rightMargin = TITLE_RIGHT_MARGIN;

        redPoint = new View(context);
        redPoint.setBackgroundResource(R.drawable.message_red_point);
        redPoint.setLayoutParams(new LayoutParams(RED_POINT_MARGIN, RED_POINT_MARGIN));
        ((LinearLayout.LayoutParams) redPoint.getLayoutParams()).rightMargin = RED_POINT_MARGIN;

        topRow.addView(titleText);
        topRow.addView(timeText);
        topRow.addView(redPoint);

        bottomRow = new LinearLayout(context);
        bottomRow.setOrientation(HORIZONTAL);
        bottomRow.setGravity(Gravity.CENTER_VERTICAL);
        bottomRow.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ((LinearLayout.LayoutParams) bottomRow.getLayoutParams()).topMargin = RED_POINT_MARGIN;
        ((LinearLayout.LayoutParams) bottomRow.getLayoutParams()).leftMargin = CARD_PADDING - getResources().getDimensionPixelSize(R.dimen.item_book_shadow_lr);

        coverContainer = new FrameLayout(context);
        coverContainer.setBackgroundResource(R.drawable.base_shadow_bg);
        coverContainer.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        cover = new AnimImageView(context);
        // The ratio is height over width, 62.67/47 ≈ 1.33, the same proportion as the fixed cover
        // size on the next line.
        cover.setAspectRatio((float) COVER_HEIGHT / COVER_WIDTH);
        cover.setLayoutParams(new ViewGroup.LayoutParams(COVER_WIDTH, COVER_HEIGHT));
        coverContainer.addView(cover);

        contentText = new TextView(context);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        contentText.setTextColor(0xff4a4a4a);
        // The content text has no line limit, so it can wrap beside the cover. It is padded 7dp
        // from the cover and 13dp (TITLE_LEFT_MARGIN's value) from the card's right edge.
        contentText.setPadding(TEXT_LEFT_PADDING, 0, TITLE_LEFT_MARGIN, 0);

        bottomRow.addView(coverContainer);
        bottomRow.addView(contentText);

        card = new LinearLayout(context);
        card.setOrientation(VERTICAL);
        card.setBackgroundResource(R.drawable.message_list_item_bg_corner);
        card.addView(topRow);
        card.addView(bottomRow);
        // The default is 16dp top and bottom; setCardPadding may later change the bottom value.
        card.setPadding(0, CARD_PADDING, 0, CARD_PADDING);
        card.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setBackgroundColor(getResources().getColor(R.color.windowBackground));
        // The outer padding of 20dp on each side and 16dp on top, with none at the bottom, frames
        // the card against the window background, so stacked rows are separated only by the 16dp
        // top gap.
        setPadding(CARD_HORIZONTAL_PADDING, CARD_PADDING, CARD_HORIZONTAL_PADDING, 0);
        addView(card);
    }

    /**
     * When showRedPoint is true, the bottom padding drops from 16dp to 8dp, and the top stays 16dp
     * either way. This method does not change the red dot's visibility.
     */
    public void setCardPadding(boolean showRedPoint) {
        if (showRedPoint) {
            card.setPadding(0,CARD_PADDING,0,RED_POINT_MARGIN);
        } else {
            card.setPadding(0,CARD_PADDING,0,CARD_PADDING);
        }
    }

    public int getTouchX() {
        return touchX;
    }

    public int getTouchY() {
        return touchY;
    }

    public void loadCover(String url) {
        // Loading is delegated to MessageUiHelper.loadAnimImageInto with the cover's fixed pixel
        // size.
        MessageUiHelper.loadAnimImageInto(cover, url, COVER_WIDTH, COVER_HEIGHT);
    }
}
