/*
 * Loads server-configured pop dialogs and floating windows, including a reward box float with a
 * countdown, and shows them on app pages. fetchDialogData requests the configuration over HTTP.
 * parseDialogData rebuilds popList and floatList from the JSON response, writes the raw response
 * to a cache file and preloads the images. loadCachedDialogs replays that cache file when the
 * request reports event 0 or the response cannot be parsed. Each page is identified by a location
 * string of the form "target=...&key=...". findPopDialog and findFloatDialog return the first bean
 * whose time window and suppression rules allow it and whose pageLocation contains an entry found
 * in that string. The resulting float is attached to the fragment's view, and a pop becomes a
 * ZYDialog. The shared state (current target and key, the open dialog, the reward helper and the
 * two lists) lives on the single instance returned by getInstance.
 */
package com.torbedor.iReader.globalDialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.core.drm.DRMHelper;
import com.torbedor.iReader.globalDialog.bean.GlobalDialogBean;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.BusinessProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.plugin.GlobalFieldRely;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.FloatViewGroup;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import app.popup.PopupManager;
import app.navigation.PageRouter;
import app.reward2.RewardCountdownBean;
import app.util2.StringUtil;
import net.jalvovia.HttpEventListener;
import push2.BreakPayDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 全局弹框&浮窗 包括开宝箱（红包）
 */
public class GlobalDialogMgr {
    public static final int ACTION_VALUE_DEEP_LINK = 200;// 触发deepLink的值
    public static final String DEEP_LINK_ACTION = "deep_link_action";// deep action
    public static final String EXTRA_DEEP_LINK = "deepLink";// deepLink
    public static final String EXTRA_OPEN_URL = "openUrl";// jumpUrl
    /**
     * Name of the cache file. cacheFilePath appends it directly to PATH.getCacheDir() without
     * adding a separator.
     */
    public static final String FILE_JSON_DIALOG = "global_dialog.json";
    public static final String KEY = "key";
    public static final String KEY_TARGET = "target";

    /**
     * Preference key holding one float id the user closed. Each close overwrites it, so closing a
     * second float lets the first one match again.
     */
    public static final String SP_DELETED_FLOAT_ID = "deleted_float_id";
    /**
     * Preference key holding the last shown pop as the id, an underscore, then the DATE.getDateYMD
     * text. findPopDialog splits it on "_" and reads parts 0 and 1.
     */
    public static final String SP_SHOW_DATE = "dialog_show_date";
    /**
     * Built once, when the class is initialised, from the user name at that moment. countdownKey
     * appends the dialog id, so user "u1" and dialog 7 give "countdown_time_keyu17".
     */
    public static final String COUNTDOWN_TIME_KEY = "countdown_time_key" + PluginRely.getUserName();
    /**
     * The pop dialog currently built by showPopDialog. Its dismiss listener sets it back to null.
     */
    public ZYDialog dialog;
    /**
     * Set while a fetch is in flight so a second fetchDialogData call returns early. The HTTP
     * listener clears it after every event, whatever the event is.
     */
    public boolean fetching;
    /**
     * Target and key of the page last passed to checkToShowFloat or checkToShowDialog.
     * currentLocation, the float location tags and the pop tracking events all read them.
     */
    public String target;
    public String key;
    /**
     * Created lazily by showFloat or showRewardBox for popType 12 beans. reset releases it, after
     * which reward callbacks do nothing.
     */
    public BoxRewardVideoHelper rewardHelper;
    /**
     * Both lists are null until a parse yields at least one entry of that kind. Each parse builds
     * new lists in reverse JSON order, so when several beans match, the last one in the server
     * array wins.
     */
    public CopyOnWriteArrayList<GlobalDialogBean> floatList;
    public CopyOnWriteArrayList<GlobalDialogBean> popList;

    public GlobalDialogMgr() {

    }

    /**
     * The instance comes from InstanceHolder, whose static field is created when that holder class
     * is first initialised.
     */
    public static final GlobalDialogMgr getInstance() {
        return GlobalDialogMgr.InstanceHolder.get();
    }

    public final String currentLocation() {
        return buildLocationKey(target, key);
    }

    /**
     * Target "shelf" with key "k1" gives "target=shelf&key=k1". An empty or null key gives just
     * "target=shelf". The find methods match pageLocation entries against this text as substrings.
     */
    public final String buildLocationKey(String target, String key) {
        return KEY_TARGET + "=" + target + (TextUtils.isEmpty(key) ? "" : "&" + KEY + "=" + key);
    }

    public final String cacheFilePath() {
        return PATH.getCacheDir() + GlobalDialogMgr.FILE_JSON_DIALOG;
    }

    /**
     * Keys are per user and per dialog, so CountdownManager keeps a separate timer for each box
     * float.
     */
    public final String countdownKey(int dialogId) {
        return COUNTDOWN_TIME_KEY + dialogId;
    }

