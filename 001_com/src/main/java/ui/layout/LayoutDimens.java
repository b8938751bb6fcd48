package ui.layout;

import android.content.res.Resources;

/** Cell spacing of the channel grids, in pixels of the current screen. */
public final class LayoutDimens {
    /** Horizontal gap between two cells (8dp). */
    public static final int ICON_SIZE_PX = dp(8);
    /** Vertical gap between two rows (12dp). */
    public static final int DOT_SIZE_PX = dp(12);

    private static int dp(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
