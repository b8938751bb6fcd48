/*
 * Bottom sheet for the reader's "more" menu. It stacks, top to bottom, a horizontally scrolling
 * ReadMoreMenu, a 1px divider and a 52dp cancel button. In night mode a paint from KnowledgePaint
 * is drawn over the whole area after the children.
 */
package com.torbedor.iReader.knowledge.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;

import app.knowledge.KnowledgePaint;

public class ReadMoreLayout extends LinearLayout {

    public HorizontalScrollView scrollView;
    public TextView cancelButton;
    public ReadMoreMenu menu;

    public ReadMoreLayout(Context context) {
        this(context, null);
    }

    public ReadMoreLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReadMoreLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.white));
        // The scroller lets the menu be wider than the screen: ReadMoreMenu measures itself to its
        // contentWidth, which can exceed the display width.
        scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setVerticalScrollBarEnabled(false);
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        menu = new ReadMoreMenu(context);
        scrollView.addView(menu, new ViewGroup.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        View line = new View(context);
        line.setBackgroundColor(getResources().getColor(R.color.color_1A222222));
        // The divider has a fixed height of 1 pixel, not 1dp, so it stays one device pixel thick
        // on every density.
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        cancelButton = new TextView(context);
        cancelButton.setTextColor(getResources().getColor(R.color.color_222222));
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setText(getResources().getString(R.string.read_more_menu_cancel));
        cancelButton.setBackgroundDrawable(Util.getItemBackground());
        addView(cancelButton, new LayoutParams(LayoutParams.MATCH_PARENT, Util.dipToPixel(context, 52)));
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), KnowledgePaint.getPaint());
        }
    }

}
