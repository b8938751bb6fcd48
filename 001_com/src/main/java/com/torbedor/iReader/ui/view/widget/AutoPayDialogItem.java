/*
 * Builds a horizontal row holding an AutoPayCirclePoint and then a one-line title, vertically
 * centered, with padding and the background from Util.getItemBackground. Nothing here sets the
 * title text or the point's state; callers use the public point and titleView fields.
 */
package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.tools.Util;

public class AutoPayDialogItem extends LinearLayout {

    public int horizontalPadding;
    public int verticalPadding;

    public AutoPayCirclePoint point;
    public TextView titleView;

    public AutoPayDialogItem(Context context) {
        this(context, null);
    }

    public AutoPayDialogItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoPayDialogItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public final void initViews(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        horizontalPadding = Util.dipToPixel2(context, 30);
        verticalPadding = Util.dipToPixel2(context, 12);
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        setBackgroundDrawable(Util.getItemBackground());

        point = new AutoPayCirclePoint(context);
        // WRAP_CONTENT still gives the point its fixed size, because its onMeasure ignores the
        // specs.
        addView(point, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setTextColor(getResources().getColor(R.color.color_222222));
        // With setLines(1), a long title is cut at the end with an ellipsis instead of wrapping.
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setLines(1);
        // MATCH_PARENT in a horizontal row lets the title fill the width left over after the point
        // and this margin.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = Util.dipToPixel2(context, 10);
        addView(titleView, params);
    }
}
