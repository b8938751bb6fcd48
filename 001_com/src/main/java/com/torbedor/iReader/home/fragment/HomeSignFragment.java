/*
 * Renders the sign-in and rewards page: a row of daily sign items with a signed-day counter and
 * sign button, a task list, and a banner with a floating image. requestSignInfo fetches the sign
 * state into a SignBean, and updateSignUi binds it. Tasks arrive from TaskViewModel LiveData in
 * renderTasks, and claim outcomes come back through onClaimResult. A sign, draw or resign tap goes
 * through SignClickListener, which opens a gift dialog. Its card grid sends one requestGift, and
 * showGiftCards then flips every card, with GiftCardAnimationListener sliding them and revealing
 * the result. The fields signBean, signDialog and currentGift and the static claiming flag are
 * shared across these steps. EventBus subscribers handle banner changes and rewarded-ad results.
 */
package com.torbedor.iReader.home.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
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
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.home.HomeActivity;
import com.torbedor.iReader.nativeBookStore.activity.ActivitySign;
import com.torbedor.iReader.nativeBookStore.fragment.BookStoreFragmentBase;
import com.torbedor.iReader.nativeBookStore.model.Result;
import com.torbedor.iReader.nativeBookStore.model.ResultStatus;
import com.torbedor.iReader.nativeBookStore.model.SignBean;
import com.torbedor.iReader.nativeBookStore.model.SignBookItemBean;
import com.torbedor.iReader.nativeBookStore.ui.view.SignCardView;
import com.torbedor.iReader.tools.RequestUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.iReader.ui.extension.view.LuckLimitGridView;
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
import com.torbedor.read.kt.statistic.model.ClickWelfareTaskEventModel;
import com.torbedor.read.kt.statistic.model.ShowWelfareBannerEventModel;
import com.torbedor.read.kt.viewmodel.TaskViewModel;


import api.TaskApi;
import hb.CouponApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;

import kf.SensorsStats;
import com.torbedor.iReader.DB.SPHelperTemp;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import bus.EventBusHelper;
import com.torbedor.read.kt.model.EventRefreshAccountInfo;

import nb.ImageUtil;

import com.torbedor.iReader.ui.extension.dialog.BaseDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pg.EventTracker;

import router.DeepLinkRouter;

import v6.PageRefresher;

import app.popup3.ReadPopupWindow;

import app.util.NotificationGuide;

import quamevo.FloatViewAndBannerManager;

import app.reader.DotConfigManager;

import app.util2.StringUtil;

/**
 * Relies on the inherited members rootView, handler, findView, resumedVisible and
 * isResumedVisible, which it uses but does not declare.
 */
public class HomeSignFragment extends BookStoreFragmentBase implements View.OnClickListener {
    public static final String TAG = "HomeSignFragment";
    /**
     * MSG_COUNTDOWN tags the task countdown ticks on the inherited handler so cancelCountdown can
     * remove them. MSG_STAY_TIME tags the delayed task report on the application handler. That
     * report is removed before each new one is sent, so only the latest stay timer fires.
     */
    public static final int MSG_COUNTDOWN = 666666;
    public static final int MSG_STAY_TIME = 666667;
    public SignLayoutBinding binding;
    public SwipeRefreshLayout refreshLayout;
    public TextView signButton;
    /**
     * Dialog of the latest sign or draw. GiftCardAnimationListener and the dismiss listener read
     * it, and onDestroy clears it.
     */
    public BaseDialog signDialog;
    /**
     * Holds current_gift from the last successful sign response. claimDoubleReward sends it and
     * skips when it is zero or less. The gift dialog filters values equal to it out of the other
     * cards.
     */
    public int currentGift;
    public LinearLayout taskContainer;
    public SignBean signBean = new SignBean();
    public ViewGroup signItemContainer;
    public TextView signedCountText;
    public View topContent;
    public ZYTitleBar titleBar;
    public ImageWithDelete bannerView;
    /**
     * Name and voucher amount of the last tapped task, kept for mission_click events sent later,
     * including from onAdEvent.
     */
    public String claimTaskName, claimVouchers;
    /**
     * Set when a sign, claim or task button is tapped. It is cleared on resume, on becoming
     * visible, on closing the dialog and on some failures. Being static, it is shared by every
     * instance.
     */
    public static boolean claiming;
    public TaskViewModel taskViewModel;
    /**
     * Becomes true at the first onPause and stays true. From then on every resume reloads tasks
     * after one second, and renderTasks no longer calls PageRefresher.
     */
    public boolean paused = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before the login check, so banner and ad events are received even
        // when the user is logged out.
        EventBusHelper.register(this);
        // The view model, its two observers and the ad preload exist only for a logged-in user
        // with a session. Otherwise taskViewModel stays null and loadTasks does nothing.
        if (Account.getInstance().isLoggedIn() && Account.getInstance().hasSession()) {
            SystemBarUtil.initMainStatusBar(getActivity());
            taskViewModel = new ViewModelProvider(this).get(TaskViewModel.class);
            taskViewModel.loadTaskList(1).observe(this, this::renderTasks);
            taskViewModel.getRewardLiveData().observe(this, this::onClaimResult);
            CommonAdManager.getInstance().loadAd();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = SignLayoutBinding.inflate(getLayoutInflater());
        rootView = binding.getRoot();
        initViews();
        // The first sign request passes isFirst true, so the exposure event fires on its
        // successful bind and not on later refreshes.
        requestSignInfo(true);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onVisibleChanged(boolean isVisibleToUser) {
        super.onVisibleChanged(isVisibleToUser);
        // Acts only on the change from not visible to visible, tracked by the inherited
        // resumedVisible, so repeated visible callbacks do not reshow the banner. The banner
        // exposure is then forced, with both flags true.
        if (isVisibleToUser && !resumedVisible) {
            claiming = false;
            refreshBanner(true, true);
        }
        resumedVisible = isVisibleToUser;
    }

    @Override
    public void onResume() {
        super.onResume();
        claiming = false;
        refreshBanner(isVisible(), true);
        // The reload is delayed one second and only happens after a previous pause. On the first
        // resume the tasks come from the load started in onCreate.
        if (Account.getInstance().isLoggedIn() && Account.getInstance().hasSession() && paused) {
            APP.runDelayed(1000L, this::loadTasks);
        }
        if (getActivity() != null && isVisible() && getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).refreshGuidePopup();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Same floating-view call as the one in refreshBanner, so the floating image is refreshed
        // on every start.
        FloatViewAndBannerManager.INSTANCE.showInView(17, 6, binding.floatImageView, -1, "welfare");
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removing pending ticks stops startCountdown from rescheduling itself while stopped. The
        // next renderTasks starts a fresh countdown if one is still needed.
        cancelCountdown();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroy() {
        // The dismiss listener is cleared before dismissing so its guide-popup logic does not run
        // here. The reference is then nulled, so GiftCardAnimationListener finds no dialog.
        if (signDialog != null) {
            signDialog.setOnDismissListener(null);
            signDialog.dismiss();
            signDialog = null;
        }
        super.onDestroy();
        EventBusHelper.dispatch(this);
    }

    /**
     * Caches views, wires the pull-to-refresh gesture to reload both tasks and sign info, and adds
     * the title bar.
     */
    private void initViews() { // sign view
        taskContainer = binding.llTasks;
        signItemContainer = (ViewGroup) findView(R.id.sign_item_content);
        topContent = findView(R.id.top_content);
        signedCountText = (TextView) findView(R.id.sign_item_num_count);
        // Scroll threshold of 15dp. Past it the title bar switches from transparent to the solid
        // color, see the scroll listener below.
        int scrollMaxY = Util.dipToPixel(getResources(), 15);
        signButton = (TextView) findView(R.id.sign_view);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.refresh);
        refreshLayout.setProgressViewOffset(false, -Util.dipToPixel(APP.getAppContext(), 60), IMenu.MENU_HEAD_HEI + Util.dipToPixel(APP.getAppContext(), 60)); // 设置刷新出现的位置
        refreshLayout.setOnRefreshListener(() -> {
            loadTasks();
            refreshSignInfo();
        });
        // Labels are taken by child index, so sign_days needs at least as many entries as the
        // container has children, or days[i] throws.
        String[] days = getResources().getStringArray(R.array.sign_days);
        for (int i = 0; i < signItemContainer.getChildCount(); i++) {
            TextView dayTextView = signItemContainer.getChildAt(i).findViewById(R.id.sign_item_day);
            dayTextView.setText(days[i]);
        }
        bannerView = (ImageWithDelete) findView(R.id.banner_view_id);
        ConstraintLayout llTop = (ConstraintLayout) findView(R.id.layout_container);
        // The title bar is built in code and added at the top of the layout with the default top
        // height. Its back icon is styled but hidden.
        titleBar = new ZYTitleBar(APP.getAppContext());
        titleBar.showCenterTitleWithColor(R.string.label_earn_rewards, APP.getColor(R.color.public_white));
        titleBar.getLeftIconView().setImageResource(R.drawable.icon_back_w);
        titleBar.getLeftIconView().setVisibility(View.GONE);
        titleBar.getLeftIconView().setBackgroundResource(R.drawable.ripple_btn_bg);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.default_public_top_hei));
        flp.gravity = Gravity.TOP;
        llTop.addView(titleBar, flp);
        titleBar.adjustForStatusBar();
        binding.nsvContainer.setOnScrollChangeListener(
                (NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> titleBar.setBackgroundResource(scrollY > scrollMaxY ? R.color.color_FF9268 : R.color.transparent));
    }

