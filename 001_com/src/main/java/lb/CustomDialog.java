/*
 * Gives package lb its own CustomDialog type backed by nd.CustomDialog. Each of the five
 * constructors passes its arguments straight to the superclass constructor with the same
 * parameters. The class adds no fields or overrides, so its behavior is entirely that of
 * nd.CustomDialog.
 */
package lb;

import android.content.Context;
import android.content.DialogInterface;


/**
 * Thin subclass that exposes every nd.CustomDialog constructor unchanged.
 */
public class CustomDialog extends nd.CustomDialog {
    public CustomDialog(Context context) {
        super(context);
    }

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public CustomDialog(Context context, int theme, int resid) {
        super(context, theme, resid);
    }

    public CustomDialog(Context context, int theme, int resid, int flags) {
        super(context, theme, resid, flags);
    }

    public CustomDialog(Context context, boolean local, DialogInterface.OnCancelListener cancelListener, int theme) {
        super(context, local, cancelListener, theme);
    }
}
