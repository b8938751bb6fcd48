package color;

import androidx.annotation.IntRange;

/**
 * Helpers for splitting colors into alpha and RGB bits.
 */
public class ColorUtil {

    /**
     * Default alpha bits, already shifted into the top byte.
     */
    public interface Defaults {
         int ALPHA_DEFAULT = 0x05000000;
    }

    public static final int ALPHA_SHIFT = 24;
    public static final int ALPHA_MASK = 0xFF000000;

    /**
     * Returns the RGB bits of a color.
     */
    public static int getRgb(int color) {
        return (color & 0x00FFFFFF);
    }

    public static int replaceRgb(@IntRange(from = 0, to = 255) int alpha, @IntRange(from = 0, to = 0xFFFFFF) int color) {
        // Alpha is a plain 0 to 255 value, shifted into the top byte.
        return ((alpha << ALPHA_SHIFT) & ALPHA_MASK) | (color & 0x00FFFFFF);
    }

    /**
     * Returns the alpha bits of a color.
     */
    public static int getAlphaBits(int color) {
        return (color & ALPHA_MASK);
    }
}
