/*
 * Drives the daily sign-in page. On create it checks the login session, builds the title bar and
 * views, observes the task list and claim results from a TaskViewModel, registers on the event bus
 * and fetches the sign-in state over HTTP. That state fills the signed-day count, the day cells
 * and the main button. A successful sign or resign request opens a six-card dialog, and tapping a
 * card sends the gift claim and then flips every card through CardFlipListener. Task rows are
 * rebuilt on each list emission, and a watch-ad task still inside its interval shows a per-second
 * countdown driven by MSG_COUNTDOWN messages on mHandler. Video-ad results arrive as EventVideoAd
 * and either claim the doubled card gift or report the ad task.
 */
package com.torbedor.iReader.nativeBookStore.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.imageview.ShapeableImageView;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.ad.CommonAdManager;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.home.HomeActivity;
import com.torbedor.iReader.nativeBookStore.model.Result;
import com.torbedor.iReader.nativeBookStore.model.ResultStatus;
import com.torbedor.iReader.nativeBookStore.model.SignBean;
import com.torbedor.iReader.nativeBookStore.model.SignBookItemBean;
import com.torbedor.iReader.nativeBookStore.ui.view.SignCardView;
import com.torbedor.iReader.tools.RequestUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.LuckLimitGridView;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.iReader.ui.general.LimitGridView;
import com.torbedor.read.R;
import com.torbedor.read.databinding.SignLayoutBinding;
import com.torbedor.read.kt.floatviewandbanner.view.ImageWithDelete;
import com.torbedor.read.kt.model.EventLoadFloatAndBannerRemove;
import com.torbedor.read.kt.model.EventLoadFloatAndBannerResult;
import com.torbedor.read.kt.model.EventSigned;
import com.torbedor.read.kt.model.EventVideoAd;
import com.torbedor.read.kt.model.TargetInfo;
import com.torbedor.read.kt.model.TaskItemBean;
import com.torbedor.read.kt.model.TaskRewardResult;
import com.torbedor.read.kt.statistic.model.EnterSignEventModel;
import com.torbedor.read.kt.statistic.model.SignTaskEventModel;
import com.torbedor.read.kt.statistic.model.SignTaskGoEventModel;
import com.torbedor.read.kt.viewmodel.TaskViewModel;

import hb.CouponApi;
import api.TaskApi;

import quamevo.FloatViewAndBannerManager;

import bus.EventBusHelper;
import com.torbedor.read.kt.model.EventRefreshAccountInfo;

import kf.SensorsStats;
import com.torbedor.iReader.DB.SPHelperTemp;

import app.reader.DotConfigManager;

import com.torbedor.iReader.ui.extension.dialog.BaseDialog;

import app.util.NotificationGuide;

import nb.ImageUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import v6.PageRefresher;

import router.DeepLinkRouter;

import pg.EventTracker;

import app.util2.StringUtil;

public class ActivitySign extends ActivityBase implements View.OnClickListener {

    public static final String TAG = "ActivitySign";
    /**
     * Message what that tags countdown ticks on mHandler, so cancelCountdown can drop pending
     * ticks by this value without touching other messages.
     */
    public static final int MSG_COUNTDOWN = 666666;
    //签到或去完成任务进行中
    public static boolean drawing = false;
    /**
     * Tags the delayed stay-time reward message on the application handler. bindUnfinishedTask
     * removes any pending one before posting, so only the latest task's timer is left.
     */
    public static final int MSG_STAY_TIMER = 666667;//停留时长计时

    /**
     * Last rendered sign-in state. It starts empty and is replaced by renderSignState, then
     * changed locally (signed flag, resign and draw counts) until the next reload brings server
     * values.
     */
    public SignBean signBean = new SignBean();
    public LinearLayout taskContainer;
    public ViewGroup signItemContainer;
    public View topContent;
    public TextView signCountView, signButton;
    public SwipeRefreshLayout refreshLayout;
    /**
     * cardDialog holds the card-flip dialog built by showGiftDialog. getDialog, the flip listeners
     * and claimAdReward read it, and onDestroy dismisses and clears it.
     */
    public BaseDialog rewardDialog, cardDialog;
    public ZYTitleBar titleBar;
    public TaskViewModel taskViewModel;
    /**
     * Gift value from the last successful sign request. claimAdReward sends it and does nothing
     * while it is zero or less.
     */
    public int currentGift;
    public SignLayoutBinding binding;
    /**
     * Set in onPause. Once true, each onResume schedules a delayed task reload, and renderTasks
     * skips the PageRefresher call.
     */
    public boolean paused = false;
    /*
    Banner及浮窗曝光上报
     */
    public ImageWithDelete bannerView;

    /**
     * Operation id of the banner last reported as exposed. trackBannerExpose compares against it
     * so the same banner is not reported twice unless forced.
     */
    public String lastBannerOperationId="";

    /**
     * Source extra from the launching intent, replaced by an empty string when absent. It is
     * attached to every analytics event sent here.
     */
    public String from;

    /**
     * Name and voucher amount of the task last clicked, set by the claim and to-complete handlers.
     * onAdEvent and trackMissionClick read them later, so they can hold an earlier task's values
     * or be null before any click.
     */
    public String missionName;
    public String missionAmount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mIsInitBaseStatusBar = false;
        super.onCreate(savedInstanceState);
        // The session check returns before any view is built. A logged-out launch therefore
        // finishes without inflating, registering on the bus or sending requests.
        if (!Account.getInstance().isLoggedIn() || !Account.getInstance().hasSession()) {
            finish();
            return;
        }
        SystemBarUtil.initMainStatusBar(this);

        binding = SignLayoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        Intent intent = getIntent();
        from = intent.getStringExtra("from");
        if (from == null) {
            from = "";
        }
        initTitleBar();

