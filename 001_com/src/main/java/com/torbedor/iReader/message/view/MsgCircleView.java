package com.torbedor.iReader.message.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.tools.Util;

/**
 * Circle (reading group) message row: title, time and an unread red point above the content
 * text, then a divider.
 */
public class MsgCircleView extends LinearLayout {
    public static final int PADDING_HORIZONTAL = Util.dipToPixel2(20);
    public static final int PADDING_VERTICAL = Util.dipToPixel2(16);
    public static final int RED_POINT_SIZE = Util.dipToPixel2(8);
    public static final int GAP = Util.dipToPixel2(8);
    public static final int DIVIDER_HEIGHT = (int) (Util.dipToPixel4(0.33f) + 0.5f);

    public int touchX;
    public int touchY;

    public TextView titleText;
    public TextView timeText;
    public View redPoint;
    public TextView contentText;

    public MsgCircleView(Context context) {
        super(context);
        initViews(context);
        // X is view-local and Y raw screen, as the item menu expects.
        setOnTouchListener((View view, MotionEvent event) -> {
            touchX = (int) event.getX();
            touchY = (int) event.getRawY();
            return false;
        });
    }

    private void initViews(Context context) {
        LinearLayout topRow = new LinearLayout(context);
        topRow.setOrientation(HORIZONTAL);
        topRow.setGravity(Gravity.CENTER_VERTICAL);

        titleText = new TextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        titleText.setTextColor(0xff222222);
        titleText.setMaxLines(1);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams titleLp = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLp.weight = 1;
        titleText.setLayoutParams(titleLp);

        timeText = new TextView(context);
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        timeText.setTextColor(0xff9b9b9b);
        timeText.setMaxLines(1);

        redPoint = new View(context);
        redPoint.setBackgroundResource(R.drawable.message_red_point);
        LayoutParams pointLp = new LayoutParams(RED_POINT_SIZE, RED_POINT_SIZE);
        pointLp.leftMargin = GAP;
        redPoint.setLayoutParams(pointLp);

        topRow.addView(titleText);
        topRow.addView(timeText);
        topRow.addView(redPoint);

        contentText = new TextView(context);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        contentText.setTextColor(0xff4a4a4a);
        contentText.setMaxLines(3);
        contentText.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams contentLp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLp.topMargin = GAP;
        contentText.setLayoutParams(contentLp);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(VERTICAL);
        content.setPadding(PADDING_HORIZONTAL, PADDING_VERTICAL, PADDING_HORIZONTAL, PADDING_VERTICAL);
        content.addView(topRow);
        content.addView(contentText);

        View divider = new View(context);
        divider.setBackgroundColor(0x1a222222);
        LayoutParams dividerLp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DIVIDER_HEIGHT);
        dividerLp.leftMargin = PADDING_HORIZONTAL;
        divider.setLayoutParams(dividerLp);

        setOrientation(VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(content);
        addView(divider);
        setBackgroundResource(R.drawable.message_list_item_bg);
    }

    public int getTouchX() {
        return touchX;
    }

    public int getTouchY() {
        return touchY;
    }
}
