/*
 * Shows a one-time prompt asking the user to correct the phone's clock. The prompt has a button
 * that opens the system date settings and a checkbox that suppresses it for good. showTipIfNeeded
 * is the gate: it needs tipEnabled, an unset never-show preference, and the main tab as the only
 * page on the cover fragment stack, then posts showTimeTipDialog to the main thread.
 * showTimeTipDialog backs off while another global or queued popup is active, builds the dialog on
 * the current activity's controller, then clears tipEnabled so later calls do nothing until
 * something sets it again. The exposure and each button or checkbox action are reported through
 * the tracking helpers.
 */
package app.promo;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import app.popup.PopupManager;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.manager.MainTabConfig;
import com.torbedor.iReader.plugin.GlobalFieldRely;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.MainTabFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.view.widget.dialog.IDismissListener;

/**
 * 手机时间修改提示弹窗
 */
public class PhoneTimeTipManager {
    /**
     * Master switch read by showTipIfNeeded; showTimeTipDialog sets it to false after every
     * display.
     */
    public static boolean tipEnabled;
    public static final String KEY_NEVER_SHOW = "phone_time_tip_never";
    /**
     * True from the moment the dialog is shown until its dismiss listener runs.
     */
    public static boolean dialogShowing;


    /**
     * 仅在主页为顶层页面时弹出提示
     */
    public static void showTipIfNeeded(BaseFragment fragment) {
        if (!tipEnabled) {
            return;
        }
        // Written by the dialog's checkbox and kept in preferences, so once true the tip is
        // skipped on later launches as well.
        final boolean checked = SPHelperTemp.getInstance().getBoolean(KEY_NEVER_SHOW, false);
        if (checked) {
            return;
        }
        // With no caller fragment, falls back to the top fragment of the current activity, and
        // gives up if that activity is not an ActivityBase or has no top fragment.
        if (fragment == null) {
            Activity top = APP.getCurrActivity();
            if (top instanceof ActivityBase) {
                fragment = ((ActivityBase) top).getCoverFragmentManager().getTopFragment();
            }
            if (fragment == null) {
                return;
            }
        }
        // Shows only when the main tab is on top and nothing is stacked over it; a fragment count
        // of 2 means another page covers it and the tip is skipped.
        if (fragment.getCoverFragmentManager() != null &&
                fragment.getCoverFragmentManager().getTopFragment() instanceof MainTabFragment && fragment.getCoverFragmentManager().getFragmentCount() <= 1) {
            // Posted to the main thread because the dialog inflates and shows views.
            IreaderApplication.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    showTimeTipDialog();
                }
            });
        }
    }

    /**
     * Reports a click on the dialog with the given result type: cancel, set_time, or prompt_no for
     * the checkbox.
     */
    public static void trackDialogClick(String cli_res_type) {
        EventMapData data = new EventMapData();
        data.page_type = "window";
        data.cli_res_type = cli_res_type;
        data.block_type = "window";
        data.block_name = "修改时间弹窗";

        Util.clickEvent(data);
    }

    /**
     * Displays the dialog without checking tipEnabled or the never-show flag; those gates live in
     * showTipIfNeeded, so direct callers bypass them.
     */
    public static void showTimeTipDialog() {
        if (GlobalFieldRely.isShowingGlobalDialog) {
            return;
        }
        final boolean isMainTabBackup = MainTabConfig.isBookShelfTabSelected();
        // On the bookshelf tab the popup queue has priority, so a busy or pending popup suppresses
        // the tip entirely rather than deferring it.
        if (isMainTabBackup && (PopupManager.getInstance().isBusy() || PopupManager.getInstance().hasPending())) {
            return;
        }
        final Activity activity = APP.getCurrActivity();
        if (null == activity || !(activity instanceof ActivityBase)) {
            return;
        }
        final AlertDialogController alertDialogController = ((ActivityBase) activity).getAlertDialogController();
        ViewGroup contentView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.alert_phone_time_tip, null);
        Util.applyAlertDialogCenterMargin(contentView);

        CheckBox checkBox = contentView.findViewById(R.id.delete_source_checkbox);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is saved at once, so unchecking again restores the tip for later
                // launches; every toggle, either direction, is tracked as prompt_no.
                SPHelperTemp.getInstance().setBoolean(KEY_NEVER_SHOW, isChecked);
                trackDialogClick("prompt_no");
            }
        });
        IDefaultFooterListener defaultFooterListener = new IDefaultFooterListener() {
            @Override
            public void onEvent(int which, Object value) {
                switch (which) {
                    // 12：取消按钮
                    case 12:
                        trackDialogClick("cancel");
                        break;
                    // 11：去修改时间按钮
                    case 11:
                        // Opens the system date and time settings screen from the dialog's own
                        // activity.
                        final Intent intent = new Intent(android.provider.Settings.ACTION_DATE_SETTINGS);
                        activity.startActivity(intent);
                        trackDialogClick("set_time");
                        break;
                }
            }
        };

        // Registered before showDialog so dialogShowing is reset however the dialog is closed.
        alertDialogController.setDismissListener(new IDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog, Object value) {
                dialogShowing = false;
            }
        });

        alertDialogController.setListenerResult(defaultFooterListener);
        alertDialogController.showDialog(activity, contentView, activity.getString(R
                        .string.ask_tital),
                activity.getString(R.string.btn_cancel), activity.getString(R.string
                        .phone_time_modify), true, false);
        dialogShowing = true;
        // Disarms the tip for the rest of the process unless tipEnabled is set true again
        // elsewhere.
        tipEnabled = false;
        trackDialogExpose();

    }

    public static void trackDialogExpose() {
        EventMapData data = new EventMapData();
        data.page_type = "window";
        data.cli_res_type = "expose";
        data.block_type = "window";
        data.block_name = "修改时间弹窗";
        Util.showEvent(data);
    }
}
