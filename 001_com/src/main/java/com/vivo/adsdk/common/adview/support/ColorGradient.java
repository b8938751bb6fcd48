/*
 * Maps a ratio to a colour on a gradient with two positions, 0.0 and 1.0. colorAt finds the
 * position segment that holds the ratio. blendColors then mixes the red, green and blue channels
 * of that segment's two end colours in a straight line, always with full alpha.
 */
package com.vivo.adsdk.common.adview.support;

import android.graphics.Color;

public class ColorGradient {
    public static final int[] DEFAULT_COLORS;
    public static final float[] DEFAULT_POSITIONS;

    static {
        DEFAULT_COLORS = new int[] { 0xff5077ff, 0xffffffff };
        DEFAULT_POSITIONS = new float[] { 0.0f, 1.0f };
    }

    private int[] colors;
    private float[] positions;

    public ColorGradient() {
        this.positions = ColorGradient.DEFAULT_POSITIONS;
        this.colors = ColorGradient.DEFAULT_COLORS;
    }

    public ColorGradient(final int[] colors) {
        this.positions = ColorGradient.DEFAULT_POSITIONS;
        this.colors = colors;
    }

    public int blendColors(final int colorStart, final int colorEnd, final float ratio) {
        final int redStart = Color.red(colorStart);
        final int blueStart = Color.blue(colorStart);
        final int greenStart = Color.green(colorStart);
        final int redEnd = Color.red(colorEnd);
        final int blueEnd = Color.blue(colorEnd);
        final int greenEnd = Color.green(colorEnd);
        return Color.argb(255, (int)(redStart + ((redEnd - redStart) * ratio + 0.5)),
                (int)(greenStart + ((greenEnd - greenStart) * ratio + 0.5)),
                (int)(blueStart + ((blueEnd - blueStart) * ratio + 0.5)));
    }

    public int colorAt(final float ratio) {
        // Ratios at or above 1 return the last colour. Ratios at or below 0 match the first
        // position and return colors[0].
        if (ratio >= 1.0f) {
            return this.colors[this.colors.length - 1];
        }
        for (int i = 0; i < this.positions.length; ++i) {
            final float p = this.positions[i];
            if (ratio <= p) {
                if (i == 0) {
                    return this.colors[0];
                }
                // With the default positions this blends colors[0] and colors[1] by the ratio
                // itself. Example: ratio 0.5 from red 0 to red 255 gives 0 + 127.5 + 0.5, which
                // truncates to 128.
                return this.blendColors(this.colors[i - 1], this.colors[i], this.fractionBetween(ratio, this.positions[i - 1], p));
            }
        }
        // Reached only when no position is at least the ratio; with a last position of 1.0 that
        // means a NaN ratio.
        return -1;
    }

    public float fractionBetween(final float value, final float start, final float end) {
        return (value - start) / (end - start);
    }
}
