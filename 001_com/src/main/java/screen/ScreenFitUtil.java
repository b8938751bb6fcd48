package screen;

import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.app.ui.IMenu;

/**
 * Keeps views of full-screen windows clear of the status bar.
 */
public class ScreenFitUtil {

    /** How far content must start below the top of the screen: the status bar. */
    public static int topOffset() {
        return IMenu.getIMenuHeadHei();
    }

    public static void applyTopMargin(View view, int offset) {
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin = offset;
            view.requestLayout();
        }
    }

    public static void applyTopPadding(View view, int offset) {
        if (view != null) {
            view.setPadding(view.getPaddingLeft(), offset, view.getPaddingRight(), view.getPaddingBottom());
        }
    }
}
