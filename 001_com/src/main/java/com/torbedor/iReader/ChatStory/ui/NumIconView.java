package com.torbedor.iReader.ChatStory.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.tools.Util;

/** An icon with a count beside it (likes, comments); type 1 is the smaller reading-page style. */
public class NumIconView extends LinearLayout {
    public ImageView iconView;
    public TextView numView;
    public int num;

    public NumIconView(Context context) {
        this(context, null);
    }

    public NumIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        iconView = new ImageView(context);
        numView = new TextView(context);
        numView.setTextColor(Color.WHITE);
        numView.setPadding(Util.dipToPixel(context, 4), 0, 0, 0);
        addView(iconView, new LayoutParams(Util.dipToPixel(context, 24), Util.dipToPixel(context, 24)));
        addView(numView);
    }

    public void setImageResource(int resId) {
        iconView.setImageResource(resId);
    }

    public void setNum(int num) {
        this.num = num;
        numView.setText(String.valueOf(num));
    }

    public int getNum() {
        return num;
    }

    public void setType(int type) {
        numView.setTextSize(type == 1 ? 12 : 14);
    }

    public void setTextColor(int colorRes) {
        numView.setTextColor(getResources().getColor(colorRes));
    }

    public void hideNum() {
        numView.setVisibility(View.GONE);
    }
}