    /**
     * 查找当前位置可展示的 pop 弹窗
     */
    public final GlobalDialogBean findPopDialog(String location) {
        // An empty popList counts the same as a missing one, so no record is read.
        boolean hasDialog = !TextUtils.isEmpty(location) && popList != null && popList.size() != 0;
        if (!hasDialog) {
            return null;
        }
        // With no record, lastShowId stays -1 and lastShowDate stays null, so nothing is
        // suppressed.
        String showDate = SPHelperTemp.getInstance().getString(SP_SHOW_DATE, "");
        int lastShowId = -1;
        String lastShowDate = null;
        if (!TextUtils.isEmpty(showDate)) {// 弹窗ID_上次展示时间
            String[] dates = showDate.split("_");
            lastShowId = Integer.parseInt(dates[0]);
            lastShowDate = dates[1];
        }
        // The time is converted from milliseconds to seconds because bean.startTime and
        // bean.endTime are compared in seconds, with both ends inclusive.
        long cur = Util.getServerTimeOrPhoneTime() / 1000; // 时间单位转 秒
        for (GlobalDialogBean bean : popList) {
            if (cur < bean.startTime || cur > bean.endTime) {
                continue;
            }
            if (!checkNetType(bean)) {
                continue;
            }
            try {
                // With showType 1, the last shown id is hidden only for the rest of that day. With
                // any other showType, the last shown id stays hidden until a different pop
                // overwrites the record. Example: if pop 5 was shown today, a showType 1 pop 5
                // reappears tomorrow, but another pop 5 waits until some other id is recorded.
                if (bean.showType == 1) {// 每天显示一次
                    String curDay = DATE.getDateYMD(cur * 1000L);
                    if (bean.id == lastShowId && curDay.equals(lastShowDate)) {
                        continue;// 当前有可用弹窗，且id 和 日期相同则 不弹出
                    }
                } else {
                    if (bean.id == lastShowId) {
                        continue;
                    }
                }
                // Matching is a substring test. The entry "shelf" matches "target=shelf&key=x",
                // and it would also match any location that merely contains "shelf".
                List<String> list = Arrays.asList(bean.pageLocation.split(","));
                for (int i = 0; i < list.size(); i++) {
                    if (location.contains(list.get(i))) {
                        return bean;
                    }
                }
            } catch (Throwable throwable) {
                // The catch sits inside the loop, so a bean that throws (for example with a null
                // pageLocation) is logged and skipped, and the search goes on with the next bean.
                LOG.e(throwable);
            }
        }
        return null;
    }

    /**
     * Looks for a float to show at the given location. Unlike findPopDialog, it applies no network
     * rule and no daily record; it skips only the single closed id stored under
     * SP_DELETED_FLOAT_ID. When needExpose is true, it reports exposure for the first matching
     * entry, both to the BusinessProxy URL and as a BEvent show event keyed by that entry, and
     * then returns the bean.
     */
    public final GlobalDialogBean findFloatDialog(String location, boolean needExpose) {
        boolean hasDialog = !TextUtils.isEmpty(location) && floatList != null;
        if (!hasDialog) {
            return null;
        }
        // -1 is the default when no float has been closed, so no bean is skipped on that ground.
        int deletedId = SPHelperTemp.getInstance().getInt(SP_DELETED_FLOAT_ID, -1);
        long cur = Util.getServerTimeOrPhoneTime() / 1000; // 时间单位转 秒
        for (GlobalDialogBean bean : floatList) {
            if (cur < bean.startTime || cur > bean.endTime) {
                continue;
            }
            if (bean.id == deletedId) {
                continue;
            }
            List<String> list = Arrays.asList(bean.pageLocation.split(","));
            for (int i = 0; i < list.size(); i++) {
                if (location.contains(list.get(i))) {
                    if (needExpose) {
                        if (!TextUtils.isEmpty(bean.miaozhenExposeUrl)) {
                            BusinessProxy proxy = ProxyFactory.createProxy(BusinessProxy.class);
                            proxy.onExpose(bean.miaozhenExposeUrl);
                            LOG.E("gdt", "浮窗秒针显示曝光");
                        }
                        HashMap<String, String> map = new HashMap<>();
                        map.put("page_type", "float_window");
                        map.put("page_key", list.get(i));
                        map.put("cli_res_type", "expose");
                        map.put("cli_res_id", bean.actId);

                        map.put("block_type", "float_window");
                        map.put("block_name", "浮窗");
                        map.put("block_id", String.valueOf(bean.id));

                        BEvent.showEvent(map, true, null);
                    }
                    return bean;
                }
            }
        }
        return null;
    }

    //从缓存文件中取出上次数据
    public final void loadCachedDialogs() {
        String path = cacheFilePath();
        if (!FILE.isExist(path)) {
            return;
        }
        // Passing local=true keeps the cached text from being written back and from resetting the
        // server time. It also stops a parse failure from calling this method again.
        parseDialogData(FILE.read(path), true);
    }

