package app.util5;

import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * The screen's cutout (notch) and system-bar insets, as the main window last reported them
 * (applyWindowInsets). Sizes are pixels; arrays of four are left, top, right, bottom.
 */
public class DisplayUtil {
    public static boolean hasCutout;
    public static boolean isNotchScreen;
    public static int cutoutHeight;
    public static int notchHeight;
    public static int topInset;
    public static boolean isNavigationBarVisible;
    /** Whether the reader moves its content in from a side cutout. */
    public static boolean applyHorizontalInset;
    /** Whether bookmarks keep clear of the cutout. */
    public static boolean needMarkMargin;
    /** Whether the status bar is drawn over the content. */
    public static boolean immersiveStatusBar;

    private static final int[] sSafe = new int[4];
    private static final int[] sCutoutSize = new int[2];

    /** Lays the window out under a cutout on its short edges and the status bar over the content. */
    public static void initWindow(Window window) {
        setCutoutShortEdges(window);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        immersiveStatusBar = true;
    }

    public static void setCutoutShortEdges(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
    }

    /** Keeps the insets the view receives from now on, and asks for them at once. */
    public static void applyWindowInsets(Window window, View view) {
        view.setOnApplyWindowInsetsListener((v, insets) -> {
            readInsets(insets);
            return v.onApplyWindowInsets(insets);
        });
        view.requestApplyInsets();
    }

    static void readInsets(WindowInsets insets) {
        DisplayCutout cutout = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? insets.getDisplayCutout() : null;
        hasCutout = isNotchScreen = cutout != null;
        if (cutout != null) {
            sSafe[0] = cutout.getSafeInsetLeft();
            sSafe[1] = cutout.getSafeInsetTop();
            sSafe[2] = cutout.getSafeInsetRight();
            sSafe[3] = cutout.getSafeInsetBottom();
            sCutoutSize[0] = Math.max(sSafe[0], sSafe[2]);
            sCutoutSize[1] = sSafe[1];
        } else {
            sSafe[0] = sSafe[1] = sSafe[2] = sSafe[3] = 0;
            sCutoutSize[0] = sCutoutSize[1] = 0;
        }
        cutoutHeight = notchHeight = sCutoutSize[1];
        topInset = insets.getSystemWindowInsetTop();
        isNavigationBarVisible = insets.getSystemWindowInsetBottom() > 0 || insets.getSystemWindowInsetRight() > 0;
        applyHorizontalInset = needMarkMargin = sCutoutSize[0] > 0;
    }

    public static int[] getSafePaddings() { return sSafe.clone(); }
    public static int[] getDisplayInsets() { return sSafe.clone(); }
    public static int[] getScreenInsets() { return sSafe.clone(); }
    public static int[] getScreenPadding() { return sSafe.clone(); }

    /** Width (a side cutout) and height (a top cutout). */
    public static int[] getCutoutSize() { return sCutoutSize.clone(); }
    public static int[] getNotchSize() { return sCutoutSize.clone(); }

    public static int getLeftPadding() { return sSafe[0]; }
    public static int getTopPadding() { return sSafe[1]; }
    public static int getHorizontalInset() { return sCutoutSize[0]; }
    public static boolean hasTopInset() { return topInset > 0; }

    /** A screen with a cutout. */
    public static boolean isDiffScreen() { return hasCutout; }
}
