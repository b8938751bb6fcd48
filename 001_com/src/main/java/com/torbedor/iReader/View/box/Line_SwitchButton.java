/*
 * Builds a settings row with a title, an optional description under it and a SwitchCompat on the
 * right. Switch changes reach the ViewBooleanListener through checkedChangeListener, which
 * bindListeners attaches when a setTitle or setTitleAndDesc call runs. When row clicks are
 * enabled, rowClickListener flips the switch, so a tap on the row and a tap on the switch report
 * through the same callback.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import app.view.callback.ViewBooleanListener;

public class Line_SwitchButton extends ABSPluginView {
    public TextView titleText;
    public TextView valueText;
    public SwitchCompat switchButton;
    public ViewBooleanListener listener;

    public Line_SwitchButton(Context context) {
        this(context, null);
    }

    public Line_SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context, AttributeSet attrs, int defStyle) {
        LayoutInflater.from(getContext()).inflate(R.layout.plugin_view_switch_button_line, this, true);
        super.init(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.plugin_attr);
        // Relies on the layout order: child 0 is a group holding the title and then the value, and
        // child 1 is the switch.
        ViewGroup viewTextGroup = (ViewGroup) getChildAt(0);
        titleText = (TextView) viewTextGroup.getChildAt(0);
        valueText = (TextView) viewTextGroup.getChildAt(1);
        switchButton = (SwitchCompat) getChildAt(1);
        if (mSubjectColor != 0) {
            titleText.setTextColor(mSubjectColor);
        }
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);
        ta.recycle();
    }

    public void setListenerCheck(ViewBooleanListener l) {
        listener = l;
    }

    public CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Also fires for setChecked calls and for row taps once the listener is attached.
            if (listener != null) {
                listener.onToggle(Line_SwitchButton.this, isChecked);
            }
        }
    };


    @Override
    public void setSubjectColor(int color) {
        super.setSubjectColor(color);
        if (mSubjectColor != 0) {
            titleText.setTextColor(mSubjectColor);
        }
    }

    public void setText(String textstr) {
        titleText.setText(textstr);
    }

    public void setTextId(int resId) {
        titleText.setText(resId);
    }


    public void setIcon(int icon) {

    }

    public void setIconPaddingRight(int padding) {
        titleText.setCompoundDrawablePadding(padding);
    }

    private void applyCheckedState() {
        bindListeners(true);
    }

    /**
     * Before any title or description setter has run, this changes the switch silently; afterwards
     * it also notifies the listener when the state actually changes.
     */
    public void setChecked(boolean isChecked) {
        this.switchButton.setChecked(isChecked);
    }

    public boolean isChecked() {
        return this.switchButton.isChecked();
    }

    private void bindListeners(boolean isSetOnclick) {
        // Passing false does not remove a row click listener set by an earlier call.
        if (mBackgroundId != 0) {
            setBackgroundResource(mBackgroundId);
        }
        switchButton.setOnCheckedChangeListener(checkedChangeListener);
        if (isSetOnclick) {
            setOnClickListener(rowClickListener);
        }
    }


    public void setCheckBackground(int resid) {
    }

    public void setTitle(String textstr) {
        // The single-argument setTitle overloads always make the whole row clickable.
        applyCheckedState();
        titleText.setText(textstr);
    }

    public void setTitle(int textstr) {
        applyCheckedState();
        titleText.setText(textstr);
    }

    public void setTitle(String textstr, boolean isClickRow) {
        bindListeners(isClickRow);
        titleText.setText(textstr);
    }

    public void setTitle(int textstr, boolean isClickRow) {
        bindListeners(isClickRow);
        titleText.setText(textstr);
    }


    /**
     * 简洁描述
     *
     * @param textstr
     * @param text
     * @param isClickRow
     */
    public void setTitleAndDesc(int textstr, int text, boolean isClickRow) {
        // Shows the value text as a description and pads the title 9dp above and the value 9dp
        // below, converted to pixels with the application context.
        bindListeners(isClickRow);
        titleText.setText(textstr);

        valueText.setVisibility(View.VISIBLE);
        valueText.setText(text);
        titleText.setPadding(0, Util.dipToPixel(APP.getAppContext(), 9), 0, 0);
        valueText.setPadding(0, 0, 0, Util.dipToPixel(APP.getAppContext(), 9));


    }

    /**
     * 点击行使switch改变
     */
    public View.OnClickListener rowClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Flipping the switch here fires checkedChangeListener, so the ViewBooleanListener
            // sees the new state just as if the switch itself had been tapped.
            switchButton.setChecked(!switchButton.isChecked());
        }
    };
}
