/*
 * Decides when to ask the user to turn on app notifications, shows the prompt dialogs, and opens
 * the system settings screen for them. Notification state comes from isEnable, which picks a
 * reflection-based check by SDK level and treats any failure as enabled. How often the prompt
 * appears is limited by values kept in SPHelperTemp: a show counter and date, a cancel counter,
 * and a last-check time written by isTimeToShow and showNotifyDialog. checkNotifySetting asks
 * PushAB whether the reward variant applies and hands the answer to PushSwitchCallback, which
 * calls back into openNotifyDialog on the UI thread; otherwise tryShowDialog shows the simpler
 * AlertDialogController prompt. Dialog exposures and button clicks are reported as tracking
 * events.
 */
package com.torbedor.iReader.bookshelf.manager;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.RequiresApi;
import androidx.collection.ArrayMap;
import androidx.core.app.NotificationManagerCompat;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.Platform.Collection.behavior.repair.sensorEvent.SensorDialog;
import com.torbedor.iReader.ab.PushAB;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.plugin.GlobalFieldRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.DefaultView;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Date;

import app.report.ReportHelper;

import app.promotion2.PushSwitchView;

import app.util2.StringUtil;

import ui.privacy.PrivacyConfigLoader;

import account.LoginLauncher;

import app.stat.EventTracker;

public class NotificationSwitch
{
    /**
     * Preference keys for how many times showDialog has displayed its prompt and when it last did
     * so, in epoch milliseconds.
     */
    private static final String SHOW_DIALOG_TIMES = "NOTIFICATION_SWITCH_SHOW_DIALOG_TIMES";
    private static final String SHOW_DIALOG_DATE = "NOTIFICATION_SWITCH_SHOW_DIALOG_DATE";

    /**
     * Public keys: the cancel count that cancel() increments, and an assets flag that
     * showNotifyDialog only reads, dropping the reward variant once the flag is set.
     */
    public static final String USER_CANCEL_TIMES = "NOTIFICATION_SWITCH_USER_CANCEL_TIMES";
    public static final String USER_GOT_ASSETS = "NOTIFICATION_SWITCH_USER_GOT_ASSETS";

    /**
     * Epoch-millisecond time of the last prompt window, written when isTimeToShow grants a window
     * and whenever showNotifyDialog runs; 0 means no time has been recorded.
     */
    private static final String SP_LAST_CHECK_SHOW_TIME = "sp_last_check_show_time";

    /**
     * Notification state seen at the previous onResume, "on" or "off"; it is null until the first
     * call, so the first call can never trigger a reset.
     */
    private static String sSwitch;

    /**
     * Lets callers of showDialog react to the open and cancel buttons.
     */
    public interface NotificationSwitchListener
    {
        void onOpen();

        void cancel();
    }

