/*
 * Builds, in code, a vertical bar with a 6dp divider drawn from a drawable resource above a 50dp
 * full-width delete button. updateCount keeps the button's label and enabled state in step with a
 * selection count. The button's text colors come from a color state list made from the accent
 * color and two translucent copies of it.
 */
package com.torbedor.iReader.batch.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.tools.Util;

import app.reader.detainment.ThemeColors;

public class DeleteView extends LinearLayout {

    public Context context;
    public TextView deleteButton;
    public View divider;

    public DeleteView(Context context) {
        this(context, null);
    }

    public DeleteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeleteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        this.context = context;
        this.setOrientation(LinearLayout.VERTICAL);
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        divider = new View(context);
        divider.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dipToPixel(context, 6)));
        divider.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.local_book_bottom_layer));

        deleteButton = new TextView(context);
        deleteButton.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dipToPixel(context, 50)));
        deleteButton.setGravity(Gravity.CENTER);
        deleteButton.setText("删除（6）");
        deleteButton.setTextSize(16);

        // StateListDrawable picks the first state set that matches, so the pressed-and-enabled
        // entry must come before the empty set, which matches everything and acts as the fallback.
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed},new ColorDrawable(Color.parseColor("#f3f3f3")));
        stateListDrawable.addState(new int[]{},new ColorDrawable(Color.parseColor("#FCFCFC")));
        deleteButton.setBackgroundDrawable(stateListDrawable);

        int mainColor = getResources().getColor(R.color.colorAccent);
        // Alpha factors 0.5 and 0.35 make lighter variants of the same accent hue for the state
        // list built by Util.createColorStateList.
        int mainColorLight = ThemeColors.withAlpha(mainColor, 0.5f);
        int mainColorDark = ThemeColors.withAlpha(mainColor, 0.35f);
        deleteButton.setTextColor(Util.createColorStateList(mainColor, mainColorLight, mainColorDark));

        this.addView(divider);
        this.addView(deleteButton);
    }

    /**
     * A negative count is ignored and leaves the current label. Zero disables the button and shows
     * the plain delete label. A positive count, say 3, enables it and formats download_delete with
     * 3.
     */
    public void updateCount(int i) {
        if (i < 0) {
            return;
        }
        String text;
        if (i == 0) {
            text = context.getString(R.string.download_menu_delete);
            deleteButton.setEnabled(false);
        } else {
            deleteButton.setEnabled(true);
            text = String.format(context.getString(R.string.download_delete), i);
        }
        deleteButton.setText(text);
    }
}
