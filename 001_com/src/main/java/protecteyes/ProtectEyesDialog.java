package protecteyes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import com.torbedor.iReader.View.box.Line_SwitchButton;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.service.ScreenFilterService;
import com.torbedor.read.R;

import app.permission.PermissionUtils;
import app.view.callback.ViewBooleanListener;

/**
 * The eye-protection switch shown over a settings screen. Turning it on needs the overlay
 * permission: without it the system page for that permission is opened (request code 21) and the
 * screen calls applySetting when it comes back granted.
 */
public class ProtectEyesDialog {

    /** Request code of the overlay permission page; the settings screens check for it. */
    public static final int REQUEST_OVERLAY = 21;

    public interface ProtectEyesListener {
        void onChanged(boolean enabled);
    }

    private final Activity mActivity;
    private final ProtectEyesListener mListener;
    private Line_SwitchButton mSwitch;
    private boolean mPendingOn;

    private ProtectEyesDialog(Activity activity, ProtectEyesListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    public static ProtectEyesDialog show(Activity activity, ProtectEyesListener listener) {
        ProtectEyesDialog dialog = new ProtectEyesDialog(activity, listener);
        dialog.mSwitch = new Line_SwitchButton(activity);
        dialog.mSwitch.setTitle(APP.getString(R.string.setting_protect_eyes_model_text));
        dialog.refresh();
        dialog.mSwitch.setListenerCheck(new ViewBooleanListener() {
            @Override
            public void onToggle(View view, boolean isCheck) {
                dialog.setProtectEyes(isCheck);
            }
        });
        new AlertDialog.Builder(activity)
                .setView(dialog.mSwitch)
                .setPositiveButton(android.R.string.ok, null)
                .show();
        return dialog;
    }

    /**
     * Turns eye protection on or off for the screen in front. Without the overlay permission its page
     * is opened as the reader asks for it (PermissionUtils, request 8464): on the way back the reader,
     * or a settings screen through onOverlayResult, turns the mode on if it was granted.
     */
    public static void applyProtectEyes(boolean on) {
        Activity activity = APP.getCurrActivity();
        if (on && !canDrawOverlays()) {
            PermissionUtils.openOverlaySettings();
        } else if (activity != null) {
            new ProtectEyesDialog(activity, null).setProtectEyes(on);
        }
    }

    /** The overlay permission page (request 8464) is back: granted, the mode goes on; refused, the switch goes back off. */
    public static void onOverlayResult(Line_SwitchButton protectEyesSwitch) {
        if (canDrawOverlays()) {
            applyProtectEyes(true);
        } else {
            protectEyesSwitch.setChecked(false);
        }
    }

    private void setProtectEyes(boolean on) {
        if (on && !canDrawOverlays()) {
            mPendingOn = true;
            try {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + mActivity.getPackageName()));
                mActivity.startActivityForResult(intent, REQUEST_OVERLAY);
            } catch (Exception e) {
                mPendingOn = false;
                refresh();
            }
            return;
        }
        apply(on);
    }

    /** Applies the switch once the overlay permission was granted. */
    public void applySetting() {
        if (mPendingOn) {
            mPendingOn = false;
            apply(true);
        }
    }

    /** Shows the stored state on the switch. */
    public void refresh() {
        if (mSwitch != null) {
            mSwitch.setChecked(ConfigMgr.getInstance().getReadConfig().mProtectEyes);
        }
    }

    private void apply(boolean on) {
        ConfigMgr.getInstance().getReadConfig().changeProtectEyes(on);
        if (on) {
            ScreenFilterService.start(mActivity);
        } else {
            ScreenFilterService.stop(mActivity);
        }
        refresh();
        if (mListener != null) {
            mListener.onChanged(on);
        }
    }

    private static boolean canDrawOverlays() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(APP.getAppContext());
    }
}
