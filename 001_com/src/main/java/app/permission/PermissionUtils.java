/*
 * Handles runtime permissions: it checks grant state, requests permissions, and shows dialogs that
 * send the user to system settings. requestPermissions drops entries that are already granted,
 * stores the callback in pendingCallbacks under a key taken from requestCodeCounter, and starts
 * PermissionActivity. onRequestPermissionsResult later looks that key up, removes it, and reports
 * whether every result was granted. requestPermissionInternal builds on this: it runs the granted
 * action at once, or it requests the permission and, after a denial that can no longer be
 * explained, posts a delayed settings dialog. All state is static: the shared dialog, the key
 * counter and the pending-callback map.
 */
package app.permission;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.plugin.GlobalFieldRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.activity.PermissionActivity;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.view.widget.dialog.IDismissListener;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.promotion2.PermissionTipDialog;

import app.util2.StringUtil;

/**
 * 运行时权限申请相关工具
 */
@TargetApi(23)
public class PermissionUtils {


    /*
     * 发送短信权限
     */
    public static final String SEND_SMS = Manifest.permission.SEND_SMS;
    /*
     * 阅读短信权限
     */
    public static final String READ_SMS = Manifest.permission.READ_SMS;
    /*
     * 读写存储权限
     */
    public static final String READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
    public static final String WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Kept as a plain string. requestStoragePermission passes it through getNotGrantedPermissions,
     * so it reaches the dialog only when checkSelfPermission reports it as not granted. The dialog
     * adds no tip rows for this entry, only the header.
     */
    public static final String MANAGE_EXTERNAL_STORAGE = "android.permission.MANAGE_EXTERNAL_STORAGE";
    /*
     * 相机权限
     */
    public static final String CAMERA = Manifest.permission.CAMERA;
    /*
     * 指纹权限
     */
    public static final String USE_FINGERPRINT = Manifest.permission.USE_FINGERPRINT;
    /*
     * 读取联系人权限
     */
    public static final String READ_CONTACTS = Manifest.permission.READ_CONTACTS;
    /*
     * 读取手机状态权限
     */
    public static final String READ_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;

    /*
     * 定位权限
     */
    public static final String ACCESS_COARSE_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION;

    /**
     * Shared controller for the dialog helpers below. It is created lazily, and each dismiss
     * listener sets it back to null, so the next call builds a fresh one.
     */
    public static AlertDialogController dialog;
    public static final String CUSTOM_PERMISSION_DAY_TIME_KEY = "custom_permission_day_time";
    public static final String TAG = "PermissionUtils";
    /**
     * Supplies keys for pendingCallbacks. It is post-incremented in requestPermissions, so keys
     * run 0, 1, 2 and so on. The key is separate from the caller's requestCode, which is passed to
     * PermissionActivity alongside it.
     */
    public static int requestCodeCounter;
    public static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
    public static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

    /**
     * When Util.isGreaterAndroidP() holds, this is empty, so DEFAULT_CALLBACK hands an empty list
     * to the dialog, which returns at once. Otherwise READ_PHONE_STATE is the only required entry.
     */
    public static final String[] REQUIRED_PHONE_PERMISSIONS = Util.isGreaterAndroidP() ? new String[0] : new String[]{READ_PHONE_STATE};
    /**
     * Shared zero-length array that the lookups below return when there is nothing to report.
     */
    public static final String[] EMPTY_PERMISSIONS = new String[0];
    /**
     * Holds callbacks waiting for a PermissionActivity result, keyed by requestCodeCounter values.
     * requestPermissions adds entries and onRequestPermissionsResult removes them, and both are
     * synchronized on the class.
     */
    public static final SparseArray<PermissionCallback> pendingCallbacks = new SparseArray();
    /**
     * Used by requestPermissions when the caller gives no callback. On denial it opens the
     * settings dialog listing whichever required phone permissions are still missing.
     */
    public static PermissionCallback DEFAULT_CALLBACK = new PermissionCallback() {
        @Override
        public void onResult(boolean granted) {
            if (!granted) {
                showPermissionDialog(getNotGrantedPermissions(REQUIRED_PHONE_PERMISSIONS));
            }
        }
    };