    /**
     * Needs a decoded bitmap and a fragment that is still attached, not finishing and has a view;
     * otherwise nothing happens. The FloatViewGroup is inflated and faded in over 300 ms once per
     * fragment. Later calls reuse it and rebind the image, tags and click handlers, so a new bean
     * replaces the old one in the same view. The report URL is requested again on every bind.
     */
    public final void showFloatView(Bitmap bitmap, final BaseFragment fragment, String location, GlobalDialogBean bean) {
        if (bitmap == null || fragment.getActivity() == null || fragment.isFinishing() || fragment.getView() == null) {
            return;
        }
        if (fragment.mFloatView == null) {
            fragment.mFloatView = (FloatViewGroup) LayoutInflater.from(fragment.getActivity()).inflate(R.layout.float_group_layout, null, false);
            // The outside offset is applied here for a new view and again below for a reused one,
            // in case fragment.mFloatOffset changed since the view was created.
            fragment.mFloatView.setOutsideOffset(fragment.mFloatOffset);
            ((ViewGroup) fragment.getView()).addView(fragment.mFloatView);
            fragment.mFloatView.setFragment(fragment);
            AlphaAnimation animation = new AlphaAnimation(0, 1);
            animation.setDuration(300);
            fragment.mFloatView.startAnimation(animation);
        }

        fragment.mFloatView.setOutsideOffset(fragment.mFloatOffset);

        ImageView floatPic = (ImageView) fragment.mFloatView.findViewById(R.id.float_pic);
        ImageView floatClose = (ImageView) fragment.mFloatView.findViewById(R.id.float_delete);
        // The handlers read the bean back from these tags. The location tag holds the target and
        // key at bind time, so the tracking events use the page where the float was shown.
        floatClose.setTag(bean);
        floatPic.setTag(bean);
        floatPic.setImageBitmap(bitmap);
        // 关闭 点击 事件
        floatClose.setTag(R.id.global_dialog_location_tag, buildLocationKey(this.target, this.key));
        floatClose.setOnClickListener(view -> {
            onFloatClose(bean, fragment, view);
        });

        // 图片区域点击事件
        floatPic.setTag(R.id.global_dialog_location_tag, buildLocationKey(this.target, this.key));
        if (bean != null && !TextUtils.isEmpty(bean.reportUrl)) {
            // 通知给服务器 开始显示
            HttpChannel h = new HttpChannel();
            h.getBytesIdentity(bean.reportUrl);
        }
        floatPic.setOnClickListener(view -> {
            onFloatClick(bean, fragment, view);
        });
        // 存起来
        fragment.mFloatView.setTag(bean);
    }

    /**
     * Handles the float's close button. It remembers the closed id so findFloatDialog skips it,
     * cancels that float's countdown, starts a 300 ms fade handled by DismissAnimationListener,
     * and sends a close click event for every pageLocation entry contained in the bound location.
     * There is no break, so two matching entries send two events. The reward helper is told about
     * the close when it exists.
     */
    private void onFloatClose(GlobalDialogBean bean, BaseFragment fragment, View view) {
        // 关闭后，不再展示
        GlobalDialogBean tag = (GlobalDialogBean) view.getTag();
        if (tag != null) {
            SPHelperTemp.getInstance().setInt(SP_DELETED_FLOAT_ID, tag.id);
        }
        // 停掉可能存在的定时任务
        CountdownManager.getInstance().cancel(countdownKey(bean.id));
        if (fragment.mFloatView != null && fragment.mFloatView.getParent() != null) {
            AlphaAnimation dismissAni = new AlphaAnimation(1F, 0F);
            dismissAni.setDuration(300);
            dismissAni.setAnimationListener(new DismissAnimationListener(this, fragment));
            fragment.mFloatView.startAnimation(dismissAni);
        }
        Object location = view.getTag(R.id.global_dialog_location_tag);
        if (!TextUtils.isEmpty((String) location)) {
            List<String> list = Arrays.asList(bean.pageLocation.split(","));
            for (int i = 0; i < list.size(); i++) {
                if (((String) location).contains(list.get(i))) {
                    ArrayMap<String, String> map = new ArrayMap<>();
                    map.put("page_type", "float_window");
                    map.put("page_key", list.get(i));
                    map.put("cli_res_type", "close");
                    map.put("cli_res_id", tag.actId);

                    map.put("block_type", "float_window");
                    map.put("block_name", "浮窗");
                    map.put("block_id", String.valueOf(tag.id));

                    BEvent.clickEvent(map, true, null);
                }
            }
        }
        if (rewardHelper != null) {
            rewardHelper.trackFloatClick(fragment, true, APP.getAppContext().getString(R.string.common_close));
        }
    }

