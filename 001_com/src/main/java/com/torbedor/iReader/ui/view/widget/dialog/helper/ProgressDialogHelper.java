/*
 * Shows one reusable, centered, non-animated progress dialog with a spinner and a message line.
 * The dialog is built lazily by buildDialog on the first showDialog call. Later calls update the
 * cached dialog's cancelability, dismiss listener, text and night-mode colors instead of
 * rebuilding it. Cancelling it, by back key or cancel(), hands dialogData to the registered
 * DialogCancelListener at most once under the lock and then clears the listener. release() clears
 * the listener and data under the same lock. dismissDialog drops the cached dialog so the next
 * show rebuilds it, while hide and release keep it for reuse.
 */
package com.torbedor.iReader.ui.view.widget.dialog.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnKeyListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.MaterialProgressBar;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

import java.util.concurrent.locks.ReentrantLock;

public class ProgressDialogHelper{
    public ZYDialog dialog;
    public TextView messageText;
    /**
     * Guards dialogListener and dialogData so the cancel callback and release() do not interleave
     * on them.
     */
    public ReentrantLock lock = null;
    public APP.DialogCancelListener dialogListener;
    public Object dialogData;
    public Context context;
    /**
     * Night mode the cached content view was last colored for; showDialog compares it with the
     * current setting to decide whether to recolor.
     */
    public boolean lastNightMode = false;

    public ProgressDialogHelper(Context  context){
        this.context = context;
        lock = new ReentrantLock();
    }

