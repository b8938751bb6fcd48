/*
 * A settings row wrapping a Slider, with a label on the left and a value text on the right, all
 * inflated from a layout in init. setData applies the background and label, then setup stores the
 * range, installs the listener and reports the starting value to it at once. Slider movements go
 * to the SeekListener. A user drag triggers the three-argument onProgress with maxValue as the
 * total and also the two-argument form; other changes trigger only the two-argument form.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.extension.view.Slider;
import com.torbedor.read.R;

/**
 * @see Slider
 */
public class Setting_Seekbar extends ABSPluginView{

    public            Slider               slider;
    public            LinearLayout         groupLayout;
    public            TextView             detailText;
    public            TextView             rightTextView;
    public SeekListener seekListener;
    /**
     * These bounds become the slider's value range. maxValue is also passed as the total in
     * user-driven callbacks.
     */
    public            int                  maxValue, minValue;

    public Setting_Seekbar(Context context) {
        this(context, null);
    }

    public Setting_Seekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void setup(int maxValue, int minValue, int progress, final SeekListener listener) {
        this.maxValue = maxValue;
        this.minValue = minValue;
        setonZYSeekListener(listener);

        slider.setValueRange(this.minValue, this.maxValue);
        slider.setValue(progress, false);
        slider.setAnimAfterCall(true);
        slider.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(Slider view, boolean fromUser, float oldPos, float newPos, int oldValue, int newValue) {
                if (seekListener != null) {
                    // A user drag produces two calls per change, with the total form first.
                    if(fromUser){
                        seekListener.onProgress(Setting_Seekbar.this, newValue, Setting_Seekbar.this.maxValue);
                    }
                    seekListener.onProgress(Setting_Seekbar.this, newValue);
                }
            }
        });
        // Reports the starting value immediately, before any user action. A null listener throws
        // here, unlike in the position callback, which checks for null.
        seekListener.onProgress(this,progress);
    }
    public TextView getRightTextView() { return rightTextView;}

    public Slider   getSettingSeekbarBoxSlider(){
        return slider;
    }

    @Override
    public void init(Context context, AttributeSet attrs, int defStyle) {

        LayoutInflater.from(getContext()).inflate(R.layout.setting_seekbar_layout, this, true); //要不然画面上就找不到这个布局了。重要

        super.init(context, attrs, defStyle);

        TypedArray style = context.obtainStyledAttributes(attrs, R.styleable.plugin_attr);

        groupLayout = (LinearLayout) findViewById(R.id.setting_seekbar_group);
        detailText = (TextView) findViewById(R.id.setting_seekbar_detail);
        slider = (Slider) findViewById(R.id.setting_seekbar_seek);
        rightTextView = (TextView) findViewById(R.id.setting_seekbar_show);

        // A subject color of 0 means none is set, so the label keeps the layout's color.
        if(mSubjectColor!=0){
            detailText.setTextColor(mSubjectColor);
        }

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        style.recycle();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Each touch event that passes through this row calls APP.setEnableScrollToRight(false)
        // before the normal interception. Nothing in this class turns it back on.
        APP.setEnableScrollToRight(false);
        return super.onInterceptTouchEvent(ev);
    }

    public void setProgress(int progress){
        slider.setValue(progress,false);
    }

    @Override
    public void setSubjectColor(int subjectColor) {
        super.setSubjectColor(subjectColor);

        if(mSubjectColor!=0){
            detailText.setTextColor(mSubjectColor);
        }
    }

    public void setText(String text) {
        detailText.setText(text);
    }

    public void setTextId(int id){
        detailText.setText(id);
    }

    /**
     * 设置seekbar对应的textview
     * @param text
     */
    public void setRightText(String text)
    {rightTextView.setText(text);}

    public void setData(String text, int max, int min, int pos, final SeekListener listener) {
        // The order is background, then label, then setup. setup depends on the slider that init
        // looked up.
        applyBackground();
        detailText.setText(text);
        setup(max, min, pos, listener);
    }

    public void setData(int resId, int max, int min, int pos, final SeekListener listener) {
        applyBackground();
        detailText.setText(resId);
        setup(max, min, pos, listener);
    }

    public void setonZYSeekListener(SeekListener listener) {
        this.seekListener = listener;
    }

    private void applyBackground() {
        // A background id of 0 leaves the current background unchanged.
        if (mBackgroundId != 0) {
            setBackgroundResource(mBackgroundId);
        }
    }

    /**
     * Both callbacks receive this Setting_Seekbar as the view. The two-argument form also carries
     * the initial value.
     */
    public interface SeekListener {
        void onProgress(View view, int progress);
        void onProgress(View view, int progress, int total);
    }
}
