/*
 * Prompts the user to turn on app notifications and sends them to the matching system settings
 * screen. showNotificationGuide acts only while NotificationManagerCompat reports notifications
 * off. It limits how often it appears with a timestamp kept in SPHelperTemp, and builds a
 * two-choice ButtonsDialog whose text comes from getNotificationHint for the caller's flag. The
 * choice tied to true calls openNotificationSettings, which falls back through openSettings to the
 * app details page and then to the general settings screen. The last dialog shown is kept in
 * shownDialog for isGuideShowing, and currentFlag is one static value shared by every instance.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.core.app.NotificationManagerCompat;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;
import com.torbedor.read.databinding.AlertDeleteBaseBinding;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.JvmStatic;

import nd.ButtonsDialog;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NotificationGuide {

    /**
     * Static, so a value set through setCurrentFlag on any instance, including INSTANCE, is seen
     * by all of them through getCurrentFlag.
     */
    public static int currentFlag;

    /**
     * Each flag is a distinct bit (1, 2, 4, 8, 16); getNotificationHint matches only single
     * values, so an OR of two flags such as 3 yields an empty hint.
     */
    public static final int FLAG_NONE = 0x00000000;
    public static final int FLAG_BOOKSHELF = 0x00000001;
    public static final int FLAG_BOOKSTORE = 0x00000002;
    public static final int FLAG_MINE = 0x00000004;
    public static final int FLAG_READ = 0x00000008;
    public static final int FLAG_SIGN = 0x00000010;

    @NotNull
    public static final String POSITION_KEY = "notify_dialog_show_position";

    @NotNull
    public static final String LAST_SHOW_TIME_KEY = "last_dialog_show_time";

    @NotNull
    public static final NotificationGuide INSTANCE = new NotificationGuide();

    /**
     * 打开应用通知设置页面，失败时改为打开设置
     *
     * @param activity: Activity
     */
    @JvmStatic
    public static void openNotificationSettings(@Nullable Activity activity) {
        // A null activity makes the call a no-op, since no Intent can be started without one.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        //8.0及以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // API 21 to 25 use the same action but pass the package and uid under the plain
            // "app_package" and "app_uid" extra keys.
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", activity.getPackageName());
            intent.putExtra("app_uid", activity.getApplicationInfo().uid);
        } else {
            //4.4
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
        }

        // If no activity resolves the intent, startActivity throws (typically
        // ActivityNotFoundException) and the openSettings fallback chain runs instead.
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            NotificationGuide.INSTANCE.openSettings(activity);
        }
    }


    /**
     * 跳转应用详情设置页
     *
     * @param activity
     */
    private void openAppDetailsSettings(Activity activity) {
        // Throws to its caller when the details page cannot be started; openSettings relies on
        // that to fall back to the general settings screen.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));

        activity.startActivity(intent);
    }

    /**
     * 打开应用详情设置页，不可用时打开系统设置
     *
     * @param activity:
     */
    public final void openSettings(@NotNull Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        // On API 22 and below the app details page is skipped and the general settings screen
        // opens directly.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            openSystemSettings(activity);
        } else {
            try {
                openAppDetailsSettings(activity);
            } catch (Exception e) {
                // Any failure to open the details page is printed and then handled by opening the
                // general settings screen.
                e.printStackTrace();
                openSystemSettings(activity);
            }
        }
    }

    public final boolean areNotificationsEnabled() {
        // Uses the application context, so no Activity is needed and the result reflects the
        // app-wide notification switch.
        NotificationManagerCompat manager = NotificationManagerCompat.from(APP.getAppContext());
        return manager.areNotificationsEnabled();
    }

    /**
     * Last step of the fallback chain; a failure here is only printed and swallowed, so no screen
     * may open at all.
     */
    public final void openSystemSettings(@NotNull Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        try {
            activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getNotificationHint(int flag) {
        String hint;
        // Case labels are the literal flag values; 0, an unknown value or a combined mask reaches
        // the default and returns an empty string, which leaves the dialog text blank.
        switch (flag) {
            case 1:
                hint = APP.getString(R.string.open_notifications_in_bookshelf);
                break;
            case 2:
                hint = APP.getString(R.string.open_notifications_in_bookstore);
                break;
            case 4:
                hint = APP.getString(R.string.open_notifications_in_mine);
                break;
            case 8:
                hint = APP.getString(R.string.open_notifications_in_read);
                break;
            case 16:
                hint = APP.getString(R.string.open_notifications_in_sign);
                break;
            default:
                hint = "";
                break;

        }

        return hint;
    }

    public final int getCurrentFlag() {
        return currentFlag;
    }

    public final void setCurrentFlag(int flag) {
        currentFlag = flag;
    }

    /**
     * Set by each successful showNotificationGuide call and never cleared here, so isGuideShowing
     * asks the dialog itself whether it is still visible.
     */
    @Nullable
    public ButtonsDialog shownDialog;

    /** Whether the guide dialog shown last is still on screen. */
    public final boolean isGuideShowing() {
        return shownDialog != null && shownDialog.isShowing();
    }

    public final boolean showNotificationGuide(@Nullable Activity activity,
                                               final int flag,
                                               @Nullable PopupWindow.OnDismissListener listener) {
        // Nothing is shown and false is returned unless notifications are off and the activity is
        // non-null and not finishing.
        if (!areNotificationsEnabled() && activity != null && !activity.isFinishing()) {
            // A missing record reads as 0L.
            long lastShowTime = SPHelperTemp.getInstance().getLong(LAST_SHOW_TIME_KEY, 0L);

            // Dev builds use inHour instead of inWeek and return from inside this block, so the
            // weekly check below is never reached for them.
            if (Util.isDevFlavour()) {
                // compareTo orders the Util.TimePassed values; the dialog is built only when the
                // value for lastShowTime ranks strictly above inHour, otherwise false is returned.
                if (Util.getTimePassed(lastShowTime).compareTo(Util.TimePassed.inHour) > 0) {
                    ButtonsDialog dialog = new ButtonsDialog(activity);
                    AlertDeleteBaseBinding binding = AlertDeleteBaseBinding.inflate(LayoutInflater.from(activity));
                    Intrinsics.checkExpressionValueIsNotNull(binding, "inflate(inflater)");
                    View deleteSourceCheckbox = binding.deleteSourceCheckbox;
                    Intrinsics.checkExpressionValueIsNotNull(deleteSourceCheckbox, "binding.deleteSourceCheckbox");
                    // The shared layout carries a checkbox that this guide does not use, so it is
                    // hidden and only the text view shows the hint for flag.
                    deleteSourceCheckbox.setVisibility(View.GONE);
                    binding.deleteSourceShow.setText(getNotificationHint(flag));

                    dialog.setContent(binding.getRoot());
                    // Outside taps are ignored, so the user leaves the dialog by choosing one of
                    // its items.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCompoundChangeListener((view,
                                                     text,
                                                     index,
                                                     data) -> {
                        // Only the item whose data is true opens notification settings; every
                        // choice then dismisses the dialog and calls listener when one was given.
                        if (data != null && Intrinsics.areEqual(data, Boolean.valueOf(true))) {
                            openNotificationSettings(activity);
                        }
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onDismiss();
                        }
                    });
                    // The Boolean array supplies the data values, false and true, that the
                    // listener above receives for the items from R.array.open_now.
                    dialog.showItems(R.array.open_now, new Boolean[]{false, true},
                                     APP.getColor(R.color.color_font_default_title_dialog),
                                     APP.getColor(R.color.color_font_default_hint_dialog),
                                     APP.getColor(R.color.color_font_default_hint_dialog));
                    dialog.show();
                    // Stored only after show(), so isGuideShowing refers to a dialog that was
                    // actually displayed.
                    shownDialog = dialog;

                    // The time is recorded when the dialog appears, not when it is answered, so
                    // the waiting interval starts at display time.
                    SPHelperTemp.getInstance().setLong(LAST_SHOW_TIME_KEY, System.currentTimeMillis());
                    return true;
                } else {
                    return false;
                }
            }

            // Non-dev path: builds the same dialog as the branch above, but only once the
            // elapsed-time value ranks strictly above inWeek.
            if (Util.getTimePassed(lastShowTime).compareTo(Util.TimePassed.inWeek) > 0) {
                ButtonsDialog dialog = new ButtonsDialog(activity);
                AlertDeleteBaseBinding binding = AlertDeleteBaseBinding.inflate(LayoutInflater.from(activity));
                Intrinsics.checkExpressionValueIsNotNull(binding, "inflate(inflater)");
                View deleteSourceCheckbox = binding.deleteSourceCheckbox;
                Intrinsics.checkExpressionValueIsNotNull(deleteSourceCheckbox, "binding.deleteSourceCheckbox");
                deleteSourceCheckbox.setVisibility(View.GONE);
                binding.deleteSourceShow.setText(getNotificationHint(flag));

                dialog.setContent(binding.getRoot());
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCompoundChangeListener((view,
                                                 text,
                                                 index,
                                                 data) -> {
                    if (data != null && Intrinsics.areEqual(data, Boolean.valueOf(true))) {
                        openNotificationSettings(activity);
                    }
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onDismiss();
                    }
                });
                dialog.showItems(R.array.open_now, new Boolean[]{false, true},
                                 APP.getColor(R.color.color_font_default_title_dialog),
                                 APP.getColor(R.color.color_font_default_hint_dialog),
                                 APP.getColor(R.color.color_font_default_hint_dialog));
                dialog.show();
                shownDialog = dialog;

                SPHelperTemp.getInstance().setLong(LAST_SHOW_TIME_KEY, System.currentTimeMillis());
                return true;
            } else {
                return false;
            }
        }
        // Reached when notifications are already on or the activity is null or finishing.
        return false;
    }
}