    private void onFloatClick(GlobalDialogBean bean, final BaseFragment fragment, View view) {
        // Util.inQuickClick drops repeated taps before any reward request or navigation starts.
        if (Util.inQuickClick()) {
            return;
        }
        // Box floats (popType 12) go to showRewardBox. Every other float passes its bean fields in
        // a Bundle to AdProxy.transact, with DEEP_LINK_ACTION set to ACTION_VALUE_DEEP_LINK, and
        // DeepLinkReplyCallback receives the reply.
        if (bean != null && bean.popType == 12) {
            showRewardBox(fragment, bean.id);
        } else {
            GlobalDialogBean tag = (GlobalDialogBean) view.getTag();
            if (tag != null) {
                Bundle bundle = new Bundle();
                bundle.putInt(DEEP_LINK_ACTION, ACTION_VALUE_DEEP_LINK);
                bundle.putString(EXTRA_DEEP_LINK, tag.deepLink);
                bundle.putString(EXTRA_OPEN_URL, tag.jumpUrl);
                bundle.putInt("id", tag.id);
                bundle.putString("actId", tag.actId);
                bundle.putInt("showType", tag.showType);
                bundle.putInt("internetType", tag.internetType);
                bundle.putLong("startTime", tag.startTime);
                bundle.putLong("endTime", tag.endTime);
                bundle.putString("reportUrl", tag.reportUrl);
                bundle.putString("picUrl", tag.picUrl);
                bundle.putString("pageLocation", tag.pageLocation);
                bundle.putString("miaozhenClickUrl", tag.miaozhenClickUrl);
                bundle.putString("miaozhenExposeUrl", tag.miaozhenExposeUrl);
                LOG.D("deeplink", "click deepLink --> " + tag.deepLink);
                LOG.D("deeplink", "click jumpUrl --> " + tag.jumpUrl);
                AdProxy proxy = ProxyFactory.createProxy(AdProxy.class);
                if (proxy != null) {
                    proxy.transact(bundle, new DeepLinkReplyCallback(this));
                }
            }

            Object location = view.getTag(R.id.global_dialog_location_tag);
            if (!TextUtils.isEmpty((String) location)) {
                // For every matching entry, this sends the click URL through BusinessProxy when
                // one is set and logs a float_window click event.
                List<String> list = Arrays.asList(bean.pageLocation.split(","));
                for (int i = 0; i < list.size(); i++) {
                    if (((String) location).contains(list.get(i))) {
                        // 浮窗秒针点击
                        if (!TextUtils.isEmpty(bean.miaozhenClickUrl)) {
                            BusinessProxy proxy = ProxyFactory.createProxy(BusinessProxy.class);
                            proxy.onClick(bean.miaozhenClickUrl);
                            LOG.E("gdt", "浮窗秒针点击曝光");
                        }
                        ArrayMap<String, String> map = new ArrayMap<>();
                        map.put("page_type", "float_window");
                        map.put("page_key", list.get(i));
                        map.put("cli_res_type", "float_window");
                        map.put("cli_res_id", tag.actId);

                        map.put("block_type", "float_window");
                        map.put("block_name", "浮窗");
                        map.put("block_id", String.valueOf(tag.id));

                        BEvent.clickEvent(map, true, null);
                    }
                }
            }
        }
    }

    /**
     * Reply path of the command sent by showRewardVideoDialog. The reply bundle goes to the reward
     * helper; after reset the helper is null and the reply is ignored.
     */
    private void onRewardCommand(BaseFragment fragment, Bundle b, Object[] retValue) {
        if (rewardHelper != null) {
            rewardHelper.handleCommand(fragment, b);
        }
    }

