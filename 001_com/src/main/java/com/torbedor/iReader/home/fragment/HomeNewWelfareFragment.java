/*
 * Drives the welfare page: a seven-day sign-in grid, task rows, a reading-time reward track, a
 * rewarded-video float button, an invite row and an operations banner. onCreateView inflates the
 * binding, caches views through initViews, then starts the user-info, welfare-detail and
 * recommended-book requests; onResume and onHiddenChanged re-run the entry requests.
 * loadWelfareDetail is the hub: it replaces signDateList and signActivity and, when asked to
 * refresh, rebuilds the sign grid, task rows and reading track, and successful signs and read-task
 * claims call it again. State shared across these paths includes the static recommended-book
 * cache, the sign-click timestamp, and stepIds/readTaskStatus, which renderReadTasks writes and
 * the read-task button reads. EventBus subscriptions are registered in onCreate and removed in
 * onDestroy, and carry ad, payment and banner events into the page.
 */
package com.torbedor.iReader.home.fragment;

import ui.invite.InvitationBanner;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bb.Banner;

import com.google.android.material.imageview.ShapeableImageView;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.ad.CommonAdManager;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.home.HomeActivity;
import com.torbedor.iReader.nativeBookStore.activity.ActivitySign;
import com.torbedor.iReader.nativeBookStore.activity.ActivityVoucherRecoder;
import com.torbedor.iReader.nativeBookStore.adapter.WelfareTaskAdapter;
import com.torbedor.iReader.nativeBookStore.fragment.BookStoreFragmentBase;
import com.torbedor.iReader.nativeBookStore.model.Result;
import com.torbedor.iReader.nativeBookStore.model.ResultStatus;
import com.torbedor.iReader.nativeBookStore.model.SignBean;
import com.torbedor.iReader.nativeBookStore.ui.view.SignCardView;
import com.torbedor.iReader.persional.model.PersionalBean;
import com.torbedor.iReader.rewards.recommandbooksheet.ActivityRewardBookSheetRec;
import com.torbedor.iReader.rewards.recommandbooksheet.DialogSignRecBookSheet;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;
import com.torbedor.read.databinding.LayoutReadingMarkRewardBinding;
import com.torbedor.read.databinding.NewSignLayoutBinding;
import com.torbedor.read.kt.floatviewandbanner.view.ImageWithDelete;
import com.torbedor.read.kt.model.ActivityCommonInfo;
import com.torbedor.read.kt.model.ActivityEntryInfo;
import com.torbedor.read.kt.model.ActivityInvitationEntry;
import com.torbedor.read.kt.model.EventCloseWelfareBanner;
import com.torbedor.read.kt.model.EventCountLimitToday;
import com.torbedor.read.kt.model.EventLoadFloatAndBannerRemove;
import com.torbedor.read.kt.model.EventLoadFloatAndBannerResult;
import com.torbedor.read.kt.model.EventPayResult;
import com.torbedor.read.kt.model.EventVideoAd;
import com.torbedor.read.kt.model.InvitationEntry;
import com.torbedor.read.kt.model.RecBookSheetBody;
import com.torbedor.read.kt.model.RewardVideoInfo;
import com.torbedor.read.kt.model.SignActivity;
import com.torbedor.read.kt.model.SignDate;
import com.torbedor.read.kt.model.SignReq;
import com.torbedor.read.kt.model.TargetInfo;
import com.torbedor.read.kt.model.TaskItemBean;
import com.torbedor.read.kt.model.TaskRewardResult;
import com.torbedor.read.kt.model.UserInfo;
import com.torbedor.read.kt.model.WelfareCell;
import com.torbedor.read.kt.model.WelfareDetail;
import com.torbedor.read.kt.opt.readtime.ReadTaskInSign;
import com.torbedor.read.kt.opt.readtime.ReadTaskList;
import com.torbedor.read.kt.opt.readtime.ReadTaskReceivePrize;
import com.torbedor.read.kt.rank.dialog.WelfareRuleDialog;
import com.torbedor.read.kt.statistic.model.ClickNotHightUserBallEventModel;
import com.torbedor.read.kt.statistic.model.ContentParam;
import com.torbedor.read.kt.statistic.model.ReadTaskClickEventModel;
import com.torbedor.read.kt.statistic.model.ReadTaskShowEventModel;
import com.torbedor.read.kt.statistic.model.ShowWelfareBannerEventModel;
import com.torbedor.read.kt.statistic.model.WelfareSignContentClickEventModel;
import com.torbedor.read.kt.statistic.model.WelfareSignContentShowEventModel;
import com.torbedor.read.kt.statistic.model.WelfareSignContentTopClickEventModel;
import com.torbedor.read.kt.statistic.model.clickInviteFriendsEventModel;
import com.torbedor.read.kt.statistic.model.showInviteFriendsEventModel;
import com.torbedor.read.kt.statistic.model.showNotHightUserBallEventModel;
import com.torbedor.read.kt.view.ZYHorRecyclerView;
import com.torbedor.read.kt.view.readingprogress.ReadTaskProgressView;
import com.torbedor.read.kt.viewmodel.TaskViewModel;

import util.SignDateHelper;
import app.util.NotificationGuide;
import app.util.ClickGuard;

import toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import jd.LanguageUtil;

import kf.SensorsStats;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;

import app.popup2.NotReSignPopup;
import app.popup2.SignSuccessPopup;
import app.popup2.ReadRewardedVideoDialog;

import mg.ActivityRepository;
import mg.UserRepository;
import mg.WelfareRepository;
import mg.RetainRepository;

import bus.EventBusHelper;
import com.torbedor.read.kt.model.EventRefreshAccountInfo;

import nb.RechargeNavigator;

import nd.CustomDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import pg.EventTracker;

import app.popup3.ReadPopupWindow;

import hb.CouponApi;
import api.TaskApi;

import config.SignConfig;

import quamevo.FloatViewAndBannerManager;

import router.DeepLinkRouter;

/**
 * Inherits rootView, findView, handler, resumedVisible and isUnavailable from
 * BookStoreFragmentBase. As TaskActionListener, every task row built by addTaskRow reports back
 * through onTargetOpened and onStayTimeRequired.
 */
public class HomeNewWelfareFragment extends BookStoreFragmentBase implements View.OnClickListener, WelfareTaskAdapter.TaskActionListener {

    /**
     * Stored under KEY_START_TAG when openSignPageWithBundle sends a logged-out user to the login
     * screen. It holds the same text as the log tag below.
     */
    public static final String TAG_WELFARE = "HomeNewSignFragment";
    public static final String TAG_WELFARE_LOG = "HomeNewSignFragment";
    /**
     * What code that cancelPendingReport removes from the inherited handler when the fragment
     * stops.
     */
    public static final int MSG_REPORT_TASK_CANCEL = 666666;
    /**
     * What code for the delayed task report that onStayTimeRequired queues on the application
     * handler. Any earlier message with this code is removed first, so only the newest request
     * stays queued.
     */
    public static final int MSG_REPORT_TASK = 666667;
    /**
     * Debounce window in milliseconds for onSignClick. Example: a tap accepted at 10,000 ms makes
     * a tap at 11,500 ms (gap 1,500 ≤ 2,000) be ignored, while a tap at 12,001 ms is accepted.
     */
    public static final int SIGN_CLICK_INTERVAL = 2000;
    /**
     * readTaskStatus value meaning the read-task button sends the user off to read. It is also the
     * state renderReadTasks starts from on every pass.
     */
    public static final int STATUS_DEFAULT = 0;
    /**
     * readTaskStatus value meaning at least one finished reading step is still unclaimed, so the
     * button calls claimReadTaskPrize with stepIds.
     */
    public static final int STATUS_GET = 1;

    // 推荐书单缓存
    public static RecBookSheetBody cachedRecBookBody;
    /**
     * Static, so one value is shared by every instance. onResume and onVisibleChanged clear it
     * when the page is shown.
     */
    public static boolean needRefresh;

    public TaskViewModel taskViewModel;
    /**
     * Assigned in onCreateView. Almost every network callback and event handler reads it, so those
     * paths expect the view to exist.
     */
    public NewSignLayoutBinding binding;
    public LinearLayout toolbarLayout;
    public ImageView backButton;
    public TextView titleText;
    public LinearLayout newTaskLayout;
    public LinearLayout taskListLayout;
    public LinearLayout signStateLayout;
    public LinearLayout signAgainLayout;
    public View topContentView;
    public TextView signItemNumCount;
    public LinearLayout taskTagLayout;
    public TextView taskTagView;
    public TextView mainTitleView;
    /**
     * Holds the seven day cells that renderSignDays fills once today is signed. Child i is day
     * i+1.
     */
    public ViewGroup signedLayoutContent;
    /**
     * First row of the unsigned grid: children 0 to 3 are days 1 to 4.
     */
    public ViewGroup signLayoutTop;
    /**
     * Second row of the unsigned grid: children 0 and 1 are days 5 and 6, and child 2 is the wide
     * day-7 cell that highlightTodayItem resizes.
     */
    public ViewGroup signLayoutBottom;
    /**
     * Dismissed after a successful voucher claim. onDestroy drops the reference.
     */
    public CustomDialog welfareDialog;
    /**
     * Initialised with a fresh SignBean when the fragment is created.
     */
    public SignBean signBean = new SignBean();
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set true whenever loadWelfareDetail starts and again in onPause. refreshTasksOnResume only
     * schedules its delayed reload once this is true, so the first resume does not repeat the load
     * that onCreateView already started.
     */
    public boolean welfareLoaded = false;
    /**
     * Read from the "showBack" argument in onCreate, and only when the user is logged in with a
     * session. initToolbarScroll uses it to show or hide the back arrow.
     */
    public boolean showBack = false;
    /**
     * Replaced wholesale by each welfare-detail response. SignDateHelper checks and
     * markTodaySigned work on whatever list is current.
     */
    public ArrayList<SignDate> signDateList = new ArrayList<>();
    /**
     * Assigned together with signDateList. Sign, resign and rule handlers read its id, resign
     * count and rule text, so they expect a detail response to have arrived.
     */
    public SignActivity signActivity;
    /**
     * Written by loadActivityCommonInfo. When above zero, renderNewTask puts an invite cell
     * carrying this amount at the front of the task rows.
     */
    public int invitePrizeAmount = 0;
    /**
     * Written by loadInvitationEntry. The invite row click and onRefresh open the inviter's link
     * only when it and its inviter are non-null.
     */
    public ActivityInvitationEntry invitationEntry;
    /**
     * Time of the last sign tap that passed the debounce in onSignClick.
     */
    public long lastSignClickTime;
    /**
     * Created on the first renderReadTasks call and reused afterwards, so the progress view keeps
     * one adapter.
     */
    public ReadTaskAdapter readTaskAdapter = null;
    /**
     * The reading-task list from the last welfare response. It is consulted by claimReadTaskPrize,
     * reportFirstUnfinishedTask and the rec-book check in onSignClick.
     */
    public ReadTaskList readTaskList;
    /**
     * Sent with mission_click tracking; the amount is parsed to a double at report time.
     */
    public String missionName;
    public String missionAmount;

