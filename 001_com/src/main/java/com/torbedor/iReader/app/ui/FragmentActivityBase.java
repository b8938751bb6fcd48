package com.torbedor.iReader.app.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * A screen of fragments: the ActivityBase duties, and hiding the soft keyboard of a screen.
 */
public class FragmentActivityBase extends ActivityBase {

    /** Hides the soft keyboard that the focused view of the activity holds. */
    public static void hideSoftInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
