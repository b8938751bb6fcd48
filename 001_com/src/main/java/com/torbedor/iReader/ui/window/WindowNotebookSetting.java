package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import notebook.HwnFileHelper;

/**
 * The notebook's settings: how pages turn. Its two choices are tagged "LEFT_RIGHT" and "UP_DOWN"
 * and go to the listener set with setOnMenuOnClickListener; setPageTurnType marks the one in use.
 */
public class WindowNotebookSetting extends WindowBase {
    public View.OnClickListener menuListener;
    public TextView leftRightView;
    public TextView upDownView;
    public int pageTurnType = HwnFileHelper.PAGE_TURN_HORIZONTAL;

    public WindowNotebookSetting(Context context) {
        super(context);
    }

    @Override
    public void build(int id) {
        super.build(id);
        enableAnimation();
        LinearLayout body = new LinearLayout(getContext());
        body.setOrientation(LinearLayout.HORIZONTAL);
        body.setBackgroundColor(Color.WHITE);
        int pad = Util.dipToPixel(getContext(), 16);
        body.setPadding(pad, pad, pad, pad);
        leftRightView = choice(R.string.notebook_turn_left_right, "LEFT_RIGHT");
        upDownView = choice(R.string.notebook_turn_up_down, "UP_DOWN");
        body.addView(leftRightView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        body.addView(upDownView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addButtom(body);
        setPageTurnType(pageTurnType);
    }

    private TextView choice(int text, String tag) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTag(tag);
        view.setGravity(Gravity.CENTER);
        int pad = Util.dipToPixel(getContext(), 10);
        view.setPadding(pad, pad, pad, pad);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuListener != null) {
                    menuListener.onClick(v);
                }
            }
        });
        return view;
    }

    public void setOnMenuOnClickListener(View.OnClickListener listener) {
        menuListener = listener;
    }

    /** The choice in use is shown dark, the other grey. */
    public void setPageTurnType(int type) {
        pageTurnType = type;
        if (leftRightView != null && upDownView != null) {
            boolean vertical = type == HwnFileHelper.PAGE_TURN_VERTICAL;
            leftRightView.setTextColor(vertical ? Color.GRAY : Color.BLACK);
            upDownView.setTextColor(vertical ? Color.BLACK : Color.GRAY);
        }
    }
}