    /**
     * From API 26, returns false straight away if the app's notification importance is none.
     * Otherwise it calls the hidden AppOpsManager.checkOpNoThrow through reflection, passing the
     * OP_POST_NOTIFICATION op code, the app's uid and its package. A result of 0 (MODE_ALLOWED)
     * means notifications are allowed. Any reflection or invocation failure is printed and
     * reported as false.
     */
    @TargetApi(19)
    public static boolean isPostNotificationAllowed(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (mNotificationManager.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                return false;
            }
        }
        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        Class appOpsClazz;

        try {
            appOpsClazz = Class.forName(AppOpsManager.class.getName());
            Method checkOpMethod = appOpsClazz.getMethod(CHECK_OP_NO_THROW, new Class[]{Integer.TYPE, Integer.TYPE, String.class});
            Field opPostNotificationValue = appOpsClazz.getDeclaredField(OP_POST_NOTIFICATION);
            // The field is static, so the argument to get is ignored. The value read is the op
            // code passed to checkOpNoThrow.
            int value = (Integer) opPostNotificationValue.get(Integer.class);
            return ((Integer) checkOpMethod.invoke(mAppOps, new Object[]{Integer.valueOf(value), Integer.valueOf(uid), pkg})) == 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    
    public static boolean isSupported() {
        return true;
    }
    
    /**
     * Runtime permissions exist only from API 23. Below that level, hasPermission,
     * getNotGrantedPermissions and requestPermissions all treat every permission as already
     * granted.
     */
    public static boolean isAboveMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static AlertDialogController getDialog() {
        return dialog;
    }

    public static void setDialog(AlertDialogController dialog) {
        PermissionUtils.dialog = dialog;
    }

    /**
     * 权限弹窗是否正在显示
     */
    public static boolean isDialogShowing() {
        // Reads the field once into a local, so the null check and isShowing see the same object
        // even if another call replaces the field.
        AlertDialogController dialog = PermissionUtils.dialog;
        return dialog != null && dialog.isShowing();
    }

    public static void dismissPermissionDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 是否还有等待结果的权限请求
     */
    public static boolean hasPendingRequests() {
        return pendingCallbacks.size() > 0;
    }

    /**
     * A null array counts as not granted. An empty array returns true because the loop never runs.
     * For example, [0, -1] returns false at the second entry, since PERMISSION_GRANTED is 0 and
     * PERMISSION_DENIED is -1.
     */
    public static boolean isAllGranted(int[] grantResults) {
        if (grantResults == null) {
            return false;
        }
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Uses the same class lock as requestPermissions. The get is followed by a remove, so each
     * stored callback fires at most once. An unknown key yields null, which notifyCallback
     * ignores. Example: key 3 stored with callback C and results [0, 0] leads to C.onResult(true)
     * and key 3 removed.
     */
    public static synchronized void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        boolean isAllGranted = isAllGranted(grantResults);
        PermissionCallback callback = pendingCallbacks.get(requestCode);
        pendingCallbacks.remove(requestCode);
        notifyCallback(callback, isAllGranted);
    }

    /**
     * 请求权限
     * @param permissions 权限列表
     * @param requestCode 请求码
     * @param callback 回调
     */
    public static synchronized void requestPermissions(String[] permissions, int requestCode, PermissionCallback callback){
        // Substituting DEFAULT_CALLBACK means a denial with no caller callback still brings up the
        // phone-permission settings dialog.
        if (callback == null) {
            callback = DEFAULT_CALLBACK;
        }
        // Below API 23, or when the list is null, empty, or holds only null or empty strings, the
        // callback fires synchronously with true and no activity starts.
        if (!isAboveMarshmallow() || isEmptyPermissions(permissions)) {
            notifyCallback(callback, true);
        } else {
            // Only missing permissions are asked for. For example, with [CAMERA, READ_CONTACTS]
            // and CAMERA already granted, only READ_CONTACTS is passed on. If all are granted, the
            // callback gets true at once.
            String[] permissionsNotGranted = getNotGrantedPermissions(permissions);
            if (!isEmptyPermissions(permissionsNotGranted)) {
                // The callback stays in pendingCallbacks until onRequestPermissionsResult is
                // called with this key. The caller's requestCode travels to PermissionActivity
                // separately and is not used for the lookup.
                int requestKey = requestCodeCounter ++;
                pendingCallbacks.put(requestKey, callback);
                PermissionActivity.start(requestKey, requestCode, permissionsNotGranted);
            } else {
                notifyCallback(callback, true);
            }
        }
    }

    /**
     * Null-safe, so request paths can pass an absent callback without checking.
     */
    public static void notifyCallback(PermissionCallback callback, boolean isGranted) {
        if (callback != null) {
            callback.onResult(isGranted);
        }
    }

    /**
     * Returns false for a null activity, and otherwise true exactly when the list has a non-empty
     * entry. Unlike requestPermissions, it does not drop granted entries or go through
     * PermissionActivity. The result arrives in the activity's own onRequestPermissionsResult.
     */
    public static boolean requestActivityPermissions(Activity activity, String[] permissions, int requestCode, int deniedRequestCode) {
        if (activity == null) {
            return false;
        }

        boolean isNeedRequestPermission = !isEmptyPermissions(permissions);
        if (isNeedRequestPermission) {
            showRationaleIfNeeded(activity, permissions, deniedRequestCode);
            activity.requestPermissions(permissions, requestCode);
        }
        return isNeedRequestPermission;
    }

    public static void showRationaleIfNeeded(Activity activity, String[] permissions, int showRationaleRequestCode) {
        if (showRationaleRequestCode == 0) {
            return;
        }

        for (String permission : permissions) {
            if (activity.shouldShowRequestPermissionRationale(permission)) {
                return;
            }
        }
    }

    /**
     * 引导用户手动打开权限
     */
    public static void showPermissionDialog(String[] permission) {
        // A null listener means confirming opens the app's details settings page, and the default
        // header text is used.
        showPermissionDialogWithAction(permission,null);
    }



    /**
     * 引导用户手动去设置中打开权限
     * @param permission 权限
     * @param listener 点击确认时执行，为空时跳转应用设置页
     * @param type 为1时使用另一套提示文案
     */
    public static void showPermissionDialogWithType(String[] permission, final Runnable listener, int type) {
        // Returns silently on a null or empty list, so callers can pass getNotGrantedPermissions
        // output directly and get no dialog when everything is granted.
        if (permission == null || permission.length == 0) {
            return;
        }

        // A current activity is needed to host the dialog. Without one, nothing is shown and no
        // event is logged.
        if (APP.getCurrActivity() == null) {
            return;
        }

        if (dialog == null) {
            dialog = new AlertDialogController();
        }
        // Only one permission dialog is shown at a time. A request made while one is visible is
        // dropped, not queued.
        if (dialog.isShowing()) {
            return;
        }
        // Set here and cleared only by the dismiss listener below. It stays true for as long as
        // this dialog is up.
        GlobalFieldRely.isShowingGlobalDialog = true;

        dialog.setListenerResult(new IDefaultFooterListener() {
            @Override
            public void onEvent(int which, Object data) {

                // When which equals 11, the given listener runs. With no listener, the app details
                // settings page opens and a click event with tg 1 and pos 1 is logged. Any other
                // value just dismisses the dialog.
                if (Boolean.valueOf(which == 11)) {
                    if (listener != null) {
                        listener.run();
                    } else {
                        openAppSettings(APP.getCurrActivity(), APP.getPackageName());
                        //统计
                        HashMap<String, String> map = new HashMap<>();
                        map.put("tg", "1");
                        map.put("pos", "1");
                        BEvent.event("usPe_popup_click", map);
                    }
                } else {
                    getDialog().dismiss();
                }
            }
        });
        dialog.setDismissListener(new IDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog, Object data) {
                // Clearing the shared field means the next call creates a new controller, so
                // listeners set for this dialog do not carry over.
                PermissionUtils.setDialog(null);
                GlobalFieldRely.isShowingGlobalDialog = false;
            }
        });
        String title = APP.getString(R.string.zz_dialog_permission_title);
        // Content is a vertical stack: one header line, then title and explanation rows for each
        // recognised permission.
        LinearLayout layout = new LinearLayout(APP.getAppContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        Util.applyAlertDialogCenterMargin(layout);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView headerTV = new TextView(APP.getAppContext());
        // Type 1 selects the alternative header text. Any other value, such as the -1 passed by
        // showPermissionDialogWithAction, uses the default text.
        if (type == 1){
            headerTV.setText(APP.getString(R.string.zz_tip_msg_permission_text1));
        }else {
            headerTV.setText(APP.getString(R.string.zz_tip_msg_permission_text));
        }
        // ARGB colours: the partly transparent dark grey is used for secondary lines and the
        // opaque near-black for permission titles.
        headerTV.setTextColor(0xA6222222);
        headerTV.setTextSize(16);
        layout.addView(headerTV, params);
        // Only storage and phone-state entries add rows, and any other permission adds nothing.
        // Read and write storage each add the storage rows, so [READ_EXTERNAL_STORAGE,
        // WRITE_EXTERNAL_STORAGE] shows that pair twice.
        for (String item : permission) {
            if (PermissionUtils.READ_EXTERNAL_STORAGE.equals(item) || PermissionUtils.WRITE_EXTERNAL_STORAGE.equals(item)) {
                TextView tip1 = new TextView(APP.getAppContext());
                tip1.setText(APP.getString(R.string.zz_tip_msg_permission_sdcard));
                tip1.setTextColor(0xFF101010);
                tip1.setTextSize(16);
                layout.addView(tip1, params);

                TextView tip2 = new TextView(APP.getAppContext());
                // With type 1 the storage title row is hidden and only its explanation row stays
                // visible.
                if (type == 1){
                    tip1.setVisibility(View.GONE);
                }else {
                    tip1.setVisibility(View.VISIBLE);
                }
                tip2.setText(APP.getString(R.string.zz_tip_msg_permission_sdcard1));
                tip2.setTextColor(0xA6222222);
                tip2.setTextSize(16);
                layout.addView(tip2, params);

            } else if (PermissionUtils.READ_PHONE_STATE.equals(item)) {

                TextView tip1 = new TextView(APP.getAppContext());
                tip1.setText(APP.getString(R.string.zz_tip_msg_permission_phone));
                tip1.setTextColor(0xFF101010);
                tip1.setTextSize(16);
                layout.addView(tip1, params);

                TextView tip2 = new TextView(APP.getAppContext());
                tip2.setText(APP.getString(R.string.zz_tip_msg_permission_phone1));
                tip2.setTextColor(0xA6222222);
                tip2.setTextSize(16);
                layout.addView(tip2, params);
            }
        }
        String singleBtn = APP.getString(R.string.dialog_forward_start);
        dialog.showDialog(APP.getCurrActivity(), layout, title, APP.getString(R.string.cancel), singleBtn, true, false);
        //统计
        HashMap<String, String> map = new HashMap<>();
        map.put("pos", "1");
        // Impression event for this dialog, always logged with pos 1 regardless of which
        // permissions are listed.
        BEvent.event("usPe_popup", map);
    }