    /**
     * Source tag passed to DeepLinkRouter together with storeUrl.
     */
    public String sourceTag = "welfare_v2";
    /**
     * Comma-joined step numbers of finished but unclaimed reading steps, built by renderReadTasks.
     * Example: with steps 2 and 3 claimable the value is "2,3". Null means nothing to claim, and
     * claimReadTaskPrize then sends nothing.
     */
    public String stepIds = null;
    /**
     * Set by renderReadTasks to STATUS_DEFAULT or STATUS_GET. The read-task button chooses its
     * action from it.
     */
    public int readTaskStatus = STATUS_DEFAULT;
    /**
     * Prize amount parsed from the last sign or resign response, with 0 when parsing fails.
     * claimIvoucherReward sends it after a sign-source rewarded ad and does nothing when it is
     * zero or below.
     */
    public int ivoucherAmount;
    /**
     * Deep link used when the recommended book sheet is empty and the host is not HomeActivity.
     */
    public String storeUrl = "native://bookstore";
    /**
     * Operations banner view. Its Integer tag is matched against removal events, and its statistic
     * tag feeds traceBannerExpose.
     */
    public ImageWithDelete bannerView;
    public LinearLayout bannerLayout;
    /**
     * Created in onCreateView only while APP.welfareBannerClosed is false, so every use checks it
     * for null.
     */
    public InvitationBanner bannerController;
    /**
     * Built lazily by showRewardDialog. onHiddenChanged and the retry handler set it back to null,
     * so the next show builds a dialog from the latest rewardVideoInfo.
     */
    public ReadRewardedVideoDialog rewardDialog = null;
    /**
     * Operation id last reported by traceBannerExpose. Repeat exposures of the same id are skipped
     * unless the caller marks a first exposure.
     */
    public String lastBannerOperationId = "";

    /**
     * fetchRecBookOrCache calls exactly one of these methods per request when a callback is given:
     * onRecBook for a body whose hasRecBook is true, and onEmpty for an empty body, a null
     * response body or a network failure.
     */
    public interface RecBookCallback {
        void onEmpty();       // 没有或无书

        void onRecBook(RecBookSheetBody data);   // 有好书
    }

    private void claimReadTaskPrize() {
        // Both the step list and the task list are needed because the request carries the activity
        // id and the comma-joined steps. When either is null, the button tap sends nothing.
        if (stepIds != null && readTaskList != null) {
            WelfareRepository retainRepository = new WelfareRepository();
            retainRepository.receiveReward(readTaskList.getActId(), stepIds.toString()).enqueue(new Callback<Result<ReadTaskReceivePrize>>() {
                @Override
                public void onResponse(Call<Result<ReadTaskReceivePrize>> call, Response<Result<ReadTaskReceivePrize>> response) {
                    if (response != null && response.body() != null && response.body().isOk()) {
                        // A status of 1 in the prize body counts as success. The welfare detail
                        // and voucher balance are then reloaded, so the claimed steps and the new
                        // balance show.
                        if (response.body().body.getStatus() == 1) {
                            loadWelfareDetail(true);
                            refreshUserInfo();
                        } else {
                            showRewardFailure();
                        }
                    } else {
                        showRewardFailure();
                    }
                }

                @Override
                public void onFailure(Call<Result<ReadTaskReceivePrize>> call, Throwable throwable) {
                    // A cancelled call is not reported to the user. Any other failure shows the
                    // failure toast.
                    if (!call.isCanceled()) {
                        showRewardFailure();
                    }
                }
            });
        }
    }

    /**
     * Hides any progress dialog before the toast, so neither stays on screen together.
     */
    public void showRewardFailure() {
        APP.hideProgressDialog();
        APP.showToast(R.string.mission_detail_gift_reward_failure);
    }

