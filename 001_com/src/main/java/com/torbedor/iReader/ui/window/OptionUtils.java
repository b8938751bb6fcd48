/*
 * Turns two views into step buttons for a Slider: r raises the value and any other clicked view
 * lowers it, each time by a sixteenth of the range, clamped to the bounds.
 */
package com.torbedor.iReader.ui.window;

import android.view.View;

import com.torbedor.iReader.ui.extension.view.Slider;

public class OptionUtils {


    public static void initSeekBarIcon(final View l, final View r,
                                       final Slider seekBar) {
        final int max = seekBar.getMaxValue();
        final int min = seekBar.getMinValue();
        // Integer step: a 0..100 range gives 100 / 16 = 6.
        final int countpercount = (max - min) / 16;

        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == r) {
                    // Clamping: at 97 of 100, a step of 6 lands on 100 instead of 103.
                    if (seekBar.getValue() + countpercount > max) {
                        seekBar.setValue(max, true, true);
                    } else {
                        seekBar.setValue(
                                seekBar.getValue() + countpercount, true, true);
                    }
                } else {
                    if (seekBar.getValue() - countpercount < min) {
                        seekBar.setValue(min, true, true);
                    } else {
                        seekBar.setValue(
                                seekBar.getValue() - countpercount, true, true);
                    }

                }
            }
        };

        r.setOnClickListener(click);
        l.setOnClickListener(click);
    }


}
