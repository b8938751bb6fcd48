/*
 * Builds a dialog whose window holds a title bar, a content area and a button row, all looked up
 * from one base layout, and lets callers fill or swap the content area. Every constructor runs
 * init, which sets defaults, inflates the layout, binds the views and then calls the subclass
 * hooks. show() sizes and places the window from width, height and gravity only when it is not
 * already showing. It then installs a DismissListener that tells the reading activity the dialog
 * closed and passes data to resultListener on cancel. Every input event also counts as user
 * interaction on the owning activity.
 */
package nd;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT;
import com.torbedor.iReader.ui.extension.dialog.BaseDialog;
import com.torbedor.read.R;

import java.lang.ref.WeakReference;

public class CustomDialog extends BaseDialog {
    /**
     * Style resource for the window's enter and exit animations; 0 means none is set, and the
     * window's animations are then left alone.
     */
    public int windowAnimations;
    /**
     * Window width and height as pixels or layout constants; 0 means unset, so show() picks a
     * width from gravity and wraps the height to content.
     */
    public int width;
    public int height;
    /**
     * Window gravity; init resets it to Gravity.CENTER, and show() uses it both to place the
     * window and to choose the default width.
     */
    public int gravity;
    /**
     * Owner context saved by init; show() does nothing when it is a finishing Activity, and
     * clearReferences sets it to null.
     */
    public Context context;
    public LinearLayout titleBar;
    public LinearLayout buttonLayout;
    public LinearLayout contentLayout;
    public LinearLayout rootLayout;
    /**
     * Value handed to resultListener.onCancel when the dialog is cancelled.
     */
    public Object data;

    /**
     * Receives data on cancel, through CancelListener until show() runs and through
     * DismissListener after that.
     */
    public DialogCancelListener resultListener;
    public Callback callback;

    /**
     * Notified by onTouchEvent when a finger lifts outside rootLayout's bounds.
     */
    public interface Callback {

        void onOutsideTouch();
    }

    public void setSize(int w, int h) {
        width = w;
        height = h;
    }

    public CustomDialog(Context context, int theme, int windowAnimationsRes) {
        super(context, theme);
        windowAnimations = windowAnimationsRes;
        init(context);
    }