    /**
     * 根据匹配到的浮窗数据展示浮窗
     */
    public final boolean showFloat(BaseFragment fragment, String location, GlobalDialogBean bean) {
        // The teenager check comes before the null check, so in teenager mode an existing float is
        // left attached, not removed.
        if (Account.getInstance().isTeenagerMode()) {
            // 青少年模式不显示浮窗
            return false;
        }
        // A null bean means nothing matches this page, so any float left from an earlier bean is
        // detached and the fragment's reference is cleared.
        if (bean == null) {
            if (fragment.mFloatView != null && fragment.mFloatView.getParent() != null) {
                ((ViewGroup) fragment.mFloatView.getParent()).removeView(fragment.mFloatView);
                fragment.mFloatView = null;
            }
            return false;
        }
        // 书城页面的部分 key 不展示浮窗
        Class clazz = fragment.getClass();
        String name = clazz.getSimpleName();
        if ("BookStoreFragment".equals(name))
            if (StringUtil.isNoFloatKey(fragment.getFragmentKey())) {
                return false;
            }
        // The same bean object is already bound, so the view is not rebuilt. For box floats the
        // countdown text is re-attached to the running timer. getRemaining can return -1 when no
        // timer exists, and startCountdownView then shows the reward text without starting one.
        if (fragment.mFloatView != null && fragment.mFloatView.getTag() == bean) {
            if (rewardHelper != null) {
                TextView tvCountdown = (TextView) fragment.mFloatView.findViewById(R.id.float_countdown);
                tvCountdown.setVisibility(View.VISIBLE);
                startCountdownView(tvCountdown, CountdownManager.getInstance().getRemaining(countdownKey(bean.id)), countdownKey(bean.id));
            }
            return false;
        } else {
            // A box float first fetches the countdown configuration and then shows the bundled
            // reward_box drawable in place of a downloaded picture.
            if (bean.popType == 12) {//是否为开启宝箱任务
                if (rewardHelper == null) {
                    rewardHelper = new BoxRewardVideoHelper();
                }
                rewardHelper.requestConfig(new BoxRewardVideoHelper.RewardCallback<RewardCountdownBean>() {
                    private void showRewardFloat(Bitmap bitmap, BaseFragment fragment, String location, GlobalDialogBean bean,
                            RewardCountdownBean countdownBean) {
                        showFloatView(bitmap, fragment, location, bean);
                        if (fragment != null) {
                            View floatView = fragment.mFloatView;
                            if (floatView != null) {
                                TextView tvCountdown = (TextView) floatView.findViewById(R.id.float_countdown);
                                if (tvCountdown != null) {
                                    tvCountdown.setVisibility(View.VISIBLE);
                                }
                                // A running timer keeps its remaining time across page changes.
                                // Only when none exists (-1) is the configured length used,
                                // converted from seconds to milliseconds, so countDownTime 60
                                // gives 60000.
                                long remaining = CountdownManager.getInstance().getRemaining(countdownKey(bean.id));
                                // 没有进行中的倒计时则使用配置的时长
                                if (remaining == -1L) {
                                    remaining = countdownBean.countDownTime * 1000;
                                }
                                if (tvCountdown != null) {
                                    startCountdownView(tvCountdown, remaining, countdownKey(bean.id));
                                }
                                if (rewardHelper != null) {
                                    rewardHelper.trackPopFloat(fragment, true);
                                }
                            }
                        }
                    }

                    @Override
                    public void onSuccess(RewardCountdownBean obj) {
                        if (obj != null) {
                            Bitmap bitmap = VolleyLoader.getInstance().get(PluginRely.getAppContext(), R.drawable.reward_box);
                            // Posted to the application handler so the view work runs on that
                            // handler's thread, whatever thread delivered onSuccess.
                            IreaderApplication.getInstance().getHandler().post(() -> {
                                showRewardFloat(bitmap, fragment, location, bean, obj);
                            });
                        }
                    }

                    @Override
                    public void onFail(int errCode, String msg) {
                    }
                });
            } else {
                // Uses the same cache-file naming as preloadFloatImage (cache dir plus
                // picUrl.hashCode()), so a preloaded picture is read from disk. A failed load
                // shows nothing, although this method has already returned true.
                VolleyLoader.getInstance().get(bean.picUrl, PluginRely.getCacheDir() + bean.picUrl.hashCode(), new ImageListener() {
                    @Override
                    public void onErrorResponse(ErrorVolley error) {
                    }

                    @Override
                    public void onResponse(ImageContainer response, boolean isImmediate) {
                        try {
                            Bitmap bitmap = response.getBitmap();
                            showFloatView(bitmap, fragment, location, bean);
                        } catch (Throwable e) {
                            LOG.e(e);
                        }
                    }
                });
            }
        }
        // True means a show was started. The float appears later, once the image or the reward
        // configuration arrives.
        return true;
    }

