/*
 * Swaps its text between two string resource ids based on pressed and selected state, and logs its
 * measure and layout passes. requestLayout is overridden to only log, so layout requests from this
 * view never reach its parent, including those from text changes. setNormalText and setPressedText
 * must be called before the first press, because setText with the default id 0 fails to find a
 * resource.
 */
package com.torbedor.iReader.ui.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torbedor.iReader.tools.LOG;

public class MainTabIconTextView extends TextView {

    public int pressedText;

    public int normalText;

    public MainTabIconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainTabIconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MainTabIconTextView(Context context) {
        super(context);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        LOG.I("MainTabTextView", "onLayout changed:" + changed);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        LOG.I("MainTabTextView", "onMeasure");
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void requestLayout() {
        LOG.I("MainTabTextView", "requestLayout");
    }
    public void setNormalText(int res){
        normalText = res;
    }

    public void setPressedText(int res){
        pressedText = res;
    }
    @Override
    public void setPressed(boolean pressed) {
        // Returns early when the state is unchanged, so repeated calls neither log nor reset the
        // text.
        if(isPressed() == pressed){
            return;
        }
        super.setPressed(pressed);
        LOG.I("MainTabTextView", "setPressed pressed :" + pressed
                              + " isPressed:" + isPressed() + " this:" + this
                              + " isSelected："+isSelected());
        // The normal text shows only when the view is neither pressed nor selected; a selected tab
        // keeps the pressed text after release.
        if(!pressed && !isSelected()){
            setText(normalText);
        } else {
            setText(pressedText);
        }
    }
}
