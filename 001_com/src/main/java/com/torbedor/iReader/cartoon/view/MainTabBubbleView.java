/*
 * Builds a horizontal bubble holding one text view with an icon on its left, wrapped in a frame
 * that carries the bubble background. Callers set the message through the public bubbleText field,
 * since no text is set here.
 */
package com.torbedor.iReader.cartoon.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.tools.Util;

public class MainTabBubbleView extends LinearLayout {

    public MainTabBubbleView(Context context) {
        this(context, null);
    }

    public MainTabBubbleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainTabBubbleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    public TextView bubbleText;

    public final void initView(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);

       // 2 and 4 are passed to Util.dipToPixel2 for the icon gap and the text spacing.
       int iconPadding = Util.dipToPixel2(2);
       int textPaddingV = Util.dipToPixel2(4);

        bubbleText = new TextView(context);
        bubbleText.setGravity(Gravity.CENTER);
        bubbleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        bubbleText.setTextColor(context.getResources().getColor(R.color.white));
        bubbleText.setMaxLines(1);

        Drawable drawable = context.getResources().getDrawable(R.drawable.ic_evawelfare_pop);
        // setCompoundDrawables uses the drawable's existing bounds, so they are set to its
        // intrinsic size here; without them the icon would have empty bounds and not show.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        bubbleText.setCompoundDrawablePadding(iconPadding);
        bubbleText.setCompoundDrawables(drawable, null, null, null);

        LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The same value is used as the horizontal margin inside the frame and as the top and
        // bottom padding of the text, giving even spacing around it.
        buttonParams.leftMargin = textPaddingV;
        buttonParams.rightMargin = textPaddingV;
        bubbleText.setPadding(0, textPaddingV, 0, textPaddingV);

        // The frame carries the background so the bubble shape wraps the text plus its margins.
        FrameLayout container = new FrameLayout(context);
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        container.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.community_msg_tip));
        container.addView(bubbleText, buttonParams);
    }
}