    /**
     * Highlights the first run of digits in the plural string. For "Signed 12 days", the "12"
     * gets the sign_count_num style. If the string has no digit, i equals its length.
     */
    private void renderSignedCount(int count) {
        Resources resources = getResources();
        String countText = resources.getQuantityString(R.plurals.sign_day_text, count, count);

        int i = 0;
        for (; i < countText.length(); i++) {
            if (Character.isDigit(countText.charAt(i))) {
                break;
            }
        }

        SpannableString spannableString = new SpannableString(countText);
        int end = i;
        // end runs over the contiguous digits. With no digit, both i and end equal the length and
        // the span is empty.
        while (end < countText.length() && Character.isDigit(countText.charAt(end))) {
            end++;
        }
        // For "Signed 12 days", i is 7 and end is 9, so only "12" is styled.
        spannableString.setSpan(new TextAppearanceSpan(APP.getAppContext(), R.style.sign_count_num), i, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        signedCountText.setText(spannableString);
    }

    /**
     * Binds only as many items as there are both children and items; the rest are ignored. States
     * 0, 2 and 6 show the to-sign icon with no label. State 1 shows the signed icon with the
     * success check, and state 3 the missed icon. State 4 shows signed with a check, and state 5
     * today's icon with no label.
     */
    private void bindSignItems(List<SignBean.SignItemBean> items) {
        for (int j = 0, size = Math.min(signItemContainer.getChildCount(), items.size()); j < size; j++
        ) {
            SignBean.SignItemBean item = items.get(j);
            ImageView stateView = signItemContainer.getChildAt(j).findViewById(R.id.sign_item_image);
            TextView dateTextView = signItemContainer.getChildAt(j).findViewById(R.id.sign_item_state);
            // Every child is reset to no listener and disabled before binding, so a resign
            // listener from an earlier bind cannot survive a state change. Any state not listed
            // keeps its previous image and label.
            stateView.setOnClickListener(null);
            stateView.setEnabled(false);
            switch (item.getState()) {
                case 0:
                case 2:
                case 6:
                    stateView.setImageResource(R.drawable.icon_to_sign);
                    dateTextView.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    stateView.setImageResource(R.drawable.icon_signed_pre);
                    dateTextView.setVisibility(View.VISIBLE);
                    dateTextView.setText("");
                    dateTextView.setCompoundDrawables(getSuccessDrawable(), null, null, null);
                    break;
                case 3:
                    stateView.setImageResource(R.drawable.icon_no_sign);
                    // A missed day becomes clickable for resign only while resign uses remain
                    // above zero.
                    if (signBean.getResignTimes() > 0) {
                        dateTextView.setVisibility(View.VISIBLE);
                        dateTextView.setText(R.string.sign_supplementary);
                        stateView.setEnabled(true);
                        // SignClickListener appends this item's date to the resign prefix.
                        stateView.setOnClickListener(new SignClickListener("https://api.bookapp.example/activity/sign/resign?rev_sign_date=", item.getDate()));
                    }
                    break;
                case 4:
                case 5:
                    stateView.setImageResource(item.getState() == 4 ? R.drawable.icon_signed : R.drawable.icon_sign_today);
                    if (item.getState() == 4) {
                        dateTextView.setText("");
                        dateTextView.setVisibility(View.VISIBLE);
                        dateTextView.setCompoundDrawables(getSuccessDrawable(), null, null, null);
                    } else {
                        dateTextView.setVisibility(View.INVISIBLE);
                    }
                    break;
            }
            // Each child is tagged with its item's date string.
            signItemContainer.getChildAt(j).setTag(item.getDate());
        }
    }

    private Drawable getSuccessDrawable() {
        // Bounds are set to the intrinsic size because setCompoundDrawables, unlike the
        // WithIntrinsicBounds variant, uses the drawable's own bounds and shows nothing when they
        // are empty.
        Drawable drawable = getResources().getDrawable(R.drawable.sign_success);
        if(drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        return drawable;
    }

    /**
     * Fetches sign info. On code 0 the parsed SignBean is bound on the UI thread by updateSignUi,
     * and code 7 opens login. Any other code, a parse error or a network failure shows the error
     * view. isFirst only controls the exposure event.
     */
    private void requestSignInfo(boolean isFirst) {
        // Posted to the view's queue so setRefreshing runs on the UI thread after the current
        // pass.
        refreshLayout.post(() -> {
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(true);
            }
        });
        RequestUtil.onGetData(true, false, "https://api.bookapp.example/activity/sign/info", (call, status, result) -> {
            switch (status) {
                case 5:
                    // Status 5 is a completed response and 0 is a network failure. Other statuses
                    // are ignored. The response is dropped if the fragment was detached before
                    // the callback.
                    Activity activity = getActivity();
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    JSONObject signObject;
                    try {
                        // The result is cast to String. A non-string or malformed body throws and
                        // ends in the catch, which shows the error view.
                        signObject = new JSONObject((String) result);
                        int code = signObject.getInt("code");
                        if (signObject.getInt("code") == 0) {
                            // This local shadows the field; the field is replaced only inside
                            // updateSignUi.
                            SignBean signBean = SignBean.parase(signObject.getJSONObject("body"));
                            activity.runOnUiThread(() -> updateSignUi(signBean, isFirst));
                        } else {
                            if (code == 7) {
                                activity.runOnUiThread(LoginActivity::launch);
                            } else {
                                showFallback();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        showFallback();
                    }
                    break;
                case 0:
                    APP.showToast(R.string.net_error_toast);
                    showFallback();
                    break;
            }
        });
    }

    /**
     * Skips when the binding is gone or the activity is finishing, since the network callback may
     * arrive late. Not signed binds the sign action. Signed with draw times other than zero binds
     * a draw on the same gift endpoint. Signed with no draws shows the signed label with no click
     * at half alpha.
     */
    private void updateSignUi(SignBean bean, boolean isFirst) {
        if (binding == null) {
            return;
        }
        if(getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        this.signBean = bean;
        binding.tvNetError.setVisibility(View.GONE);
        refreshLayout.setRefreshing(false);
        topContent.setVisibility(View.VISIBLE);
        renderSignedCount(this.signBean.getSignedCount());
        bindSignItems(this.signBean.getItemBeans());
        bindGuessLikeBooks(bean.getSignBookItemBeans());

        // Alpha is reset first so an earlier half-alpha state does not stick after a refresh.
        signButton.setAlpha(1f);
        if (this.signBean.isSigned()) {
            if (this.signBean.getDrawTimes() != 0) {
                signButton.setText(R.string.sign_draw);
                signButton.setOnClickListener(new SignClickListener("https://api.bookapp.example/activity/sign/gift", this.signBean.getToday()));
            } else {
                signButton.setText(R.string.sign_signed);
                signButton.setOnClickListener(null);
                signButton.setAlpha(0.5f);
            }
        } else {
            signButton.setOnClickListener(new SignClickListener("https://api.bookapp.example/activity/sign/gift", this.signBean.getToday()));
            signButton.setText(R.string.sign);
        }
        if (isFirst) {
            trackSignExpose("签到模块");
        }
    }

    /**
     * Removes every MSG_COUNTDOWN message, so a new chain can start without the old one still
     * ticking. The inherited handler may be null.
     */
    private void cancelCountdown() {
        if (handler != null) {
            handler.removeMessages(MSG_COUNTDOWN);
        }
    }

    /**
     * Ticks once a second. Each tick reposts itself with countdown − 1 until it reaches 0, then
     * binds the normal "to be finished" button. The text is minutes and seconds, two digits each,
     * so 75 prints as "01:15".
     */
    private void startCountdown(TextView taskView, TaskItemBean task, long countdown, boolean isSpecial, int index) {
        // Ends the chain once the activity is finishing or an argument is missing.
        if (getActivity().isFinishing() || taskView == null || task == null) {
            return;
        }
        if (countdown <= 0) {
            bindPendingTask(task, taskView, isSpecial, index);
            return;
        }
        taskView.setBackgroundResource(R.drawable.bg_btn_selector_task_item);
        // mutate gives this view its own drawable state, so the 50% alpha (128 of 255) does not
        // reach other views sharing the same background.
        taskView.getBackground().mutate();
        taskView.getBackground().setAlpha(128);
        taskView.setText(String.format(Locale.US, "%02d:%02d", countdown / 60, countdown % 60));
        taskView.setOnClickListener(null);
        taskView.setTextColor(APP.getColor(R.color.public_white));
        // The runnable becomes the message callback and captures countdown − 1. With 3 the ticks
        // show 00:03, 00:02 and 00:01, and the fourth call sees 0 and binds the task button.
        Message msg = Message.obtain(handler, () -> startCountdown(taskView, task, countdown - 1, isSpecial, index));
        msg.what = MSG_COUNTDOWN;
        if (!getActivity().isFinishing() && null != handler) {
            handler.sendMessageDelayed(msg, 1000);
        }
    }

    /**
     * Does nothing while the guide is already showing. A non-virtual call also needs the page to
     * be resumed and visible, while a virtual call, used by the dialog dismiss, skips that check.
     * Inside HomeActivity the guide shows when there is no popup window, or when it is neither
     * showing nor able to show for 4. Any other host activity shows nothing.
     */
    private void tryShowGuidePopup(boolean virtual) {
        if (NotificationGuide.INSTANCE.isGuideShowing()) {
            return;
        }
        if (!resumedVisible) {
            if (!virtual) {
                return;
            }
        }
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (activity instanceof HomeActivity) {
            ReadPopupWindow window = ((HomeActivity) activity).getPopupWindow();
            if (window == null || !(window.isShowing() || window.canShowFor(4))) {
                NotificationGuide.INSTANCE.showNotificationGuide(activity, 16, null);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 28672 with RESULT_OK leads to a guide attempt, and that attempt still
        // needs the page to be resumed and visible.
        if (requestCode == 28672 && resultCode == Activity.RESULT_OK) {
            tryShowGuidePopup(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLoadFloatAndBannerRemove(EventLoadFloatAndBannerRemove event) {
        if (bannerView != null) {
            Object tag = bannerView.getTag();
            if (tag instanceof Integer) {
                int id = (Integer) tag;
                if (event.getId() == id) {
                    bannerView.setVisibility(View.GONE);
                }
            }
        }
        FrameLayout floatView = binding.floatImageView;
        if (floatView != null) {
            Object tag = floatView.getTag();
            if (tag instanceof Integer) {
                int id = (Integer) tag;
                if (event.getId() == id) {
                    binding.floatImageView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLoadFloatAndBannerResult(EventLoadFloatAndBannerResult event) {
        // isResume is false here, so the banner exposure is tracked again only if its operation id
        // changed.
        refreshBanner(isVisible(), false);
    }

    /**
     * Sends the draw for the tapped card. Sign info is refreshed two seconds after any completed
     * response, successful or not. On success the account refreshes and the cards flip. drawTimes
     * also drops by one locally so the button updates before the fresh server data arrives.
     */
    private void requestGift(final int index, List<Integer> total, int gift, String today, LimitGridView giftGrid) {
        RequestUtil.onGetData(true, false, "https://api.bookapp.example/activity/sign/get_gift", (call, status, result) -> {
            switch (status) {
                case 5:
                    APP.postDelayed(() -> refreshSignInfoFor(this), 2000L);
                    JSONObject giftInfoObj;
                    try {
                        giftInfoObj = new JSONObject((String) result);
                        if (giftInfoObj.getInt("code") != 0) {
                            // Throwing sends a non-zero code, an unsuccessful body and parse
                            // errors through the same catch, which restores a one-shot click
                            // listener so the user can pick again.
                            throw new Exception();
                        }
                        JSONObject body = giftInfoObj.optJSONObject("body");
                        if (!body.optBoolean("successful")) {
                            throw new Exception();
                        }
                        EventBusHelper.postSafely(new EventRefreshAccountInfo());
                        getActivity().runOnUiThread(() -> {
                            APP.hideProgressDialog();
                            showGiftCards(index, total, gift);
                            // Lowering the count to zero makes the rebind show the signed state at
                            // half alpha instead of the draw button.
                            signBean.setDrawTimes(signBean.getDrawTimes() - 1);
                            updateSignUi(signBean, false);
                            refreshSignInfo();
                            loadTasks();
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        getActivity().runOnUiThread(() -> giftGrid.setItemClickListener((t, view, position, id) -> {
                            giftGrid.setItemClickListener(null);
                            requestGift(position, total, gift, today, giftGrid);
                        }));
                        APP.showToast(R.string.net_error_toast);
                        APP.hideProgressDialog();
                    }
                    break;
                case 0:
                    APP.showToast(R.string.net_error_toast);
                    APP.hideProgressDialog();
                    break;
            }
        });
        // Logged as soon as the request is sent, whatever its outcome.
        BEvent.firebaseScreenEvent("check_in_box");
    }

    /**
     * Every card gets a GiftCardAnimationListener keyed to its own index and the chosen index.
     * After the flip, that listener decides whether the card slides to the result card and stays,
     * or disappears.
     */
    private void showGiftCards(int index, List<Integer> total, int gift) {
        if (null == signDialog) {
            return;
        }
        // Starts from a list of total.size() nulls, because Collections.copy needs a destination
        // at least as long as the source. Removals on this copy leave the caller's list untouched.
        List<Integer> list = new ArrayList<>(Arrays.asList(new Integer[total.size()]));
        Collections.copy(list, total);
        if (list.isEmpty()) {
            return;
        }
        Random random = new Random();
        LuckLimitGridView grid = signDialog.findViewById(R.id.sign_gift_grid_layout);
        grid.setLuckChildIndex(index);
        grid.setEnableLuckyChild(true);
        View resultView = signDialog.findViewById(R.id.sign_dialog_card_view);
        for (int i = 0; i < grid.getChildCount(); i++) {
            SignCardView cardView = (SignCardView) grid.getChildAt(i);
            cardView.setIreaderAnimationListener(new GiftCardAnimationListener(this, cardView, resultView, i, index));
            // The chosen card shows the won gift. Every other card takes a random value removed
            // from the copy, so none repeats until the copy runs out. After that the remaining
            // cards keep their previous value.
            if (i == index) {
                cardView.setState(1);
                cardView.setValue(gift);
            } else {
                cardView.setState(2);
                if (list.size() > 0)
                    cardView.setValue(list.remove(random.nextInt(list.size())));
            }
            cardView.startAnimation();
        }
    }

    /**
     * Switches HomeActivity to the store tab; inside any other activity this does nothing.
     */
    private void openBookstore() {
        Activity activity = getActivity();
        if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).selectTab(R.id.home_store);
        }
    }

    private void refreshSignInfo() {
        requestSignInfo(false);
    }

    private void loadTasks() {
        // Does nothing when onCreate did not create the view model because the user was not logged
        // in.
        if (taskViewModel != null) {
            taskViewModel.loadTaskList(1);
        }
    }

    /**
     * Rebuilds the whole list each time. A rewarded task gets a disabled Claimed button, and a
     * drawable one a Claim button that calls claimReward. Otherwise a task with an op URL gets the
     * go button, and a task without one hides its button. A task whose status is null keeps the
     * layout's default button.
     */
    private void renderTasks(List<TaskItemBean> tasks) {
        if (tasks == null || tasks.isEmpty()) {
            taskContainer.setVisibility(View.GONE);
            return;
        }

        // Exposure events are sent only on the first render, detected by the container still being
        // empty.
        boolean isFirstRender = taskContainer.getChildCount() == 0;

        taskContainer.removeAllViews();
        taskContainer.setVisibility(View.VISIBLE);

        LayoutInflater inflater = LayoutInflater.from(APP.getAppContext());
        // Seconds since the last ad reward claim. With no stored time, lastTime is 0, the gap is
        // huge, and the special task is never delayed.
        long lastTime = SPHelperTemp.getInstance().getLong("LAST_CLAIM_AD_REWARD_TIME", 0L);
        long durationSeconds = (System.currentTimeMillis() - lastTime) / 1000;
        for (int i = 0; i < tasks.size(); i++) {
            TaskItemBean task = tasks.get(i);
            View item = inflater.inflate(R.layout.item_task, taskContainer, false);
            TextView titleView = item.findViewById(com.vellelor.iReader.R.id.tv_title);
            TextView descView = item.findViewById(com.vellelor.iReader.R.id.tv_desc);
            TextView rewardView = item.findViewById(R.id.tv_ivouchers);
            TextView progressView = item.findViewById(R.id.tv_done_progress);
            TextView claimView = item.findViewById(com.vellelor.iReader.R.id.tv_claim);
            titleView.setText(task.getDisplay_name());
            descView.setText(task.getDescription());
            rewardView.setText(task.getIVouchers() + " " + getString(R.string.voucher));
            TargetInfo targetInfo = task.getTarget_info();
            // Progress shows only for mode 1 targets, as current over quota.
            if (targetInfo != null && targetInfo.getMode() == 1) {
                progressView.setText(getString(R.string.task_done_progress, targetInfo.getCurrent(), targetInfo.getQuota()));
                progressView.setVisibility(View.VISIBLE);
            } else {
                progressView.setVisibility(View.GONE);
            }
            // Type 24 marks the special task, which has an ad cooldown and is reported by
            // submitTask(24) after a rewarded ad.
            final boolean isSpecial = targetInfo != null && targetInfo.getType_id() == 24;
            if (task.getStatus() != null) {
                if (task.getStatus().statusRewarded()) {
                    claimView.setBackgroundResource(R.drawable.bg_btn_selector_task_item);
                    claimView.setEnabled(false);
                    claimView.setText(getString(R.string.claimed));
                    claimView.setTextColor(APP.getColor(R.color.public_white));
                } else {
                    if (task.getStatus().statusCanDraw()) {
                        claimView.setBackgroundResource(R.drawable.bg_btn_selector_task_item);
                        claimView.setEnabled(true);
                        claimView.setText(getString(R.string.claim));
                        claimView.setTextColor(APP.getColor(R.color.public_white));
                        // The index in this render, which onClaimResult uses to find the row to
                        // collapse.
                        final int position = i;
                        claimView.setOnClickListener(v -> {
                            claiming = true;
                            claimTaskName = task.getDisplay_name();
                            claimVouchers = task.getIVouchers();
                            taskViewModel.claimReward(this, task.getId(), position, isSpecial);
                            // Tasks reload two seconds after the tap, whatever the claim result.
                            APP.postDelayed(() -> refreshTasksFor(this), 2000L);
                            tryShowGuidePopup(false);
                            BEvent.firebaseEvent("welfare_click", "welfare_receive", String.valueOf(task.getId()));
                        });
                    } else {
                        if (task.getOp_info() != null && !StringUtil.isEmpty(task.getOp_info().getUrl())) {
                            claimView.setVisibility(View.VISIBLE);
                            int delay = DotConfigManager.INSTANCE.getAdTaskInterval();
                            // With an interval of 30 and a claim 12 s ago, the countdown starts at
                            // 18 and shows 00:18.
                            if (!isSpecial || durationSeconds >= delay) {
                                bindPendingTask(task, claimView, isSpecial, i);
                            } else {
                                // Any running countdown is cancelled first so only one chain
                                // ticks. A gap of 0 is raised to 1, so with delay 30 the countdown
                                // starts at 29.
                                cancelCountdown();
                                if (durationSeconds == 0) {
                                    durationSeconds = 1;
                                }
                                startCountdown(claimView, task, delay - durationSeconds, isSpecial, i);
                            }
                        } else {
                            claimView.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
            if (i == tasks.size() - 1) {
                // The last row hides its bottom divider.
                item.findViewById(R.id.divider2).setVisibility(View.GONE);
            }
            taskContainer.addView(item);
            if (isFirstRender) {
                SensorsStats.INSTANCE.track("mission_expose", "mission_name", task.getDisplay_name(), "amount", Util.parseDouble(task.getIVouchers()));
            }
        }
        if (!paused) {
            PageRefresher.getInstance().refresh();
        }
    }

    /**
     * On success the claimed row shrinks from its height to 0 over 250 ms after a 100 ms delay,
     * then is removed and the list reloaded. An ad claim stores the current time so renderTasks
     * can start the special task's cooldown.
     */
    private void onClaimResult(TaskRewardResult result) {
        if (result.getSuccessful()) {
            APP.showToast(R.string.claim_success);
            EventBusHelper.postSafely(new EventRefreshAccountInfo());
            // The lookup trusts getPosition to still match the current rows. If the list now has
            // fewer rows, no animation runs and no reload starts from here.
            if (null != taskContainer && taskContainer.getChildCount() > result.getPosition()) {
                View claimedItem = taskContainer.getChildAt(result.getPosition());
                TextView claimView = claimedItem.findViewById(com.vellelor.iReader.R.id.tv_claim);
                // Disabled at once so the button cannot be tapped again while the row collapses.
                claimView.setEnabled(false);
                ValueAnimator animator = ValueAnimator.ofInt(claimedItem.getHeight(), 0)
                        .setDuration(250);
                animator.addUpdateListener(animation -> {
                    ViewGroup.LayoutParams layoutParams = claimedItem.getLayoutParams();
                    // Each frame writes the animated height into the layout params, so the rows
                    // below move up smoothly.
                    layoutParams.height = (Integer) animation.getAnimatedValue();
                    claimedItem.setLayoutParams(layoutParams);
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        claimedItem.setVisibility(View.GONE);
                        if (null != taskContainer) {
                            taskContainer.removeView(claimedItem);
                        }

                        if (result.isAd()) {
                            SPHelperTemp.getInstance().setLong("LAST_CLAIM_AD_REWARD_TIME", System.currentTimeMillis());
                        }
                        refreshTasksFor(HomeSignFragment.this);
                    }
                });
                animator.setStartDelay(100);
                animator.start();
            }
        } else {
            APP.showToast(R.string.claim_failed);
        }
    }

    /**
     * These static helpers give the listener classes a single route to the fragment's private
     * state and methods.
     */
    public static void refreshTasksFor(HomeSignFragment host) {
        host.loadTasks();
    }

    public static SignBean getSignBean(HomeSignFragment host) {
        return host.signBean;
    }

    public static int getCurrentGift(HomeSignFragment host) {
        return host.currentGift;
    }

    /**
     * Returns the value it stored, so a caller can set and use it in one expression.
     */
    public static int setCurrentGift(HomeSignFragment host, int value) {
        host.currentGift = value;
        return value;
    }

    public static BaseDialog getSignDialog(HomeSignFragment host) {
        return host.signDialog;
    }

    public static void showGiftDialog(HomeSignFragment host, List<Integer> list, int gift, String today) {
        host.showSignDialog(list, gift, today);
    }

    public static void refreshSignInfoFor(HomeSignFragment host) {
        host.refreshSignInfo();
    }

    public static void updateSignUiFor(HomeSignFragment host, SignBean bean, boolean track) {
        host.updateSignUi(bean, track);
    }

    public static void trackSignClickFor(HomeSignFragment host, String type) {
        host.trackSignClick(type);
    }

    /**
     * Styles the button as a go action. A tap opens the store tab for the native bookstore URL and
     * routes any other URL as a deep link. If that opened and the task has a stay time, a task
     * report is scheduled. A failed deep link schedules nothing.
     */
    private void bindPendingTask(TaskItemBean task, TextView claimView, boolean isSpecial, int position) {
        if (getActivity().isFinishing() || claimView == null || task == null) return;
        claimView.setBackgroundResource(R.drawable.bg_btn_selector_task_item_default);
        claimView.setEnabled(true);
        claimView.setText(getString(R.string.label_to_be_finish));
        claimView.setTextColor(APP.getColor(R.color.color_ff5050));
        claimView.setOnClickListener(v -> {
            claiming = true;
            EventTracker.trackEvent(new ClickWelfareTaskEventModel(task.getId(), task.getDisplay_name(), position, "go"));
            BEvent.firebaseEvent("welfare_click", "welfare_click", String.valueOf(task.getId()));
            if (task.getOp_info() != null) {
                String url = task.getOp_info().getUrl();
                if ("native://bookstore".equals(url)) {
                    openBookstore();
                    if (task.getTarget_info() != null && task.getTarget_info().getStay_time() > 0) {
                        Handler handler = IreaderApplication.getInstance().getHandler();
                        handler.removeMessages(MSG_STAY_TIME);
                        Message msg = Message.obtain(handler, () -> submitTask(task.getTarget_info().getType_id()));
                        msg.what = MSG_STAY_TIME;
                        // Stay time is in seconds, so 30 becomes a 30000 ms delay. The report then
                        // reloads the task list.
                        handler.sendMessageDelayed(msg, Objects.requireNonNull(task.getTarget_info()).getStay_time() * 1000);
                    }
                } else {
                    if (DeepLinkRouter.openDeepLink(url, "sign_task")) {
                        if (task.getTarget_info() != null && task.getTarget_info().getStay_time() > 0) {
                            Handler handler = IreaderApplication.getInstance().getHandler();
                            handler.removeMessages(MSG_STAY_TIME);
                            Message msg = Message.obtain(handler, () -> submitTask(task.getTarget_info().getType_id()));
                            msg.what = MSG_STAY_TIME;
                            handler.sendMessageDelayed(msg, Objects.requireNonNull(task.getTarget_info()).getStay_time() * 1000);
                        }
                    }
                }
            }
            // Saved so later tracking names this task. Special tasks skip this click event, and
            // onAdEvent sends mission_click with the ad status for non-sign ad events.
            claimTaskName = task.getDisplay_name();
            claimVouchers = task.getIVouchers();
            if (!isSpecial) {
                trackMissionClick("去完成", false);
            }
        });
    }

    /**
     * Claims the doubled reward for currentGift after a rewarded ad, and does nothing when no gift
     * is known. Success refreshes the account and closes the dialog. Any other body or a failure
     * shows the failure toast.
     */
    private void claimDoubleReward() {
        if (currentGift <= 0) {
            return;
        }
        new CouponApi().obtainGift("2", String.valueOf(currentGift), "")
                .enqueue(new Callback<Result<ResultStatus>>() {
                    @Override
                    public void onResponse(@NotNull Call<Result<ResultStatus>> call, @NotNull Response<Result<ResultStatus>> response) {
                        Result<ResultStatus> result = response.body();
                        if (result != null && result.body != null && result.body.successful) {
                            APP.showToast(R.string.claim_success);
                            EventBusHelper.postSafely(new EventRefreshAccountInfo());
                            if (getSignDialog(HomeSignFragment.this) != null) {
                                getSignDialog(HomeSignFragment.this).dismiss();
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
     * Posted to the UI thread because network callbacks call it. It hides the sign content and
     * shows the error view. A tap on the error view reloads tasks and sign info with isFirst true,
     * so a successful retry sends the exposure event again.
     */
    private void showFallback() {
        APP.runOnUiThread(() -> {
            if (refreshLayout != null) refreshLayout.setRefreshing(false);
            if (binding != null) {
                binding.tvNetError.setVisibility(View.VISIBLE);
                binding.tvNetError.setOnClickListener(v -> {
                    loadTasks();
                    requestSignInfo(true);
                });
            }
            if (topContent != null) {
                topContent.setVisibility(View.GONE);
            }
        });
    }

    private void trackSignClick(String buttonClick) {
        SensorsStats.INSTANCE.track("sign_module_click",
                "source", "",
                "button_click", buttonClick);
    }

    /**
     * Uses the task name and vouchers saved at the last tap. parseDouble turns the voucher string
     * into a number for the amount property.
     */
    public void trackMissionClick(String buttonClick, boolean isSuccess) {
        SensorsStats.INSTANCE.track("mission_click",
                "source", "",
                "button_click", buttonClick,
                "mission_name", claimTaskName,
                "amount", Util.parseDouble(claimVouchers),
                "is_success_claim", isSuccess);
    }

    private void trackSignExpose(String type) {
        SensorsStats.INSTANCE.track("sign_module_expose", "source", "", "sign", type);
    }

    /**
     * The banner exposure is tracked only when the manager reports the banner shown. isResume
     * forces the event even if the operation id did not change.
     */
    private void refreshBanner(boolean isVisible, boolean isResume) {
        if (FloatViewAndBannerManager.INSTANCE.show(6, bannerView, -1, "welfare")) {
            trackBannerExpose(bannerView, isResume, isVisible);
        }
        if (binding != null) {
            FloatViewAndBannerManager.INSTANCE.showInView(17, 6, binding.floatImageView, -1, "welfare");
        }
    }

    /**
     * Operation id of the last tracked banner, used so a banner that reloads unchanged is tracked
     * once.
     */
    public String bannerOperationId = "";

    /**
     * morePower receives isResume and doNeed receives isVisible. The event needs one of visibility
     * or resumed visibility, plus a JSON tag holding operation_id and url. A missing key throws
     * JSONException and nothing is tracked.
     */
    private void trackBannerExpose(ImageWithDelete bannerView, boolean morePower, boolean doNeed) {
        if (!doNeed && !isResumedVisible()) {
            return;
        }
        if (bannerView != null) {
            Object tagObj = bannerView.getTag(R.id.statistic_property_id);
            if (tagObj != null && tagObj instanceof String) {
                String tag;
                tag = (String) tagObj;
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(tag);
                    String operationId = jsonObject.getString("operation_id");
                    String url = jsonObject.getString("url");
                    if (morePower) {
                        ShowWelfareBannerEventModel.Companion.traceExposeWelfareBannerEventMode(bannerView, url, operationId, null);
                        bannerOperationId = operationId;
                    } else {
                        // Without forcing, the same banner loading twice tracks once, while a new
                        // operation id tracks and replaces the stored one.
                        if (!bannerOperationId.equals(operationId)) {
                            ShowWelfareBannerEventModel.Companion.traceExposeWelfareBannerEventMode(bannerView, url, operationId, null);
                            bannerOperationId = operationId;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Registered without a thread mode, so it runs on the posting thread. A rewarded ad from
     * source "sign" claims the doubled reward, and any other rewarded source reports task type 24.
     * Every event, whatever its kind, is then tracked with its ad result.
     */
    @Subscribe
    public void onAdEvent(EventVideoAd event) {
        switch (event.getEvent()) {
            case "rewarded":
                BEvent.firebaseUserProperty("user_ad", "welfare");
                if ("sign".equals(event.getSource())) {
                    claimDoubleReward();
                } else {
                    submitTask(24);
                }
                break;
            case "load_failed":
                APP.showToast(R.string.tips_no_ad);
                break;
        }
        if ("sign".equals(event.getSource())) {
            SensorsStats.INSTANCE.track("sign_module_click", 
            "source", "",
             "button_click", "广告翻倍",
              "ad_status", event.getAdResult());
        } else {
            SensorsStats.INSTANCE.track("mission_click", 
            "source", "", 
            "button_click", "去完成",
             "mission_name", claimTaskName, 
             "amount", Util.parseDouble(claimVouchers), 
             "is_success_claim", false, 
             "ad_status", event.getAdResult());
        }

    }

    private void submitTask(int typeId) {
        // Sends an empty JSON payload and reloads tasks on any HTTP response. A failure is ignored
        // and triggers no reload.
        new TaskApi().reportTask(typeId, 0, "{}").enqueue(new Callback<Result>() {
            @Override
            public void onResponse(@NotNull Call<Result> call, @NotNull Response<Result> result) {
                refreshTasksFor(HomeSignFragment.this);
            }

            @Override
            public void onFailure(@NotNull Call<Result> call, @NotNull Throwable t) {

            }
        });
    }

    /**
     * Opens the sign screen for a result only when logged in and given an Activity. Otherwise it
     * opens login with FLAG_ACTIVITY_NEW_TASK, which lets a non-activity context start it.
     */
    public static void launchSign(Context context, String from) {
        if (Account.getInstance().isLoggedIn() && Account.getInstance().hasSession() && context instanceof Activity) {
            Intent intent = new Intent(context, ActivitySign.class);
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
     * Both routes start for a result with the same request code. The login route carries
     * KEY_START_TAG, and a bundle is created when none was passed.
     */
    public static void openSignPage(@NotNull Activity activity, @Nullable Bundle bundle) {
        if (Account.getInstance().isLoggedIn() && Account.getInstance().hasSession()) {
            Intent intent = new Intent(activity, ActivitySign.class);
            if (bundle != null) intent.putExtras(bundle);
            activity.startActivityForResult(intent, 8195);
        } else {
            Intent intent = new Intent(activity, LoginActivity.class);
            if (bundle == null) bundle = new Bundle();
            bundle.putString("KEY_START_TAG", "HomeSignFragment");
            intent.putExtras(bundle);
            activity.startActivityForResult(intent, 8195);
        }
        Util.overridePendingTransition(activity);
    }

    /**
     * Handles sign, draw and resign taps. The gift endpoint URL is kept as is, while any other
     * URL, the resign prefix, gets the date appended.
     */
    public class SignClickListener implements View.OnClickListener {
        public String url;
        public String date;

        public SignClickListener(String url, String date) {
            this.url = url;
            this.date = date;
            if (!url.equals("https://api.bookapp.example/activity/sign/gift")) {
                this.url += date;
            }
        }

        /**
         * Drops every value equal to currentGift, so [5, 10, 20, 10] with gift 10 leaves [5, 20].
         * It then marks the bean signed, subtracts one resign use for a resign URL, and rebinds
         * the UI.
         */
        private void showGiftDialog(List<Integer> list) {
            List<Integer> gifts = new ArrayList<>();
            int gift;
            for (int j = 0; j < list.size(); j++) {
                gift = list.get(j);
                if (gift != HomeSignFragment.getCurrentGift(HomeSignFragment.this)) {
                    gifts.add(gift);
                }
            }
            getActivity().runOnUiThread(() -> {
                HomeSignFragment.showGiftDialog(HomeSignFragment.this, gifts, HomeSignFragment.getCurrentGift(HomeSignFragment.this), date);
                HomeSignFragment.getSignBean(HomeSignFragment.this).setIsSigned(true);
                if (!url.equals("https://api.bookapp.example/activity/sign/gift")) {
                    HomeSignFragment.getSignBean(HomeSignFragment.this).setResignTimes(HomeSignFragment.getSignBean(HomeSignFragment.this).getResignTimes() - 1);
                }
                HomeSignFragment.updateSignUiFor(HomeSignFragment.this, HomeSignFragment.getSignBean(HomeSignFragment.this), false);
            });
        }

        @Override
        public void onClick(View v) {
            // claiming is set before the request. Only a network failure or an unsuccessful body
            // clears it; a bad code or a parse error leaves it set.
            claiming = true;
            APP.showProgressDialog(getString(R.string.dealing_tip));
            RequestUtil.onGetData(true, false, url, (call, status, result) -> {
                switch (status) {
                    case 5:
                        JSONObject resultObj;
                        String response = (String) result;
                        APP.hideProgressDialog();
                        try {
                            resultObj = new JSONObject(response);
                            if (resultObj.getInt("code") == 0) {
                                JSONObject body = resultObj.optJSONObject("body");
                                // Success needs code 0 and a successful body. It posts
                                // EventSigned, stores current_gift and opens the gift dialog with
                                // the json_item_detail values.
                                if (body.optBoolean("successful")) {
                                    EventBusHelper.postSafely(new EventSigned());
                                    JSONObject giftInfoObj = body.optJSONObject("gift_info");
                                    JSONArray giftArray = giftInfoObj.optJSONArray("json_item_detail");
                                    HomeSignFragment.setCurrentGift(HomeSignFragment.this, giftInfoObj.optInt("current_gift"));
                                    List<Integer> list = new ArrayList<>();
                                    for (int i = 0; i < giftArray.length(); i++) {
                                        list.add(giftArray.getInt(i));
                                    }
                                    showGiftDialog(list);
                                } else {
                                    claiming = false;
                                    refreshSignInfoFor(HomeSignFragment.this);
                                    APP.showToast(R.string.net_error_toast);
                                }
                            } else {
                                APP.showToast(R.string.net_error_toast);
                            }
                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                            APP.showToast(R.string.net_error_toast);
                        }
                        break;
                    case 0:
                        APP.showToast(R.string.net_error_toast);
                        APP.hideProgressDialog();
                        claiming = false;
                        break;
                }
            });
            // resign urls carry the date appended after the prefix
            boolean resign = url.startsWith("https://api.bookapp.example/activity/sign/resign?rev_sign_date=");
            BEvent.firebaseEvent("checkin_click", resign ? "supplement" : "checkin");
            HomeSignFragment.trackSignClickFor(HomeSignFragment.this, resign ? "补签" : "签到");
        }
    }

    /**
     * Gives each book a three-column alignment. Column 0 aligns to the start and column 2 to the
     * end, while the middle column keeps the layout's gravity; position 4 gives 4 % 3 = 1, the
     * middle. Its count is 0 while books is null.
     */
    public class GuessLikeAdapter extends BaseAdapter {
        public List<SignBookItemBean> books;

        public void setBooks(List<SignBookItemBean> books) {
            this.books = books;
        }

        @Override
        public int getCount() {
            return books == null ? 0 : books.size();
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
        @SuppressLint("ViewHolder")
        public View getView(int position, View convertView, ViewGroup parent) {
            SignBookItemBean book = books.get(position);
            View guessLikeBook = getLayoutInflater().inflate(R.layout.sign_guess_like_book_item, null);
            ShapeableImageView cover = guessLikeBook.findViewById(R.id.iv_sign_book);
            TextView content = guessLikeBook.findViewById(R.id.tv_sign_book);
            ImageUtil.loadImage(cover, book.mCover);
            content.setText(book.mName);

            final View container = guessLikeBook.findViewById(com.wh.stat.R.id.content);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) container.getLayoutParams();
            if (position % 3 == 0) {
                lp.gravity = Gravity.START;
                container.setLayoutParams(lp);
            } else if (position % 3 == 2) {
                lp.gravity = Gravity.END;
                container.setLayoutParams(lp);
            }
            return guessLikeBook;
        }
    }

    /**
     * Reports a fixed six cells of blank SignCardViews. showGiftCards sets their values later, and
     * the adapter only stores gifts and spacing.
     */
    public class GiftAdapter extends BaseAdapter {
        public List<Integer> gifts;
        public int spacing;

        public int getSpacing() {
            return spacing;
        }

        public List<Integer> getGifts() {
            return gifts;
        }

        public void setSpacing(int spacing) {
            this.spacing = spacing;
        }

        public void setGifts(List<Integer> gifts) {
            this.gifts = gifts;
        }

        @Override
        public int getCount() {
            return 6;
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
            return convertView == null ? new SignCardView(APP.getAppContext()) : convertView;
        }
    }

    /**
     * Builds a new dialog on each call and replaces the field. Its width is the display width
     * minus the side margin on both sides, so 1080 − 2×40 gives 1000 px.
     */
    private void showSignDialog(List<Integer> list, int gift, String today) {
        signDialog = new BaseDialog(getActivity());
        signDialog.setContentView(R.layout.sign_card_layout);
        int width = DeviceInfor.DisplayWidth() - getResources().getDimensionPixelOffset(R.dimen.sign_card_window_margin_lr) * 2;
        signDialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        signDialog.setCanceledOnTouchOutside(false); // 点击外部不可dismiss
        signDialog.setOnDismissListener(dialogInterface -> {
            APP.hideProgressDialog();
            // On dismiss a virtual guide attempt happens only if the draw result was revealed,
            // which happens after the lucky card's slide ends.
            View view = signDialog.findViewById(R.id.sign_drew_result_content);
            if (view.getVisibility() == View.VISIBLE) {
                tryShowGuidePopup(true);
            }
        });
        TextView viewVideoButton = signDialog.findViewById(R.id.btn_watch_ad);
        boolean hasAd = signBean != null && signBean.getAdInfo() != null && signBean.getAdInfo().isShow();
        TextView tvTips = signDialog.findViewById(R.id.tv_tips);
        tvTips.setText(hasAd ? R.string.sign_draw_tip_ad : R.string.sign_draw_tip);
        viewVideoButton.setText(hasAd ? R.string.ad_get_double_ivouchers : R.string.sign_to_store_tip);
        viewVideoButton.setOnClickListener(v -> {
            // The ad condition is checked again at tap time. The reward of the ad path arrives
            // later through onAdEvent, and the other path opens the store and closes the dialog.
            if (signBean != null && signBean.getAdInfo() != null && signBean.getAdInfo().isShow()) {
                CommonAdManager.getInstance().showAdIfReady(); // 播放广告
            } else {
                openBookstore();
                signDialog.dismiss();
            }
            BEvent.firebaseEvent("checkin_click", "ad");
        });
        if (hasAd) {
            trackSignExpose("广告翻倍");
        }

        LimitGridView giftGrid = signDialog.findViewById(R.id.sign_gift_grid_layout);
        GiftAdapter adapter = new GiftAdapter();
        adapter.setSpacing(gift);
        adapter.setGifts(list);
        giftGrid.setMinSpacingX(getResources().getDimensionPixelSize(R.dimen.sign_card_space_x));
        giftGrid.setItemClickListener((t, view, position, id) -> {
            // The listener clears itself before requesting, so only one gift request is sent per
            // tap. requestGift restores it after a failed draw.
            giftGrid.setItemClickListener(null);
            requestGift(position, list, gift, today, giftGrid);
            BEvent.firebaseEvent("checkin_click", "box");
            trackSignClick("翻牌");
        });
        signDialog.findViewById(R.id.sign_gift_close).setOnClickListener(v -> {
            signDialog.dismiss();
            // Closing clears claiming, so another sign action can start.
            claiming = false;
        });
        giftGrid.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        signDialog.show();
        trackSignExpose("翻牌");
    }

    private void bindGuessLikeBooks(List<SignBookItemBean> guessLike) {
    }

    @Override
    public void onClick(View v) {

    }

}
