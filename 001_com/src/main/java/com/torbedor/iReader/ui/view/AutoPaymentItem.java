package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.tools.Util;

/** A row of the auto-payment page: the chosen amount and, under it, an optional tip. */
public class AutoPaymentItem extends LinearLayout {
    public TextView priceText;
    public TextView tipText;

    public AutoPaymentItem(Context context) {
        this(context, null);
    }

    public AutoPaymentItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoPaymentItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = Util.dipToPixel2(context, 16);
        setPadding(padding, padding / 2, padding, padding / 2);
        priceText = new TextView(context);
        priceText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        priceText.setTextColor(getResources().getColor(R.color.color_222222));
        addView(priceText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        tipText = new TextView(context);
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tipText.setTextColor(getResources().getColor(R.color.color_common_text_secondary));
        tipText.setVisibility(View.GONE);
        addView(tipText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void showTip(boolean show) {
        tipText.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