    /**
     * Returns true only when no bookshelf dialog is showing, the user has cancelled fewer than 3
     * times, notifications are off, and enough days have passed since the last show.
     */
    public static boolean canShowDialog(Context context)
    {
        if (GlobalFieldRely.isShowingDialogOnBookshelf())
        {
            return false;
        }

        SPHelperTemp instance = SPHelperTemp.getInstance();
        int cancelTimes = instance.getInt(USER_CANCEL_TIMES, 0);
        if (cancelTimes >= 3)
        {
            return false;
        }

        boolean enable = isEnable(context);
        if (enable)
        {
            return false;
        }

        int showTimes = instance.getInt(SHOW_DIALOG_TIMES, 0);
        long dateLong = instance.getLong(SHOW_DIALOG_DATE, 0);
        // The day gap runs from the stored show date to now, as computed by DATE.betweenDay; when
        // no date is stored, the start is the epoch.
        int betweenDay = DATE.betweenDay(new Date(dateLong), new Date(System.currentTimeMillis()));
        // Example: with 0 or 1 shows, 5 days are needed; with exactly 2 shows, 10 days gives false
        // and 15 gives true; from 3 shows on, the result is always false.
        if (showTimes <= 1)
        {
            if (betweenDay >= 5)
            {
                return true;
            }
        } else if (showTimes == 2)
        {
            if (betweenDay >= 15)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Tracks the notification state across resumes and clears the show date, show count and cancel
     * count when it turns from on to off. Example: one resume sees "on", the user disables
     * notifications in settings, and the next resume sees "off" and resets all three values to 0.
     */
    public static void onResume(Context context)
    {
        boolean enable = isEnable(context);

        String sw = "off";
        if (enable)
        {
            sw = "on";
        }

        if ("off".equals(sw) && "on".equals(sSwitch))
        {
            SPHelperTemp instance = SPHelperTemp.getInstance();
            instance.setLong(SHOW_DIALOG_DATE, 0);
            instance.setInt(SHOW_DIALOG_TIMES, 0);
            instance.setInt(USER_CANCEL_TIMES, 0);
        }

        sSwitch = sw;
    }

    /**
     * Overload with no listener.
     */
    public static boolean tryShowDialog(Context context, boolean fromResume, String fromWhere)
    {
        return tryShowDialog(context, fromResume, null, fromWhere);
    }

    /**
     * Public entry to the styled prompt; haveAssets requests the reward variant, which
     * showNotifyDialog may still drop.
     */
    public static void openNotifyDialog(Activity activity, boolean haveAssets)
    {
        showNotifyDialog(activity, haveAssets);
    }

    /**
     * Shows the AlertDialog prompt when notifications are off and returns whether it did. With
     * fromResume, the isTimeToShow window must also be open, and that check runs first, so it can
     * record a new window time even when notifications turn out to be on.
     */
    public static boolean tryShowDialog(Context context, boolean fromResume, NotificationSwitchListener listener, String fromWhere)
    {

        if (fromResume)
        {
            if (isTimeToShow())
            {
                boolean enableV19 = isEnable(context);
                if (!enableV19)
                {
                    String msg = context.getResources().getString(R.string.notification_switch_dialog_msg1);
                    showDialog(context, msg, listener, fromWhere);
                    return true;
                }
            }
        } else
        {
            boolean enable = isEnable(context);
            if (!enable)
            {
                String msg = context.getResources().getString(R.string.notification_switch_dialog_msg1);
                showDialog(context, msg, listener, fromWhere);
                return true;
            }
        }
        return false;
    }

    /**
     * Overload with no listener or source; a null source is reported as the reading page.
     */
    public static void showDialog(Context context, String msg)
    {
        showDialog(context, msg, null, null);
    }

    /**
     * Increments the show counter and stamps the show date before building the dialog, so the
     * values canShowDialog reads change as soon as this is called. Only the source
     * "pluginwebdiff_bookdetail" is reported as the book detail page; null, empty or any other
     * value is reported as the reading page.
     */
    public static void showDialog(final Context context, String msg, final NotificationSwitchListener listener, String fromWhere)
    {
        if (context == null)
        {
            return;
        }

        SPHelperTemp instance = SPHelperTemp.getInstance();
        int times = instance.getInt(SHOW_DIALOG_TIMES, 0);
        instance.setInt(SHOW_DIALOG_TIMES, times + 1);
        instance.setLong(SHOW_DIALOG_DATE, System.currentTimeMillis());

        String title = APP.getString(R.string.notification_switch_dialog_title);

        ArrayMap<String, String> params = new ArrayMap<>();

        // Generic exposure event, sent separately from the page-specific event that follows.
        params.put("cli_res_type", "expose");
        BEvent.showEvent(params, true, null);

        if (!StringUtil.isEmpty(fromWhere) && fromWhere.equals("pluginwebdiff_bookdetail"))
        {
            eventShowNotifyPermission(true);
        } else
        {
            eventShowNotifyPermission(false);
        }

        AlertDialogController controller = new AlertDialogController();
        // Button labels come from the R.array.notification_switch resource, and the footer passes
        // the id of the pressed button to the listener below.
        controller.showDialog(context, DefaultView.getDefaultContent(msg, null), title, R.array.notification_switch, true, false);
        controller.setListenerResult(new IDefaultFooterListener()
        {
            @Override
            public void onEvent(int which, Object obj)
            {
                ArrayMap<String, String> params = new ArrayMap<>();
                // Id 11 takes the open path (settings screen, open event, listener.onOpen) and id
                // 12 takes the cancel path (cancel counter, close event, listener.cancel); any
                // other id does nothing.
                switch (which)
                {
                    case 11:
                        params.put("cli_res_type", "open");
                        BEvent.clickEvent(params, true, null);

                        // The settings screen is launched before the click event and the listener
                        // callback.
                        gotoPushSetting(context);

                        if (!StringUtil.isEmpty(fromWhere) && fromWhere.equals("pluginwebdiff_bookdetail"))
                        {
                            eventClickNotifyPermission(true, true);
                        } else
                        {
                            eventClickNotifyPermission(true, false);
                        }

                        if (listener != null)
                        {
                            listener.onOpen();
                        }
                        break;
                    case 12:
                        params.put("cli_res_type", "cancel");
                        BEvent.clickEvent(params, true, null);

                        // Counts toward the 3-cancel limit in canShowDialog and the 10-day
                        // interval in isTimeToShow.
                        NotificationSwitch.cancel();

                        if (!StringUtil.isEmpty(fromWhere) && fromWhere.equals("pluginwebdiff_bookdetail"))
                        {
                            eventClickNotifyPermission(false, true);
                        } else
                        {
                            eventClickNotifyPermission(false, false);
                        }

                        if (listener != null)
                        {
                            listener.cancel();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Sends the page-specific exposure event; fromBookDetail selects the book detail page fields,
     * otherwise the reading page fields are used, each with its own fixed station id.
     */
    public static void eventShowNotifyPermission(boolean fromBookDetail)
    {
        EventMapData data = new EventMapData();
        if (fromBookDetail)
        {
            data.page_name = "书籍详情页";
            data.station_uid = "S161839159557134";
            data.page_type = "bookdetail";
        } else
        {
            data.page_name = "阅读页";
            data.station_uid = "S161839172890837";
            data.page_type = "reading";
        }
        data.cli_res_type = "expose";
        data.block_type = "window";
        data.block_name = "通知权限弹窗";
        Util.showEvent(data);
    }

    /**
     * Sends the button click event; the station id depends on both flags, so it is one of four
     * fixed values, and cli_res_name is set to open or close.
     */
    public static void eventClickNotifyPermission(boolean open, boolean fromBookDetail)
    {
        EventMapData data = new EventMapData();
        if (fromBookDetail)
        {
            data.page_name = "书籍详情页";
            data.page_type = "bookdetail";
        } else
        {
            data.page_name = "阅读页";
            data.page_type = "reading";
        }
        data.cli_res_type = "button";
        if (open)
        {
            data.cli_res_name = "open";
            if (fromBookDetail)
            {
                data.station_uid = "S161838769325220";
            } else
            {
                data.station_uid = "S161838748193340";
            }
        } else
        {
            data.cli_res_name = "close";
            if (fromBookDetail)
            {
                data.station_uid = "S161838754442720";
            } else
            {
                data.station_uid = "S161838750477523";
            }
        }
        data.block_type = "window";
        data.block_name = "通知权限弹窗";
        Util.clickEvent(data);
    }

    /**
     * Opens the app's notification settings page, and falls back to the app details page if
     * starting the first activity throws.
     */
    public static void gotoPushSetting(Context context)
    {
        try
        {
            Intent localIntent2 = new Intent();
            localIntent2.setAction("android.settings.APP_NOTIFICATION_SETTINGS");   //直接跳转到应用通知设置的代码：
            localIntent2.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
            localIntent2.putExtra("android.provider.extra.CHANNEL_ID", context.getApplicationInfo().uid);
            // NEW_TASK allows the activity to be started from a context that is not an activity.
            localIntent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            localIntent2.putExtra("app_package", context.getPackageName());
            localIntent2.putExtra("app_uid", context.getApplicationInfo().uid);
            context.startActivity(localIntent2);
        } catch (Exception e)
        {
            e.printStackTrace();
            // Fallback intent pointing at the app's details screen in system settings.
            Intent localIntent = new Intent();
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
            context.startActivity(localIntent);
        }
    }

    /**
     * Grants at most one prompt window per interval and stores the time when it grants one. The
     * interval is 3 days, or 10 days once the user has cancelled 3 or more times. When no time is
     * stored (0), it returns true without writing anything, so the stored time stays 0 until
     * showNotifyDialog sets it.
     */
    public static boolean isTimeToShow()
    {
        if (GlobalFieldRely.isShowingDialogOnBookshelf())
        {
            return false;
        }

        long currentTimeMillis = System.currentTimeMillis();
        long lastShowTime = SPHelperTemp.getInstance().getLong(SP_LAST_CHECK_SHOW_TIME, 0);
        if (lastShowTime == 0)
        {
            // 首次进入
            return true;
        }
        Calendar now = Calendar.getInstance();
        Calendar last = Calendar.getInstance();
        now.setTime(new Date());

        int cancelTimes = SPHelperTemp.getInstance().getInt(NotificationSwitch.USER_CANCEL_TIMES, 0);
        // 取消次数大于等于3 显示时间间隔10天
        int checkTime = cancelTimes >= 3 ? 10 : 3;

        // The stored milliseconds are turned into a Date by Util.transferLongToDate with an
        // MM/dd/yyyy pattern before the calendar fields are compared.
        last.setTime(Util.transferLongToDate("MM/dd/yyyy", lastShowTime));
        // Any later calendar year grants a window at once, whatever the interval.
        if (now.get(Calendar.YEAR) > last.get(Calendar.YEAR))
        {
            SPHelperTemp.getInstance().setLong(SP_LAST_CHECK_SHOW_TIME, currentTimeMillis);
            return true;
        }
        // Within one year, the gap is measured in days of the year. Example: last time on day 40,
        // now day 43, fewer than 3 cancels: diff 3 >= 3, so the time is stored and true is
        // returned; with 3 cancels, the window opens on day 50.
        int diff = now.get(Calendar.DAY_OF_YEAR) - last.get(Calendar.DAY_OF_YEAR);
        if (diff >= checkTime)
        {
            SPHelperTemp.getInstance().setLong(SP_LAST_CHECK_SHOW_TIME, currentTimeMillis);
            return true;
        }
        return false;
    }

    /**
     * Opens the app details screen in system settings; NEW_TASK lets any context start it.
     */
    public static void enable(Context context)
    {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(localIntent);
    }

    /**
     * 检测APP通知是否已开启
     */
    public static boolean isEnable(Context context)
    {
        // Chooses the check by SDK level: API 26 (Android 8.0) and later ask the notification
        // service, older versions ask AppOps. Any exception yields true, so a failed check counts
        // as enabled and no prompt is shown.
        int sdk = Build.VERSION.SDK_INT;
        try
        {
            ApplicationInfo appInfo = context.getApplicationInfo();
            // The package name comes from the application context, while the uid comes from this
            // context's ApplicationInfo.
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            if (sdk >= Build.VERSION_CODES.O)
            {
                return isEnableV26(context, pkg, uid);
            } else
            {
                return isEnableV19(context, pkg, uid);
            }
        } catch (Exception e)
        {
            LOG.e(e);
        }

        return true;
    }

    /**
     * Uses reflection to find checkOpNoThrow(int, int, String) and the OP_POST_NOTIFICATION
     * constant, then compares the mode for this uid and package with MODE_ALLOWED. Any other mode
     * means disabled; any reflection failure leaves the result true.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static boolean isEnableV19(Context context, String pkg, int uid)
    {
        boolean result = true;
        try
        {
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
            Class<?>[] parameterTypes = new Class[3];
            parameterTypes[0] = int.class;
            parameterTypes[1] = int.class;
            parameterTypes[2] = String.class;
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", parameterTypes);
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
            // The field is static, so the argument passed to get is ignored.
            int value = (int) opPostNotificationValue.get(Integer.class);
            int invoke = (int) checkOpNoThrowMethod.invoke(appOps, value, uid, pkg);
            result = invoke == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e)
        {
            // 反射失败时视为已开启
            result = true;
        }
        return result;
    }

    /**
     * Gets the manager's backing service through its getService method, then calls
     * areNotificationsEnabledForPackage(String, int) on it; any failure, including a missing
     * method, returns true.
     */
    public static boolean isEnableV26(Context context, String pkg, int uid)
    {
        try
        {
            // 8.0手机以上
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Method sServiceField = notificationManager.getClass().getDeclaredMethod("getService");
            sServiceField.setAccessible(true);
            Object sService = sServiceField.invoke(notificationManager);

            Method method = sService.getClass().getDeclaredMethod("areNotificationsEnabledForPackage"
                                                                  , String.class, Integer.TYPE);
            method.setAccessible(true);
            return (boolean) method.invoke(sService, pkg, uid);
        } catch (Exception e)
        {
            return true;
        }
    }

    /**
     * Does nothing unless isTimeToShow grants a window. If notifications are off, it asks PushAB
     * for the reward variant and lets PushSwitchCallback choose the dialog, with isBookDetail
     * passed as showWhenDisabled. If they are on, or the compat manager is null, it calls
     * tryShowDialog without resume gating, which shows a prompt only if isEnable reports
     * notifications off.
     */
    public static void checkNotifySetting(Activity cxt, boolean isBookDetail)
    {
        if (cxt == null)
        {
            return;
        }

        boolean timeToShow = isTimeToShow();
        if (timeToShow)
        {
            NotificationManagerCompat from = NotificationManagerCompat.from(cxt);
            if (from == null)
            {
                tryShowDialog(cxt, false, null);
                return;
            }
            boolean enabled = from.areNotificationsEnabled();
            if (!enabled)
            {
                new PushAB().requestPushAB("f_C83B65D2B4CC443780B2713E638FB562", new PushSwitchCallback(cxt, isBookDetail));
            } else
            {
                tryShowDialog(cxt, false, null);
            }
        }
    }

    /**
     * Shows the styled prompt in a ZYDialog, dropping the reward variant when USER_GOT_ASSETS is
     * set. It stores the last-check time immediately, so the next isTimeToShow interval is counted
     * from this showing.
     */
    private static void showNotifyDialog(Activity activity, boolean showAssets)
    {
        if (showAssets && SPHelperTemp.getInstance().getBoolean(USER_GOT_ASSETS, false))
        {
            // 防止资源位重复显示
            showAssets = false;
        }
        SPHelperTemp.getInstance().setLong(SP_LAST_CHECK_SHOW_TIME, new Date().getTime());
        PushSwitchView view = new PushSwitchView(activity, showAssets);
        // The dialog is the display width minus 90dp.
        int width = DeviceInfor.DisplayWidth() - Util.dipToPixel(activity, 90);
        final ZYDialog zyDialog = ZYDialog.newDialog(activity)
                .setContent(view)
                .setWindowWidth(width)
                .setCanceledOnTouchOutside(false)
                .setBackgroundResource(R.drawable.bg_push_switch_layout)
                .setGravity(Gravity.CENTER)
                .create();
        zyDialog.show();
        // Reported type: 0 without assets, 1 with assets, 2 with assets while free mode is on.
        int pushType = 0;
        EventTracker.show_push_notification_window();
        if (showAssets)
        {
            if (FreeControl.getInstance().isCurrentFreeMode())
                pushType = 2;
            else
                pushType = 1;
        }
        SensorDialog.pushPopWindow(pushType);
        // Copied into a local variable that never changes, so the click listeners below can use
        // it.
        int finalPushType = pushType;
        view.closeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Close counts as a cancel only while the dialog is still showing, so a repeated
                // click cannot increment the counter twice.
                if (zyDialog != null && zyDialog.isShowing())
                {
                    zyDialog.dismiss();
                    EventTracker.click_push_notification_window_close();
                    SensorDialog.pushClickWindow(finalPushType, true);
                    cancel();
                }
            }
        });

        view.openButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SensorDialog.pushClickWindow(finalPushType, false);
                // Before going to settings, the open button enables privacy items 6 and 7 and the
                // desktop icon setting.
                PrivacyConfigLoader loader = new PrivacyConfigLoader(null);
                loader.setPrivacy(6, "open", true);
                loader.setPrivacy(7, "open", true);
                ConfigMgr.getInstance().getGeneralConfig().changeDesktopIcon(true);
                // With a coupon hint, this sets APP.isBackFromOpenpush, which
                // handlePushPermissionResult clears.
                if (view.hasCouponHint())
                {
                    APP.isBackFromOpenpush = true;
                }
                gotoPushSetting(activity);
                EventTracker.click_push_notification_window_open();
                if (zyDialog != null && zyDialog.isShowing())
                {
                    zyDialog.dismiss();
                }
            }
        });
    }


    /**
     * Handles the return from settings: it clears the flag first, even when the activity is null,
     * then reads the compat notification state. Enabled with a logged-in session reports the task
     * finished; enabled without a session starts login and reports only if login succeeds;
     * disabled or a null manager shows a failure toast.
     */
    public static void handlePushPermissionResult(Activity activity)
    {
        APP.isBackFromOpenpush = false;
        if (activity == null)
        {
            return;
        }
        NotificationManagerCompat from = NotificationManagerCompat.from(activity);
        if (from == null)
        {
            APP.showToast("开启失败");

            return;
        }
        boolean enabled = from.areNotificationsEnabled();
        if (enabled)
        {
            if (Account.getInstance().isLoggedIn() && Account.getInstance().hasSession())
            {
                APP.showToast("奖励已到账");
                ReportHelper.reportSignTaskFinish();
            } else
            {
                APP.showToast("奖励已到账，登录后领取");
                LoginLauncher.launchLoginAndCancel(activity, new Runnable()
                {
                    @Override
                    public void run()
                    {
                        APP.showToast("奖励已到账");
                        ReportHelper.reportSignTaskFinish();
                    }
                }, new Runnable()
                {
                    @Override
                    public void run()
                    {
                        APP.showToast("未登录，奖励领取失败");
                    }
                });
            }
        } else
        {
            APP.showToast("开启失败");
        }
    }


    /**
     * Increments the stored cancel count; within this class, only onResume resets it, when
     * notifications turn from on to off.
     */
    public static void cancel()
    {
        SPHelperTemp instance = SPHelperTemp.getInstance();
        int times = instance.getInt(USER_CANCEL_TIMES, 0);
        instance.setInt(USER_CANCEL_TIMES, times + 1);
    }
}
