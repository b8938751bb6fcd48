/*
 * Builds, in code, a RelativeLayout with a message line on top and cancel and confirm text buttons
 * below it at the right. Pixel sizes come from Util.dipToPixel2, and text sizes are in sp. The
 * buttons are plain TextViews that drop to half opacity while pressed. Nothing here handles
 * clicks; callers reach the buttons through the public fields.
 */
package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.tools.Util;

public class AutoPayCancelContent extends RelativeLayout {

    public int closePadding;
    public int bottomPadding;
    public int spacing;

    public TextView closeText;
    public TextView confirmButton;
    public TextView cancelButton;

    public AutoPayCancelContent(Context context) {
        this(context, null);
    }

    public AutoPayCancelContent(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoPayCancelContent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    public final void initViews(Context context) {
        closePadding = Util.dipToPixel2(context, 24);
        spacing = Util.dipToPixel2(context, 12);
        bottomPadding = Util.dipToPixel2(context, 18);
        // The container gets bottom padding only, from the 12 value.
        setPadding(0, 0, 0, spacing);

        closeText = new TextView(context);
        // The buttons' BELOW rules refer to this id, so it must be set before they are added.
        closeText.setId(R.id.id_auto_payment_close_content);
        closeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        closeText.setTextColor(getResources().getColor(R.color.color_59222222));
        // Same padding on left, top and right, and a smaller value at the bottom.
        closeText.setPadding(closePadding, closePadding, closePadding, bottomPadding);
        closeText.setText(R.string.auto_payment_close);

        // Full width, so the message wraps inside the layout.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(closeText, params);

        confirmButton = new TextView(context) {
            @Override
            public void setPressed(boolean pressed) {
                super.setPressed(pressed);
                // The pressed state shows only through alpha: 0.5 while pressed and 1 otherwise.
                this.setAlpha(pressed ? 0.5f : 1f);
            }
        };
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        confirmButton.setId(R.id.id_auto_payment_close_confirm);
        confirmButton.setTextColor(getResources().getColor(R.color.color_FFE6554D));
        confirmButton.setPadding(spacing, spacing, spacing, spacing);
        confirmButton.setText(R.string.btn_ok);

        params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The right margin keeps the confirm button off the layout's right edge.
        params.rightMargin = spacing;
        params.addRule(ALIGN_PARENT_RIGHT);
        // Both buttons sit below the message, with confirm pinned to the right.
        params.addRule(BELOW, closeText.getId());
        addView(confirmButton, params);

        cancelButton = new TextView(context) {
            @Override
            public void setPressed(boolean pressed) {
                super.setPressed(pressed);
                this.setAlpha(pressed ? 0.5f : 1f);
            }
        };
        cancelButton.setId(R.id.id_auto_payment_close_cancel);
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        cancelButton.setTextColor(getResources().getColor(R.color.color_A6222222));
        cancelButton.setPadding(spacing, spacing, spacing, spacing);
        cancelButton.setText(R.string.btn_cancel);

        params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(BELOW, closeText.getId());
        // Placing cancel to the left of confirm relies on confirm's id having been set above.
        params.addRule(LEFT_OF, confirmButton.getId());
        addView(cancelButton, params);
    }
}
