/*
 * Helpers that show, hide, toggle or query the soft keyboard through the system
 * InputMethodManager. Every hide overload ends in hideKeyboard(Context, View), which needs the
 * view only for its window token. The no-argument form targets the app's current activity. Each
 * method looks the manager up again and does nothing, or returns false, when it is null.
 */
package jd;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.torbedor.iReader.app.APP;

public class KeyboardUtil {

    /**
     * 隐藏软件盘
     */
    public static void hideKeyboard() {
        hideKeyboard(APP.getCurrActivity());
    }

    /**
     * 隐藏键盘
     */
    public static void hideKeyboard(Activity activity) {
        // The decor view, not the focused view, supplies the window token. peekDecorView returns
        // null before the window's view exists, and then nothing is hidden.
        View currentFocus = activity.getWindow().peekDecorView();
        if (currentFocus != null)
            hideKeyboard(activity, currentFocus);
    }

    /**
     * 隐藏键盘
     */
    public static void hideKeyboard(View v) {
        if (v != null)
            hideKeyboard(v.getContext(), v);
    }

    /**
     * 隐藏键盘
     */
    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The no-argument isActive checks whether the input method is active at all, not whether
        // it serves this view.
        if (imm != null && imm.isActive())
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * @param context Context
     * @return 输入法是否处于活动状态
     */
    public static boolean isImeActive(Context context){
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm != null && imm.isActive();
    }

    public static boolean isImeActiveFor(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Unlike isImeActive, this asks whether the input method is active for this particular
        // view.
        return imm != null && imm.isActive(view);
    }

    public static boolean isEditTextActive(EditText v) {
        return isImeActiveFor(v.getContext(), v);
    }

    public static void showKeyboardFor(View view) {
        showKeyboard(view.getContext(), view);
    }

    public static void showKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 is a plain, non-forced request to show the keyboard for the view.
        if (imm != null)
            imm.showSoftInput(view, 0);
    }

    public static void toggleKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Shows the keyboard if hidden and hides it if shown; HIDE_NOT_ALWAYS means a keyboard
        // shown with the forced flag is left open.
        if (imm != null)
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
