/*
 * Builds a notification-entry row in code. A horizontal content row holds an icon with a red-dot
 * overlay, a title that takes the spare width and a subtitle at the right, and it is stacked above
 * an indented divider. initViews creates the children once from the constructor and exposes them
 * as public fields for callers to fill. A touch listener keeps the last touch position, which
 * getTouchX and getTouchY read back.
 */
package com.torbedor.iReader.message.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.AnimImageView;

public class MsgNotificationView extends LinearLayout{
    public static final int ICON_SIZE = (int) Util.dipToPixel4(41.33f);
    public static final int DIVIDER_HEIGHT = (int) (Util.dipToPixel4(0.33f) + 0.5f); //分割线高度
    /**
     * 77.33dp is the 23dp left padding plus the 41.33dp icon plus the title's 13dp left padding,
     * so the divider starts under the title text rather than under the icon.
     */
    public static final int DIVIDER_LEFT_MARGIN = (int) Util.dipToPixel4(77.33f);
    public static final int TEXT_HORIZONTAL_PADDING = Util.dipToPixel2(13);
    public static final int LAYOUT_VERTICAL_PADDING = Util.dipToPixel2(16);
    public static final int LAYOUT_RIGHT_PADDING = Util.dipToPixel2(20);
    public static final int LAYOUT_LEFT_PADDING = Util.dipToPixel2(23);
    public static final int RED_POINT_SIZE = Util.dipToPixel2(8);
    public static final int RED_POINT_TOP_MARGIN = Util.dipToPixel2(2);

    /**
     * touchX is relative to this view (getX), while touchY is the raw screen y (getRawY); both
     * hold the values from the latest event.
     */
    public int touchX;
    public int touchY;

    public AnimImageView icon;
    public TextView titleText;
    public TextView subtitleText;
    public View divider;
    public View redPoint;


    public MsgNotificationView(Context context) {
        this(context, null);
    }

    public MsgNotificationView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MsgNotificationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                touchX = (int) event.getX();
                touchY = (int) event.getRawY();
                // Not consuming the event lets this view's click handling continue.
                return false;
            }
        });
    }

    public final void initViews(Context context) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setPadding(LAYOUT_LEFT_PADDING,LAYOUT_VERTICAL_PADDING,LAYOUT_RIGHT_PADDING,LAYOUT_VERTICAL_PADDING);
        content.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        icon = new AnimImageView(context);
        // A ratio of 1 matches the square ICON_SIZE box set on the next line.
        icon.setAspectRatio(1);
        // RelativeLayout params are used because the icon is a child of iconLayout, not of the
        // content row.
        icon.setLayoutParams(new RelativeLayout.LayoutParams(ICON_SIZE, ICON_SIZE));
        // 小红点
        redPoint = new View(context);
        // The 8dp dot is pinned to the icon box's right edge, 2dp below its top, and is drawn over
        // the icon because it is added after it.
        redPoint.setLayoutParams(new RelativeLayout.LayoutParams(RED_POINT_SIZE, RED_POINT_SIZE));
        ((RelativeLayout.LayoutParams) redPoint.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ((RelativeLayout.LayoutParams) redPoint.getLayoutParams()).topMargin = RED_POINT_TOP_MARGIN;
        redPoint.setBackgroundResource(R.drawable.message_red_point);
        RelativeLayout iconLayout = new RelativeLayout(context);
        iconLayout.setLayoutParams(new LayoutParams(ICON_SIZE, ICON_SIZE));
        iconLayout.addView(icon);
        iconLayout.addView(redPoint);

        titleText = new TextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        titleText.setTextColor(0xff222222);
        titleText.setMaxLines(2);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        // The 13dp padding on both sides of the title separates it from the icon and from the
        // subtitle.
        titleText.setPadding(TEXT_HORIZONTAL_PADDING, 0, TEXT_HORIZONTAL_PADDING, 0);
        // With WRAP_CONTENT width and a weight of 1, the title takes all the width left after the
        // icon and subtitle, which pushes the subtitle to the right edge. The title wraps to at
        // most two lines before it is ellipsized.
        titleText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ((LinearLayout.LayoutParams) titleText.getLayoutParams()).weight = 1;

        subtitleText = new TextView(context);
        subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        subtitleText.setTextColor(0x58222222);
        subtitleText.setMaxLines(1);
        // The subtitle gets no explicit layout params, so addView gives it LinearLayout's
        // defaults, which wrap content in both directions.
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);


        content.addView(iconLayout);
        content.addView(titleText);
        content.addView(subtitleText);

        divider = new View(context);
        divider.setBackgroundColor(0x1a222222);
        divider.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DIVIDER_HEIGHT));
        ((LayoutParams)divider.getLayoutParams()).leftMargin = DIVIDER_LEFT_MARGIN;

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The vertical orientation stacks the content row above the divider.
        setOrientation(VERTICAL);
        addView(content);
        addView(divider);
        setBackgroundResource(R.drawable.message_list_item_bg);
    }

    /**
     * Returns the fixed ICON_SIZE, the pixel size of the square icon box.
     */
    public int getIconSize() {
        return ICON_SIZE;
    }

    public int getTouchX() {
        return touchX;
    }

    public int getTouchY() {
        return touchY;
    }
}
