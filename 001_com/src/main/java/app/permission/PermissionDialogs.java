/*
 * Builds the app's permission AlertDialogs. Every dialog uses the permission_Dialog_theme style
 * and is non-cancelable, so back presses and outside taps do not close it and the user must press
 * a button. The overloads that take a resource ID look up the text with APP.getString and pass it
 * on to the String versions. Callers learn the user's choice through a PermissionCallback or a
 * click listener; the tip and checkbox dialogs also report through a dismiss listener and a
 * checkbox listener. showSettingsDialog builds on showSimpleDialog to open the system app-details
 * screen, and showSimpleDialog is the only method that checks the context before showing.
 */
package app.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

/**
 * 封装权限请求时的 Dialog
 */
public class PermissionDialogs {

    /**
     * 展示权限申请 Dialog （権限の許可）。用户点击允许后，回调 onAllow。
     */
    public static void showDialog(Context context, @StringRes int tipResId, PermissionCallback callback) {
        // This overload is chosen whenever a PermissionCallback is passed, so the user sees Allow
        // and Deny buttons instead of OK and Cancel.
        showPermissionDialog(context, APP.getString(tipResId), callback);
    }

    public static void showSimpleDialog(Context context, String tip, DialogInterface.OnClickListener l) {
        // Shows nothing when the context is null or the activity is finishing or destroyed,
        // because a dialog cannot attach to a window that is going away.
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            Activity act = (Activity) context;
            if (act.isFinishing() || act.isDestroyed()) {
                return;
            }
        }
        // One listener serves both buttons, so it must check its which argument (BUTTON_POSITIVE
        // or BUTTON_NEGATIVE) to tell them apart.
        new AlertDialog.Builder(context, R.style.permission_Dialog_theme)
                .setPositiveButton(R.string.btn_ok, l)
                .setNegativeButton(R.string.btn_cancel, l)
                .setCancelable(false)
                .setMessage(tip)
                .show();
    }

    /**
     * 展示权限申请 Dialog （権限の許可）。用户点击允许后，回调 onAllow。
     */
    public static void showPermissionDialog(Context context, String tip, @Nullable PermissionCallback callback) {
        // Allow calls onAllow and Deny calls cancel. With a null callback, both buttons only close
        // the dialog.
        new AlertDialog.Builder(context, R.style.permission_Dialog_theme)
                .setPositiveButton(R.string.button_allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialog, int which) {
                        if (null != callback) {
                            callback.onAllow();
                        }
                    }
                })
                .setNegativeButton(R.string.button_deny, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialog, int which) {
                        if (null != callback) {
                            callback.cancel();
                        }
                    }
                })
                .setCancelable(false)
                .setMessage(tip)
                .show();
    }

    public static void showDialog(Context context, int tipResId, DialogInterface.OnClickListener c) {
        showDialog(context, APP.getString(tipResId), c);
    }

    public static void showDialog(Context context, String tip, DialogInterface.OnClickListener c) {
        // The single button is labelled with label_ok.
        showDialog(context, tip, APP.getString(R.string.label_ok), c);
    }

    public static void showDialog(Context context, String tip, String ok, DialogInterface.OnClickListener c) {
        // Only a positive button exists, so the listener always receives BUTTON_POSITIVE.
        new AlertDialog.Builder(context, R.style.permission_Dialog_theme)
                .setPositiveButton(ok, c)
                .setCancelable(false)
                .setMessage(tip)
                .show();
    }

    /**
     * 带提示文字的确认弹窗，隐藏“不再提醒”选项
     */
    public static void showTipDialog(Context context, int tip, DialogInterface.OnClickListener c, DialogInterface.OnDismissListener d) {
        View view = LayoutInflater.from(context).inflate(R.layout.permission_tip_dialog_layout, null);
        TextView textView = (TextView) view.findViewById(R.id.tip_text);
        // tip is a string resource ID, so setText(int) looks up the text instead of showing the
        // number.
        textView.setText(tip);
        // The layout's not_remind checkbox is hidden here; the checkbox dialog reuses the same
        // layout and leaves the checkbox in place.
        view.findViewById(R.id.not_remind).setVisibility(View.GONE);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.permission_Dialog_theme)
                .setPositiveButton(R.string.btn_ok, c)
                .setNegativeButton(R.string.btn_cancel, c)
                .setCancelable(false)
                .setView(view);
        // AlertDialog.Builder.setOnDismissListener exists only from API 17, so on older devices d
        // is never called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            builder.setOnDismissListener(d);
        }
        builder.show();
    }

    // 带有是否提示选项的权限弹窗
    public static void showCheckboxDialog(Context context, int msgResId, DialogInterface.OnClickListener c, CompoundButton.OnCheckedChangeListener l, DialogInterface.OnDismissListener d) {
        showCheckboxDialog(context, APP.getString(msgResId), c, l, d);
    }

    public static void showCheckboxDialog(Context context, String tip, DialogInterface.OnClickListener c, CompoundButton.OnCheckedChangeListener l, DialogInterface.OnDismissListener d) {
        View view = LayoutInflater.from(context).inflate(R.layout.permission_tip_dialog_layout, null);
        TextView textView = (TextView) view.findViewById(R.id.tip_text);
        textView.setText(tip);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.not_remind);
        // Changes to the box are reported only through l; nothing here keeps the checked state, so
        // the caller has to record it.
        checkBox.setOnCheckedChangeListener(l);
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.permission_Dialog_theme)
                .setPositiveButton(R.string.btn_ok, c)
                .setNegativeButton(R.string.btn_cancel, c)
                .setCancelable(false)
                .setView(view)
                .create();
        // The dismiss listener is set on the built dialog rather than on the builder, which works
        // on every API level.
        dialog.setOnDismissListener(d);
        dialog.show();
        // The width is widened after show(). For example, a display 1080 pixels wide gives a
        // dialog width of 1080 × 0.95 = 1026 pixels.
        if (APP.shouldWidenDialog()) {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            if (params != null) {
                params.width = (int) (APP.getDisplayMetrics(context).widthPixels * 0.95f);
                dialog.getWindow().setAttributes(params);
            }
        }
    }

    /**
     * 由于存在拒绝授权且不再询问，系统授权弹窗不会弹出。
     * 这里为体验需做提示、引导
     */
    public static void showSettingsDialog(Activity activity) {
        // OK opens this app's page in system settings, where the user can grant the permission by
        // hand; Cancel only closes the dialog.
        PermissionDialogs.showSimpleDialog(activity, APP.getString(R.string.sp_denied_never_ask_tip), (dialog, i) -> {
            if (i == DialogInterface.BUTTON_POSITIVE) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // A package: URI built from the app's own package name points the settings screen
                // at this app.
                Uri uri = Uri.fromParts("package", APP.getAppContext().getPackageName(), null);
                intent.setData(uri);
                // It is started for a result with code 4101, the same number StoragePermissions
                // uses for its permission request, so the activity's result handler receives 4101
                // when the user comes back from settings.
                activity.startActivityForResult(intent, 4101);
            }
        });
    }

}
