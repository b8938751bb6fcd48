/*
 * CustomDialog variant whose show() hands control to CustomDialog.showDialog() and does not call
 * super.show(), so how it appears depends on that method. The constructors forward their arguments
 * unchanged, and none of them takes only a context.
 */
package nd;

import android.content.Context;

/**
 * 普通对话框，show() 直接交给 showDialog() 处理
 *
 */
public class DirectShowDialog extends CustomDialog {

    public DirectShowDialog(Context context, int theme) {
        super(context, theme);
    }

    public DirectShowDialog(Context context, int theme, int titleResId) {
        super(context, theme, titleResId);
    }

    public DirectShowDialog(Context context, int theme, int titleResId, int contentResId) {
        super(context, theme, titleResId, contentResId);
    }

    public DirectShowDialog(Context context, boolean backCancelable, OnCancelListener cancelListener, int theme) {
        super(context, backCancelable, cancelListener, theme);
    }

    @Override
    public void show() {
        showDialog();
    }
}
