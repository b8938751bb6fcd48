/*
 * Shows four sliders for line spacing, paragraph spacing, top/bottom margin and left/right margin,
 * all reporting to a single shared position listener. setListenerSeek must be called before build,
 * because build hands the listener over to the sliders. Each value setter takes max, min and the
 * current value, and must be called after build, since the sliders exist only from then on.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.torbedor.iReader.ui.extension.view.Slider;
import com.torbedor.read.R;

public class WindowReadCustomDistance extends WindowBase {

    public Slider lineSlider;
    public Slider paragraphSlider;
    /**
     * build reads this once, so a listener set after build never reaches the sliders.
     */
    public Slider.OnPositionChangeListener seekListener;
    public Slider topBottomSlider;
    public Slider leftRightSlider;

    public WindowReadCustomDistance(Context context) {
        super(context);
    }

    public WindowReadCustomDistance(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowReadCustomDistance(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void build(int windowType) {
        super.build(windowType);
        enableAnimation();

        ViewGroup layout = (ViewGroup) mInflater.inflate(R.layout.pop_read_distance_custom, null);

        lineSlider = (Slider) layout.findViewById(R.id.read_line);
        paragraphSlider = (Slider) layout.findViewById(R.id.read_duan);
        topBottomSlider = (Slider) layout.findViewById(R.id.read_ud);
        leftRightSlider = (Slider) layout.findViewById(R.id.read_lr);

        // The same listener gets all four sliders; it can tell them apart by the Slider passed to
        // each callback.
        lineSlider.setOnPositionChangeListener(seekListener);
        paragraphSlider.setOnPositionChangeListener(seekListener);
        leftRightSlider.setOnPositionChangeListener(seekListener);
        topBottomSlider.setOnPositionChangeListener(seekListener);
        addButtom(layout);
    }

    /**
     * The setter takes max before min but passes them to the slider as min then max; the false
     * flag is passed on to setValue unchanged.
     */
    public void setParagraphValue(int max, int min, int current) {
        paragraphSlider.setValueRange(min, max);
        paragraphSlider.setValue(current, false);
    }

    public void setLineValue(int max, int min, int current) {
        lineSlider.setValueRange(min, max);
        lineSlider.setValue(current, false);
    }

    public void setLeftRightValue(int max, int min, int current) {
        leftRightSlider.setValueRange(min, max);
        leftRightSlider.setValue(current, false);
    }

    public void setTopBottomValue(int max, int min, int current) {
        topBottomSlider.setValueRange(min, max);
        topBottomSlider.setValue(current, false);
    }

    public void setListenerSeek(Slider.OnPositionChangeListener listener) {
        seekListener = listener;
    }
}
