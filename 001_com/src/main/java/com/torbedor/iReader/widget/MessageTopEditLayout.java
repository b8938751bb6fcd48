/*
 * Builds an edit-mode header whose top row holds a close icon and a "编辑状态" title, plus an optional
 * row below with a subtitle and a bracketed count. initViews adds the top row during construction,
 * and setSubtitleWithCount adds the second row. setCount only updates text once that call has
 * created countView. setActionClickListener sends clicks on the close icon and on the header
 * itself to one listener.
 */
package com.torbedor.iReader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.tools.Util;

public class MessageTopEditLayout extends RelativeLayout {

    public static final int TAG_CLOSE = 1;
    public TextView subtitleView;
    public TextView countView;
    public ImageView closeButton;

    public MessageTopEditLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public MessageTopEditLayout(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Each call creates and adds a new subtitle view and a new count view, and points the fields
     * at the newest pair.
     */
    public void setSubtitleWithCount(String title, int count) {
        subtitleView = createTextView(R.ViewId.message_subtitle);
        LayoutParams params = createSubtitleParams();
        params.leftMargin = Util.dipToPixel2(getContext(), 20);
        subtitleView.setText(title);
        addView(subtitleView, params);

        countView = createTextView(R.ViewId.message_subtitle_message_totalcount);
        LayoutParams totalParams = createSubtitleParams();
        // RIGHT_OF uses the subtitle's id, set in createTextView, so the count sits just after the
        // subtitle text.
        totalParams.addRule(RIGHT_OF, R.ViewId.message_subtitle);
        totalParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.message_top_edit_subtitle_totalcount_leftmargin);
        // A negative count is shown as zero, so -3 displays "(0)".
        if (count < 0) {
            count = 0;
        }
        countView.setText("(" + count + ")");
        addView(countView, totalParams);
    }

    /**
     * The top margin equals the title bar height, which is also the height of the close icon and
     * title, so this row starts just below them. New params are returned on each call because the
     * two views need different rules.
     */
    public LayoutParams createSubtitleParams() {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.sliding_tab_strip_default_height));
        params.topMargin = getResources().getDimensionPixelSize(R.dimen.general_titlebar_height);
        return params;
    }

    public TextView createTextView(int id) {
        TextView textView = new TextView(getContext());
        textView.setId(id);
        textView.setTextSize(14);
        textView.setTextColor(0xff4a4a4a);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        return textView;
    }

    public final void initViews(Context context) {
        LayoutParams params = new LayoutParams(getResources().getDimensionPixelSize(R.dimen.general_icon_size), getResources().getDimensionPixelSize(R.dimen.general_titlebar_height));
        params.leftMargin = Util.dipToPixel2(context, 20);
        closeButton = new ImageView(context);
        closeButton.setTag(TAG_CLOSE);
        closeButton.setImageResource(R.drawable.cloud_edit_close);
        closeButton.setScaleType(ScaleType.CENTER_INSIDE);

        addView(closeButton, params);
        TextView text = new TextView(context);
        text.setText("编辑状态");
        text.setTextSize(16);
        text.setGravity(Gravity.CENTER_VERTICAL);
        text.setTextColor(0xff222222);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.general_titlebar_height));
        // Both top-row children are placed only by left margins, with the icon at 20 dp and the
        // title at 48 dp.
        textParams.leftMargin = Util.dipToPixel2(context, 48);

        addView(text, textParams);
    }

    public void setActionClickListener(View.OnClickListener listener) {
        closeButton.setOnClickListener(listener);
        setOnClickListener(listener);
    }

    /**
     * Does nothing until setSubtitleWithCount has created countView. Negative counts are shown as
     * "(0)".
     */
    public void setCount(int count) {
        if (countView != null) {
            if (count < 0) {
                count = 0;
            }
            countView.setText("(" + count + ")");
        }
    }
}