    /**
     * Makes the window fill the screen both ways and applies the animation, but calls the parent
     * show directly, so this class's show() is bypassed: no finishing check, no gravity, no
     * DismissListener. The CancelListener from init stays in place.
     */
    public void showWithAnimation() {
        if (!isShowing()) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            getWindow().setAttributes(params);

            if (windowAnimations != 0) {
                getWindow().setWindowAnimations(windowAnimations);
            }
        }
        super.show();
    }

    /**
     * Events sent to the dialog's window do not pass through the activity's dispatch methods, so
     * each dispatch override reports them here to keep the activity's user-interaction callback
     * firing while the dialog has focus.
     */
    private void notifyUserInteraction() {
        if (this.context instanceof Activity) {
            ((Activity) this.context).onUserInteraction();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        notifyUserInteraction();
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        notifyUserInteraction();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent ev) {
        notifyUserInteraction();
        return super.dispatchTrackballEvent(ev);
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public CustomDialog(Context context, int theme, int windowAnimationsRes, int gravity) {
        super(context, theme);
        this.windowAnimations = windowAnimationsRes;
        init(context);
        // init() resets the gravity to its default, so apply the requested one afterwards
        this.gravity = gravity;
    }

    public CustomDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    public CustomDialog(Context context) {
        this(context, R.style.DialogYesDimEnabled);
    }

    /**
     * Takes no animation argument, so windowAnimations stays 0 and show() applies none.
     */
    public CustomDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener,
                        int gravity) {
        super(context, cancelable, cancelListener);
        init(context);
        this.gravity = gravity;
    }

    public void init(Context context) {
        gravity = Gravity.CENTER;
        this.context = context;

        // With no context the view fields stay null, and every method that null-checks titleBar,
        // contentLayout, buttonLayout or rootLayout then does nothing.
        if (context == null) {
            return;
        }
        try {
            // A finishing activity also returns before the layout is set, leaving the view fields
            // null, with no CancelListener and no buildContent call.
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return;
            }

            // A failure here is swallowed and the lookups below still run, so the view fields may
            // come out null.
            setCanceledOnTouchOutside(true);
            setContentView(R.layout.zy_dialog_base);

        } catch (Throwable e) {
        }
        // 设置view
        titleBar = findViewById(R.id.zy_dialog_bar_layout);
        buttonLayout = findViewById(R.id.zy_dialog_buttom_layout);
        contentLayout = findViewById(R.id.zy_dialog_center_layout);
        rootLayout = findViewById(R.id.zy_dialog_root_layout);
        // Forwards cancellations to resultListener until show() replaces it with a
        // DismissListener.
        this.setOnCancelListener(new CancelListener(this));
        // Runs the two subclass hooks in this order once the views are bound; the base versions do
        // nothing.
        attachContext(context);
        buildContent(context);
    }

    /** Hook for subclasses to put their views into the content area, once the layout is set. */
    public void buildContent(Context context) {
    }

    public void setRootBackgroundColor(int color) {
        if (rootLayout != null) {
            rootLayout.setBackgroundColor(color);
        }
    }

    /** Shows the dialog as it is, without the size, gravity and animation that show() applies. */
    public void showDialog() {
        super.show();
    }

    public void attachContext(Context context) {

    }


    public void setButtonVisibility(int visibility) {
        if (buttonLayout == null) {
            return;
        }
        buttonLayout.setVisibility(visibility);
    }

    /**
     * After this, cancels reach no resultListener, outside taps reach no callback, and show() no
     * longer checks for a finishing activity.
     */
    public void clearReferences() {
        this.context = null;
        this.resultListener = null;
        this.callback = null;
        this.data = null;
    }

    public Object getData() {
        return data;
    }

    public View getContent() {
        return contentLayout;
    }

    /**
     * The three title-text setters assume the title bar's first child is a TextView, and they make
     * the bar visible before changing it.
     */
    public void setTitleText(String title) {
        if (titleBar == null) {
            return;
        }
        titleBar.setVisibility(View.VISIBLE);
        TextView text = (TextView) titleBar.getChildAt(0);
        text.setText(title);
    }

    /**
     * Does not call super, so the title goes only into the custom bar and not the window title.
     */
    @Override
    public void setTitle(int redId) {
        if (titleBar == null) {
            return;
        }
        titleBar.setVisibility(View.VISIBLE);
        TextView text = (TextView) titleBar.getChildAt(0);
        text.setText(redId);
    }

    public void setTitleColor(int color) {
        if (titleBar == null) {
            return;
        }
        titleBar.setVisibility(View.VISIBLE);
        TextView text = (TextView) titleBar.getChildAt(0);
        text.setTextColor(color);
    }

    /**
     * Colours the title bar's parent, not the bar itself, so the whole surrounding container takes
     * the colour.
     */
    public void setTitleBarColor(int color) {
        if (titleBar == null) {
            return;
        }
        View layout = (View) titleBar.getParent();
        layout.setBackgroundColor(color);
    }

    /**
     * Keeps contentLayout in the tree and swaps only its children; addView without params uses the
     * view's own params or LinearLayout defaults.
     */
    public void setContent(View layout) {
        if (contentLayout == null) {
            return;
        }
        contentLayout.removeAllViews();
        contentLayout.addView(layout);
    }

    public void addContentLayout(int layoutRedId) {
        if (contentLayout == null) {
            return;
        }
        contentLayout.removeAllViews();
        // Inflating with a null parent drops the root element's layout attributes, so LinearLayout
        // default params apply to it.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(layoutRedId, null);
        contentLayout.addView(view);
    }

    /**
     * Replace content of dialog
     */
    public void replaceContentLayout(int layoutRedId) {
        if (contentLayout == null) {
            return;
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View tmp = inflater.inflate(layoutRedId, null);
        // Removes every child of contentLayout's parent, contentLayout included, so the inflated
        // view takes the place of the whole content area, while the contentLayout field still
        // refers to the removed layout.
        ViewGroup parent = (ViewGroup) contentLayout.getParent();
        parent.removeAllViews();
        parent.addView(tmp);
    }

    public void replaceContentView(View view) {
        if (contentLayout == null) {
            return;
        }
        // Same swap as replaceContentLayout, but with the caller's view set to full width and
        // content height.
        ViewGroup parent = (ViewGroup) contentLayout.getParent();
        parent.removeAllViews();
        parent.addView(view, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
    }

    public void replaceContentWrap(View view) {
        replaceContentInFrame(view, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
    }

    public void replaceContentInFrame(View view, ViewGroup.LayoutParams params) {
        if (contentLayout == null) {
            return;
        }
        // Goes two levels up: contentLayout's parent is emptied and taken out of its own parent,
        // and the view is inserted at index 1 there, so children [A, parent, B] become [A, view,
        // B]; index 1 needs at least one child left after the removal.
        ViewGroup nestedParent = (ViewGroup) contentLayout.getParent();
        ViewGroup parent = (ViewGroup) nestedParent.getParent();
        nestedParent.removeAllViews();
        parent.removeView(nestedParent);
        parent.addView(view, 1, params);
    }

    public void setContentWithParams(View view, LinearLayout.LayoutParams params) {
        if (contentLayout == null) {
            return;
        }
        contentLayout.removeAllViews();
        contentLayout.addView(view, params);
    }

    public void replaceContentWithParams(View view, LinearLayout.LayoutParams params) {
        if (contentLayout == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) contentLayout.getParent();
        parent.removeAllViews();
        parent.addView(view, params);
    }


    public void setGravity2(int gravity) {
        this.gravity = gravity;
    }

    /**
     * Sets the window animation style used when the dialog is shown.
     */
    public void setWindowAnimationsRes(int id) {
        this.windowAnimations = id;
    }

    @Override
    public void show() {
        // Skips showing entirely for a finishing activity; size, gravity and animation are set
        // only when the window is not already showing.
        if (context != null && context instanceof Activity) {
            if (((Activity) context).isFinishing()) return;
        }
        if (!isShowing()) {
            // 设置窗口大小和位置
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // Example: width 0 with Gravity.BOTTOM gives MATCH_PARENT, and width 0 with
            // Gravity.CENTER gives WRAP_CONTENT; any gravity not exactly CENTER, such as
            // CENTER_HORIZONTAL, counts as non-centred.
            if (width != 0) {
                params.width = width;
            } else {
                params.width = gravity == Gravity.CENTER ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
            }
            if (height != 0) {
                params.height = height;
            } else {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            params.gravity = gravity;
            getWindow().setAttributes(params);

            // 设置动画
            try {
                if (windowAnimations != 0) {
                    getWindow().setWindowAnimations(windowAnimations);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            // Runs on every call, replacing the CancelListener from init with a fresh listener
            // that holds the context and the dialog only weakly.
            DismissListener listener = new DismissListener(this.context, this);
            this.setOnCancelListener(listener);
            this.setOnDismissListener(listener);
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void disableCancel() {
        this.setCancelable(false);
    }

    /**
     * Looks up the tip view inside the current content; null when the content has no such id or
     * the views were never bound.
     */
    @Nullable
    public TextView getTipView() {
        if (contentLayout == null) {
            return null;
        }
        return contentLayout.findViewById(R.id.alert_simple_confirm_tip);
    }

    public void setConfirmTipText(String message) {
        if (contentLayout == null) {
            return;
        }
        TextView tipView = contentLayout.findViewById(R.id.alert_simple_confirm_tip);
        if (tipView == null) {
            return;
        }
        tipView.setText(message);
    }


    public void setConfirmTipRes(int contentResId) {
        if (contentLayout == null) {
            return;
        }
        TextView tipView = contentLayout.findViewById(R.id.alert_simple_confirm_tip);
        if (tipView == null) {
            return;
        }
        tipView.setText(contentResId);
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setResultListener(DialogCancelListener cancelListener) {
        this.resultListener = cancelListener;
    }

    @Nullable
    public LinearLayout getRootLayout() {
        return rootLayout;
    }


    @Nullable
    public LinearLayout getTitleBar() {
        return titleBar;
    }

    /**
     * On ACTION_UP with a callback set, compares the touch point with rootLayout's edges, which
     * are relative to its parent. A point outside calls onOutsideTouch and returns false without
     * calling super, so the default outside-touch cancel does not run for that event.
     */
    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            try {
                if (callback != null && rootLayout != null) {
                    float x = event.getX();
                    float y = event.getY();
                    if (x < rootLayout.getLeft() || x > rootLayout.getRight() || y < rootLayout.getTop() || y > rootLayout.getBottom()) {
                        callback.onOutsideTouch();
                        return false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.onTouchEvent(event);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Installed by show() for both cancel and dismiss; weak references let the dialog and activity
     * be collected, and a collected dialog makes onCancel skip resultListener.
     */
    public static class DismissListener implements DialogInterface.OnDismissListener, DialogInterface.OnCancelListener {

        public WeakReference<Context> contextRef;
        public WeakReference<CustomDialog> dialogRef;

        public DismissListener(Context context, CustomDialog baseDialog) {
            contextRef = new WeakReference<>(context);
            dialogRef = new WeakReference<>(baseDialog);
        }

        /**
         * Only the reading activity gets onDialogClosed, and other contexts are ignored; a cancel
         * is followed by a dismiss, so a cancelled dialog triggers onDialogClosed from both
         * callbacks.
         */
        private void dismissActivity() {
            Context context = contextRef.get();
            if (context instanceof Activity_RalvoLia_TXT) {
                Activity_RalvoLia_TXT txtActivity = (Activity_RalvoLia_TXT) context;
                txtActivity.onDialogClosed();
            }
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            dismissActivity();
            CustomDialog baseDialog = dialogRef.get();
            if (baseDialog == null) return;
            DialogCancelListener resultListener = baseDialog.resultListener;
            if (resultListener != null) {
                resultListener.onCancel(baseDialog.data);
            }
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            dismissActivity();
        }
    }

    /**
     * Set by init so cancels reach resultListener before show() installs a DismissListener, for
     * example after showWithAnimation or showDialog.
     */
    public static class CancelListener implements DialogInterface.OnCancelListener {
        public WeakReference<CustomDialog> dialogRef;

        public CancelListener(CustomDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            CustomDialog baseDialog = dialogRef.get();
            if (baseDialog == null) return;
            DialogCancelListener resultListener = baseDialog.resultListener;
            if (resultListener != null) {
                resultListener.onCancel(baseDialog.data);
            }
        }
    }
}
