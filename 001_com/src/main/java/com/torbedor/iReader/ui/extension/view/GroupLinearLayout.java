/*
 * LinearLayout that takes its background from the themebackground attribute and can insert an
 * inflated text view as a group title above its existing children.
 */
package com.torbedor.iReader.ui.extension.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;

public class GroupLinearLayout extends LinearLayout {
    public int themeBackgroundRes;

    public GroupLinearLayout(Context context) {
        this(context, null);
    }

    public GroupLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTheme(context, attrs);
    }

    public final void applyTheme(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.themeBackGround, 0, 0);
        themeBackgroundRes = a.getResourceId(R.styleable.themeBackGround_themebackground, 0);
        // With the attribute absent, including the one-argument constructor's null attrs, the id
        // is 0 and setBackgroundResource(0) removes the background.
        setBackgroundResource(themeBackgroundRes);
        a.recycle();
    }

    @SuppressLint("RtlHardcoded")
    public void setGroupTitle(int resId) {
        // An empty layout gets no title. Each call inserts a new title at index 0 without removing
        // an earlier one, so repeated calls stack titles.
        if (getChildAt(0) == null)
            return;

        View headerTitle = null;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        headerTitle = inflater.inflate(R.layout.default_text, null);
        TextView textView = (TextView) headerTitle.findViewById(R.ViewId.defualt_text);
        textView.setText(resId);
        this.addView(headerTitle, 0);
    }

}