    public void showRewardSuccess() {
        APP.hideProgressDialog();
        APP.showToast(R.string.mission_detail_gift_reward_success);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 刷新用户详情（代金券余额）
    ///////////////////////////////////////////////////////////////////////////
    private void refreshUserInfo() {
        // Loads the account and updates only the voucher label and balance. A response with no
        // body, or a body with no payload, leaves the old values in place.
        UserRepository retainRepository = new UserRepository();
        retainRepository.getUserInfo().enqueue(new Callback<Result<UserInfo>>() {
            @Override
            public void onResponse(Call<Result<UserInfo>> call, Response<Result<UserInfo>> response) {
                if (response == null || response.body() == null || response.body().body == null) {
                    return;
                }
                PersionalBean bean = response.body().body.toPersionalBean();
                LOG.E(TAG_WELFARE_LOG, "requestUserInfo getVouncherAmount : " + bean.getVouncherAmount());
                binding.titleVouchers.setText(APP.getString(R.string.fee_vouchers) + ":");
                binding.tvUserVouchers.setText(String.valueOf(bean.getVouncherAmount()));
            }

            @Override
            public void onFailure(Call<Result<UserInfo>> call, Throwable throwable) {
                LOG.E(TAG_WELFARE_LOG, "onFailure");
            }
        });
    }

    /**
     * Marks the first date whose isToday is 1 as signed (status 2) in the local list, without
     * contacting the server. The rec-book dialog dismissal calls it so that refreshSignLayout
     * takes its signed-today branch at once.
     */
    private void markTodaySigned() {
        int size = signDateList.size();
        for (int i = 0; i < size; i++) {
            if (signDateList.get(i).isToday() == 1) {
                signDateList.get(i).setSignStatus(2);
                break;
            }
        }
    }

    private void showReSignDialog() {
        // Shown when a missed day is tapped but no resigns remain. Both listener callbacks are
        // empty, so the fragment does nothing after the popup.
        NotReSignPopup signPopUp = new NotReSignPopup(getActivity());
        signPopUp.setListener(new NotReSignPopup.Listener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
            }
        });
        signPopUp.setOutsideTouchable(true);
        if (!signPopUp.isShowing()) {
            signPopUp.showAtLocation(binding.getRoot(), Gravity.CENTER, 0, 0);
        }
    }

    private void updateSignTitle() {
        // Example: 1 signed day uses the singular string, 3 signed days format the plural string
        // with 3, and 0 hides the count line.
        int signedCount = SignDateHelper.getSignedDays(signDateList);

        String title = signedCount == 1 ? APP.getString(R.string.welfare_sign_title_one) : String.format(APP.getString(R.string.welfare_sign_title_more), signedCount);
        if (signedCount > 0) {
            binding.signItemNumCount.setVisibility(View.VISIBLE);
            binding.signItemNumCount.setText(title);
        } else {
            binding.signItemNumCount.setVisibility(View.GONE);
        }
        // The resign row appears only when SignDateHelper reports a pending missed day. It reads
        // signActivity, which loadWelfareDetail assigns just before calling here.
        if (!SignDateHelper.hasPendingSign(signDateList)) {
            binding.layoutResign.setVisibility(View.GONE);
        } else {
            binding.layoutResign.setVisibility(View.VISIBLE);
            int reSignNum = signActivity.getReSignNum();
            // Resign count 0, 1 or more picks one of three strings. A negative count matches no
            // branch and leaves the previous text.
            if (reSignNum == 0) {
                binding.tvResign.setText(APP.getString(R.string.welfare_title_sub_none));
            } else if (reSignNum == 1) {
                binding.tvResign.setText(APP.getString(R.string.welfare_title_sub_one));
            } else if (reSignNum > 1) {
                String more = String.format(APP.getString(R.string.welfare_title_sub_more), signActivity.getReSignNum());
                binding.tvResign.setText(more);
            }
        }
    }

    private void showRewardDialog() {
        // Built once with the application context and reused. The reward count and countdown are
        // reset on every show, so a reused dialog does not keep the last run's values. The float
        // button only calls this when rewardVideoInfo is non-null.
        if (rewardDialog == null) {
            rewardDialog = new ReadRewardedVideoDialog(APP.getAppContext(), rewardVideoInfo, 0);
        }
        rewardDialog.showAtLocation(binding.getRoot(), Gravity.CENTER, 0, 0);
        rewardDialog.setAutoDismiss(true);
        rewardDialog.setRewardCount(rewardVideoInfo.getRewardCount());
        rewardDialog.resetCountDown();
    }

    private void cancelPendingReport() {
        // Touches only MSG_REPORT_TASK_CANCEL on the fragment's own handler. Reports queued by
        // onStayTimeRequired live on the application handler under MSG_REPORT_TASK and are not
        // removed here.
        Handler pendingHandler = handler;
        if (pendingHandler != null) {
            pendingHandler.removeMessages(MSG_REPORT_TASK_CANCEL);
        }
    }

    private void resetSignItemViews() {
        // Stops and hides the spinning marker and restores the normal backgrounds for every cell
        // in both rows. highlightTodayItem and the sign success path rely on this so that only one
        // cell looks highlighted afterwards.
        ViewGroup topView = signLayoutTop;
        int len = topView.getChildCount();
        for (int i = 0; i < len; i++) {
            topView.getChildAt(i).findViewById(R.id.iv_animate).clearAnimation();
            topView.getChildAt(i).findViewById(R.id.iv_animate).setVisibility(View.GONE);
            RelativeLayout relParentView = (RelativeLayout) topView.getChildAt(i).findViewById(R.id.layout_signin_item);
            TextView textActionType = (TextView) topView.getChildAt(i).findViewById(R.id.tv_signin_item_day);
            TextView tv_sign_item_state = (TextView) topView.getChildAt(i).findViewById(R.id.tv_sign_item_state);
            relParentView.setBackgroundResource(R.drawable.bg_rect_signin_item_normal_bg);
            textActionType.setBackgroundResource(R.drawable.bg_rect_sign_item_day_3dp);
            tv_sign_item_state.setBackgroundResource(R.drawable.bg_rect_signed_item_bottom_bg);
        }

        ViewGroup bottomView = signLayoutBottom;
        len = bottomView.getChildCount();
        for (int i = 0; i < len; i++) {
            bottomView.getChildAt(i).findViewById(R.id.iv_animate).clearAnimation();
            bottomView.getChildAt(i).findViewById(R.id.iv_animate).setVisibility(View.GONE);
            RelativeLayout relParentView = (RelativeLayout) bottomView.getChildAt(i).findViewById(R.id.layout_signin_item);
            TextView textActionType = (TextView) bottomView.getChildAt(i).findViewById(R.id.tv_signin_item_day);
            TextView tv_sign_item_state = (TextView) bottomView.getChildAt(i).findViewById(R.id.tv_sign_item_state);
            relParentView.setBackgroundResource(R.drawable.bg_rect_signin_item_normal_bg);
            textActionType.setBackgroundResource(R.drawable.bg_rect_sign_item_day_3dp);
            tv_sign_item_state.setBackgroundResource(R.drawable.bg_rect_signed_item_bottom_bg);
        }
    }

    private void openHomeStore() {
        // Asks a HomeActivity host to switch to its store tab. Any other host is left unchanged.
        FragmentActivity activity = getActivity();
        if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).onStoreTabRequested(true);
        }
    }

    private Drawable getSignSuccessDrawable() {
        Drawable drawable = getResources().getDrawable(R.drawable.sign_success);
        // Bounds are set to the intrinsic size because a drawable placed with setCompoundDrawables
        // is drawn only inside its bounds.
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        return drawable;
    }

    /**
     * Consumes the host's one-shot isPendingLoad flag: it returns true once and clears the flag.
     * refreshSignDates uses it to run today's sign automatically.
     */
    private boolean isHomeFlagSet() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || !(activity instanceof HomeActivity))
            return false;
        HomeActivity homeActivity = (HomeActivity) activity;

        if (homeActivity.isPendingLoad) {
            homeActivity.isPendingLoad = false;
            return true;
        }

        return false;
    }

    private void claimIvoucherReward() {
        LOG.E(TAG_WELFARE_LOG, "obtainIvouchers : " + ivoucherAmount);
        // Nothing is claimed unless the last sign produced a positive amount.
        if (ivoucherAmount <= 0) {
            return;
        }
        LOG.E(TAG_WELFARE_LOG, "getCouponByActivity");

        CouponApi couponApi = new CouponApi();
        // On success, the balance is reloaded, an EventRefreshAccountInfo is posted so other
        // screens update, and welfareDialog is dismissed. A result without a body, or with
        // successful false, counts as a failure and only toasts.
        couponApi.obtainGift("2", String.valueOf(ivoucherAmount), "").enqueue(new Callback<Result<ResultStatus>>() {
            @Override
            public void onResponse(@NotNull Call<Result<ResultStatus>> call, @NotNull Response<Result<ResultStatus>> response) {
                Result<ResultStatus> result = response.body();
                if (result != null && result.body != null && result.body.successful) {
                    LOG.E(TAG_WELFARE_LOG, "getCouponByActivity result.body.successful");
                    refreshUserInfo();
                    APP.showToast(R.string.claim_success);
                    EventBusHelper.postSafely(new EventRefreshAccountInfo());
                    if (welfareDialog != null) {
                        welfareDialog.dismiss();
                    }
                } else {
                    APP.showToast(R.string.claim_failed);
                }
            }

            @Override
            public void onFailure(@NotNull Call<Result<ResultStatus>> call, @NotNull Throwable throwable) {
                throwable.printStackTrace();
                APP.showToast(R.string.claim_failed);
            }
        });
    }

    private void refreshTasksOnResume() {
        // Runs only for a logged-in user with a session and after a detail load has started. The
        // 1,500 ms delay schedules refreshAll on the UI thread instead of running it right away.
        if (Account.getInstance().isLoggedIn() && Account.getInstance().hasSession() && welfareLoaded) {
            LOG.E(TAG_WELFARE_LOG, "onResume refreshTasks");
            APP.runOnUiDelayed(1500L, () -> refreshAll());
        }
    }

    /**
     * Reloads the voucher balance and the full welfare detail, re-rendering the grid and tasks.
     */
    private void refreshAll() {
        LOG.E(TAG_WELFARE_LOG, "refreshTasks");
        refreshUserInfo();
        loadWelfareDetail(true);
    }

    /**
     * With refresh false, only signDateList, signActivity, the sign title and section visibility
     * are updated, and the grid and task rows are left as they are. refreshSignLayout relies on
     * this so it can reload data without refreshSignDates running again.
     */
    private void loadWelfareDetail(boolean refresh) {
        welfareLoaded = true;
        binding.noDataView.setVisibility(View.GONE);
        // The loading view stays visible until a response or failure arrives, and the no-data view
        // is cleared so a retry starts clean.
        binding.loadingView.setVisibility(View.VISIBLE);
        WelfareRepository welfareRepository = new WelfareRepository();
        welfareRepository.getService().getWelfareDetailList("0").enqueue(new Callback<Result<WelfareDetail>>() {
            @Override
            public void onResponse(Call<Result<WelfareDetail>> call, Response<Result<WelfareDetail>> response) {
                // The response can arrive after the view is gone, so nothing touches binding
                // unless the fragment is still attached and available.
                if (!isViewActive()) {
                    return;
                }
                binding.loadingView.setVisibility(View.GONE);
                // A response without a payload only hides the loading view, and the previous page
                // content stays.
                if (response == null || response.body() == null || response.body().body == null) {
                    return;
                }
                WelfareDetail detail = response.body().body;
                if (detail.getSign_info() != null) {
                    signDateList = detail.getSign_info().getSignDateList();
                    signActivity = detail.getSign_info().getSignActivity();
                    updateSignTitle();
                    if (refresh) {
                        refreshSignDates(detail.getSign_info().getSignDateList());
                    }
                }
                // The presence of task_info alone decides visibility of both the task section and
                // the reading section, even though the reading rows come from read_task_info.
                if (detail.getTask_info() != null) {
                    binding.layoutTask.setVisibility(View.VISIBLE);
                    binding.llReadingTask.setVisibility(View.VISIBLE);
                    if (refresh) {
                        renderTaskCells(detail.getTask_info());
                        renderReadTasks(detail.getRead_task_info());
                    }
                } else {
                    binding.layoutTask.setVisibility(View.GONE);
                    binding.llReadingTask.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<Result<WelfareDetail>> call, Throwable throwable) {
                welfareLoaded = true;
                if (!isViewActive()) {
                    return;
                }
                binding.loadingView.setVisibility(View.GONE);
                binding.layoutTask.setVisibility(View.GONE);
                binding.llReadingTask.setVisibility(View.GONE);
                binding.noDataView.setVisibility(View.VISIBLE);
                // The retry hides the error view, drops the cached reward dialog, and repeats the
                // same loads as a fresh show: account, detail, reward video, recommended books
                // and, while the banner is still open, the invitation banner.
                binding.noDataView.showLoadFailed(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isViewActive()) {
                            return;
                        }
                        binding.noDataView.setVisibility(View.GONE);
                        rewardDialog = null;
                        refreshUserInfo();
                        refreshAll();
                        loadRewardVideoEntry();
                        fetchRecBookOrCache(true, null);
                        if (!APP.welfareBannerClosed && bannerController != null) {
                            bannerController.fetchInvitation();
                        }
                    }
                });
                LOG.E(TAG_WELFARE_LOG, "onFailure: " + throwable.getMessage());
            }
        });
    }

    /**
     * Opens the inviter's link, the same as tapping the invite row, and tracks the click. It does
     * not reload any page data.
     */
    @Override
    public void onRefresh() {
        if (invitationEntry != null && invitationEntry.getInviter() != null) {
            EventTracker.trackEvent(new clickInviteFriendsEventModel());
            Online.startOnlineURL(APP.getCurrActivity(), invitationEntry.getInviter().getLinkUrl(), "");
        }
    }

    /**
     * Callbacks check this before touching binding. It combines the inherited isUnavailable with
     * isDetached.
     */
    public boolean isViewActive() {
        return !isUnavailable() && !isDetached();
    }

    /**
     * Reports the first step that is not yet finished with its amount, index, step and "progress".
     * If every step is finished, it reports "none"/"done" once at the last index. Example: with
     * three steps where only the third is unfinished, it reports index 2 as progress and returns.
     * An empty list reports nothing.
     */
    private void reportFirstUnfinishedTask() {
        if (readTaskList == null || readTaskList.getReadList() == null) {
            return;
        }

        ArrayList<ReadTaskInSign> arrayList = readTaskList.getReadList();
        for (int i = 0; i < arrayList.size(); i++) {
            ReadTaskInSign readTaskInSign = arrayList.get(i);
            if (!readTaskList.isFinished(readTaskInSign)) {
                String contentValue = readTaskInSign.getAmount() + "";
                if (TextUtils.isEmpty(contentValue)) {
                    contentValue = "none";
                }
                ContentParam param = new ContentParam(contentValue, i, String.valueOf(readTaskInSign.getStep()), "progress");
                //上报未完成
                EventTracker.trackEvent(new ReadTaskShowEventModel(i, param));
                return;
            } else if (i == arrayList.size() - 1) {
                ContentParam param = new ContentParam("none", 0, "none", "done");
                EventTracker.trackEvent(new ReadTaskShowEventModel(i, param));
            }
        }
    }

    private void loadActivityCommonInfo() {
        ActivityRepository repository = new ActivityRepository();
        repository.getActivityCommonInfo().enqueue(new Callback<Result<ActivityCommonInfo>>() {
            @Override
            public void onResponse(Call<Result<ActivityCommonInfo>> call, Response<Result<ActivityCommonInfo>> response) {
                // Only the stored amount changes here. The invite cell appears or disappears the
                // next time renderNewTask runs, so it depends on which of this call and the detail
                // load finishes first.
                if (response == null || response.body() == null || response.body().body == null
                        || response.body().body.getInvitationEntry() == null) {
                    invitePrizeAmount = 0;
                    return;
                }
                InvitationEntry invitationEntry = response.body().body.getInvitationEntry();
                if (invitationEntry != null && invitationEntry.getInviter() != null) {
                    invitePrizeAmount = invitationEntry.getInviter().getPrizeAmount();
                } else {
                    invitePrizeAmount = 0;
                }
            }

            @Override
            public void onFailure(Call<Result<ActivityCommonInfo>> call, Throwable throwable) {
                invitePrizeAmount = 0;
            }
        });
    }

    private void loadInvitationEntry() {
        ActivityRepository activityRepository = new ActivityRepository();
        activityRepository.getActivityInvitationEntry().enqueue(new Callback<Result<ActivityInvitationEntry>>() {
            @Override
            public void onResponse(Call<Result<ActivityInvitationEntry>> call, Response<Result<ActivityInvitationEntry>> response) {
                // A missing body hides the invite row. A present entry shows it and logs one
                // exposure per successful load.
                if (response.body() == null || response.body().body == null) {
                    binding.layoutInviteFriends.setVisibility(View.GONE);
                    return;
                }
                invitationEntry = response.body().body;
                if (invitationEntry == null) {
                    binding.layoutInviteFriends.setVisibility(View.GONE);
                } else {
                    EventTracker.trackEvent(new showInviteFriendsEventModel());
                    binding.layoutInviteFriends.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<Result<ActivityInvitationEntry>> call, Throwable throwable) {
                binding.layoutInviteFriends.setVisibility(View.GONE);
            }
        });
    }

    public RewardVideoInfo rewardVideoInfo = null;

    private void loadRewardVideoEntry() {
        RetainRepository retainRepository = new RetainRepository();
        retainRepository.getService().getActivityEntryCall().enqueue(new Callback<Result<ActivityEntryInfo>>() {
            @Override
            public void onResponse(Call<Result<ActivityEntryInfo>> call, Response<Result<ActivityEntryInfo>> response) {
                // Any missing piece clears rewardVideoInfo and hides the float, so the float click
                // handler never opens a dialog from stale data.
                if (response == null || response.body() == null || response.body().body == null
                        || response.body().body.getReward_video_activity() == null) {
                    rewardVideoInfo = null;
                    binding.floatImageViewRewarded.setVisibility(View.GONE);
                    return;
                }
                rewardVideoInfo = response.body().body.getReward_video_activity();
                if (rewardVideoInfo != null) {
                    // The float stays hidden for good once the user has closed it, because the
                    // close button stores false under this key and the default is true.
                    boolean isHomeFloatCanShow = SPHelper.getInstance().getBoolean("key_welfare_is_show_float", true);
                    if (isHomeFloatCanShow) {
                        // The hourly ad count is saved to temporary prefs before the daily-limit
                        // check, so it is stored even when the float stays hidden.
                        SPHelperTemp.getInstance().setInt("key_show_rewarded_video_hour_count", rewardVideoInfo.getAdCountHour());
                        if (rewardVideoInfo.getAdCountLimitToday()) {
                            //已经完成了看广告的上限 超过今日次数
                            binding.floatImageViewRewarded.setVisibility(View.GONE);
                        } else {
                            binding.floatImageViewRewarded.setVisibility(View.VISIBLE);
                            //点亮悬浮球
                            EventTracker.trackEvent(new showNotHightUserBallEventModel());
                        }
                    } else {
                        binding.floatImageViewRewarded.setVisibility(View.GONE);
                    }
                } else {
                    rewardVideoInfo = null;
                    binding.floatImageViewRewarded.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<Result<ActivityEntryInfo>> call, Throwable throwable) {
                rewardVideoInfo = null;
                binding.floatImageViewRewarded.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Also receives the event this fragment posts from its own banner onClose. The isPopupShowing
     * check means close runs only while the popup is open.
     */
    @Subscribe
    public void onActivityBannerClose(EventCloseWelfareBanner eventCloseWelfareBanner) {
        if (bannerController != null && bannerController.isPopupShowing()) {
            bannerController.close();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On an OK result for request 28672, the notification guide is offered. Passing false
        // means it only appears if the page is currently resumed and visible.
        if (requestCode == 28672 && resultCode == Activity.RESULT_OK) {
            showNotificationGuide(false);
        }
    }

    @Subscribe
    public void onAdEvent(EventVideoAd ad) {
        String event = ad.getEvent();
        // A "rewarded" event from the sign flow claims the sign vouchers. From any other source it
        // reports task type 24. A "load_failed" event only toasts.
        switch (event) {
            case "rewarded":
                BEvent.firebaseUserProperty("user_ad", "welfare");
                if ("sign".equals(ad.getSource())) {
                    LOG.E(TAG_WELFARE_LOG, "HomeNewWelfarefragment onAdEvent 222");
                    claimIvoucherReward();
                } else {
                    LOG.E(TAG_WELFARE_LOG, "\u5176\u4ed6\u4efb\u52a1\u4e2d\uff0c \u770b\u6fc0\u52b1\u89c6\u9891");
                    reportTask(24);
                }
                break;
            case "load_failed":
                APP.showToast(R.string.tips_no_ad);
                break;
        }
        // Tracking runs after the switch for every event, whatever its type, using the sign-module
        // event for sign ads and the mission event otherwise.
        if ("sign".equals(ad.getSource())) {
            SensorsStats.INSTANCE.track("sign_module_click",
                    new Object[]{
                            "source", "",
                            "button_click", "\u5e7f\u544a\u7ffb\u500d",
                            "ad_status", ad.getAdResult(),
                    }
            );
        } else {
            SensorsStats.INSTANCE.track("mission_click",
                    new Object[]{
                            "source", "",
                            "button_click", "\u53bb\u5b8c\u6210",
                            "mission_name", missionName,
                            "amount", Util.parseDouble(missionAmount),
                            "is_success_claim", false,
                            "ad_status", ad.getAdResult(),
                    }
            );
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the subscriptions span the whole
        // fragment lifetime and not just the view's.
        EventBusHelper.register(this);
        // Status bar setup, ad preloading and the showBack argument apply only to a logged-in user
        // with a session. Otherwise showBack stays false.
        if (Account.getInstance().isLoggedIn() && Account.getInstance().hasSession()) {
            SystemBarUtil.initMainStatusBar(getActivity());
            CommonAdManager.getInstance().loadAd();
            if (getArguments() != null) {
                showBack = getArguments().getBoolean("showBack");
            }
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews has to run before the loads below, because their callbacks write into the
        // views it caches, such as newTaskLayout and the sign rows.
        binding = NewSignLayoutBinding.inflate(getLayoutInflater());
        rootView = binding.getRoot();
        initViews();
        refreshUserInfo();
        SignConfig.INSTANCE.load();
        loadWelfareDetail(true);
        fetchRecBookOrCache(true, null);
        // The invitation banner is built only while it has not been closed in this process.
        if (!APP.welfareBannerClosed) {
            bannerController = new InvitationBanner(getActivity(), binding.bannerViewLayout, 0);
            bannerController.setListener(new Banner.Listener() {
                @Override
                public void onClose() {
                    // Closing sets the global flag so later shows skip the banner, refreshes the
                    // operations banner that may now take its place, and broadcasts the close
                    // event.
                    APP.welfareBannerClosed = true;
                    refreshQuameVo(isVisible(), false);
                    EventBusHelper.postSafely(new EventCloseWelfareBanner());
                }

                @Override
                public void onCancel() {
                    // On cancel, the banner container stays visible while the image view inside it
                    // is hidden.
                    bannerLayout.setVisibility(View.VISIBLE);
                    bannerView.setVisibility(View.GONE);
                }

                @Override
                public void onHide() {
                }
            });
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Drops the dialog reference without dismissing it. EventBus is unregistered after
        // super.onDestroy.
        if (welfareDialog != null) {
            welfareDialog = null;
        }
        super.onDestroy();
        EventBusHelper.unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLoadFloatAndBannerRemove(EventLoadFloatAndBannerRemove remove) {
        // Banner ids are stored as Integer view tags. Whichever view's tag equals the removed id
        // is hidden, and views without an Integer tag are left alone.
        FrameLayout layout = bannerView;
        if (layout != null) {
            Object tag = layout.getTag();
            if (tag instanceof Integer) {
                int bannerId = (Integer) tag;
                if (remove.getId() == bannerId) {
                    bannerLayout.setVisibility(View.GONE);
                    bannerView.setVisibility(View.GONE);
                }
            }
        }
        FrameLayout quameVo = binding.layoutQuameVo;
        if (quameVo != null) {
            Object tag = quameVo.getTag();
            if (tag instanceof Integer) {
                int bannerId = (Integer) tag;
                if (remove.getId() == bannerId) {
                    binding.layoutQuameVo.setVisibility(View.GONE);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLoadFloatAndBannerResult(EventLoadFloatAndBannerResult result) {
        // Passes firstExpose false, so exposure is tracked only if the banner now shows a
        // different operation id.
        refreshQuameVo(isVisible(), false);
    }

    @Subscribe
    public void onEventPayResult(EventPayResult result) {
        // Waits 3,000 ms on the current handler before reloading balance and tasks after a payment
        // result.
        APP.getCurrHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshAll();
            }
        }, 3000L);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again, the cached reward dialog is dropped and every entry
        // point reloads. The task refresh still depends on refreshTasksOnResume's login and
        // welfareLoaded checks.
        if (!hidden) {
            rewardDialog = null;
            refreshTasksOnResume();
            loadRewardVideoEntry();
            loadActivityCommonInfo();
            loadInvitationEntry();
            fetchRecBookOrCache(true, null);
            if (!APP.welfareBannerClosed) {
                if (bannerController != null) {
                    bannerController.fetchInvitation();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks the detail as loaded, so the next resume or show schedules the delayed task
        // refresh.
        welfareLoaded = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        needRefresh = false;
        // firstExpose true makes traceBannerExpose report the banner even if its operation id
        // matches the last report.
        refreshQuameVo(isVisible(), true);
        // The task refresh is skipped while hidden. onHiddenChanged runs it when the fragment
        // becomes visible.
        if (!isHidden()) {
            refreshTasksOnResume();
        }
        if (getActivity() != null && isVisible() && getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).refreshGuidePopup();
        }
        loadInvitationEntry();
        loadRewardVideoEntry();
        loadActivityCommonInfo();
        // The language is upper-cased before the compare, so "th-th" also selects the Thai icon.
        // Every other language gets the English icon.
        String language = LanguageUtil.getLanguage().toUpperCase();
        if (language != null && language.equals("TH-TH")) {
            if (binding != null) {
                binding.ivRewardedId.setImageResource(R.drawable.icon_welfare_rewarded_th);
                return;
            }
        }
        binding.ivRewardedId.setImageResource(R.drawable.icon_welfare_rewarded_en);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removes the fragment-handler report message when the page stops.
        cancelPendingReport();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onVisibleChanged(boolean isVisible) {
        super.onVisibleChanged(isVisible);
        // Only a change from not visible to visible counts as a first exposure. Example: false
        // then true refreshes the banner, while true then true does not. resumedVisible is updated
        // afterwards so the next call compares against this one.
        if (isVisible && !resumedVisible) {
            needRefresh = false;
            refreshQuameVo(true, true);
        }
        resumedVisible = isVisible;
    }

    private void showNotificationGuide(boolean visibleChanged) {
        // Runs only when notifications are off and the page is either visible or the caller passes
        // true.
        if (!NotificationGuide.INSTANCE.areNotificationsEnabled() && (resumedVisible || visibleChanged)) {
            Activity host = getActivity();
            if (host != null && !host.isFinishing() && host instanceof HomeActivity) {
                ReadPopupWindow popup = ((HomeActivity) host).getPopupWindow();
                // && binds tighter than ||, so the guide shows when the host has no popup, or when
                // its popup is neither showing nor able to show for 4.
                if (popup == null || !popup.isShowing() && !popup.canShowFor(4)) {
                    NotificationGuide.INSTANCE.showNotificationGuide(host, 16, null);
                }
            }
        }
    }

    // 入口跳转
    public static void openSignPage(Context context, String from) {
        // A non-Activity context always goes to login, even for a logged-in user, because
        // startActivityForResult needs an Activity. The login intent adds FLAG_ACTIVITY_NEW_TASK
        // so a non-Activity context can start it.
        if (Account.getInstance().isLoggedIn() && Account.getInstance().hasSession() && context instanceof Activity) {
            Intent intent = new Intent(context, ActivitySign.class);
            intent.putExtra("from", from);
            Activity host = (Activity) context;
            host.startActivityForResult(intent, 8195);
            Util.overridePendingTransition(host);
        } else {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void openSignPageWithBundle(@NotNull Activity host, @Nullable Bundle bundle) {
        // Both branches start for result with 8195. When logged out, KEY_START_TAG is put into the
        // caller's bundle when one is given, or into a new one, so login knows it came from here.
        if (Account.getInstance().isLoggedIn() && Account.getInstance().hasSession()) {
            Intent intent = new Intent(host, ActivitySign.class);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            host.startActivityForResult(intent, 8195);
        } else {
            Intent intent = new Intent(host, LoginActivity.class);
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putString("KEY_START_TAG", TAG_WELFARE);
            intent.putExtras(bundle);
            host.startActivityForResult(intent, 8195);
        }
        Util.overridePendingTransition(host);
    }

    /**
     * Cache-first variant: a cached sheet with books is returned without a request.
     */
    public static void fetchRecBook(RecBookCallback recBookCallback) {
        fetchRecBookOrCache(false, recBookCallback);
    }

    // forceRefresh 为 true 时跳过缓存，重新请求
    public static void fetchRecBookOrCache(boolean forceRefresh, RecBookCallback recBookCallback) {
        // The cache is used only when not forced, the cached body has books, and there is a
        // callback to receive it. Otherwise a request is sent.
        if (!forceRefresh && cachedRecBookBody != null && cachedRecBookBody.hasRecBook() && recBookCallback != null) {
            recBookCallback.onRecBook(cachedRecBookBody);
            return;
        }
        WelfareRepository welfareRepository = new WelfareRepository();
        welfareRepository.getService().getRecBookSheet().enqueue(new Callback<Result<RecBookSheetBody>>() {
            @Override
            public void onResponse(Call<Result<RecBookSheetBody>> call, Response<Result<RecBookSheetBody>> response) {
                if (response == null || response.body() == null || response.body().body == null) {
                    if (recBookCallback != null) {
                        recBookCallback.onEmpty();
                    }
                    return;
                }
                // Any non-null body replaces the shared static cache, even one without books. A
                // failure leaves the previous cache in place.
                cachedRecBookBody = response.body().body;
                if (cachedRecBookBody.hasRecBook()) {
                    if (recBookCallback != null) {
                        recBookCallback.onRecBook(cachedRecBookBody);
                    }
                } else {
                    if (recBookCallback != null) {
                        recBookCallback.onEmpty();
                    }
                }
            }

            @Override
            public void onFailure(Call<Result<RecBookSheetBody>> call, Throwable throwable) {
                LOG.printLog(throwable.toString());
                if (recBookCallback != null) {
                    recBookCallback.onEmpty();
                }
            }
        });
    }

    private void showSignSuccessPopup(final SignReq signReq, final boolean needPopAd) {
        Activity host = getActivity();
        if (host == null || host.isFinishing()) return;

        // Balance and detail are reloaded before the popup appears, so the grid behind it is
        // already current.
        refreshUserInfo();
        loadWelfareDetail(true);
        SignSuccessPopup signPopUp = new SignSuccessPopup(host, signReq, needPopAd);
        signPopUp.setListener(new SignSuccessPopup.Listener() {
            @Override
            public void onClose() {
                // Closing and confirming both refresh the sign layout. Confirming also shows a
                // full-screen ad if one is loaded. needPopAd is true on the resign path and false
                // after today's sign.
                refreshSignLayout(needPopAd);
            }

            @Override
            public void onConfirm() {
                refreshSignLayout(needPopAd);
                CommonAdManager.getInstance().showAdIfReady();
            }
        });
        signPopUp.setOutsideTouchable(true);
        if (!signPopUp.isShowing()) {
            signPopUp.showAtLocation(binding.getRoot(), Gravity.CENTER, 0, 0);
        }
    }

    private void renderTaskCells(ArrayList<WelfareCell> cells) {
        // Only cells with main_task_type 2 are drawn. renderNewTask clears the layout on each
        // call, so if several such cells arrive, the last one is what remains.
        int size = cells.size();
        for (int i = 0; i < size; i++) {
            if (cells.get(i).getMain_task_type() == 2) {
                renderNewTask(cells.get(i));
            }
        }
    }

    // task所有区域
    private void renderNewTask(WelfareCell welfareCell) {
        // The layout is cleared before the null check, so a null cell leaves the task area empty.
        // Title and tag are only written when non-empty, and the tag row is never hidden here once
        // it has been shown.
        newTaskLayout.removeAllViews();
        if (welfareCell == null) {
            LOG.E(TAG_WELFARE_LOG, "initNewTaskView welfareCell == null");
            return;
        }

        if (!TextUtils.isEmpty(welfareCell.getMain_title())) {
            mainTitleView.setText(welfareCell.getMain_title());
        }
        if (!TextUtils.isEmpty(welfareCell.getTask_tag())) {
            taskTagLayout.setVisibility(View.VISIBLE);
            taskTagView.setText(welfareCell.getTask_tag());
        }

        ArrayList<TaskItemBean> taskItemBeanList = new ArrayList<>();
        // The invite cell goes first, so it always takes the first position of row 0.
        if (invitePrizeAmount > 0) {
            // 构造邀请好友的假数据,方便流程使用
            TargetInfo targetInfo = new TargetInfo(1, "", 1, 1, 1, 1, 1, 1);
            TaskItemBean taskItemBean = new TaskItemBean("task_invate",
                    APP.getString(R.string.welare_read_invatie_task_invite), null, 1,
                    null, null, targetInfo, String.valueOf(invitePrizeAmount));

            taskItemBeanList.add(taskItemBean);
        }

        taskItemBeanList.addAll(welfareCell.getContent());
        int len = taskItemBeanList.size();

        ArrayList<TaskItemBean> tempNodes = new ArrayList<>();
        int row = 0;
        // Splits the tasks into rows of at most 6. Example: 14 items give rows starting at 0, 6
        // and 12 with sizes 6, 6 and 2. The same temporary list is filled for each row and cleared
        // after the row is added.
        for (int start = 0; start < len; start += 6) {
            int avail = Math.min(6, len - start);
            tempNodes.addAll(taskItemBeanList.subList(start, start + avail));
            addTaskRow(row++, tempNodes);
            tempNodes.clear();
        }
    }

    // task区域填充数据
    private void addTaskRow(int position, ArrayList<TaskItemBean> taskItemBeans) {
        // Each row is its own horizontal list with this fragment as listener. Row index r passes
        // (r+1)*100 to setTasks, so row 0 gets 100 and row 1 gets 200. Rows get 20 dp top padding
        // and 10 dp to the right of every item.
        ZYHorRecyclerView horRecyclerView = new ZYHorRecyclerView(getActivity());
        WelfareTaskAdapter adapter = new WelfareTaskAdapter(APP.getCurrActivity());
        adapter.setListener(this);
        horRecyclerView.setAdapter(adapter);
        adapter.setTasks(taskItemBeans, (position + 1) * 100);
        horRecyclerView.setLayoutManager(new LinearLayoutManager(APP.getTopContext(), RecyclerView.HORIZONTAL, false));
        horRecyclerView.setPadding(0, Util.dipToPixel(APP.getAppContext(), 20), 0, 0);
        horRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.right = Util.dipToPixel(APP.getAppContext(), 10);
            }
        });
        newTaskLayout.addView(horRecyclerView);
    }

    private void renderReadTasks(ReadTaskList readTaskList) {
        // The list and stepIds are reset first, so a null list clears claimable steps but leaves
        // the section's visibility unchanged. An empty list hides the section.
        this.readTaskList = readTaskList;
        stepIds = null;

        if (readTaskList == null) {
            return;
        }
        if (readTaskList.getReadList() == null || readTaskList.getReadList().size() == 0) {
            binding.llReadingTask.setVisibility(View.GONE);
            return;
        }
        String title = readTaskList.getActivityName();
        if (TextUtils.isEmpty(title)) {
            title = APP.getString(R.string.reading_rewards);
        }
        binding.tvReadTaskTitle.setText(title);

        readTaskStatus = STATUS_DEFAULT;
        ArrayList<ReadTaskInSign> arrayList = readTaskList.getReadList();
        // Claimed steps are skipped. The first unfinished step stops the scan; it shows "go"
        // unless claimable steps were already found. Every finished unclaimed step switches the
        // button to "get" and adds its step to stepIds. Example: steps 1 to 4 as claimed,
        // finished, finished, unfinished give stepIds "2,3" with the get button. When every step
        // is claimed, the last pass hides the button.
        for (int i = 0; i < arrayList.size(); i++) {
            ReadTaskInSign readTaskInSign = arrayList.get(i);
            if (readTaskInSign.getReceiveStatus()) {
                if (i >= arrayList.size() - 1) {
                    binding.btnReadTask.setVisibility(View.GONE);
                    stepIds = null;
                }
                continue;
            }
            binding.btnReadTask.setVisibility(View.VISIBLE);
            if (!readTaskList.isFinished(readTaskInSign)) {
                if (readTaskStatus == STATUS_GET) {
                    break;
                }
                binding.btnReadTask.setText(R.string.welfare_go_text);
                binding.btnReadTask.setBackgroundResource(R.drawable.shape_bg_reading_task_btn_go);
                binding.btnReadTask.setTextColor(APP.getResColor(R.color.color_FF6445));
                readTaskStatus = STATUS_DEFAULT;
                break;
            }
            if (readTaskStatus != STATUS_GET) {
                binding.btnReadTask.setText(R.string.welfare_get_text);
                binding.btnReadTask.setBackgroundResource(R.drawable.shape_bg_reading_task_btn_get);
                binding.btnReadTask.setTextColor(APP.getResColor(R.color.public_white));
            }
            readTaskStatus = STATUS_GET;
            if (stepIds == null) {
                stepIds = String.valueOf(readTaskInSign.getStep());
            } else {
                stepIds = stepIds + "," + readTaskInSign.getStep();
            }
        }
        // The progress bar is scaled so the user's read minutes are drawn against the largest
        // threshold.
        int maxMin = readTaskList.getMax_curr_min();
        int userMin = readTaskList.getUser_curr_min();
        binding.rpvReadProgress.setTimeMax(maxMin);
        binding.rpvReadProgress.setTimeProgress(userMin);
        if (readTaskAdapter == null) {
            readTaskAdapter = new ReadTaskAdapter();
            binding.rpvReadProgress.setAdapter(readTaskAdapter);
        }
        readTaskAdapter.setReadTaskList(readTaskList);
        // Runs after the adapter update, so the exposure event matches what is now drawn.
        reportFirstUnfinishedTask();
    }

    private void refreshSignLayout(boolean getVoucher) {
        // Signed today shows the compact seven-day strip from the current local list. Otherwise,
        // when getVoucher is true, the data reloads without re-rendering and the unsigned grid
        // stays visible. When neither holds, nothing changes.
        if (SignDateHelper.hasSignedToday(signDateList)) {
            signStateLayout.setVisibility(View.GONE);
            signAgainLayout.setVisibility(View.VISIBLE);
            renderSignDays(signDateList);
        }
        if (!SignDateHelper.hasSignedToday(signDateList) && getVoucher) {
            loadWelfareDetail(false);
            signStateLayout.setVisibility(View.VISIBLE);
            signAgainLayout.setVisibility(View.GONE);
        }
    }

    private void trackSignClick(String buttonText) {
        // Properties are passed as alternating key and value entries.
        SensorsStats.INSTANCE.track("sign_module_click",
                new Object[]{
                        "source", "",
                        "button_click", buttonText,

                }
        );
    }

    private void trackSignExpose(String buttonText) {
        SensorsStats.INSTANCE.track("sign_module_expose",
                new Object[]{
                        "source", "",
                        "sign", buttonText,
                }
        );
    }

    public void reportMissionClick(String button_click, boolean isSuccess) {
        // Properties alternate key and value. The amount comes from missionAmount parsed as a
        // double, and the claim flag is whatever the caller passes.
        SensorsStats.INSTANCE.track("mission_click",
                new Object[]{
                        "source", "",
                        "button_click", button_click,
                        "mission_name", missionName,
                        "amount", Util.parseDouble(missionAmount),
                        "is_success_claim", isSuccess,
                }
        );
    }

    @Override
    public void onTargetOpened(int viewType) {
        // Called by a task row after it opens its target, so the balance and the task states
        // reload.
        refreshUserInfo();
        loadWelfareDetail(true);
    }

    @Override
    public void onStayTimeRequired(int taskType, int delayMillis) {
        LOG.E(TAG_WELFARE_LOG, "onReportTask");
        // Uses the application handler, so the report still fires after this fragment stops or
        // goes away. An earlier pending report is replaced, so only the newest task type is
        // reported. A Message built with a Runnable runs that Runnable when delivered, and the
        // what code is set only so it can be removed.
        Handler appHandler = IreaderApplication.getInstance().getHandler();
        appHandler.removeMessages(MSG_REPORT_TASK);
        Message message = Message.obtain(appHandler, () -> reportTask(taskType));
        message.what = MSG_REPORT_TASK;
        appHandler.sendMessageDelayed(message, delayMillis);
    }

    private void reportTask(int taskType) {
        LOG.E(TAG_WELFARE_LOG,
                "\u770b\u6fc0\u52b1\u89c6\u9891\u540e\uff0c\u5f00\u59cb\u8c03\u7528\u63a5\u53e3\uff1areportTask()");
        TaskApi reportRepository = new TaskApi();
        // The response is ignored and failures are only logged.
        reportRepository.reportTask(taskType, 0, "{}").enqueue(new Callback<Result>() {
            @Override
            public void onFailure(@NotNull Call<Result> call, @NotNull Throwable throwable) {
                LOG.E(TAG_WELFARE_LOG,
                        "\u770b\u6fc0\u52b1\u89c6\u9891\u540e\uff0creportTask failed: " + throwable.getMessage());
            }

            @Override
            public void onResponse(@NotNull Call<Result> call, @NotNull Response<Result> response) {
            }
        });
    }

    private void handleTaskReward(TaskRewardResult result) {
        // On success, the row at the result's position, if it exists, has its claim button
        // disabled. After 100 ms its height shrinks from its current value to 0 over 250 ms. At
        // the end the row is removed, an ad claim time is stored when the task was an ad, and
        // everything reloads. Failure only toasts.
        if (result.getSuccessful()) {
            APP.showToast(R.string.claim_success);
            EventBusHelper.postSafely(new EventRefreshAccountInfo());
            LinearLayout taskList = this.taskListLayout;
            if (taskList != null && taskList.getChildCount() > result.getPosition()) {
                View itemView = this.taskListLayout.getChildAt(result.getPosition());
                ((TextView) itemView.findViewById(com.vellelor.iReader.R.id.tv_claim)).setEnabled(false);
                ValueAnimator animator = ValueAnimator.ofInt(itemView.getHeight(), 0).setDuration(250L);
                animator.addUpdateListener(animation -> {
                    ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                    layoutParams.height = (Integer) animation.getAnimatedValue();
                    itemView.setLayoutParams(layoutParams);
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        itemView.setVisibility(View.GONE);
                        LinearLayout parentLayout = taskListLayout;
                        if (parentLayout != null) {
                            parentLayout.removeView(itemView);
                        }
                        if (result.isAd()) {
                            SPHelperTemp.getInstance().setLong("LAST_CLAIM_AD_REWARD_TIME", System.currentTimeMillis());
                        }
                        refreshAll();
                    }
                });
                animator.setStartDelay(100L);
                animator.start();
            }
        } else {
            APP.showToast(R.string.claim_failed);
        }
    }

    /**
     * Required by View.OnClickListener. Each view gets its own listener in initViews.
     */
    @Override
    public void onClick(View v) {
    }

    @Subscribe
    public void onAdEvent(EventCountLimitToday today) {
        // Hides the float once the daily ad limit has been reached, without waiting for the next
        // entry reload.
        binding.floatImageViewRewarded.setVisibility(View.GONE);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 签到模块，刷新列表
    ///////////////////////////////////////////////////////////////////////////
    private void refreshSignDates(ArrayList<SignDate> list) {
        // If today is already signed, the compact strip is drawn. Otherwise, when the host has a
        // pending one-shot flag, today's cell is signed as if tapped (the tap debounce still
        // applies). Else the unsigned grid is highlighted and then filled. highlightTodayItem runs
        // first so updateSignItem can keep its today label.
        if (SignDateHelper.hasSignedToday(list)) {
            signStateLayout.setVisibility(View.GONE);
            signAgainLayout.setVisibility(View.VISIBLE);
            renderSignDays(list);
        } else {
            int todayIndex = SignDateHelper.indexOfToday(list);
            if (isHomeFlagSet()) {
                onSignClick(todayIndex, list.get(todayIndex));
            } else {
                signStateLayout.setVisibility(View.VISIBLE);
                signAgainLayout.setVisibility(View.GONE);
                highlightTodayItem(todayIndex);
                initSignViews(list);
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 签到模块，今天签到状态
    ///////////////////////////////////////////////////////////////////////////
    private void highlightTodayItem(int pos) {
        // The reset runs before the range check, so even an invalid position clears any old
        // highlight.
        resetSignItemViews();

        if (pos > 6 || pos < 0) {
            LOG.E(TAG_WELFARE_LOG, "initSigninView error pos > 6 || pos < 0");
            return;
        }

        // Maps day positions to cells: 0 to 3 are top children at the same index, 4 and 5 are
        // bottom children 0 and 1, and 6 is bottom child 2. Example: position 5 lights bottom
        // child 1.
        if (pos <= 3) {
            // 上面第一排
            RelativeLayout relParentView = (RelativeLayout) signLayoutTop.getChildAt(pos).findViewById(R.id.layout_signin_item);
            TextView textActionType = (TextView) signLayoutTop.getChildAt(pos).findViewById(R.id.tv_signin_item_day);
            TextView tvSignState = (TextView) signLayoutTop.getChildAt(pos).findViewById(R.id.tv_sign_item_state);
            relParentView.setBackgroundResource(R.drawable.bg_rect_signin_item_today_bg);
            textActionType.setBackgroundResource(R.drawable.bg_rect_sign_item_today_day);
            tvSignState.setBackgroundResource(R.drawable.bg_rect_signin_item_bottom_red_bg);
            textActionType.setTextColor(APP.getResColor(R.color.public_white));
            tvSignState.setTextColor(APP.getResColor(R.color.public_white));
            textActionType.setText(APP.getString(R.string.welfare_today_text));
            tvSignState.setText(APP.getString(R.string.welfare_checkin));
            startRotateAnimation(signLayoutTop.getChildAt(pos).findViewById(R.id.iv_animate));
        } else if (pos > 3 && pos < 6) {
            // 下面第一排
            int index = pos - 4;
            RelativeLayout relParentView = (RelativeLayout) signLayoutBottom.getChildAt(index).findViewById(R.id.layout_signin_item);
            TextView textActionType = (TextView) signLayoutBottom.getChildAt(index).findViewById(R.id.tv_signin_item_day);
            TextView tvSignState = (TextView) signLayoutBottom.getChildAt(index).findViewById(R.id.tv_sign_item_state);
            relParentView.setBackgroundResource(R.drawable.bg_rect_signin_item_today_bg);
            textActionType.setBackgroundResource(R.drawable.bg_rect_sign_item_today_day);
            tvSignState.setBackgroundResource(R.drawable.bg_rect_signin_item_bottom_red_bg);
            textActionType.setTextColor(APP.getResColor(R.color.public_white));
            tvSignState.setTextColor(APP.getResColor(R.color.public_white));
            textActionType.setText(APP.getString(R.string.welfare_today_text));
            tvSignState.setText(APP.getString(R.string.welfare_checkin));
            startRotateAnimation(signLayoutBottom.getChildAt(index).findViewById(R.id.iv_animate));
        } else if (pos == 6) {
            // 最后一个
            RelativeLayout relParentView = (RelativeLayout) signLayoutBottom.getChildAt(2).findViewById(R.id.layout_signin_item);
            TextView textActionType = (TextView) signLayoutBottom.getChildAt(2).findViewById(R.id.tv_signin_item_day);
            TextView tvSignState = (TextView) signLayoutBottom.getChildAt(2).findViewById(R.id.tv_sign_item_state);
            TextView textActionTypeLast = (TextView) signLayoutBottom.getChildAt(2).findViewById(R.id.tv_signin_last_day_triple);
            TextView middleSignNumberText = (TextView) signLayoutBottom.getChildAt(2).findViewById(R.id.tv_signin_item_mid_number);
            relParentView.setBackgroundResource(R.drawable.bg_rect_signin_item_today_bg);
            textActionType.setBackgroundResource(R.drawable.bg_rect_sign_item_today_day);
            tvSignState.setBackgroundResource(R.drawable.bg_rect_signin_item_bottom_red_bg);
            textActionType.setTextColor(APP.getResColor(R.color.public_white));
            textActionTypeLast.setTextColor(APP.getResColor(R.color.public_white));
            middleSignNumberText.setTextColor(APP.getResColor(R.color.public_white));
            tvSignState.setTextColor(APP.getResColor(R.color.public_white));
            tvSignState.setTextColor(APP.getResColor(R.color.public_white));
            textActionType.setText(APP.getString(R.string.welfare_today_text));
            tvSignState.setText(APP.getString(R.string.welfare_checkin));
            startRotateAnimation(signLayoutBottom.getChildAt(2).findViewById(R.id.iv_animate));
        }

        // Makes the day-7 cell twice as wide as bottom child 1 plus 7 dp. Example: child 1 at 100
        // px on a 3x screen gives 200 + 21 = 221 px. It runs on every in-range call.
        if (signLayoutBottom.getChildCount() == 3) {
            // 设置底部排的3个item布局的宽度
            LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) signLayoutBottom.getChildAt(1).getLayoutParams();
            View v1 = signLayoutBottom.getChildAt(2);
            LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) v1.getLayoutParams();
            lp2.width = lp1.width * 2 + Util.dipToPixel(APP.getAppContext(), 7);
            v1.setLayoutParams(lp2);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 签到模块，今天按钮旋转动画
    ///////////////////////////////////////////////////////////////////////////
    private void startRotateAnimation(View view) {
        // One full turn every 8 seconds around the view's centre, repeating with no end.
        // resetSignItemViews stops it with clearAnimation.
        view.setVisibility(View.VISIBLE);
        RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);//设置旋转中心点（圆心）
        animation.setFillAfter(true);
        animation.setDuration(8 * 1000);
        animation.setRepeatCount(RotateAnimation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());  // 设置一个LinearInterpolator对象，保证在动画的过程中旋转的速率都是一样的。
        view.startAnimation(animation);
    }

    private void updateSignCountText(int count) {
        // The plural string is chosen and formatted with the count, and the span covers the single
        // character at the first digit. Example: for a text "7 days" the index is 0 and "7" gets
        // the sign_count_num style.
        String numText = getResources().getQuantityString(R.plurals.sign_day_text, count, count);

        int numStartIndex = 0;
        while (numStartIndex < numText.length() && !Character.isDigit(numText.charAt(numStartIndex))) {
            numStartIndex++;
        }
        SpannableString spannableString = new SpannableString(numText);
        spannableString.setSpan(
                new TextAppearanceSpan(APP.getAppContext(), R.style.sign_count_num),
                numStartIndex,
                numStartIndex + 1,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        signItemNumCount.setText(spannableString);
    }

    private void logTaskItems(ArrayList<TaskItemBean> items) {
        // Logs each task's index and display name for debugging.
        int size = items.size();
        for (int i = 0; i < size; i++) {
            LOG.E(TAG_WELFARE_LOG, "i : " + i + " , name: " + items.get(i).getDisplay_name());
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 签到模块view填充
    ///////////////////////////////////////////////////////////////////////////
    private void initSignViews(ArrayList<SignDate> list) {
        // The grid has exactly seven cells, so any other size is logged and nothing is drawn. Each
        // day is bound and logs one exposure event with its status and index.
        if (list == null) {
            LOG.E(TAG_WELFARE_LOG, "initSignView signDateList == null");
            return;
        }
        if (list.size() != 7) {
            LOG.E(TAG_WELFARE_LOG, "initSignViesignDateList.size() != 7");
            return;
        }
        int size = list.size();
        for (int i = 0; i < size; i++) {
            updateSignItem(list.get(i), i);
            EventTracker.trackEvent(new WelfareSignContentShowEventModel(list.get(i).getSignStatus(), i));
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 签到模块，今日已签到后的7天列表
    ///////////////////////////////////////////////////////////////////////////
    private void renderSignDays(ArrayList<SignDate> list) {
        // Needs exactly seven dates, one per child of signedLayoutContent. Each cell first gets a
        // "Day N" label and "+gift" text, then the status switch may replace the label: status 1
        // shows the check-in text, and status 2 on today shows the today text.
        if (list == null) {
            LOG.E(TAG_WELFARE_LOG, "initSigndInview signDateList == null");
            return;
        }
        if (list.size() != 7) {
            LOG.E(TAG_WELFARE_LOG, "initSigndInview ignDateList.size() != 7");
            return;
        }
        for (int i = 0; i < 7; i++) {
            final SignDate date = list.get(i);
            int status = date.getSignStatus();
            EventTracker.trackEvent(new WelfareSignContentShowEventModel(date.getSignStatus(), i));
            TextView tvSignedGift = (TextView) signedLayoutContent.getChildAt(i).findViewById(R.id.signed_item_day);
            ShapeableImageView ivSignedState = (ShapeableImageView) signedLayoutContent.getChildAt(i).findViewById(R.id.signed_item_image);
            TextView tvSignedDay = (TextView) signedLayoutContent.getChildAt(i).findViewById(R.id.tv_signed_item_state);
            tvSignedDay.setText(String.format(APP.getString(R.string.welfare_day_text), i + 1));
            tvSignedGift.setText("+" + date.getCurrentGift());
            final int index = i;
            // Every day cell, including signed ones, routes taps to onSignClick with its index.
            // onSignClick ignores statuses it has no case for.
            signedLayoutContent.getChildAt(i).findViewById(R.id.layout_signined_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.trackEvent(new WelfareSignContentClickEventModel(date.getSignStatus(), index));
                    onSignClick(index, date);
                }
            });
            switch (status) {
                // 可补签
                case 1: {
                    tvSignedDay.setText(APP.getString(R.string.welfare_checkin));
                    tvSignedGift.setTextColor(APP.getResColor(R.color.color_class_font_local_book));
                    tvSignedDay.setTextColor(APP.getResColor(R.color.color_class_font_local_book));
                    ivSignedState.setImageResource(R.drawable.icon_state_signin);
                    break;
                }
                // 已签到
                case 2: {
                    tvSignedGift.setTextColor(APP.getResColor(R.color.color_4c666666));
                    tvSignedDay.setTextColor(APP.getResColor(R.color.color_4c666666));
                    ivSignedState.setImageResource(R.drawable.signed_get_vouchers);
                    ViewGroup.LayoutParams layoutParams = ivSignedState.getLayoutParams();
                    layoutParams.width = Util.dipToPixel(APP.getAppContext(), 24);
                    layoutParams.height = Util.dipToPixel(APP.getAppContext(), 24);
                    ivSignedState.setLayoutParams(layoutParams);
                    if (date.isToday() == 1) {
                        tvSignedDay.setText(APP.getString(R.string.welfare_today_text));
                    }
                    break;
                }
                // 今天
                case 3: {
                    tvSignedDay.setTextColor(APP.getResColor(R.color.color_4c666666));
                    ivSignedState.setImageResource(R.drawable.icon_state_signin);
                    break;
                }
                // 未到签到的时间
                case 4: {
                    tvSignedGift.setTextColor(APP.getResColor(R.color.color_class_font_local_book));
                    tvSignedDay.setTextColor(APP.getResColor(R.color.color_4c666666));
                    ivSignedState.setImageResource(R.drawable.icon_state_signin);
                    break;
                }
            }
            // Day 7 shows the voucher image once signed, and otherwise a box image resized to 28
            // by 24 dp. The cast requires the image to sit inside a LinearLayout.
            if (i == 6) {
                if (status == 2) {
                    ivSignedState.setImageResource(R.drawable.signed_get_vouchers);
                } else {
                    ivSignedState.setImageResource(R.drawable.signed_box_bg);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivSignedState.getLayoutParams();
                    layoutParams.width = Util.dipToPixel(APP.getAppContext(), 28);
                    layoutParams.height = Util.dipToPixel(APP.getAppContext(), 24);
                    ivSignedState.setLayoutParams(layoutParams);
                }
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 签到模块，刷新列表
    ///////////////////////////////////////////////////////////////////////////
    private void updateSignItem(final SignDate date, final int index) {
        // Uses the same index-to-cell mapping as highlightTodayItem, including day 7 at bottom
        // child 2, where only the wide cell lacks a middle image. Today's label is not
        // overwritten, because highlightTodayItem has already set the today text.
        int status = date.getSignStatus();
        TextView tvSignText = null;
        TextView tvSignDay;
        ShapeableImageView tvSignImage;
        TextView tvSignIVouchers;

        if (index < 4) {
            tvSignDay = (TextView) signLayoutTop.getChildAt(index).findViewById(R.id.tv_sign_item_state);
            tvSignText = (TextView) signLayoutTop.getChildAt(index).findViewById(R.id.tv_signin_item_day);
            tvSignImage = (ShapeableImageView) signLayoutTop.getChildAt(index).findViewById(R.id.tv_signin_item_mid_image);
            tvSignIVouchers = (TextView) signLayoutTop.getChildAt(index).findViewById(R.id.tv_signin_item_mid_number);

            signLayoutTop.getChildAt(index).findViewById(R.id.layout_signin_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.trackEvent(new WelfareSignContentClickEventModel(date.getSignStatus(), index));
                    onSignClick(index, date);
                }
            });
        } else if (index > 3 && index < 6) {
            int signIndex = index - 4;
            tvSignText = (TextView) signLayoutBottom.getChildAt(signIndex).findViewById(R.id.tv_signin_item_day);
            tvSignDay = (TextView) signLayoutBottom.getChildAt(signIndex).findViewById(R.id.tv_sign_item_state);
            tvSignImage = (ShapeableImageView) signLayoutBottom.getChildAt(signIndex).findViewById(R.id.tv_signin_item_mid_image);
            tvSignIVouchers = (TextView) signLayoutBottom.getChildAt(signIndex).findViewById(R.id.tv_signin_item_mid_number);
            signLayoutBottom.getChildAt(signIndex).findViewById(R.id.layout_signin_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.trackEvent(new WelfareSignContentClickEventModel(date.getSignStatus(), index));
                    onSignClick(index, date);
                }
            });
        } else if (index == 6) {
            tvSignText = (TextView) signLayoutBottom.getChildAt(2).findViewById(R.id.tv_signin_item_day);
            tvSignDay = (TextView) signLayoutBottom.getChildAt(2).findViewById(R.id.tv_sign_item_state);
            tvSignIVouchers = (TextView) signLayoutBottom.getChildAt(2).findViewById(R.id.tv_signin_item_mid_number);
            signLayoutBottom.getChildAt(2).findViewById(R.id.layout_signin_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.trackEvent(new WelfareSignContentClickEventModel(date.getSignStatus(), index));
                    onSignClick(6, date);
                }
            });
            tvSignImage = null;
        } else {
            tvSignImage = null;
            tvSignIVouchers = null;
            tvSignDay = null;
        }

        if (date.isToday() != 1) {
            tvSignText.setText(String.format(APP.getString(R.string.welfare_day_text), index + 1));
        }
        // The middle amount always shows the day's gift, whatever the status.
        tvSignIVouchers.setText("+" + date.getCurrentGift());

        switch (status) {
            // 已签到
            case 2: {
                tvSignDay.setText("+" + date.getCurrentGift());
                tvSignDay.setTextColor(APP.getResColor(R.color.general__shared__color_666666));
                tvSignDay.setAlpha(0.3f);
                // Signed days 1 to 6 switch to the voucher image at 36 by 36 dp, and the status
                // text becomes the gift with 0.3 alpha.
                if (index != 6) {
                    if (tvSignImage != null) {
                        tvSignImage.setImageResource(R.drawable.signed_get_vouchers);
                    }
                    ViewGroup.LayoutParams layoutParams = tvSignImage.getLayoutParams();
                    layoutParams.width = Util.dipToPixel(APP.getAppContext(), 36);
                    layoutParams.height = Util.dipToPixel(APP.getAppContext(), 36);
                    tvSignImage.setLayoutParams(layoutParams);
                }
                break;
            }
            // 今天
            case 3: {
                tvSignDay.setText(APP.getString(R.string.welfare_checkin));
                tvSignDay.setTextColor(APP.getResColor(R.color.white));
                tvSignDay.setAlpha(1.0f);
                if (tvSignImage != null) {
                    tvSignImage.setImageResource(R.drawable.icon_state_signin);
                }
                break;
            }
            // 未到签到的时间
            case 4: {
                tvSignDay.setText(APP.getString(R.string.welfare_wait_text));
                tvSignDay.setTextColor(APP.getResColor(R.color.general__shared__color_666666));
                tvSignDay.setAlpha(0.3f);
                if (tvSignImage != null) {
                    tvSignImage.setImageResource(R.drawable.icon_state_signin);
                }
                break;
            }
            // 可补签
            case 1: {
                tvSignDay.setText(APP.getString(R.string.welfare_checkin));
                tvSignDay.setTextColor(APP.getResColor(R.color.color_font_default_hint_));
                if (tvSignImage != null) {
                    tvSignImage.setImageResource(R.drawable.icon_state_signin);
                }
                tvSignDay.setAlpha(1.0f);
                break;
            }
        }
    }

    private void onSignClick(int position, final SignDate clickedItem) {

        // Taps within SIGN_CLICK_INTERVAL of the last accepted tap are dropped for every status,
        // including the automatic sign from refreshSignDates.
        if (System.currentTimeMillis() - lastSignClickTime <= SIGN_CLICK_INTERVAL) {
            return;
        }
        lastSignClickTime = System.currentTimeMillis();

        LOG.E(TAG_WELFARE_LOG, "\u7b7e\u5230");
        int status = clickedItem.getSignStatus();
        WelfareRepository retainRepository = new WelfareRepository();
        switch (status) {
            // 未到签到的时间，现在不能进行签到
            case 4: {
                // Counts days ahead of today. Example: with today at index 2, tapping index 3
                // gives 1 and the single-day toast, while tapping index 5 gives 3 and the
                // formatted toast with 3.
                int diff = position - SignDateHelper.indexOfToday(signDateList);
                if (diff < 2) {
                    ToastUtil.showCustomToast(APP.getString(R.string.welfare_get_toast_one));
                } else {
                    String text = String.format(APP.getString(R.string.welfare_get_toast_more), diff);
                    ToastUtil.showCustomToast(text);
                }
                break;
            }
            // 今天签到
            case 3: {
                LOG.E(TAG_WELFARE_LOG, "\u4eca\u65e5\u7b7e\u5230");
                // The server takes a 1-based day number, so position 0 is sent as day 1.
                retainRepository.getService().signSigning(signActivity.getId(), clickedItem.getSignDate(), position + 1).enqueue(new Callback<Result<SignReq>>() {
                    @Override
                    public void onResponse(Call<Result<SignReq>> call, Response<Result<SignReq>> response) {
                        if (response == null || response.body() == null || !response.body().isOk() || response.body().body == null) {
                            return;
                        }
                        // Clears today's highlight and spinner before the popups appear.
                        resetSignItemViews();
                        SignReq signReq = response.body().body;

                        // A prize that cannot be parsed leaves 0, so a later rewarded ad claims
                        // nothing.
                        try {
                            ivoucherAmount = Util.parseInt(signReq.getPrizeAmount());
                        } catch (Exception ex) {
                            ivoucherAmount = 0;
                        }
                        // The recommended-book dialog is offered only while reading tasks remain
                        // unfinished and the config skip flag is not "1". Otherwise, or when no
                        // books come back, the standard success popup appears without an ad.
                        if (readTaskList != null && !readTaskList.isAllFinished() && !SignConfig.INSTANCE.getSkipRecBookFlag().equals("1")) {
                            fetchRecBook(new RecBookCallback() {
                                @Override
                                public void onRecBook(RecBookSheetBody data) {
                                    Activity host = getActivity();
                                    if (host == null || host.isFinishing()) return;
                                    DialogSignRecBookSheet dialog = new DialogSignRecBookSheet(host, signReq, data);
                                    dialog.show(binding.getRoot());
                                    dialog.setDismissListener(new DialogSignRecBookSheet.DismissCallback() {
                                        @Override
                                        public void onDismiss() {
                                            // The local list is marked first, so
                                            // refreshSignLayout(true) takes its signed-today
                                            // branch without waiting for the server.
                                            markTodaySigned();
                                            refreshSignLayout(true);
                                        }
                                    });
                                }

                                @Override
                                public void onEmpty() {
                                    showSignSuccessPopup(signReq, false);
                                }
                            });
                        } else {
                            showSignSuccessPopup(signReq, false);
                        }
                    }

                    @Override
                    public void onFailure(Call<Result<SignReq>> call, Throwable throwable) {
                        LOG.E(TAG_WELFARE_LOG, "retainRepository.Signing onFailure");
                    }
                });

                break;
            }
            //补签状态,点击后,弹窗是否补签(标准的弹窗,弹窗的交互)
            case 1: {
                // A missed day with no resigns left only shows the limit popup. Otherwise the
                // resign request is sent with the same 1-based day number, and success opens the
                // popup with needPopAd true.
                if (signActivity.getReSignNum() == 0) {
                    LOG.E(TAG_WELFARE_LOG, "\u8865\u7b7e\u72b6\u6001\u72b6\u6001\u4e0b\uff0c\u7b7e\u5230\u6b21\u6570\u5df2\u7528\u5b8c");
                    // 不能响应操作，已经达到补签上限
                    showReSignDialog();
                } else {
                    // 可以操作的补签流程
                    retainRepository.getService().resign(signActivity.getId(), clickedItem.getSignDate(), position + 1).enqueue(new Callback<Result<SignReq>>() {
                        @Override
                        public void onResponse(Call<Result<SignReq>> call, Response<Result<SignReq>> response) {
                            if (response == null || response.body() == null || !response.body().isOk() || response.body().body == null) {
                                return;
                            }
                            try {
                                ivoucherAmount = Util.parseInt(response.body().body.getPrizeAmount());
                            } catch (Exception ex) {
                                ivoucherAmount = 0;
                            }
                            showSignSuccessPopup(response.body().body, true);
                        }

                        @Override
                        public void onFailure(Call<Result<SignReq>> call, Throwable throwable) {
                            LOG.E(TAG_WELFARE_LOG, "retainRepository.resign onFailure");
                        }
                    });
                }
                break;
            }
        }
    }

    private void refreshQuameVo(boolean pageVisible, boolean firstExpose) {

        // Nothing changes while the invitation banner popup is open.
        if (!APP.welfareBannerClosed) {
            if (bannerController != null && bannerController.isPopupShowing()) {
                return;
            }
        }

        // The manager decides whether a banner is available and fills bannerView. Exposure is
        // traced only when it is shown.
        boolean showBanner = FloatViewAndBannerManager.INSTANCE.show(6, bannerView, -1, "welfare");

        if (bannerLayout != null) {
            if (showBanner) {
                bannerLayout.setVisibility(View.VISIBLE);
                traceBannerExpose(bannerView, firstExpose, pageVisible);
            } else {
                bannerLayout.setVisibility(View.GONE);
            }
        }
    }

    private void initViews() {

        // Caches views before any other setup. initToolbarScroll below depends on backButton and
        // titleText being set here.
        backButton = binding.ivBack;
        titleText = binding.tvTitle;
        toolbarLayout = binding.top;
        newTaskLayout = binding.layoutNewTask;
        taskListLayout = binding.layoutTaskList;
        signStateLayout = binding.layoutSignState;
        signAgainLayout = binding.layoutSignAgain;
        taskTagLayout = binding.layoutTaskHeader;
        taskTagView = binding.tvTaskVouchers;
        mainTitleView = binding.tvTaskTitle;
        signedLayoutContent = (ViewGroup) findView(R.id.signed_layout_content);
        signLayoutTop = (ViewGroup) findView(R.id.sign_layout_content_top);
        signLayoutBottom = (ViewGroup) findView(R.id.sign_layout_content_bottom);
        topContentView = findView(R.id.top_content);
        signItemNumCount = (TextView) findView(R.id.sign_item_num_count);

        binding.tvTaskTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the task title scrolls the page up by 2,000 px, smoothly, toward the
                // top.
                binding.nsvContainer.smoothScrollBy(0, -2000);
            }
        });

        binding.layoutInviteFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (invitationEntry == null || invitationEntry.getInviter() == null) {
                    return;
                }
                EventTracker.trackEvent(new clickInviteFriendsEventModel());
                Online.startOnlineURL(APP.getCurrActivity(), invitationEntry.getInviter().getLinkUrl(), "");
            }
        });
        binding.ivFloatClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.floatImageViewRewarded.setVisibility(View.GONE);
                //点击关闭按钮
                EventTracker.trackEvent(new ClickNotHightUserBallEventModel("close"));
                // Stored false, so loadRewardVideoEntry keeps the float hidden on later loads too.
                SPHelper.getInstance().setBoolean("key_welfare_is_show_float", false);
            }
        });
        binding.floatImageViewRewarded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rewardVideoInfo != null) {
                    EventTracker.trackEvent(new ClickNotHightUserBallEventModel("sure"));
                    showRewardDialog();
                }
            }
        });

        bannerView = (ImageWithDelete) findView(R.id.banner_view_id);
        bannerView.setRadius(16.0F);
        bannerLayout = (LinearLayout) findView(R.id.banner_view_layout);

        findView(R.id.layout_rule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (signActivity != null) {

                    EventTracker.trackEvent(new WelfareSignContentTopClickEventModel("rule", "rule"));
                    // Rule text is chosen for the current locale. The show is wrapped because a
                    // dialog fragment can throw when the fragment manager's state has already been
                    // saved.
                    String rule = SignDateHelper.getRuleForLocale(signActivity.getSignRule().getTextList());
                    try {
                        new WelfareRuleDialog(rule).show(getParentFragmentManager(), "sign rule");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });

        binding.tvResign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the recharge flow with the "resign" source.
                RechargeNavigator.open(getContext(), "resign");
            }
        });

        binding.layoutVoucher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The tracking label includes the balance currently shown.
                EventTracker.trackEvent(new WelfareSignContentTopClickEventModel("ivoucher:" + binding.tvUserVouchers.getText(), "ivoucher"));

                ActivityVoucherRecoder.launch(APP.getTopContext());
            }
        });

        initToolbarScroll();

        binding.btnReadTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps are dropped before any claim or navigation.
                if (ClickGuard.INSTANCE.isFastClick()) {
                    return;
                }

                String action;

                // The action comes from readTaskStatus as set by the last renderReadTasks. "get"
                // claims stepIds, while "go" opens the recommended book sheet, or the store when
                // it is empty.
                if (readTaskStatus == STATUS_GET) {
                    claimReadTaskPrize();
                    action = "get";
                } else {
                    fetchRecBook(new RecBookCallback() {
                        @Override
                        public void onRecBook(RecBookSheetBody data) {
                            Activity host = getActivity();
                            // Falls back to the current activity when this fragment is detached,
                            // and does nothing if neither exists.
                            if (host == null) {
                                host = APP.getCurrActivity();
                            }
                            if (host != null) {
                                Intent intent = new Intent(host, ActivityRewardBookSheetRec.class);
                                host.startActivity(intent);
                                Util.overridePendingTransition(host);
                            }
                        }

                        @Override
                        public void onEmpty() {
                            if (getActivity() instanceof HomeActivity) {
                                ((HomeActivity) getActivity()).selectTab(R.id.home_store);
                            } else {
                                DeepLinkRouter.openDeepLink(storeUrl, sourceTag);
                            }
                        }
                    });
                    action = "go";
                }
                EventTracker.trackEvent(new ReadTaskClickEventModel(action));
            }
        });
    }

    private void initToolbarScroll() {

        // 滚动超过该距离后标题栏变为白底黑字
        int maxHeadHeight = Util.dipToPixel(getResources(), 15);

        // The back arrow is tinted white to match the transparent bar at the top of the page.
        // Tapping it finishes the host with the exit transition.
        if (showBack) {
            backButton.setVisibility(View.VISIBLE);
            backButton.setImageTintList(ColorStateList.valueOf(APP.getResColor(R.color.white)));
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null) {
                        getActivity().finish();
                        Util.overridePendingTransitionFinish(getActivity());
                    }
                }
            });
        } else {
            backButton.setVisibility(View.GONE);
        }

        // Past 15 dp of scroll, the bar turns white with a black title. Example: on a 3x screen
        // the threshold is 45 px, so y = 46 switches the colours and y = 45 keeps the transparent
        // bar.
        binding.nsvContainer.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(@NonNull NestedScrollView v, int x, int y, int oldX, int oldY) {
                titleText.setTextColor(y > maxHeadHeight ? APP.getResColor(R.color.black) : APP.getResColor(R.color.white));
                toolbarLayout.setBackgroundResource(y > maxHeadHeight ? R.color.white : R.color.transparent);
            }
        });
    }

    /**
     * Always reports six items. getView reuses the recycled view or creates a SignCardView with
     * the application context. Being non-static, it holds a reference to the fragment.
     */
    public class SignCardAdapter extends BaseAdapter {
        public int progress;
        public List<Integer> cardIds;

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public List<Integer> getCardIds() {
            return cardIds;
        }

        public void setCardIds(List<Integer> cardIds) {
            this.cardIds = cardIds;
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
        public int getCount() {
            return 6;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v;
            if (convertView == null) {
                v = new SignCardView(APP.getAppContext());
            } else {
                v = convertView;
            }
            return v;
        }
    }

    /**
     * Static, so it holds no fragment reference. It keeps its own copy of the step list to drive
     * the reading progress view.
     */
    public static class ReadTaskAdapter extends ReadTaskProgressView.ReadingTaskAdapter {

        public ArrayList<ReadTaskInSign> readTasks = new ArrayList<>();
        public ReadTaskList readTaskList;

        /**
         * Clears first, so a null list or a null step list leaves the adapter empty, and then
         * redraws.
         */
        public void setReadTaskList(ReadTaskList readTaskList) {
            readTasks.clear();
            this.readTaskList = readTaskList;
            if (readTaskList != null && readTaskList.getReadList() != null) {
                readTasks.addAll(readTaskList.getReadList());
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return readTasks.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The binding is rebuilt from the view on both paths, because it is not stored as a
            // tag.
            View view;
            LayoutReadingMarkRewardBinding binding;
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                view = inflater.inflate(R.layout.layout_reading_mark_reward, parent, false);
                binding = LayoutReadingMarkRewardBinding.bind(view);
            } else {
                view = convertView;
                binding = LayoutReadingMarkRewardBinding.bind(view);
            }
            ReadTaskInSign readTaskInSign = getItem(position);
            binding.rewardText.setText(readTaskInSign.getAmount() + "");
            return view;
        }

        /**
         * Positions outside the current range are ignored.
         */
        public void removeItem(int position) {
            if (getCount() > 0 && position >= 0 && position < getCount()) {
                readTasks.remove(position);
                notifyDataSetChanged();
            }
        }

        @Override
        public boolean isItemDone(int position) {
            try {
                return readTasks.get(position).getReceiveStatus();
            } catch (Exception e) {
                LOG.printLog(e.getMessage());
            }
            return false;
        }

        @Override
        public boolean isItemEnabled(int position) {

            try {
                return readTaskList.isFinished(readTasks.get(position));
            } catch (Exception e) {
                LOG.printLog(e.getMessage());
            }
            return false;
        }

        @Override
        public int getItemMinutes(int position) {
            try {
                ReadTaskInSign readTaskInSign = readTasks.get(position);
                return readTaskInSign.getReadTimeConfig();
            } catch (Exception e) {
                LOG.printLog(e.getMessage());
            }
            return (position + 1) * 30;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public ReadTaskInSign getItem(int position) {
            return readTasks.get(position);
        }

        /**
         * Null items are ignored. Others are appended and the view is redrawn.
         */
        public void addItem(ReadTaskInSign readTaskIn_sign) {
            if (null != readTaskIn_sign) {
                readTasks.add(readTaskIn_sign);
                notifyDataSetChanged();
            }
        }
    }

    private void traceBannerExpose(ImageWithDelete view, boolean firstExpose, boolean isVisible) {
        // Skips tracing when neither the caller's flag nor the resumed-visible state says the page
        // is showing.
        if (!isVisible && !isResumedVisible()) {
            return;
        }
        if (view == null) {
            return;
        }
        // The tag must be a JSON string with "operation_id" and "url". A missing key throws
        // JSONException, which is caught and only logged.
        Object tag = view.getTag(R.id.statistic_property_id);
        if (tag == null || !(tag instanceof String)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject((String) tag);
            String opid = jsonObject.getString("operation_id");
            String url = jsonObject.getString("url");

            // A first exposure is always reported. Later calls report only when the operation id
            // has changed. Example: with "A" stored, "A" again is skipped, while "B" is reported
            // and stored.
            if (firstExpose) {
                ShowWelfareBannerEventModel.Companion.traceExposeWelfareBannerEventMode(
                        view,
                        url,
                        opid,
                        null
                );
                lastBannerOperationId = opid;
            } else {
                if (!lastBannerOperationId.equals(opid)) {
                    ShowWelfareBannerEventModel.Companion.traceExposeWelfareBannerEventMode(
                            view,
                            url,
                            opid,
                            null
                    );
                    lastBannerOperationId = opid;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