    /**
     * Inflates the progress layout with the application context, picks the shadow background for
     * the current night setting, and tints the bar and text through Util.getNightColor. It also
     * stores the TextView in messageText, which is how later calls change the message without
     * rebuilding the view.
     */
    public final ViewGroup createContentView(String message) {
        ViewGroup vg = (ViewGroup) LayoutInflater.from(APP.getAppContext()).inflate(R.layout.base_text_progress, null);
        if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
            vg.setBackgroundResource(R.drawable.pop_list_shadow_neight);
        } else {
            vg.setBackgroundResource(R.drawable.pop_list_shadow);
        }
        MaterialProgressBar materialProgressBar = (MaterialProgressBar) vg.findViewById(R.id.alert_progressBar_id);
        materialProgressBar.setProgressColor(Util.getNightColor(ThemeManager.getInstance().getColor(R.color.theme_color_font)));
        messageText = (TextView)vg.findViewById(R.id.alert_text_show_id);
        messageText.setTextColor(Util.getNightColor(APP.getResources().getColor(R.color.color_common_text_tertiary)));
        messageText.setText(message);
        return vg;
    }

    public void cancel(){
        if (dialog == null){
            return;
        }
        dialog.cancel();
    }

    /**
     * Unlike hide and release, this nulls the reference even when the dialog is not showing. The
     * next showDialog therefore builds a fresh dialog and content view.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /**
     * With no dialog, or a hidden one, this shows it as cancelable with no dismiss listener;
     * otherwise only the text changes. Example: calling with "A" and then "B" while visible shows
     * once, then swaps the text to "B".
     */
    public final void updateOrShowDialog(String message){
        if (dialog == null || !dialog.isShowing()) {
            showDialog(message, true, null);
        } else {
            messageText.setText(message);
        }
    }

    /**
     * Once a dialog exists, this returns it untouched, so the message, cancelable flag and
     * listener passed here only take effect on the first build.
     */
    public ZYDialog buildDialog(String message, boolean cancelable, OnDismissListener onDismissListener){
        if(null == dialog){
            dialog = ZYDialog.newDialog(context)
                    .setTheme(R.style.DialogFullScreen)
                    .setGravity(Gravity.CENTER)
                    .setUseAnimation(false)
                    .setWindowWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setBackgroundResource(R.color.transparent)
                    .setRadius(APP.getResources().getDimensionPixelSize(R.dimen.dialog_circle_radius))
                    .setCanceledOnTouchOutside(false)
                    .setCancelable(cancelable)
                    .setRootView(createContentView(message))
                    .setOnDismissListener(onDismissListener)
                    .create();
            try {
                dialog.setOnCancelListener(new OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        try {
                            lock.lock();
                            // The listener is nulled after firing, so a second cancel on the same
                            // dialog reaches nobody until setDialogListener is called again.
                            if (dialogListener != null) {
                                dialogListener.onCancel(dialogData);
                                dialogListener = null;
                            }
                            lock.unlock();
                        } catch (Exception e) {
                        }
                    }
                });

                dialog.setOnKeyListener(new OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (ProgressDialogHelper.this.dialog != null) {
                            // Only the back key's ACTION_DOWN cancels and is consumed; the
                            // matching ACTION_UP and all other keys return false and go to default
                            // handling.
                            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                                ProgressDialogHelper.this.dialog.cancel();
                                return true;
                            }
                        }
                        return false;
                    }
                });
            }catch (Exception e){

            }
        }
        return dialog;
    }

    /**
     * Dismisses but keeps the reference, so the next show reuses the same dialog and view; it then
     * posts app message 920008 through APP.
     */
    public void hide(){
        if (dialog == null) {
            return;
        }
        dialog.dismiss();
        APP.sendEmptyMessage(920008);
    }

    public boolean isDialogProgressShown(){
        return dialog != null && dialog.isShowing();
    }

    public void release() {
        if (dialog == null) {
            return;
        }
        // Holding the lock across dismiss and the clearing in finally means a cancel callback
        // running at the same time sees either the old listener or none, never half-cleared state.
        lock.lock();
        try {
            dialog.dismiss();
        } catch (Exception e) {
            LOG.e(e);
        } finally {
            dialogListener = null;
            dialogData = null;
            lock.unlock();
        }
    }

    public void setDialogListener(APP.DialogCancelListener dialogListener, Object data) {
        this.dialogListener = dialogListener;
        dialogData = data;
    }

    public void show(String msg) {
        try {
            // A null or empty message falls back to the loading string; any exception while
            // showing is swallowed.
            if (msg == null || msg.equals("")) {
                msg = APP.getString(R.string.tip_loading);
            }
            updateOrShowDialog(msg);
        } catch (Exception e) {
        }
    }

    public void showDialog(String message,OnDismissListener onDismissListener){
        showDialog(message,true,onDismissListener);
    }

    public ZYDialog buildDialog(String message, OnDismissListener onDismissListener){
        return buildDialog(message, true, onDismissListener);
    }

    /**
     * On the reuse path the dismiss listener is replaced by a wrapper that clears dialogListener
     * before forwarding. A plain dismiss therefore also drops the pending cancel listener. On the
     * build path the caller's listener is attached as is.
     */
    public void showDialog(String message, boolean cancelable, OnDismissListener onDismissListener){
        if (dialog != null) {
            dialog.setOnDismissListener(new OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialogListener = null;
                    if (onDismissListener != null) {
                        onDismissListener.onDismiss(dialog);
                    }
                }
            });
			dialog.setCancelable(cancelable);
            messageText.setText(message);
            // The cached view keeps the colors of the mode it was built in, so background, progress
            // and text colors are redone only when night mode has flipped since the last show.
            if(lastNightMode != ConfigMgr.getInstance().getGeneralConfig().mEnableNight){
                lastNightMode = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
                View rootView = dialog.getRootView();
                if(rootView != null){
                    if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
                        rootView.setBackgroundResource(R.drawable.pop_list_shadow_neight);
                    } else {
                        rootView.setBackgroundResource(R.drawable.pop_list_shadow);
                    }
                    MaterialProgressBar materialProgressBar = (MaterialProgressBar) rootView.findViewById(R.id.alert_progressBar_id);
                    materialProgressBar.setProgressColor(Util.getNightColor(ThemeManager.getInstance().getColor(R.color.theme_color_font)));
                    messageText.setTextColor(Util.getNightColor(APP.getResources().getColor(R.color.color_common_text_tertiary)));
                }
            }
        } else {
            // Records the mode at build time, because createContentView has just colored the new
            // view for this mode.
            lastNightMode = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
            dialog = buildDialog(message,cancelable,onDismissListener);
        }
        // Reached on both paths, so a reused dialog is shown again after its state is updated.
        dialog.show();
    }

    public APP.DialogCancelListener getDialogListener() {
        return dialogListener;
    }
}