    public static void showPermissionDialogWithAction(String[] permission, final Runnable listener){
        // Passes -1 so the default header and visible storage title rows are used.
        showPermissionDialogWithType(permission,listener, -1);
    }

    /**
     * Reuses the shared controller and replaces its footer listener with l. Unlike
     * showPermissionDialogWithType, it does not check isShowing or set the global dialog flag, and
     * its dismiss listener only clears the field. The type argument is passed straight to the
     * controller; requestOverlayPermission supplies a button array resource here.
     */
    public static void showDialog(String title, String strText, int type, IDefaultFooterListener l) {
        if (APP.getCurrActivity() == null) {
            return;
        }

        if (dialog == null) {
            dialog = new AlertDialogController();
        }
        dialog.setListenerResult(l);
        dialog.setDismissListener(new IDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog, Object data) {
                PermissionUtils.setDialog(null);
            }
        });
        dialog.showDialog(APP.getCurrActivity(), strText, title, type);
    }

    /**
     * Builds a new PermissionTipDialog on each call instead of using the shared controller. It
     * does nothing without a current activity, when StringUtil.isEmpty reports the title or
     * message as empty, or when the listener is null.
     */
    public static void showSettingDialog(String title, String message, int btnType, IDefaultFooterListener listener) {
        if (APP.getCurrActivity() == null) {
            return;
        }

        if (StringUtil.isEmpty(title) || StringUtil.isEmpty(message) || listener == null) {
            return;
        }
        PermissionTipDialog permissionTipDialog = new PermissionTipDialog(APP.getCurrActivity());
        permissionTipDialog.bindContent(title, message, btnType, listener);
        permissionTipDialog.show();
    }

    /**
     * 打开权限管理
     *
     * @param context 上下文
     * @param pageName 应用包名    packageName
     */
    public static void openAppSettings(Context context, String pageName) {
        Intent intent = new Intent();
        // The data URI has the form package:<name>. That is the form the application-details
        // settings action expects.
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS); // "android.settings.APPLICATION_DETAILS_SETTINGS"
        Uri uri = Uri.fromParts("package", pageName, null);
        intent.setData(uri);
        // NEW_TASK lets this start from any Context, not only an Activity. The method still needs
        // a non-null context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 打开全文件访问权限管理
     */
    public static void openAllFilesAccessSettings(){
        // Does nothing when there is no current activity. The package URI is a fixed literal, not
        // APP.getPackageName(), and setData replaces the constructor's URI with an equal string.
        if (APP.getCurrActivity() != null){
            Uri uri = Uri.parse("package:com.vellelor.iReader");
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, uri);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse(String.format("package:%s", "com.vellelor.iReader")));
            APP.getCurrActivity().startActivity(intent);
        }
    }


    /**
     * 打开悬浮窗权限设置
     */
    public static void openOverlaySettings() {
        // Failures while starting the settings screen, such as no activity handling the intent,
        // are logged and not thrown to the caller.
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.parse("package:"+ APP.getPackageName()));
            APP.startActivityForResult(intent,8464);
        } catch (Exception e) {
            LOG.e(e);
        }
    }



    public static void openWriteSettings() {
        // Same pattern as openOverlaySettings, but uses the modify-system-settings page and a
        // plain startActivity.
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:"+APP.getPackageName()));
            APP.startActivity(intent);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * 是否有悬浮窗权限
     */
    public static boolean canDrawOverlays() {
        // On API 23 and above, this returns false when there is no current activity, even if the
        // permission is actually granted.
        if (!isAboveMarshmallow()) {
            return true;
        }
        return APP.getCurrActivity() != null && Settings.canDrawOverlays(APP.getCurrActivity());
    }

    /**
     * 是否有修改系统设置权限
     */
    public static boolean canWriteSettings(Context context) {
        // A null context counts as not allowed on API 23 and above.
        if (!isAboveMarshmallow()) {
            return true;
        }
        return context != null && Settings.System.canWrite(context);
    }

    /**
     * 申请相机权限，不指定统计位置
     * @param grantedCallback 已授权时执行
     * @return true代表有权限
     */
    public static boolean requestCameraPermissionDefault(Runnable grantedCallback) {
        // The empty position makes the click and impression events use getPosition(CAMERA), which
        // is "6".
        return requestCameraPermission("", grantedCallback);
    }

    /**
     * @param depackValue 统计位置，为空时按权限取值
     * @return true代表有权限
     */
    public static boolean requestCameraPermission(String depackValue, final Runnable grantedCallback) {

        // Returns whether the camera permission is already held. When it is not, the request runs
        // asynchronously and grantedCallback runs only after a grant.
        return requestPermissionWithTipAndCallbacks(depackValue, PermissionUtils.CAMERA, APP.getString(R.string.zz_tip_msg_permission_request_camera), grantedCallback, null);
    }

    /**
     * 获取对应的position
     * @param permission 权限
     * @return 统计位置
     */
    public static String getPosition(String permission) {
        return getPermissionPosition(permission);
    }

    /**
     * 申请通讯录权限
     *
     * @param grantedCallback 已授权时执行
     * @param deniedCallback 被拒绝并弹出设置提示时执行
     * @return boolean
     */
    public static boolean requestContactsPermission(final Runnable grantedCallback, final Runnable deniedCallback) {
        // Uses the fixed position "10", because getPermissionPosition has no entry for contacts
        // and would return an empty string.
        return requestPermissionWithTipAndCallbacks("10",PermissionUtils.READ_CONTACTS, APP.getString(R.string.zz_tip_msg_permission_request_read_contacts), grantedCallback, deniedCallback);
    }

    /**
     * 申请权限封装
     *
     * @param grantedPermissions 需要申请的权限
     * @param showPermissionTips 权限提示的文字内容
     * @param grantedCallback Runnable
     * @return boolean
     */
    public static boolean requestPermissionWithTip(final String grantedPermissions, final String showPermissionTips,final Runnable grantedCallback) {
        // The empty position lets getPosition decide. For example, SEND_SMS logs "2", while most
        // other permissions log an empty pos.
        return requestPermissionWithTipAndCallbacks("",grantedPermissions, showPermissionTips, grantedCallback, null);
    }

    /**
     * 申请权限封装
     *
     * @param depackValue 统计位置，为空时按权限取值
     * @param grantedPermissions 需要申请的权限
     * @param showPermissionTips 权限提示的文字内容
     * @param grantedCallback Runnable
     * @param deniedCallback Runnable
     * @return boolean
     */
    public static boolean requestPermissionWithTipAndCallbacks(final String depackValue, final String grantedPermissions, final String showPermissionTips, final Runnable grantedCallback, final Runnable deniedCallback) {

        // Supplies the settings dialog's two button actions. The confirm action opens the app
        // details page and logs tg 1; the other action only logs tg 0. Both use depackValue as
        // pos, or getPosition(permission) when depackValue is empty.
        return requestPermissionInternal(depackValue, grantedPermissions, showPermissionTips, grantedCallback, deniedCallback,
                new Runnable() {
                    @Override
                    public void run() {
                        openAppSettings(APP.getCurrActivity(), APP.getPackageName());
                        //统计
                        HashMap<String, String> map = new HashMap<>();
                        map.put("tg", "1");
                        String position = depackValue;
                        if (TextUtils.isEmpty(position)) position = getPosition(grantedPermissions);
                        map.put("pos", position);
                        BEvent.event("usPe_popup_click", map);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        //统计
                        HashMap<String, String> map = new HashMap<>();
                        map.put("tg", "0");
                        String position = depackValue;
                        if (TextUtils.isEmpty(position)) position = getPosition(grantedPermissions);
                        map.put("pos", position);
                        BEvent.event("usPe_popup_click", map);
                    }
                });
    }

    /**
     * 处理单个权限的申请逻辑，被拒绝且不再提示时弹出去设置的提示。
     *
     * @return 是否已有指定权限
     */
    public static boolean requestPermissionInternal(final String depackValue,final String permission,final String showPermissionTips,
                                                     final Runnable granted,
                                                     final Runnable denied ,
                                                     final Runnable showDenySetting ,
                                                     final Runnable denySetting) {


        // The return value reflects this check alone, so false means a request or dialog has been
        // started, not that it failed.
        boolean hasPermission = hasPermission(permission);

        if (hasPermission) {
            if (granted != null) {
                granted.run();
            }
        }else {
            // A true rationale means the user denied once but can still be prompted. In that case
            // a denial simply ends, with no settings dialog and no denied callback.
            boolean rationale = PermissionUtils.shouldShowRationale(APP.getCurrActivity(), permission);
            if (rationale) {
                // Request code 0 is not used for matching. Results are routed by the counter key
                // that requestPermissions assigns.
                requestPermissions(new String[]{permission}, 0, new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onResult(boolean isGranted) {
                        if (isGranted) {
                            if (granted != null) {
                                granted.run();
                            }
                        }
                    }
                });
            } else {
                // This branch covers both a first-time request and a permission the system will no
                // longer prompt for. The delayed recheck below tells the two apart.
                requestPermissions(new String[]{permission}, 0, new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onResult(boolean isGranted) {
                        if (isGranted) {
                            if (granted != null) {
                                granted.run();
                            }
                        } else {
                            // Waits 500 ms on the main handler and then re-reads the rationale. A
                            // false value after a denial means the system will not prompt again,
                            // so only then does the settings dialog appear. A first-time denial
                            // makes the rationale true and shows nothing.
                            IreaderApplication.getInstance().getMainHandler().postDelayed(new Runnable() {

                                @Override
                                public void run() {

                                    boolean bshowRationale = PermissionUtils.shouldShowRationale(APP.getCurrActivity(), permission);
                                    boolean showRationaleInner = PermissionUtils.shouldShowRationale(APP.getCurrActivity(), permission);
                                    if (!bshowRationale && !showRationaleInner) {
                                        showSettingDialog(APP.getString(R.string.permission_setting), showPermissionTips, R.array.alert_btn_setting_permission, new IDefaultFooterListener() {
                                            @Override
                                            public void onEvent(int which, Object obj) {
                                                // When which equals 1, nothing runs. When it equals
                                                // 11, showDenySetting runs, and any other value runs
                                                // denySetting.
                                                if (which == 1) {
                                                    return;
                                                }
                                                if (Boolean.valueOf(which == 11)) {
                                                    if (showDenySetting!=null) {
                                                        showDenySetting.run();
                                                    }
                                                } else {
                                                    if (denySetting!=null) {
                                                        denySetting.run();
                                                    }
                                                }
                                            }
                                        });

                                        // denied runs right after the settings dialog is shown,
                                        // not when a button is pressed. It runs only on this
                                        // permanent-denial path.
                                        if (denied != null) {
                                            denied.run();
                                        }
                                        //统计
                                        HashMap<String, String> map = new HashMap<>();
                                        // The impression event uses depackValue when non-empty,
                                        // otherwise the mapped position for the permission.
                                        String position = depackValue;
                                        if (TextUtils.isEmpty(depackValue)) position = getPosition(permission);
                                        map.put("pos", position);
                                        BEvent.event("usPe_popup", map);
                                    }
                                }
                            }, 500);
                        }
                    }
                });
            }
        }
        return hasPermission;
    }

    /**
     * @return true代表有权限
     */
    public static boolean requestOverlayPermission(Context context, final Runnable okCallback, final Runnable cancelCallback) {
        // The context is checked only for null. The overlay check itself uses the current activity
        // through canDrawOverlays.
        if (context == null) {
            return false;
        }
        boolean canDrawOverlays = PermissionUtils.canDrawOverlays();
        if (!canDrawOverlays) {
            //统计
            HashMap<String, String> map = new HashMap<>();
            // Overlay requests always log position 9, both for the impression and for the button
            // clicks below.
            map.put("pos", "9");
            BEvent.event("usPe_popup", map);

            PermissionUtils.showDialog(APP.getString(R.string.title_ask_permission_overlay), APP.getString(R.string.zz_tip_msg_permission_request_overlay),
                    R.array.alert_btn_setting_permission, new IDefaultFooterListener() {
                        @Override
                        public void onEvent(int which, Object obj) {

                            // When which equals 1, cancelCallback runs and no click event is
                            // logged.
                            if (which == 1) {
                                if (cancelCallback != null) {
                                    cancelCallback.run();
                                }
                                return;
                            }

                            // okCallback runs immediately after the settings page is launched,
                            // before the user returns. It therefore does not mean the overlay
                            // permission was granted.
                            if (Boolean.valueOf(which == 11)) {
                                PermissionUtils.openOverlaySettings();
                                //统计
                                HashMap<String, String> map = new HashMap<>();
                                map.put("tg", "1");
                                map.put("pos", "9");
                                BEvent.event("usPe_popup_click", map);
                                if (okCallback != null) {
                                    okCallback.run();
                                }
                            } else {
                                //统计
                                HashMap<String, String> map = new HashMap<>();
                                map.put("tg", "0");
                                map.put("pos", "9");
                                BEvent.event("usPe_popup_click", map);

                                if (cancelCallback != null) {
                                    cancelCallback.run();
                                }
                            }
                        }
                    });
            // False while the dialog is up; the caller has to re-check with canDrawOverlays later.
            return false;
        }
        return true;
    }

    /**
     * 申请存储权限
     * @param activity 当前页面
     * @return true代表有权限
     */
    public static boolean requestStoragePermission(Activity activity) {
        // From API 30, storage access is judged only by Environment.isExternalStorageManager. When
        // it is missing, the type-1 dialog is shown and confirming opens the all-files access
        // page. If getNotGrantedPermissions reports the entry as granted, the list is empty and no
        // dialog appears, but false is still returned.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // 先判断有没有权限
            if (!Environment.isExternalStorageManager()) {
                showPermissionDialogWithType(getNotGrantedPermissions(new String[]{MANAGE_EXTERNAL_STORAGE}), new Runnable() {
                    @Override
                    public void run() {
                        openAllFilesAccessSettings();
                    }
                }, 1);
                return false;
            }
        }else {
            // Below API 30, only WRITE_EXTERNAL_STORAGE is checked and requested.
            String[] storagePermissions =  new String[]{WRITE_EXTERNAL_STORAGE};
            String[] permissions = getNotGrantedPermissions(storagePermissions);
            if (permissions != null && permissions.length > 0) {
                boolean isShowRationale = shouldShowRationale(activity, storagePermissions);
    
                // A false rationale here means either the permission was never asked for, or the
                // system will no longer prompt for it.
                if (!isShowRationale) {
                    // When APP.isFirstRequestedStoragePermission() is false, the system prompt is
                    // shown and a boolean is written to SPHelperTemp. When it is true, the type-1
                    // settings dialog is shown instead.
                    if (!APP.isFirstRequestedStoragePermission()) {
                        activity.requestPermissions(storagePermissions, 0);
                        // 标志位改为已申请
                        SPHelperTemp.getInstance().setBoolean("SP_KEY_IS_HAS_REQUESTED_STORAGE_PERMISSION", true);
                    } else {
                        showPermissionDialogWithType(getNotGrantedPermissions(storagePermissions), null, 1);
                    }
                } else {
                    // A true rationale means the system prompt is still available, so the request
                    // is made directly.
                    activity.requestPermissions(storagePermissions, 0);
                }
                // False while a prompt or dialog is pending; the result comes back through the
                // activity or the settings screen.
                return false;
            }
        }
        // Reached when storage access is already available for the running API level.
        return true;
    }
    
    /**
     * 能否显示权限请求的理由
     * @param activity 当前页面
     * @param permissions 权限列表
     */
    public static boolean shouldShowRationale(Activity activity, String... permissions) {
        // True as soon as any one entry has a rationale. An empty argument list returns false. For
        // example, [CAMERA, READ_SMS] with only READ_SMS previously denied returns true.
        for (String permission : permissions) {
            if (activity.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }


    /**
     * 找出尚未授予的权限
     * @param which 权限列表
     * @return 未授予的权限
     */
    public static String[] getNotGrantedPermissions(String[] which) {
        // Empty entries are dropped too, because hasPermission treats them as granted. For
        // example, [CAMERA, "", READ_SMS] with CAMERA granted yields [READ_SMS].
        if (!isAboveMarshmallow() || isEmptyPermissions(which)) {
            return EMPTY_PERMISSIONS;
        }
        List<String> permissions = new ArrayList();
        for (String permission : which) {
            if (!hasPermission(permission)) {
                permissions.add(permission);
            }
        }
        return permissions.toArray(new String[permissions.size()]);
    }


    /**
     * 找出未授权且可再次说明理由的权限
     * @param activity 当前页面
     * @param permissions 权限列表
     * @return 被拒绝的权限
     */
    public static String[] findDeniedPermissions(Activity activity, String[] permissions){
        // Keeps only ungranted entries whose rationale is still true. Never-asked and
        // no-longer-promptable permissions are therefore left out. A null activity yields the
        // empty array.
        if (!isAboveMarshmallow() || isEmptyPermissions(permissions) || activity == null) {
            return EMPTY_PERMISSIONS;
        }
        List<String> deniedPermissions = new ArrayList<String>();
        for (String permission : permissions) {
            // Queries both platform calls once for the log line, and then again in the checks
            // below.
            LOG.I("findDeniedPermissions","findDeniedPermissions permission:"+activity.checkSelfPermission(permission) + " shouldShowRequestPermissionRationale:"+activity.shouldShowRequestPermissionRationale(permission));
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                if (activity.shouldShowRequestPermissionRationale(permission)) {
                    deniedPermissions.add(permission);
                }
            }
        }
        return deniedPermissions.toArray(new String[deniedPermissions.size()]);
    }


    /**
     * 是否已有指定权限，权限为空时视为已有
     * @param permission 权限
     */
    public static boolean hasPermission(String permission) {
        if (!isAboveMarshmallow()) {
            return true;
        }
        // Checks against the application context, so no activity is needed. A null or empty name
        // counts as granted.
        return TextUtils.isEmpty(permission) ? true : APP.getAppContext().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * isGranted is true only when every requested result was granted, or when nothing needed
     * asking.
     */
    public interface PermissionCallback {
        void onResult(boolean isGranted);
    }

    /**
     * 权限数组是否为空或只含空项
     * @param permissions 权限列表
     */
    public static boolean isEmptyPermissions(String[] permissions) {
        // Returns true for null, for a zero-length array, and for entries that are all null or "".
        // For example, [null, ""] returns true, while [null, CAMERA] returns false.
        if (permissions != null && permissions.length != 0) {
            for (String e : permissions) {
                if (e != null && !"".equals(e)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 权限对应的统计位置
     *
     * @param permission 对应权限
     */
    public static String getPermissionPosition(String permission) {
        // Only SEND_SMS ("2") and CAMERA ("6") are mapped. Any other permission returns an empty
        // string, so its events carry an empty pos unless the caller supplies depackValue.
        if (Manifest.permission.SEND_SMS.equals(permission)) {
            return "2";
        } else if (Manifest.permission.CAMERA.equals(permission)) {
            return "6";
        }
        return "";
    }
}