    /**
     * Shows a countdown given in milliseconds. Zero or a negative value shows the claim-reward
     * text and starts no timer. Otherwise the whole seconds are shown at once, so 90500 ms becomes
     * 90 s. If CountdownManager already runs a timer for the key, only its listener is replaced,
     * so the time keeps running instead of restarting with the given value.
     */
    public final void startCountdownView(TextView tvCountdown, long countdown, String key) {
        if (countdown <= 0) {
            tvCountdown.setText(APP.getAppContext().getString(R.string.open_box_obtain_coin));
            return;
        } else {
            tvCountdown.setText(Util.getTimeFormatForSecond((int) (countdown / 1000)));
        }
        boolean contains = CountdownManager.getInstance().contains(key);
        CountdownTimer.CountdownListener listener = new CountdownTimer.CountdownListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                tvCountdown.setText(Util.getTimeFormatForSecond((int) (millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                tvCountdown.setText(APP.getAppContext().getString(R.string.open_box_obtain_coin));
            }
        };
        if (contains) {
            CountdownManager.getInstance().setListener(key, listener);
        } else {
            CountdownManager.getInstance().startCountdownWithListener(key, countdown, listener);
        }
    }

    /**
     * internetType 2 passes only when DeviceInfor.getNetType returns 3. Type 3 passes when it
     * returns neither -1 nor 3. Types 1, 4, 5 and any other value pass unconditionally. Only
     * findPopDialog applies this rule.
     */
    public final boolean checkNetType(GlobalDialogBean bean) {
        switch (bean.internetType) {
            case 2:
                return DeviceInfor.getNetType(APP.getAppContext()) == 3;
            case 3:
                return DeviceInfor.getNetType(APP.getAppContext()) != -1
                        && DeviceInfor.getNetType(APP.getAppContext()) != 3;
            case 1:
            case 4:
            case 5:
            default:
                return true;
        }
    }

    // 点击宝箱浮窗：倒计时结束时请求奖励，否则提示等待
    public final void showRewardBox(BaseFragment fragment, int dialogId) {
        String key = countdownKey(dialogId);
        long remaining = CountdownManager.getInstance().getRemaining(key);
        // getRemaining returns -1 when no timer exists, which also falls into this branch, so a
        // box with no countdown asks for the reward immediately.
        if (remaining <= 0) {
            if (rewardHelper == null) {
                rewardHelper = new BoxRewardVideoHelper();
            }
            rewardHelper.requestReward(new RewardResultCallback(this, fragment, key));
        } else {
            PluginRely.showToast(APP.getAppContext().getString(R.string.draw_reward_after_count_down_finish));
        }
        // The click is tracked whether a reward was requested or the wait toast was shown.
        if (rewardHelper != null) {
            rewardHelper.trackFloatClick(fragment, false,
                    APP.getAppContext().getString(R.string.open_box_obtain_coin));
        }
    }

    /**
     * Acts only on code 0 with a body; any other response leaves the current lists and cache file
     * untouched. Server data is written to the cache before the lists are rebuilt. When that data
     * fails to parse, the method falls back to the cached file. Both lists are set to null before
     * rebuilding, so a body without entries leaves no dialogs.
     */
    public final void parseDialogData(String data, boolean local) {
        try {
            JSONObject json = new JSONObject(data);
            int code = json.optInt("code");
            if (code == 0) {
                JSONObject body = json.optJSONObject("body");
                if (body != null) {
                    if (!local) {
                        saveDialogCache(data);
                    }
                    //本地判断startTime和endTime
                    popList = null;
                    floatList = null;
                    JSONObject jsonList = body.optJSONObject("list");
                    if (jsonList != null) {
                        JSONArray popJsonArray = jsonList.optJSONArray("pop");
                        JSONArray floatJsonArray = jsonList.optJSONArray("float");
                        if (popJsonArray != null) {
                            if (popJsonArray.length() > 0) {
                                for (int i = popJsonArray.length() - 1; i >= 0; i--) {
                                    JSONObject b = (JSONObject) popJsonArray.get(i);
                                    // Lists are dropped above and created lazily here, so each
                                    // parse replaces the last one's beans.
                                    if (popList == null) {
                                        popList = new CopyOnWriteArrayList<>();
                                    }
                                    // fastjson maps the array element onto GlobalDialogBean. A
                                    // null result is skipped, although the list has already been
                                    // created at that point.
                                    GlobalDialogBean tempBean = JSON.parseObject(b.toString(), GlobalDialogBean.class);
                                    if (tempBean == null) {
                                        continue;
                                    }
                                    if (!TextUtils.isEmpty(tempBean.picUrl)) {
                                        // Images are fetched at parse time so showPopDialog and
                                        // showFloat can usually read them from the disk cache.
                                        preloadPopImage(tempBean.picUrl);
                                    }
                                    popList.add(tempBean);
                                }
                            }
                        }
                        if (floatJsonArray != null) {
                            if (floatJsonArray.length() > 0) {
                                for (int i = floatJsonArray.length() - 1; i >= 0; i--) {
                                    JSONObject b = (JSONObject) floatJsonArray.get(i);
                                    if (floatList == null) {
                                        floatList = new CopyOnWriteArrayList<>();
                                    }
                                    GlobalDialogBean tempBean = JSON.parseObject(b.toString(), GlobalDialogBean.class);
                                    if (tempBean == null) {
                                        continue;
                                    }
                                    if (!TextUtils.isEmpty(tempBean.picUrl)) {
                                        preloadFloatImage(tempBean.picUrl);
                                    }
                                    floatList.add(tempBean);
                                }
                            }
                        }
                    }
                    if (!local) {
                        // The body's time is in seconds and DRMHelper.initServerTime takes
                        // milliseconds. Cached data is skipped so an old time is not applied
                        // again.
                        long serverTime = body.optLong("time");
                        if (serverTime > 0) {
                            DRMHelper.initServerTime(serverTime * 1000);
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            LOG.e(throwable);
            if (!local) {
                loadCachedDialogs();
            }
        }
    }

    /**
     * 当 showFloat 条件不满足时，返回false，代表当前没有展示浮窗。
     */
    public boolean checkToShowFloat(final BaseFragment fragment, String target, String key, boolean needExpose) {
        // The target and key are stored before the lookup so the float's location tags and
        // currentLocation refer to this page.
        this.target = target;
        this.key = key;
        String location = buildLocationKey(target, key);
        GlobalDialogBean bean = findFloatDialog(location, needExpose);
        return showFloat(fragment, target, bean);
    }

    /**
     * 检测是否可以显示 pop 弹窗
     */
    public void checkToShowDialog(final String target, final String key) {
        this.target = target;
        this.key = key;
        // The check runs on the application handler, after the caller's current work.
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Nothing is shown while another global dialog, a bookshelf dialog or this
                // manager's own pop dialog is visible.
                if (GlobalFieldRely.isShowingGlobalDialog
                        || GlobalFieldRely.isShowingDialogOnBookshelf()
                        || (dialog != null && dialog.isShowing())) {
                    return;
                }
                // The decision is left to BreakPayDialog for the stored target.
                if (BreakPayDialog.shouldShowDialog(target)) {
                    BreakPayDialog.showDialogIfNeeded(target);
                }
            }
        });
    }

    /**
     * Drops the reward helper, both lists and every running countdown. Until the next parse, the
     * find methods return null.
     */
    public void reset() {
        if (rewardHelper != null) {
            rewardHelper.reset();
            rewardHelper = null;
        }
        floatList = null;
        popList = null;
        CountdownManager.getInstance().clear();
    }

    /**
     * 下载全局弹框图片
     */
    public final void preloadPopImage(final String picUrl) {
        // The cache file name is the cache dir plus picUrl.hashCode(). showPopDialog builds the
        // same path to test whether the picture is already on disk.
        final String cache = PluginRely.getCacheDir() + picUrl.hashCode();
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                VolleyLoader.getInstance().get(picUrl, cache, new ImageListener() {
                    @Override
                    public void onErrorResponse(ErrorVolley error) {
                    }

                    @Override
                    public void onResponse(ImageContainer r, boolean isImmediate) {
                        // APP.sendEmptyMessage(920013) is sent only when a bitmap actually
                        // arrives; errors are ignored.
                        if (r.getBitmap() != null) {
                            // 下载图片异步，通知下主线程
                            APP.sendEmptyMessage(920013);
                        }
                    }
                }, Bitmap.Config.ARGB_8888);
            }
        });
    }

    /**
     * 下载浮窗图片
     */
    public final void preloadFloatImage(final String url) {
        final String cache = PluginRely.getCacheDir() + url.hashCode();
        // Unlike preloadPopImage, this goes through runOnMainThread instead of posting to the
        // handler.
        IreaderApplication.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                VolleyLoader.getInstance().get(url, cache, new ImageListener() {
                    @Override
                    public void onErrorResponse(ErrorVolley error) {
                    }

                    @Override
                    public void onResponse(ImageContainer r, boolean isImmediate) {
                        if (r.getBitmap() != null) {
                            // 浮窗图片下载完成，通知主线程
                            APP.sendEmptyMessage(920010);
                        }
                    }
                }, Bitmap.Config.ARGB_8888);
            }
        });
    }

    /**
     * The old file is deleted and the whole response is rewritten, encoded with the platform
     * default charset by getBytes().
     */
    public final void saveDialogCache(String json) {
        String path = cacheFilePath();
        FILE.delete(path);
        FILE.writeFile(json.getBytes(), path);
    }

    /**
     * The image and the close button share one click listener, which tells them apart by view id.
     * ZYDialog.setTagOnZYClick is applied to both views. The dismiss listener is passed straight
     * to the dialog, on a transparent, centred background.
     */
    public final ZYDialog createDialog(Context context, View.OnClickListener onDialogClick, DialogInterface.OnDismissListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_global, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_dialog);
        ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(onDialogClick);
        iv.setOnClickListener(onDialogClick);
        ZYDialog.setTagOnZYClick(iv);
        ZYDialog.setTagOnZYClick(ivClose);
        ZYDialog dialog = ZYDialog.newDialog(context)
                .setBackgroundResource(R.color.transparent)
                .setGravity(Gravity.CENTER)
                .setRootView(view)
                .setOnDismissListener(listener)
                .create();
        return dialog;
    }

    public final void removeFloatView(BaseFragment fragment) {
        if (fragment.mFloatView != null) {
            // Removal is posted to the view's own queue, so the field is checked again when it
            // runs. It may already have been cleared or detached by then.
            fragment.mFloatView.post(new Runnable() {
                @Override
                public void run() {
                    if (fragment.mFloatView != null && fragment.mFloatView.getParent() != null) {
                        ((ViewGroup) fragment.mFloatView.getParent()).removeView(fragment.mFloatView);
                    }
                    fragment.mFloatView = null;
                }
            });
        }
    }

    /**
     * Returns at once while a request is pending or in teenager mode. In the listener, event 0
     * replays the cache and checks for a pop for the stored page, while event 5 parses the
     * response string as server data. fetching is cleared after any event.
     */
    public void fetchDialogData() {
        if (fetching) {
            return;
        }
        if (Account.getInstance().isTeenagerMode()) {// 青少年模式不拉取
            return;
        }
        fetching = true;
        String url = URL.appendURLParam(URL.URL_GLOBAL_DIALOG.toString());
        HttpChannel h = new HttpChannel();
        h.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest r, int event, Object o) {
                switch (event) {
                    case 0:
                        // 读取缓存数据
                        loadCachedDialogs();
                        checkToShowDialog(target, key);
                        break;
                    case 5:
                        String json = o.toString();
                        parseDialogData(json, false);
                        break;
                }
                fetching = false;
            }
        });
        LOG.I("fetchDialogData", url);
        h.getString(url);
    }

    /**
     * Sends the box reward video dialog command through AdProxy, with the caller's from value as
     * the title. The reply goes to onRewardCommand for the same fragment.
     */
    public final void showRewardVideoDialog(final BaseFragment fragment, String from) {
        AdProxy proxy = ProxyFactory.createProxy(AdProxy.class);
        if (proxy != null) {
            Bundle bundle = new Bundle();
            bundle.putString("transact_command", "command_box_reward_video_dialog");
            bundle.putString("title", from);
            proxy.transact(bundle, (b, retValue) -> {
                onRewardCommand(fragment, b, retValue);
            });
        }
    }

    /**
     * pop 弹窗展示
     */
    public final void showPopDialog(final Activity activity, final GlobalDialogBean popBean) {
        // The runnable reads currentLocation when it runs, so it uses the target and key at that
        // moment, not the ones current when the show was requested.
        IreaderApplication.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                final String location = currentLocation();
                // Even when nothing will be shown, a dialog already open is checked so one left
                // from another page or a withdrawn pop is closed.
                boolean nothingDone = PopupManager.getInstance().hasPending() ||
                        popBean == null || activity.isFinishing();
                if (nothingDone) {
                    isDialogStillValid(location);
                    return;
                }
                // A dialog still open and valid for this location is kept, and no second one is
                // built.
                if (isDialogStillValid(location)) {
                    return;
                }
                dialog = createDialog(activity, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.iv_dialog) {
                            if (popBean != null && !TextUtils.isEmpty(popBean.jumpUrl)) {
                                // The show record is written before navigating. The close branch
                                // and the dismiss listener write it too, so any user dismissal
                                // suppresses this pop under the showType rules in findPopDialog.
                                SPHelperTemp.getInstance().setString(SP_SHOW_DATE,
                                        popBean.id + "_" + DATE.getDateYMD(Util.getServerTimeOrPhoneTime()));
                                dismissDialog();

                                PageRouter.open(APP.getCurrActivity(), popBean.jumpUrl, null);

                                ArrayMap<String, String> map = new ArrayMap<>();
                                map.put("page_type", "freq");
                                // page_key comes from the key field at click time, not from the
                                // location captured above.
                                map.put("page_key", key);
                                map.put("cli_res_type", "window");
                                map.put("w_id", String.valueOf(popBean.id));
                                map.put("activity_id", popBean.actId);
                                BEvent.clickEvent(map, true, null);
                            }
                        } else if (v.getId() == R.id.iv_close) {
                            SPHelperTemp.getInstance().setString(SP_SHOW_DATE,
                                    popBean.id + "_" + DATE.getDateYMD(Util.getServerTimeOrPhoneTime()));
                            dismissDialog();
                            ArrayMap<String, String> map = new ArrayMap<>();
                            map.put("page_type", "freq");
                            map.put("page_key", key);
                            map.put("cli_res_type", "fn_close");
                            map.put("w_id", String.valueOf(popBean.id));
                            map.put("activity_id", popBean.actId);
                            BEvent.clickEvent(map, true, null);
                        }
                    }
                }, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        SPHelperTemp.getInstance().setString(SP_SHOW_DATE,
                                popBean.id + "_" + DATE.getDateYMD(Util.getServerTimeOrPhoneTime()));
                        dialog = null;
                    }
                });
                // Tagging the root view with the location lets isDialogStillValid detect that the
                // user has moved to another page.
                dialog.getRootView().setTag(location);
                String picUrl = PluginRely.getCacheDir() + popBean.picUrl.hashCode();
                if (FILE.isExist(picUrl)) {
                    Bitmap bitmap = BitmapFactory.decodeFile(picUrl);
                    // The dialog shows only when the file decodes, the dialog is not already
                    // visible, the bean has pageLocation and findPopDialog still finds some pop
                    // for the current location. The pop found does not have to be this one.
                    if (bitmap != null && !dialog.isShowing() && !TextUtils.isEmpty(popBean.pageLocation)) {
                        if (findPopDialog(currentLocation()) != null && dialog.findViewById(R.id.iv_dialog) != null) {
                            ((ImageView) dialog.findViewById(R.id.iv_dialog)).setImageBitmap(bitmap);
                            LOG.I("fetchDialogData", "getCurrentLocation() " + currentLocation() + " tag: " + dialog.getRootView().getTag());
                            dialog.show();

                            ArrayMap<String, String> map = new ArrayMap<>();
                            map.put("page_type", "freq");
                            map.put("page_key", key);
                            map.put("cli_res_type", "show");
                            map.put("w_id", String.valueOf(popBean.id));
                            map.put("activity_id", popBean.actId);
                            BEvent.showEvent(map, true, null);
                        }
                    }
                } else if (!TextUtils.isEmpty(popBean.picUrl)) {
                    // Without a cached file, this call only starts the download and shows nothing.
                    // The arrival is signalled through APP.sendEmptyMessage.
                    preloadPopImage(popBean.picUrl);
                }
            }
        });
    }

    /**
     * Returns true only when a showing dialog still fits this location. Otherwise the dialog is
     * dismissed with its listener removed first, so neither the show record nor the dialog field
     * is updated. Example: a dialog tagged "target=a" checked against "target=b" is dismissed and
     * false is returned.
     */
    public final boolean isDialogStillValid(String location) {
        if (!TextUtils.isEmpty(location) && dialog != null && dialog.isShowing()) {
            if (findPopDialog(location) == null) {//pop的状态发生了变化
                dialog.setOnDismissListener(null);
                dialog.dismiss();
                return false;
            }
            if (dialog.getContentView() != null && !location.equals(dialog.getRootView().getTag())) {
                dialog.setOnDismissListener(null);
                dialog.dismiss();
                return false;
            }
            return true;
        }
        return false;
    }

    public final void dismissDialog() {
        // Dismissing runs the listener given to createDialog, which records the show date and sets
        // dialog back to null.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Initialisation-on-demand holder: the JVM creates the instance when the holder class is first
     * used, with no explicit locking.
     */
    public static class InstanceHolder {
        public static final GlobalDialogMgr instance = new GlobalDialogMgr();

        public static GlobalDialogMgr get() {
            return instance;
        }
    }

}
