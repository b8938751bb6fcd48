/*
 * AlertDialog that, once attached to a window, passes its android.R.id.content view to
 * NightThemeManager.addNightView; the constructors only forward to AlertDialog.
 */
package nd;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.torbedor.iReader.theme.NightThemeManager;

/**
 * 黑夜模式和白天模式的 控件设置
 */
public class NightThemeAlertDialog extends AlertDialog {

    public NightThemeAlertDialog(Context context) {
        super(context);
    }

    public NightThemeAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    public NightThemeAlertDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Found under the decor view once the window is attached.
        View contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        NightThemeManager.addNightView(contentView);
    }
}