        initViews();
        this.taskViewModel = new ViewModelProvider(this).get(TaskViewModel.class);
        // Only this call observes the returned LiveData. loadTasks calls loadTaskList(1) again and
        // discards its return value.
        this.taskViewModel.loadTaskList(1).observe(this, this::renderTasks);
        // Results of taskViewModel.claimReward feed handleClaimResult, which collapses the claimed
        // row.
        this.taskViewModel.getRewardLiveData().observe(this, this::handleClaimResult);
        // Pairs with the unregister in onDestroy; the @Subscribe methods below only fire between
        // the two.
        EventBusHelper.register(this);
        // Loads an ad ahead of time. The card dialog's ad button later calls showAd with source
        // "sign", and the result comes back as an EventVideoAd.
        CommonAdManager.getInstance().loadAd();
        SensorsStats.INSTANCE.track("sign_expose", new Object[]{"source", from});
        // true marks the first load, so renderSignState also sends the sign-module exposure event;
        // later reloads pass false.
        loadSignInfo(true);
    }

    @Override
    public void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
    }


    @Override
    public void finishNoAnim() {
        restoreShakeIconOnExit();
        super.finishNoAnim();
    }

    @Override
    public void finish() {
        // Runs before super.finish so the home icon is restored on this exit path as well as on
        // finishNoAnim.
        restoreShakeIconOnExit();
        super.finish();
        Util.overridePendingTransitionFinish(this);
    }

    /**
     * 按启动参数在退出时恢复首页图标状态
     */
    private void restoreShakeIconOnExit() {
        Intent intent = getIntent();
        // The extra defaults to false, so launches without it leave the home page untouched.
        if (intent != null && intent.getBooleanExtra("KEY_BACK_LIBRARY_AND_SHAKE_ICON", false)) {
            HomeActivity.launchHomeShelf(true);
        }
    }

    /**
     * 返回首页
     */
    private void exitToHome() {
        // Switches home to the store tab before closing. The card dialog's button uses this when
        // no ad is offered.
        HomeActivity.openStoreTab();
        finish();
    }

    private void initTitleBar() {
        // The bar is laid over the content with addContentView, pinned to the top at the standard
        // header height, instead of being part of the binding layout. Its background is later
        // switched by the scroll listener in initViews.
        titleBar = new ZYTitleBar(this);
        titleBar.setTitleRes(R.string.label_earn_rewards);
        titleBar.setTitleTextColor(APP.getColor(R.color.public_white));
        titleBar.getLeftIconView().setImageResource(R.drawable.icon_back_w);
        titleBar.getLeftIconView().setBackgroundResource(R.drawable.ripple_btn_bg);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.default_public_top_hei));
        layoutParams.gravity = Gravity.TOP;
        addContentView(titleBar, layoutParams);
        titleBar.adjustForStatusBar();

    }

    private void loadBanner(boolean force) {
        // force is true from onResume and false when a banner result event arrives. Exposure is
        // tracked only when showInView reports that a banner was placed, and it is deduplicated by
        // operation id unless forced.
        boolean shown = FloatViewAndBannerManager.INSTANCE.showInView(8, 6, bannerView, -1, "sign");
        if (shown){
            trackBannerExpose(bannerView, force);//曝光上报
        }

    }

    private void initViews() {
        taskContainer = binding.llTasks;
        signItemContainer = findViewById(R.id.sign_item_content);
        topContent = findViewById(R.id.top_content);
        signCountView = findViewById(R.id.sign_item_num_count);
        String[] days = getResources().getStringArray(R.array.sign_days);
        // Scroll distance past which the title bar turns from transparent to solid, e.g. 15dp is
        // 45px at density 3.
        final int thresHold = Util.dipToPixel(getResources(), 15);
        binding.nsvContainer.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                titleBar.setBackgroundResource(scrollY > thresHold ? R.color.color_FF9268 : R.color.transparent);
            }
        });
        signButton = findViewById(R.id.sign_view);
        refreshLayout = findViewById(R.id.refresh);
        // The start offset is 60dp above the top so the spinner is hidden at rest, and the end
        // offset sits 60dp below the menu header.
        refreshLayout.setProgressViewOffset(false, -Util.dipToPixel(this, 60), IMenu.MENU_HEAD_HEI + Util.dipToPixel(this, 60));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads both tasks and sign info. The spinner is then cleared by renderSignState
                // or by showLoadError.
                loadTasks();
                refreshData();
            }
        });
        // Labels each day cell from the sign_days array by index. The array needs at least as many
        // entries as the container has children, or this throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < signItemContainer.getChildCount(); i++) {
            ((TextView) signItemContainer.getChildAt(i).findViewById(R.id.sign_item_day)).setText(days[i]);
        }
        //banner浮窗广告容器
         bannerView = findViewById(R.id.banner_view_id);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code with RESULT_OK opens the notification guide; other results go
        // only to the base class.
        if(requestCode == 28672 && resultCode == RESULT_OK){
            showNotificationGuide();
        }
    }

    /**
     * 广告结果
     */
    @Subscribe
    public void onAdEvent(EventVideoAd event) {
        // Source "sign" means the ad came from the card dialog and claims the doubled gift; any
        // other source is treated as the watch-ad task and reports type 24. Only "rewarded" and
        // "load_failed" act, but a click event is tracked for every result, with the ad status
        // attached.
        String adResult = event.getEvent();
        switch (adResult) {
            case "rewarded":
                BEvent.firebaseUserProperty("user_ad","welfare");
                if ("sign".equals(event.getSource())) {
                    //如果是签到页面的广告
                    claimAdReward();
                } else {
                    //如果是赚钱页面的广告
                    requestMissionReward(24);
                }
                break;
            case "load_failed":
                APP.showToast(R.string.tips_no_ad);
                break;
        }
        if ("sign".equals(event.getSource())) {
            //如果是签到页面的广告
            SensorsStats.INSTANCE.track("sign_module_click",new Object[]{"source",from,"button_click","广告翻倍","ad_status",event.getAdResult()});
        }else {
            SensorsStats.INSTANCE.track("mission_click",new Object[]{"source",from,"button_click","去完成","mission_name",missionName,"amount", Util.parseDouble(missionAmount),"is_success_claim",false,"ad_status",event.getAdResult()});
        }
    }

    private void loadSignInfo(boolean isInit) {
        // Posted to the layout so the spinner can be started even before the first layout pass.
        refreshLayout.post(() -> {
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(true);
            }
        });
        // RequestUtil code 0 is handled as a network error and code 5 as a response body to parse;
        // other codes are ignored. Rendering goes through runOnUiThread, and errors through
        // showLoadError, which posts to the main thread.
        RequestUtil.onGetData(true, false, "https://api.bookstore.example/activity/sign/info", (hostId, code, msg) -> {
            if (code == 0) {
                APP.showToast(R.string.net_error_toast);
                showLoadError();
            } else if (code == 5) {
                // Drops the reply if the page is already closing.
                if (isFinishing()) {
                    return;
                }
                String strJson = (String) msg;
                try {
                    JSONObject json = new JSONObject(strJson);
                    // Server code 0 parses the body and renders it. Code 7 opens login and closes
                    // this page. Any other code shows the retry view.
                    int errorCode = json.getInt("code");
                    if (json.getInt("code") == 0) {
                        SignBean signBean = SignBean.parase(json.getJSONObject("body"));
                        runOnUiThread(() -> renderSignState(signBean, isInit));
                    } else if (errorCode == 7) {
                        runOnUiThread(() -> {
                            LoginActivity.launch();
                            finish();
                        });
                    } else {
                        showLoadError();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showLoadError();
                }
            }
        });
    }

    /**
     * 加载失败时显示重试视图
     */
    private void showLoadError() {
        // Tapping the error text reloads tasks and sign info as a first load, which sends the
        // exposure event again.
        APP.runOnMainThread(() -> {
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            if (binding != null) {
                binding.tvNetError.setVisibility(View.VISIBLE);
                binding.tvNetError.setOnClickListener(view -> {
                    loadTasks();
                    loadSignInfo(true);
                });
            }
            if (topContent != null) {
                topContent.setVisibility(View.GONE);
            }
        });
    }

    private void renderSignState(SignBean signBean, boolean isInit) {
        // Guards against a reply that arrives after the binding is gone or while the page is
        // finishing.
        if (binding == null || isFinishing()) {
            return;
        }
        // Replaces the field, so later click handlers change this same object.
        this.signBean = signBean;
        binding.tvNetError.setVisibility(View.GONE);
        refreshLayout.setRefreshing(false);
        topContent.setVisibility(View.VISIBLE);
        //显示当前签到天数
        showSignedCount(signBean.getSignedCount());
        //显示签到item
        renderSignItems(signBean.getItemBeans());
        renderBooks(signBean.getSignBookItemBeans());
        // Alpha is reset first so that a later state clears the dimming set for the already-signed
        // case.
        signButton.setAlpha(1f);
        // Not signed gives a sign button, and signed with draws left gives a draw button; both
        // post the gift request for today. Signed with no draws dims the button and removes its
        // listener.
        if (signBean.isSigned()) {
            if (signBean.getDrawTimes() != 0) {
                signButton.setText(R.string.sign_draw);
                signButton.setOnClickListener(new SignClickListener("https://api.bookstore.example/activity/sign/gift", this.signBean.getToday()));
            } else {
                signButton.setText(R.string.sign_signed);
                signButton.setOnClickListener(null);
                signButton.setAlpha(0.5f);
            }
        } else {
            signButton.setOnClickListener(new SignClickListener("https://api.bookstore.example/activity/sign/gift", signBean.getToday()));
            signButton.setText(R.string.sign);
        }
        if (isInit) {
            trackSignModuleExpose("签到模块");
        }
    }

    /**
     * 展示签到天数
     */
    private void showSignedCount(int count) {
        // The quantity string holds the count. The span below styles the first run of digits it
        // finds, so for "12 days" the "12" is styled. With no digit the start index is the
        // text length and the span is empty.
        String textContent = getResources().getQuantityString(R.plurals.sign_day_text, count, count);
        int charSetIndex = textContent.length();
        for (int x = 0; x < textContent.length(); x++) {
            char c = textContent.charAt(x);
            if (Character.isDigit(c)) {
                charSetIndex = x;
                break;
            }
        }
        SpannableString text = new SpannableString(textContent);
        int end = charSetIndex;
        while (end < textContent.length() && Character.isDigit(textContent.charAt(end))) {
            end++;
        }
        text.setSpan(new TextAppearanceSpan(this, R.style.sign_count_num), charSetIndex, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        signCountView.setText(text);
    }

    /**
     * 按状态显示每日签到项
     */
    private void renderSignItems(List<SignBean.SignItemBean> items) {
        // Only min(cells, items) entries are drawn, so extra items or extra cells are skipped.
        // States 0, 2 and 6 share the to-sign icon with the label hidden; 1 and 4 show the signed
        // check; 5 the today icon. An unknown state leaves the cell as it was.
        int count = Math.min(signItemContainer.getChildCount(), items.size());
        for (int i = 0; i < count; i++) {
            SignBean.SignItemBean item = items.get(i);
            ImageView image = signItemContainer.getChildAt(i).findViewById(R.id.sign_item_image);
            TextView state = signItemContainer.getChildAt(i).findViewById(R.id.sign_item_state);
            // The listener and enabled flag are cleared first because cells are reused across
            // reloads, and only a missed day with resign times left is re-armed.
            image.setOnClickListener(null);
            image.setEnabled(false);
            switch (item.getState()) {
                case 0:
                case 2:
                case 6:
                    image.setImageResource(R.drawable.icon_to_sign);
                    state.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    image.setImageResource(R.drawable.icon_signed_pre);
                    state.setVisibility(View.VISIBLE);
                    state.setText("");
                    state.setCompoundDrawables(getSignedIcon(), null, null, null);
                    break;
                case 3:
                    image.setImageResource(R.drawable.icon_no_sign);
                    // With no resign times the missed-day cell shows just its icon, and its label
                    // keeps whatever visibility it had from the last render.
                    if (signBean.getResignTimes() > 0) {
                        //有补签次数时可补签
                        state.setVisibility(View.VISIBLE);
                        state.setText(R.string.sign_supplementary);
                        image.setEnabled(true);
                        // The resign prefix gets this day's date appended by the SignClickListener
                        // constructor.
                        image.setOnClickListener(new SignClickListener("https://api.bookstore.example/activity/sign/resign?rev_sign_date=", item.getDate()));
                    }
                    break;
                case 4:
                    image.setImageResource(R.drawable.icon_signed);
                    state.setText("");
                    state.setVisibility(View.VISIBLE);
                    state.setCompoundDrawables(getSignedIcon(), null, null, null);
                    break;
                case 5:
                    image.setImageResource(R.drawable.icon_sign_today);
                    state.setVisibility(View.INVISIBLE);
                    break;
                default:
                    break;
            }
            // The day's date is stored as the cell tag.
            signItemContainer.getChildAt(i).setTag(item.getDate());
        }
    }

    /**
     * 签到点击事件
     */
    public class SignClickListener implements View.OnClickListener {
        /**
         * Request URL. For anything other than the gift URL the constructor appends date, so a
         * resign URL becomes the prefix followed by the missed day's date.
         */
        public String url;
        public String date;

        public SignClickListener(String url, String date) {
            this.url = url;
            this.date = date;
            if (!this.url.equals("https://api.bookstore.example/activity/sign/gift"))
                this.url += date;
        }

        @Override
        public void onClick(View v) {
            // Tracking is sent right after the request is queued, before any reply, as
            // "supplement" when the URL is a resign URL.
            drawing = true;
            //开始签到请求
            APP.showProgressDialog(getString(R.string.dealing_tip));
            RequestUtil.onGetData(true, false, url, (hostId, code, msg) -> {
                if (code == 0) {
                    APP.showToast(R.string.net_error_toast);
                    APP.hideProgressDialog();
                    drawing = false;
                } else if (code == 5) {
                    String strJson = (String) msg;
                    APP.hideProgressDialog();
                    try {
                        JSONObject json = new JSONObject(strJson);
                        if (json.getInt("code") == 0) {
                            JSONObject body = json.optJSONObject("body");
                            // body is read with optJSONObject, so a missing body throws
                            // NullPointerException here, and the catch below turns that into an
                            // error toast.
                            if (body.optBoolean("successful")) {
                                //签到成功，刷新
                                EventBusHelper.post(new EventSigned());
                                // gift_info lists every card value, and entries equal to
                                // current_gift are dropped to leave the decoys. For example, items
                                // [5, 10, 20, 10] with current 10 leave [5, 20].
                                JSONObject gift = body.optJSONObject("gift_info");
                                JSONArray items = gift.optJSONArray("json_item_detail");
                                currentGift = gift.optInt("current_gift");
                                List<Integer> array = new ArrayList<>();
                                for (int index = 0; index < items.length(); index++) {
                                    int val = items.getInt(index);
                                    if (val != currentGift) {
                                        array.add(val);
                                    }
                                }
                                // On the UI thread this opens the card dialog and marks today
                                // signed. For a resign it also lowers the local resign count by
                                // one. It then re-renders at once from local state and reloads
                                // from the server.
                                runOnUiThread(() -> {
                                    //显示翻牌奖励弹窗
                                    showGiftDialog(array, currentGift, date);
                                    signBean.setIsSigned(true);
                                    if (!url.equals("https://api.bookstore.example/activity/sign/gift"))
                                        signBean.setResignTimes(signBean.getResignTimes() - 1);
                                    renderSignState(signBean, false);
                                    refreshData();
                                });
                            } else {
                                // The request worked but the server reports no success, so drawing
                                // is cleared and the state is reloaded to match the server.
                                drawing = false;
                                refreshData();
                                APP.showToast(R.string.net_error_toast);
                            }
                        } else {
                            // drawing is not cleared on this path or in the catch; onResume resets
                            // it.
                            APP.showToast(R.string.net_error_toast);
                        }
                    } catch (Exception e) {
                        APP.showToast(R.string.net_error_toast);
                        e.printStackTrace();
                    }
                }
            });
            boolean tryResign = url.startsWith("https://api.bookstore.example/activity/sign/resign?rev_sign_date=");
            BEvent.firebaseEvent("checkin_click",tryResign?"supplement": "checkin");
            trackSignModuleClick(tryResign ? "补签" : "签到");
        }
    }

    /**
     * 刷新签到详情
     */
    private void refreshData() {
        // Passes false so the exposure event is not repeated.
        loadSignInfo(false);
    }

    private void trackBannerExpose(ImageWithDelete view, boolean isLoad) {
        if (view == null){
            return;
        }
        // The tag is expected to hold JSON with operation_id and url. A missing or non-string tag
        // skips reporting, and a missing key is caught and logged.
        Object flag = view.getTag(R.id.statistic_property_id);
        if (flag != null && flag instanceof String) {
            try {
                JSONObject object = new JSONObject((String) flag);
                String bannerOperationId = object.getString("operation_id");
                String bannerUrl = object.getString("url");
                // A forced call always reports and records the id. Otherwise reporting happens
                // only when the id changes, e.g. ids A then A report once, and A then B report
                // twice.
                if (isLoad){// 加载时必须进行曝光埋点
                    SignTaskEventModel.Companion.traceExposeSignBannerEventMode(view, bannerUrl, bannerOperationId,null);
                    lastBannerOperationId = bannerOperationId;
                    return;
                }
                if (!lastBannerOperationId.equals(bannerOperationId)){//banner变化埋点
                    SignTaskEventModel.Companion.traceExposeSignBannerEventMode(view, bannerUrl, bannerOperationId,null);
                    lastBannerOperationId = bannerOperationId;
                }
            } catch (JSONException e){
                e.printStackTrace();
            }
        }

    }

    private void requestMissionReward(int typeId) {
        /*
          请求对应类型奖励
         */
        new TaskApi().reportTask(typeId, 0,"{}").enqueue(new Callback<Result>(){

            @Override
            public void onResponse(@NotNull Call<Result> call, @NotNull Response<Result> response) {
                loadTasks();
            }

            @Override
            public void onFailure(@NotNull Call<Result> call, @NotNull Throwable t) {

            }
        });

    }

    private Drawable getSignedIcon() {
        // Bounds must be set because setCompoundDrawables draws with the drawable's current
        // bounds, unlike the intrinsic-bounds variant.
        Drawable drawable = getResources().getDrawable(R.drawable.sign_success);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        return drawable;
    }


    private void loadTasks() {
        // Guarded because taskViewModel is assigned after initViews wires the refresh listener
        // that calls this.
        if (taskViewModel != null) {
            taskViewModel.loadTaskList(1);
        }
    }

    /**
     * 渲染任务列表
     */
    private void renderTasks(List<TaskItemBean> tasks) {
        // Every row is rebuilt on each emission. A null or empty list hides the container.
        if (tasks != null && !tasks.isEmpty()) {
            // True only when the container had no rows before this pass, so mission exposure
            // events go out then and not on ordinary reloads.
            boolean firstShow = taskContainer.getChildCount() == 0 ? true : false;
            taskContainer.removeAllViews();
            taskContainer.setVisibility(View.VISIBLE);
            long t = System.currentTimeMillis();
            // With nothing stored the default 0 makes the difference the time since the epoch,
            // which is very large.
            final long lastAdRewardTimeMillis = SPHelperTemp.getInstance().getLong("LAST_CLAIM_AD_REWARD_TIME", 0L);
            // Seconds since the last ad reward claim, e.g. a claim 40 s ago with a 60 s interval
            // leaves a 20 s countdown.
            long timeDiff = (t - lastAdRewardTimeMillis) / 1000;
            for (int i = 0; i < tasks.size(); i++) {
                TaskItemBean task = tasks.get(i);
                // Final copy of the row index for the lambda. handleClaimResult later uses it to
                // find the row.
                final int position = i;
                View item = LayoutInflater.from(this).inflate(R.layout.item_task, taskContainer, false);
                //签到任务曝光埋点
                SignTaskEventModel.Companion.traceExposeSignBlockEventMode(item, task.getId(), task.getDisplay_name(), i,null);
                ((TextView) item.findViewById(com.vellelor.iReader.R.id.tv_title)).setText(task.getDisplay_name());
                ((TextView) item.findViewById(com.vellelor.iReader.R.id.tv_desc)).setText(task.getDescription());
                ((TextView) item.findViewById(R.id.tv_ivouchers)).setText(task.getIVouchers() + " " + getString(R.string.voucher));
                TextView progressTv = item.findViewById(R.id.tv_done_progress);
                TargetInfo target_info = task.getTarget_info();
                boolean isWatchAdType = false;
                if (target_info != null && target_info.getMode() == 1) {
                    //mode 为 1 时显示进度
                    progressTv.setText(getString(R.string.task_done_progress, task.getTarget_info().getCurrent(), task.getTarget_info().getQuota()));
                    progressTv.setVisibility(View.VISIBLE);
                } else {
                    progressTv.setVisibility(View.GONE);
                }
                TextView button = ((TextView) item.findViewById(com.vellelor.iReader.R.id.tv_claim));
                if (target_info != null && target_info.getType_id() == 24) {
                    //如果是看广告任务
                    isWatchAdType = true;
                }
                boolean finalIsWatchAdType = isWatchAdType;
                if (task.getStatus() == null) {
                    //无状态时不设置按钮
                } else {
                    // Rewarded rows are disabled. Claimable rows call claimReward, passing whether
                    // it is the ad task so the claim time can be stored. Other rows with an
                    // op_info URL get a countdown or a to-complete button, and rows without one
                    // hide their button.
                    if (task.getStatus().statusRewarded()) {
                        button.setBackgroundResource(R.drawable.bg_btn_selector_task_item);
                        button.setEnabled(false);
                        button.setText(getString(R.string.claimed));
                        button.setTextColor(APP.getColor(R.color.public_white));
                    } else if (task.getStatus().statusCanDraw()) {
                        button.setBackgroundResource(R.drawable.bg_btn_selector_task_item);
                        button.setEnabled(true);
                        button.setText(getString(R.string.claim));
                        button.setTextColor(APP.getColor(R.color.public_white));
                        button.setOnClickListener((view) -> {
                            missionName = task.getDisplay_name();
                            missionAmount = task.getIVouchers();
                            // showNotificationGuide runs right after queuing the claim, without
                            // waiting for its result.
                            taskViewModel.claimReward(ActivitySign.this, task.getId(), position, finalIsWatchAdType);
                            showNotificationGuide();
                            BEvent.firebaseEvent("welfare_click", "welfare_receive", String.valueOf(task.getId()));
                        });
                    } else {
                        if (task.getOp_info() != null && !StringUtil.isEmpty(task.getOp_info().getUrl())) {
                            button.setVisibility(View.VISIBLE);
                            int adCd = DotConfigManager.INSTANCE.getAdInterval(); // 广告观看间隔
                            // A watch-ad task still inside the interval gets a countdown instead
                            // of the to-complete button.
                            final boolean openUrl = isWatchAdType && timeDiff < adCd;
                            if (openUrl) {
                                //开始倒计时，结束后恢复为去完成按钮
                                cancelCountdown();
                                // A zero difference becomes 1, so a 60 s interval starts at 59.
                                // The change carries over to later rows in this pass because
                                // timeDiff is shared.
                                if (timeDiff == 0) {
                                    timeDiff = 1;
                                }
                                startCountdown(button, task, adCd - timeDiff,isWatchAdType,i);
                            }else {
                                //                        手动绑定处于可点击状态的未完成任务
                                bindUnfinishedTask(task, button, isWatchAdType,i);
                            }

                        } else {
                            // 当前节点隐藏
                            button.setVisibility(View.INVISIBLE);
                        }
                    }
                }
                // The last row hides its bottom divider.
                if (i == tasks.size() - 1) {
                    View divider2 = item.findViewById(R.id.divider2);
                    divider2.setVisibility(View.GONE);
                }
                taskContainer.addView(item);
                if (firstShow) {
                    SensorsStats.INSTANCE.track("mission_expose", new Object[]{"mission_name", task.getDisplay_name(), "amount", Util.parseDouble(task.getIVouchers())});
                }
            }
            // PageRefresher is only called while the page is not paused.
            if (!paused) {
                PageRefresher.getInstance().refresh();
            }
        } else {
            taskContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 处理签到任务结果
     */
    private void handleClaimResult(TaskRewardResult result) {
        // On success the row is disabled, then its height is animated to 0 over 250 ms after a 100
        // ms delay, and it is removed. Only after removal is the ad claim time stored (for ad
        // tasks) and the list reloaded, so renderTasks computes the countdown from the new time.
        if (result.getSuccessful()) {
            APP.showToast(R.string.claim_success);
            EventBusHelper.post(new EventRefreshAccountInfo());
            // When the position no longer has a row, nothing is animated, and neither the ad time
            // nor the reload happens.
            if(taskContainer != null && taskContainer.getChildCount() > result.getPosition()) {
                View taskView = taskContainer.getChildAt(result.getPosition());
                TextView button = ((TextView) taskView.findViewById(com.vellelor.iReader.R.id.tv_claim));
                button.setEnabled(false);
                ValueAnimator valueAnimator = ValueAnimator.ofInt(taskView.getHeight(), 0).setDuration(250);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        ViewGroup.LayoutParams layoutParams = taskView.getLayoutParams();
                        layoutParams.height = (int) animation.getAnimatedValue();
                        taskView.setLayoutParams(layoutParams);
                    }
                });
                valueAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        taskView.setVisibility(View.GONE);
                        if(taskContainer != null) {
                            taskContainer.removeView(taskView);
                        }
                        if (result.isAd()) {
                            SPHelperTemp.getInstance().setLong("LAST_CLAIM_AD_REWARD_TIME", System.currentTimeMillis());
                        }
                        loadTasks();
                    }
                });
                valueAnimator.setStartDelay(100);
                valueAnimator.start();
            }

        } else {
            APP.showToast(R.string.claim_failed);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume clears drawing, tracks page entry and forces a banner exposure, all before
        // the session check. The session check then closes the page if the user logged out
        // elsewhere.
        drawing = false;
        //签到入口-进入签到页面
        EventTracker.trackEvent(new EnterSignEventModel());
        // 加载banner浮窗广告
        loadBanner(true);
        if (!Account.getInstance().isLoggedIn() || !Account.getInstance().hasSession()) {
            finish();
            return;
        }
        // After any pause the task list reloads one second later, which restarts a countdown
        // stopped in onStop from the stored claim time.
        if (paused) {
            APP.postDelayed(1000, () -> loadTasks());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removing pending ticks ends the countdown chain while the page is not visible.
        cancelCountdown();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroy() {
        // The dismiss listener is removed first so its progress hiding and notification guide do
        // not run during teardown.
        if (cardDialog != null) {
            cardDialog.setOnDismissListener(null);
            cardDialog.dismiss();
            cardDialog = null;
        }
        super.onDestroy();
        EventBusHelper.unregister(this);
    }

    /**
     * 移除浮窗广告
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLoadFloatAndBannerRemove(EventLoadFloatAndBannerRemove event) {
        // Hides the banner only when its Integer tag equals the removed id; a banner without such
        // a tag stays visible.
        if (bannerView != null) {
            Object obj = bannerView.getTag();
            if (obj instanceof Integer) {
                int id = (int) obj;
                if (event.getId() == id) {
                    bannerView.setVisibility(View.GONE);
                }
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLoadFloatAndBannerResult(EventLoadFloatAndBannerResult event){
        // Re-shows the banner without forcing, so exposure is reported only if the operation id
        // changed.
        loadBanner(false);
    }

    /**
     * 未显示时弹出通知引导
     */
    private void showNotificationGuide() {
        // Skipped while finishing and while a guide is already showing, so repeated claims do not
        // stack guides.
        if (!isFinishing()) {
            runOnUiThread(() -> {
                if (!NotificationGuide.INSTANCE.isGuideShowing()) {
                    NotificationGuide.INSTANCE.showNotificationGuide(this, 16, null);
                }
            });
        }
    }

    /**
     * 展示奖品列表
     *
     * @param gifts 奖品列表
     * @param real  真实奖励
     */
    private void showGiftDialog(List<Integer> gifts, int real, String date) {
        // Each call builds a new dialog and stores it in cardDialog, where claimAdReward,
        // showLuckyCards and the flip listeners find it.
        cardDialog = new BaseDialog(this);
        cardDialog.setContentView(R.layout.sign_card_layout);
        // Width is the screen width minus the side margin on both sides.
        cardDialog.getWindow().setLayout(DeviceInfor.DisplayWidth() - getResources().getDimensionPixelOffset(R.dimen.sign_card_window_margin_lr) * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        cardDialog.setCanceledOnTouchOutside(false);
        // The notification guide appears on dismiss only if the result area became visible, which
        // CardFlipEndListener does after the lucky card's slide ends.
        cardDialog.setOnDismissListener(dialog -> {
            APP.hideProgressDialog();
            if (cardDialog.findViewById(R.id.sign_drew_result_content).getVisibility() == View.VISIBLE) {
                showNotificationGuide();
            }
        });
        TextView adButton = cardDialog.findViewById(R.id.btn_watch_ad);
        // The same check runs again on click, so the button shows the sign ad when one is offered
        // and otherwise returns to the store tab.
        boolean hasAd = signBean!=null&&signBean.getAdInfo()!=null&&signBean.getAdInfo().isShow();
        ((TextView) cardDialog.findViewById(R.id.tv_tips)).setText(hasAd?  R.string.sign_draw_tip_ad:R.string.sign_draw_tip);
        adButton.setText(hasAd?R.string.ad_get_double_ivouchers:R.string.sign_to_store_tip);
        adButton.setOnClickListener((view) -> {
            if (signBean!=null&&signBean.getAdInfo()!=null&&signBean.getAdInfo().isShow()){
                CommonAdManager.getInstance().showAd("sign");
            }else {
                exitToHome();
                cardDialog.dismiss();
            }
            BEvent.firebaseEvent("checkin_click","ad");
        });
        if (hasAd){
            trackSignModuleExpose("广告翻倍");
        }
        LimitGridView gridView = cardDialog.findViewById(R.id.sign_gift_grid_layout);
        GiftGridAdapter adapter = new GiftGridAdapter();
        adapter.setLuckyIndex(real);
        adapter.setGifts(gifts);
        gridView.setMinSpacingX(getResources().getDimensionPixelSize(R.dimen.sign_card_space_x));
        gridView.setItemClickListener((parent, view, position, id) -> {
            // The listener is removed before claiming so a second tap cannot start another
            // request; the failure path in claimGift restores it.
            gridView.setItemClickListener(null);
            claimGift(position, gifts, real, date, gridView);
            BEvent.firebaseEvent("checkin_click","box");
            trackSignModuleClick("翻牌");
        });
        cardDialog.findViewById(R.id.sign_gift_close).setOnClickListener(view -> {
            cardDialog.dismiss();
            // Closing without picking clears drawing, since no claim follows.
            drawing = false;
        });
        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        cardDialog.show();
        trackSignModuleExpose("翻牌");
    }

    /**
     * 领取奖励
     *
     * @param position 点击位置
     * @param gifts    已奖励列表
     * @param real     真实奖励
     */
    private void claimGift(int position, List<Integer> gifts, int real, String date, LimitGridView gridView) {
        // A non-zero code or a body that is not successful is thrown into the catch. On success,
        // on the UI thread, the cards are revealed with the tapped position as the lucky card, one
        // draw is deducted locally, the state is re-rendered, and sign info and tasks are
        // reloaded.
        RequestUtil.onGetData(true, false, "https://api.bookstore.example/activity/sign/get_gift", (hostId, code, msg) -> {
            if (code == 0) {
                APP.showToast(R.string.net_error_toast);
                APP.hideProgressDialog();
            } else if (code == 5) {
                String strJson = (String) msg;
                try {
                    JSONObject json = new JSONObject(strJson);
                    if (json.getInt("code") != 0)
                        throw new Exception();
                    json = json.optJSONObject("body");
                    if (!json.optBoolean("successful")) {
                        throw new Exception();
                    }
                    EventBusHelper.post(new EventRefreshAccountInfo());
                    runOnUiThread(() -> {
                        APP.hideProgressDialog();
                        showLuckyCards(position, gifts, real);
                        signBean.setDrawTimes(signBean.getDrawTimes() - 1);
                        renderSignState(signBean, false);
                        refreshData();
                        loadTasks();
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // The re-armed listener passes the newly tapped position, so a retry can land
                    // on a different card.
                    runOnUiThread(() -> gridView.setItemClickListener((parent, view, position1, id) -> {
                        gridView.setItemClickListener(null);
                        claimGift(position1, gifts, real, date, gridView);
                    }));
                    APP.showToast(R.string.net_error_toast);
                    APP.hideProgressDialog();
                }
            }
        });
        BEvent.firebaseScreenEvent("check_in_box");
    }

    /**
     * 显示福利界面
     *
     * @param context 上下文
     * @param from    源页面，用于统计
     */
    public static void openWelfare(Context context, String from) {
        // The welfare page opens for a result only when logged in and given an Activity.
        // Otherwise, including a logged-in caller with a non-Activity context, login opens in a
        // new task.
        if (Account.getInstance().isLoggedIn() && Account.getInstance().hasSession() && context instanceof Activity) {
            Intent intent = new Intent(context, ActivityWelfare.class);
            intent.putExtra("from", from);
            Activity activity = (Activity) context;
            activity.startActivityForResult(intent, 8195);
            Util.overridePendingTransition(activity);
        } else {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 打开签到页面，未登录时先进入登录页
     *
     * @param activity 来源页面
     * @param bundle   附加参数
     */
    public static void openSign(@NotNull Activity activity, @Nullable Bundle bundle) {
        // Logged-out callers go to login with KEY_START_TAG naming this page. A caller's bundle is
        // reused there, so the key is added to it. Both paths use the same request code and
        // transition.
        if (Account.getInstance().isLoggedIn() && Account.getInstance().hasSession()) {
            Intent intent = new Intent(activity, ActivitySign.class);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            activity.startActivityForResult(intent, 8195);
        } else {
            Intent intent = new Intent(activity, LoginActivity.class);
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putString("KEY_START_TAG", "ActivitySign");
            intent.putExtras(bundle);
            activity.startActivityForResult(intent, 8195);
        }
        Util.overridePendingTransition(activity);
    }

    /*
     * 签到页面曝光、窗口点击、弹窗点击上报
     * */
    private void trackSignModuleExpose(String button) {
        SensorsStats.INSTANCE.track("sign_module_expose", new Object[]{"source", from, "sign", button});
    }

    private void trackSignModuleClick(String button) {
        SensorsStats.INSTANCE.track("sign_module_click", new Object[]{"source", from, "button_click", button});
    }

    /*
     * 任务窗口点击上报
     * */
    public void trackMissionClick(String button, boolean isClaimed) {
        // missionName and missionAmount are whatever the last clicked task set; parseDouble
        // receives null before any click.
        SensorsStats.INSTANCE.track("mission_click", new Object[]{"source", from, "button_click", button, "mission_name", missionName, "amount", Util.parseDouble(missionAmount), "is_success_claim", isClaimed});
    }

    /**
     * 礼物卡片
     */
    public class GiftGridAdapter extends BaseAdapter {
        public List<Integer> gifts;
        public int luckyIndex;

        public int getLuckyIndex() {
            return luckyIndex;
        }

        public List<Integer> getGifts() {
            return gifts;
        }

        public void setLuckyIndex(int luckyIndex) {
            this.luckyIndex = luckyIndex;
        }

        public void setGifts(List<Integer> gifts) {
            this.gifts = gifts;
        }

        @Override
        public int getCount() {
            // Always six cards. gifts and luckyIndex are stored but not read by getView; card
            // values are set later by showLuckyCards.
            return 3 * 2;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // showLuckyCards casts every grid child to SignCardView, so each view returned here
            // must be one.
            return convertView == null ? new SignCardView(ActivitySign.this) : convertView;
        }
    }

    /**
     * 猜你喜欢书籍，每行三列
     */
    public class BookGridAdapter extends BaseAdapter {
        public List<SignBookItemBean> books;

        public void setBooks(List<SignBookItemBean> books) {
            this.books = books;
        }

        @Override
        public int getCount() {
            List<SignBookItemBean> books = this.books;
            return books == null ? 0 : books.size();
        }

        @Override
        @SuppressLint("ViewHolder")
        public View getView(int position, View convertView, ViewGroup parent) {
            SignBookItemBean book = books.get(position);
            // Inflates a new view for every position without reusing convertView.
            View itemView = ActivitySign.this.getLayoutInflater().inflate(R.layout.sign_guess_like_book_item, null);
            ShapeableImageView coverView = itemView.findViewById(R.id.iv_sign_book);
            TextView nameView = itemView.findViewById(R.id.tv_sign_book);
            ImageUtil.loadImage(coverView, book.mCover);
            nameView.setText(book.mName);
            View content = itemView.findViewById(com.wh.stat.R.id.content);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) content.getLayoutParams();
            // Items are aligned by column: the first column to start, the third to end, and the
            // middle keeps its layout gravity, e.g. position 4 is column 1.
            int column = position % 3;
            if (column == 0) {
                layoutParams.gravity = Gravity.START;
                content.setLayoutParams(layoutParams);
            } else if (column == 2) {
                layoutParams.gravity = Gravity.END;
                content.setLayoutParams(layoutParams);
            }
            return itemView;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
    }

    /**
     * 猜你喜欢书籍，当前不做展示
     */
    private void renderBooks(List<SignBookItemBean> books) {

    }


    /**
     * 绑定未完成任务的去完成按钮
     */
    private void bindUnfinishedTask(TaskItemBean task, TextView button, boolean isWatchAdType,int i) {
        // Turns the button into an enabled to-complete button. Later countdown or claim states
        // replace this binding on the next render.
        if (isFinishing() || button == null || task == null) {
            return;
        }
        button.setBackgroundResource(R.drawable.bg_btn_selector_task_item_default);
        button.setEnabled(true);
        button.setText(getString(R.string.label_to_be_finish));
        button.setTextColor(APP.getColor(R.color.color_ff5050));
        button.setOnClickListener((view) -> {
            drawing = true;
            //签到任务去完成
            EventTracker.trackEvent(new SignTaskGoEventModel(task.getId(), task.getDisplay_name()));
            BEvent.firebaseEvent("welfare_click", "welfare_click", String.valueOf(task.getId()));
            // The stay timer is scheduled only if the deep link opened and the task has a stay
            // time. It runs on the application handler, not mHandler, so it still fires after this
            // page stops or closes, e.g. stay_time 30 reports 30000 ms later.
            if (task.getOp_info() != null && DeepLinkRouter.openDeepLink(task.getOp_info().getUrl(), "sign_task")) {
                if (task.getTarget_info() != null && task.getTarget_info().getStay_time() > 0) {
                    Handler handler = IreaderApplication.getInstance().getHandler();
                    handler.removeMessages(MSG_STAY_TIMER);
                    Message msg = Message.obtain(handler, () -> {
                        requestMissionReward(task.getTarget_info().getType_id());
                    });
                    msg.what = MSG_STAY_TIMER;
                    handler.sendMessageDelayed(msg, Objects.requireNonNull(task.getTarget_info()).getStay_time() * 1000);
                }
            }
            missionName = task.getDisplay_name();
            missionAmount = task.getIVouchers();
            // Watch-ad tasks skip the click event here because onAdEvent sends it along with the
            // ad status.
            if (!isWatchAdType) {
                //如果不是看广告的任务
                trackMissionClick("去完成", false);
            }
        });
    }



    /**
     * Each call draws one second's label and posts the next call one second later with second - 1,
     * e.g. 3 shows 00:03, 00:02, 00:01, then the to-complete button.
     */
    private void startCountdown(TextView button, TaskItemBean task, long second,boolean isWatchAdType,int position) {
        if (isFinishing() || button == null || task == null) {
            return;
        }
        // Zero or below ends the chain and restores the normal button.
        if(second <= 0) {
            bindUnfinishedTask(task, button, isWatchAdType,position);
            return;
        }

        button.setBackgroundResource(R.drawable.bg_btn_selector_task_item);
        // The drawable is mutated before its alpha is set to 128, so the half transparency does
        // not reach other views that share the drawable's state.
        button.getBackground().mutate();
        button.getBackground().setAlpha(128);
        // The label is minutes and seconds, two digits each, so 75 shows as "01:15".
        button.setText(String.format(Locale.US, "%02d:%02d", second / 60, second % 60));
        button.setOnClickListener(null);
        button.setTextColor(APP.getColor(R.color.public_white));

        Message message = Message.obtain(mHandler, () -> {
            startCountdown(button, task, second - 1,isWatchAdType,position);
        });
        // Tagged so cancelCountdown can remove the pending tick.
        message.what = MSG_COUNTDOWN;
        if (!isFinishing() && mHandler != null) {
            mHandler.sendMessageDelayed(message, 1000);
        }
    }
    private void cancelCountdown() {
        if(mHandler != null) {
            mHandler.removeMessages(MSG_COUNTDOWN);
        }
    }

    /**
     * 请求领取看广告奖励
     */
    private void claimAdReward() {
        // Nothing is sent until a sign request has set a positive currentGift.
        if (currentGift <= 0){
            return;
        }
        new CouponApi()
                .obtainGift("2", String.valueOf(currentGift), "")
                .enqueue(new Callback<Result<ResultStatus>>() {
                    @Override
                    public void onResponse(@NotNull Call<Result<ResultStatus>> call, @NotNull Response<Result<ResultStatus>> response) {
                        Result<ResultStatus> result = response.body();
                        // Success toasts, refreshes the account and closes the card dialog; a
                        // failed body or a network error only toasts.
                        if (result != null && result.body != null && result.body.successful) {
                            APP.showToast(R.string.claim_success);
                            EventBusHelper.post(new EventRefreshAccountInfo());
                            if (cardDialog != null) {
                                cardDialog.dismiss();
                            }
                        } else {
                            APP.showToast(R.string.claim_failed);
                        }
                    }

                    @Override
                    public void onFailure(@NotNull Call<Result<ResultStatus>> call, @NotNull Throwable t) {
                        t.printStackTrace();
                        APP.showToast(R.string.claim_failed);
                    }
                });
    }

    /**
     * 当前翻牌弹窗
     */
    public static BaseDialog getDialog(ActivitySign activitySign) {
        // Used by CardFlipEndListener. It returns null before any dialog is built or after
        // onDestroy clears it.
        return activitySign.cardDialog;
    }

    private void showLuckyCards(int luckyIndex, List<Integer> gifts, int gift) {
        // Returns early when the dialog is gone, and also when there are no decoys, in which case
        // no card flips.
        if (cardDialog == null) {
            return;
        }
        // Arrays.asList over a null-filled array gives a list of the right size for
        // Collections.copy, which needs a destination at least as long as the source. The
        // ArrayList wrapper allows remove, which the fixed-size asList view would not.
        List<Integer> gift1 = new ArrayList<>(Arrays.asList(new Integer[gifts.size()]));
        Collections.copy(gift1, gifts);
        if(gift1.isEmpty()) {
            return;
        }
        Random random = new Random();
        LuckLimitGridView gridView = cardDialog.findViewById(R.id.sign_gift_grid_layout);
        gridView.setLuckChildIndex(luckyIndex);
        gridView.setEnableLuckyChild(true);
        View cardView = cardDialog.findViewById(R.id.sign_dialog_card_view);
        for (int i = 0; i < gridView.getChildCount(); i++) {
            SignCardView childAt = (SignCardView) gridView.getChildAt(i);
            // Every card gets its own listener, which starts the slide toward the dialog's card
            // view when its flip ends.
            final CardFlipListener flipListener = new CardFlipListener(this,childAt, cardView, i, luckyIndex);
            childAt.setIreaderAnimationListener(flipListener);
            // The tapped card gets state 1 and the real gift. Every other card gets state 2 and a
            // random decoy removed from the copy, so each decoy is used at most once; with fewer
            // decoys than cards the rest get no value.
            if (i == luckyIndex) {
                childAt.setState(1);
                childAt.setValue(gift);
            } else {
                childAt.setState(2);

                if (gift1.size() > 0) {
                    childAt.setValue(gift1.remove(random.nextInt(gift1.size())));
                }
            }
            childAt.startAnimation();
        }
    }
}
