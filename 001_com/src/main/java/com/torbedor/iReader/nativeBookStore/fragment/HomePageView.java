/*
 * Shows the book store home page as a fragment: a tab strip and a ViewPager of channel pages, a
 * search box, a welfare, newbie or VIP entry, and several floating promotional balls.
 * HomeDataLoader fetches the channels and calls back into showLoading, showHomePage, showTabs,
 * onPopShown and hideLoading, while ChannelPagerAdapter builds one child fragment per channel.
 * Activity info from ActivityRepository is turned by PrizeFlags into bit flags, and
 * showFloatByType shows at most one ball: invite (4) first, then limited recharge (2), then retain
 * (1). When none of those bits is set, showFloatByType falls back to checkFloatPopup for the
 * operations float image. EventBus subscriptions and a ConfigListener, registered in onCreate and
 * removed in onDestroy, trigger reloads and refreshes. All balls share one CountDownTimer, so at
 * most one countdown runs at a time.
 */
package com.torbedor.iReader.nativeBookStore.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.vip.VipHomeActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.home.HomeActivity;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.activity.ActivityWelfare;
import com.torbedor.iReader.nativeBookStore.model.HomePageBean;
import com.torbedor.iReader.nativeBookStore.model.Result;
import com.torbedor.iReader.nativeBookStore.model.StorePopADBean;
import com.torbedor.iReader.nativeBookStore.model.StoreTabBean;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.MaterialProgressBar;
import com.torbedor.read.R;
import com.torbedor.read.kt.floatviewandbanner.view.ImageWithDelete;
import com.torbedor.read.kt.fragment.PagedChannelFragment;
import com.torbedor.read.kt.model.ActivityCommonInfo;
import com.torbedor.read.kt.model.ActivityPrizeInfo;
import com.torbedor.read.kt.model.EventBookShelfHideRetainFloat;
import com.torbedor.read.kt.model.EventCompleteTask;
import com.torbedor.read.kt.model.EventCompleteTaskLimit;
import com.torbedor.read.kt.model.EventHideRetainFloat;
import com.torbedor.read.kt.model.EventHomeChannelChanged;
import com.torbedor.read.kt.model.EventHomePageHideRetainFloat;
import com.torbedor.read.kt.model.EventInviteCloseRechargeBanner;
import com.torbedor.read.kt.model.EventJumpToFbChannel;
import com.torbedor.read.kt.model.EventLoadFloatAndBannerRemove;
import com.torbedor.read.kt.model.EventLoadFloatAndBannerResult;
import com.torbedor.read.kt.model.EventNewUserHasSignData;
import com.torbedor.read.kt.model.EventNewUserRechargeActivity;
import com.torbedor.read.kt.model.EventPayResult;
import com.torbedor.read.kt.model.EventRefreshAccountInfo;
import com.torbedor.read.kt.model.EventRetainSwitchUser;
import com.torbedor.read.kt.model.Invitees;
import com.torbedor.read.kt.model.ReceivePrize;
import com.torbedor.read.kt.model.VipSubscribeInfo;
import com.torbedor.read.kt.opt.activity.model.SignEnter;
import com.torbedor.read.kt.statistic.model.BookPageEnterClickEventModel;
import com.torbedor.read.kt.statistic.model.BookPageEnterShowEventModel;
import com.torbedor.read.kt.statistic.model.ClickGearLimitStayBallEventModel;
import com.torbedor.read.kt.statistic.model.ClickInviteStayBallEvent;
import com.torbedor.read.kt.statistic.model.EnterBookMallEventModel;
import com.torbedor.read.kt.statistic.model.EnterVipEventModel;
import com.torbedor.read.kt.statistic.model.EventModel;
import com.torbedor.read.kt.statistic.model.ExpireRetentionBallClickEventModel;
import com.torbedor.read.kt.statistic.model.ExpireRetentionBallShowEventModel;
import com.torbedor.read.kt.statistic.model.PopupWindowEventModel;
import com.torbedor.read.kt.statistic.model.ShowGearLImitStayBallEventModel;
import com.torbedor.read.kt.statistic.model.ShowInviteStayBallEvent;
import com.torbedor.read.kt.statistic.model.WelfareHomeEventModel;

import fb.HomeListener;

import app.ui.IndexCallback;
import app.util.NotificationGuide;
import app.popup3.ReadPopupWindow;
import app.reader.AbTestConfig;
import app.reader.DotConfigManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import common.ChangeNotifier;
import common.ConfigListener;
import kf.SensorsStats;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import quamevo.FloatViewAndBannerManager;

import mg.ActivityRepository;
import mg.RechargeActivityManager;
import mg.RetainRepository;
import mg.WelfareRepository;

import nb.AlphaAnimations;
import helper.PrizeFlags;
import nb.RechargeNavigator;

import bus.EventBusHelper;

import loader.HomeDataLoader;

import pg.EventTracker;

import router.DeepLinkRouter;

import jd.TabLayoutUtil;

import app.util2.StringUtil;

import vip.VipInfoStore;
import com.torbedor.read.kt.statistic.model.ClickBookStoreVipContent;
import com.torbedor.read.kt.statistic.model.GetBookStoreVipContent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/*******
 * 书城首页：频道 Tab、福利/VIP 入口以及各类活动浮窗。
 * @see HomeDataLoader
 * @see BookStoreFragmentBase
 *******/
public class HomePageView extends BookStoreFragmentBase
        implements HomeListener, View.OnClickListener {

    /**
     * Request code that onActivityResult checks; the result intent carries the reordered channel
     * list under "sort_data", which is handed back to the loader.
     */
    public static final int REQUEST_SORT = 1;

    public static final String TAG = "HomePageView";
    /**
     * Stays hidden with a null tag unless the selected tab's type is "chatstory"; onPageSelected
     * then shows it and sets its tag to 1.
     */
    public FloatingActionButton chatFab; // chat & write
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public View errorView;
    public View topView;
    public LinearLayout newUserShadow;
    public ChannelPagerAdapter pagerAdapter;
    /**
     * Compared by selectTabByType with each tab's type to choose the tab to open; jumpToFbChannel
     * and showTabs set it to "fb_ads" when the ads channel is open, and showTabs resets it
     * otherwise.
     */
    public String tabType = ""; // 要打开的tab的类型
    public boolean isBookShelfStore; // 是否来自书架自带书城
    public boolean hasSignData = false;
    /**
     * Read from the fragment arguments on first inflation; showHomePage selects a tab whose key
     * starts with this prefix.
     */
    public String tabPosition;  // 渠道 key 前缀，用于选中对应的tab
    public ViewGroup vipEntryLayout;
    public TextView vipPriceText;
    public LinearLayoutCompat newbieLayout = null;
    public FrameLayout homeLayout = null;
    public RelativeLayout welfareEntry;
    public TextView voucherText;
    public ImageWithDelete floatImage;

    public FrameLayout retainFloatView = null;
    public ImageView retainCloseButton = null;
    public TextView retainText = null;
    public TextView retainCountdownText = null;

    public FrameLayout limitFloatView = null;
    public ImageView limitCloseButton = null;
    public TextView limitAmountText = null;
    public TextView limitCountdownText = null;
    public ImageView limitBallBg = null;
    public ImageView limitTagIcon = null;

    /**
     * Created in onCreate with this fragment as its listener, so it exists before onViewCreated
     * asks it to load the page.
     */
    public HomeDataLoader channelHelper;
    /**
     * Survives adapter rebuilds: showHomePage records the pager position before replacing the
     * adapter, and showTabs restores it when the new channel list is long enough.
     */
    public int currentTabIndex = 0;
    /**
     * Kept so that showTabs can remove the previous listener before adding a new one.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Set to true by onViewCreated when no root view exists; in that case the loading state is
     * shown instead of calling the loader.
     */
    public AtomicBoolean needsLoad = new AtomicBoolean(false);
    /**
     * Retain-ball prize data, filled by loadRetainPrize or showFloatByType; the retain click
     * handlers read its activity and task ids only when it is non-null.
     */
    public ReceivePrize receivePrize = null;
    /**
     * The single timer shared by all balls: startCountDown cancels any running one before starting
     * its own, and onDestroy cancels it.
     */
    public CountDownTimer countDownTimer = null;
    /**
     * Holds the last successful activity response and becomes null after a failed or empty one;
     * showTaskBall and showFloatByType return early while it is null.
     */
    public ActivityCommonInfo activityInfo = null;
    public ViewGroup loadingLayout;

    /**
     * 当前frg对应渠道id
     */
    public String channelId = "";
    public String channelName = "";

    /**
     * Set in onPause; onResume checks it so that task-ball tracking and the channel re-report run
     * only on resumes that follow a pause.
     */
    public boolean paused = false;
    /**
     * Set by a successful payment event and consumed by showRecallFeeDialog the next time the page
     * is resumed and visible.
     */
    public boolean pendingRecallFee = false;

    /**
     * Operation id of the float image last reported, so that traceFloatPopup reports a changed
     * operation once instead of on every refresh.
     */
    public String lastFloatOperationId = "";

    /**
     * The arguments read in onCreateView ("isBookShelfStore", "tabPosition") are not set here, so
     * callers attach them to the returned fragment.
     */
    public static HomePageView newInstance() {
        return new HomePageView();
    }

    /**
     * Does nothing until a payment succeeded and the page is resumed and visible. The flag is then
     * cleared whether or not the guide was shown, so one payment gives at most one attempt.
     */
    private void showRecallFeeDialog() {
        if (pendingRecallFee && resumedVisible) {
            if (!NotificationGuide.INSTANCE.isGuideShowing()) {
                Activity activity = getActivity();
                if (activity != null && !activity.isFinishing() && activity instanceof HomeActivity) {
                    HomeActivity home = (HomeActivity) activity;
                    ReadPopupWindow popup = home.getPopupWindow();
                    // && binds tighter than ||: the guide is shown when there is no popup window,
                    // or when the window is neither showing nor able to show for type 2.
                    if (popup == null || !popup.isShowing() && !popup.canShowFor(2)) {
                        NotificationGuide.INSTANCE.showNotificationGuide(activity, 2, null);
                    }
                }
            }
            pendingRecallFee = false;
        }
    }

    /**
     * Takes effect only while the ads channel is open. With an adapter it selects the first
     * "fb_ads" tab and moves the pager there; without one it only records the tab type. The dot is
     * cleared in both cases.
     */
    private void jumpToFbChannel() {
        if (APP.isFbChannelOpen) {
            tabType = "fb_ads";
            if (pagerAdapter != null) {
                selectTabByType(pagerAdapter.getChannels());
                viewPager.setCurrentItem(currentTabIndex);
            }
            DotConfigManager.dotState.setDotVisible(false);
        }
    }

    private void hideTopView() {
        // The fade takes 150 ms and ends with INVISIBLE rather than GONE, so the top view keeps
        // its layout space.
        if (isUnavailable()) return;
        AlphaAnimations.startAlphaAnimation(topView, 1.0F, 0.0F, 150, new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                topView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }

    private void hideFloatImage() {
        // Null-checked because callers may run before onCreateView has found the view.
        if (floatImage != null) {
            floatImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPreLoad() {
        super.onPreLoad();
        // When the fragment is visible, it reports the current channel again and re-checks the
        // float image with tabSwitched true, so the float is reported even if its operation has
        // not changed.
        if (isVisible()) {
            showCurrentChannel();
            if (floatImage != null) {
                checkFloatPopup(isVisible(), true);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loader, the EventBus registration and the config listener are all created here and
        // released in onDestroy, so they live as long as the fragment and not just its view.
        channelHelper = new HomeDataLoader(this);
        channelHelper.setMode(1);
        EventBusHelper.register(this);
        ChangeNotifier.instance.addListener(channelListener);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is cached in rootView and reused across view recreations. It must be
        // detached from its old parent first, because Android throws IllegalStateException when a
        // view that already has a parent is added again.
        View resultView = this.rootView;
        if (resultView != null) {
            ViewParent p = resultView.getParent();
            if (p instanceof ViewGroup) {
                ((ViewGroup) p).removeView(rootView);
            }
        } else {
            Bundle bundle = getArguments();

            // Arguments are read only on the first inflation; later calls return the cached view,
            // and these fields keep their first values.
            if (bundle != null) {
                isBookShelfStore = bundle.getBoolean("isBookShelfStore", false);
                tabPosition = bundle.getString("tabPosition");
            }

            resultView = inflater.inflate(R.layout.store_homepage_layout, container, false);
            rootView = attachGesture(resultView);
            rootView.findViewById(R.id.tv_search).setOnClickListener(this);
            chatFab = (FloatingActionButton) findView(R.id.store_chat_write_fab);
            // The chat button starts hidden with a null tag until a "chatstory" tab is selected.
            chatFab.setTag(null);
            chatFab.setOnClickListener(this);
            chatFab.hide();
            floatImage = (ImageWithDelete) findView(R.id.float_image_view_id);
            tabLayout = (TabLayout) findView(R.id.home_tab);
            viewPager = (ViewPager) findView(R.id.home_viewpager);
            loadingLayout = (ViewGroup) findView(R.id.home_loading_progress);
            newbieLayout = (LinearLayoutCompat) findView(R.id.newbie_id);
            homeLayout = (FrameLayout) findView(R.id.homepage_layout);
            findView(R.id.newbie_id).setOnClickListener(this);
            retainFloatView = (FrameLayout) findView(R.id.layout_retain_float_view);
            retainCloseButton = (ImageView) findView(R.id.iv_retain_float_close);
            retainText = (TextView) findView(R.id.iv_retain_float_text);
            retainCountdownText = (TextView) findView(R.id.iv_retain_float_countdown);
            retainCloseButton.setOnClickListener(this);
            retainFloatView.setOnClickListener(this);
            limitFloatView = (FrameLayout) findView(R.id.layout_limit_float_view);
            limitCloseButton = (ImageView) findView(R.id.iv_float_limit_close);
            limitAmountText = (TextView) findView(R.id.tv_limit_float_text_top);
            limitCountdownText = (TextView) findView(R.id.iv_limit_float_countdown);
            limitBallBg = (ImageView) findView(R.id.iv_limit_ball_bg);
            limitTagIcon = (ImageView) findView(R.id.iv_float_limit_tag);
            newUserShadow = (LinearLayout) findView(R.id.new_user_top_shadow);
            voucherText = (TextView) findView(R.id.tv_enter_voucher);
            welfareEntry = (RelativeLayout) findView(R.id.layout_welfare_enter);
            vipEntryLayout = (ViewGroup) findView(R.id.rl_store_vip_enter);
            vipPriceText = (TextView) findView(R.id.tv_store_vip_price);
            limitCloseButton.setOnClickListener(this);
            limitFloatView.setOnClickListener(this);

            // The VIP build hides the welfare and newbie entries and shows the VIP entry. Cached
            // subscription info is applied at once, and the observer applies later changes through
            // updateVipEntry.
            if (APP.isVipVersion()) {
                welfareEntry.setVisibility(View.GONE);
                newbieLayout.setVisibility(View.GONE);
                vipEntryLayout.setVisibility(View.VISIBLE);
                vipEntryLayout.setOnClickListener(this);
                if (VipInfoStore.INSTANCE.getSubscribeInfo() != null) {
                    updateVipEntry(VipInfoStore.INSTANCE.getSubscribeInfo());
                }
                VipInfoStore.INSTANCE.addObserver(new VipInfoStore.Observer() {
                    @Override
                    public void onVipInfoChanged(@Nullable VipSubscribeInfo sub) {
                        updateVipEntry(sub);
                    }
                });
            } else {
                // Non-VIP builds hide the VIP entry, set the newbie icon from the recharge state,
                // and start the welfare sign-entry request.
                vipEntryLayout.setVisibility(View.GONE);
                updateNewbieIcon();
                setupWelfareEntry();
            }
            // Fetches activity info on first inflation so that a floating ball can appear without
            // waiting for an event.
            refreshActivityInfo();
        }

        return rootView;
    }

    private void setupWelfareEntry() {
        // Clicking the welfare entry reports two tracking events, the second with the current
        // voucher text, and then opens ActivityWelfare with a push-left transition.
        welfareEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackEvent(new WelfareHomeEventModel());
                String welfareEntryName = APP.getString(R.string.label_earn_rewards) + voucherText.getText();
                EventTracker.trackEvent(new BookPageEnterClickEventModel(channelId, welfareEntryName, channelName));
                Intent i = new Intent();
                i.setClass(getActivity(), ActivityWelfare.class);
                startActivity(i);
                Util.overridePendingTransition(getActivity(), R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        // The newbie entry is shown and the welfare entry hidden until the sign-entry response
        // decides which one is visible.
        newbieLayout.setVisibility(View.VISIBLE);
        welfareEntry.setVisibility(View.GONE);
        WelfareRepository repository = new WelfareRepository();
        // On the very first call the request is delayed by 3000 ms and the preference is set to
        // true, so every later call requests immediately with a delay of 0.
        boolean userInWelfare = SPHelperTemp.getInstance().getBoolean("key_user_is_first_welfare", false);
        int delay = 0;
        if (!userInWelfare) {
            delay = 3000;
            SPHelperTemp.getInstance().setBoolean("key_user_is_first_welfare", true);
        }
        APP.getCurrHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                repository.getSignEntry(2).enqueue(new Callback<Result<SignEnter>>() {
                    @Override
                    public void onResponse(Call<Result<SignEnter>> call, Response<Result<SignEnter>> response) {
                        Result<SignEnter> resp = null;
                        if (response != null) {
                            resp = response.body();
                        }
                        if (resp != null && resp.body != null) {
                            // 红包可用时
                            if (resp.body.getTap_info().getTap() > 0) {
                                welfareEntry.setVisibility(View.VISIBLE);
                                voucherText.setText("+" + resp.body.getTap_info().getTap());
                                voucherText.setVisibility(View.VISIBLE);
                                newbieLayout.setVisibility(View.GONE);
                                // The tracked entry name is the reward label followed by the
                                // voucher text, for example the label plus "+5".
                                String welfareEntryName = APP.getString(R.string.label_earn_rewards) + voucherText.getText();
                                EventTracker.trackEvent(new BookPageEnterShowEventModel(channelId, welfareEntryName, channelName));
                            } else {
                                voucherText.setVisibility(View.GONE);
                                newbieLayout.setVisibility(View.VISIBLE);
                                welfareEntry.setVisibility(View.GONE);
                            }
                        } else {
                            newbieLayout.setVisibility(View.VISIBLE);
                            welfareEntry.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(Call<Result<SignEnter>> call, Throwable t) {
                        newbieLayout.setVisibility(View.VISIBLE);
                        welfareEntry.setVisibility(View.GONE);
                    }
                });
            }
        }, delay);
    }

    public void loadRetainPrize() {
        // Loads the retain prize. When there is a prize it is stored and the float image is
        // hidden; when there is none, the retain ball is hidden and checkFloatPopup may show the
        // operations float instead.
        new RetainRepository().getActivityPrize().enqueue(new Callback<Result<ActivityPrizeInfo>>() {
            @Override
            public void onResponse(Call<Result<ActivityPrizeInfo>> call, Response<Result<ActivityPrizeInfo>> response) {
                Result<ActivityPrizeInfo> resp = response.body();
                if (resp != null && resp.body != null && resp.body.getReceivePrize() != null) {
                    receivePrize = resp.body.getReceivePrize();
                    LOG.E("retain", "HomePageView  onResponse getReceivePrize()");
                    String retainText = "";
                    if (resp.body.getReceivePrize().getCountDownButtonText() != null) {
                        retainText = resp.body.getReceivePrize().getCountDownButtonText();
                    }
                    long countDownNum = resp.body.getReceivePrize().getCountDownNum();
                    // The ball is shown only with non-empty text and a positive countdown. Text
                    // "X" with a countdown of 0 shows no ball, yet the float image is still hidden
                    // below.
                    if (!(TextUtils.isEmpty(retainText) || countDownNum <= 0)) {
                        retainFloatView.setVisibility(View.VISIBLE);
                        HomePageView.this.retainText.setText(retainText);
                        EventTracker.trackEvent(new ExpireRetentionBallShowEventModel(retainText, String.valueOf(receivePrize.getActivityId()), String.valueOf(receivePrize.getTaskId())));
                    }

                    if (floatImage != null) {
                        floatImage.setVisibility(View.GONE);
                    }
                } else {
                    if (retainFloatView != null) {
                        retainFloatView.setVisibility(View.GONE);
                    }
                    // tabSwitched is false, so the float is reported only if its operation id
                    // differs from the last one reported.
                    checkFloatPopup(isVisible(), false);
                }
            }

            @Override
            public void onFailure(Call<Result<ActivityPrizeInfo>> call, Throwable t) {
                LOG.E("retain", "HomePageView getActivityAndPrize getRetainTest onFailure");
                // On a network failure the retain ball is hidden and the float image is shown
                // directly, without going through checkFloatPopup.
                retainFloatView.setVisibility(View.GONE);
                floatImage.setVisibility(View.VISIBLE);
            }
        });
    }

    public void refreshActivityInfo() {
        // Refreshes activity info. On success it stores the body and shows the ball chosen by
        // PrizeFlags.computeFlags. On an empty response or a failure it clears activityInfo and
        // saves 0 as the flags; balls that are already visible are not hidden here.
        ActivityRepository activityRepository = new ActivityRepository();
        activityRepository.getActivityCommonInfo().enqueue(new Callback<Result<ActivityCommonInfo>>() {
            @Override
            public void onResponse(Call<Result<ActivityCommonInfo>> call, Response<Result<ActivityCommonInfo>> response) {
                Result<ActivityCommonInfo> resp = null;
                if (response != null) {
                    resp = response.body();
                }

                if (resp != null && resp.body != null) {
                    activityInfo = resp.body;
                    showFloatByType(PrizeFlags.computeFlags(activityInfo));
                } else {
                    activityInfo = null;
                    PrizeFlags.saveFlags(0);
                }
            }

            @Override
            public void onFailure(Call<Result<ActivityCommonInfo>> call, Throwable t) {
                activityInfo = null;
                PrizeFlags.saveFlags(0);
            }
        });
    }

    public void showTaskBall() {
        // Only reports a "ball shown" tracking event and changes no visibility. It uses the same
        // priority as showFloatByType, so stored flags of 6 take the invite branch and never the
        // recharge branch. It returns early when the matching data is missing.
        if (activityInfo == null) return;
        int type = PrizeFlags.loadFlags();
        if ((type & 4) == 4) {
            if (activityInfo.getInvitationEntry() == null || activityInfo.getInvitationEntry().getInvitees() == null)
                return;
            Invitees invitees = activityInfo.getInvitationEntry().getInvitees();
            EventTracker.trackEvent(new ShowInviteStayBallEvent(StringUtil.toText(invitees.getActId()), String.valueOf(invitees.getInvitedAmount())));
        } else if ((type & 2) == 2) {
            if (activityInfo.getRecharge_floatingwindow() == null) return;
            // Tracking label made of "+", the discount, "%" and the voucher label; a discount of
            // 20 gives "+20%" followed by the label.
            String tracker = "+" + activityInfo.getRecharge_floatingwindow().getDiscount() + "%" + APP.getString(R.string.activity_limit_vouchers);
            EventTracker.trackEvent(new ShowGearLImitStayBallEventModel("", tracker));

        } else if ((type & 1) == 1) {
            if (activityInfo.getToRetain() == null || activityInfo.getToRetain().getReceivePrize() == null)
                return;
            // Also refreshes receivePrize, so later retain-ball clicks report this prize's ids.
            receivePrize = activityInfo.getToRetain().getReceivePrize();
            EventTracker.trackEvent(new ExpireRetentionBallShowEventModel(receivePrize.getCountDownButtonText(), String.valueOf(receivePrize.getActivityId()), String.valueOf(receivePrize.getTaskId())));
        }
    }

    public ConfigListener channelListener = new ConfigListener() {
        // Any configuration change reloads the home page with true, as the retry button and
        // onReload do; onViewCreated passes false instead.
        @Override
        public void onConfigChanged(@Nullable String where) {
            if (channelHelper != null) {
                channelHelper.loadHomePage(true);
            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // rootView is normally set by onCreateView. If it is missing, the page shows the loading
        // state instead of loading.
        if (this.rootView != null) {
            channelHelper.loadHomePage(false);
        } else {
            needsLoad.set(true);
            showLoading();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 来自排序页的返回
        if (requestCode == REQUEST_SORT && resultCode == Activity.RESULT_OK) {
            try {
                List<StoreTabBean> storeTabs = (List<StoreTabBean>) data.getSerializableExtra("sort_data");
                channelHelper.applyChannels(storeTabs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every click first passes through Util.doubleClickFilter, and the click is dropped when
        // it returns true.
        if (Util.doubleClickFilter(0L)) return;

        if (v.getId() == R.id.tv_search) {
            // The channel key of the current pager item is looked up, and search opens with the
            // store page label.
            int id = viewPager.getCurrentItem();
            String bookStoreKey = channelHelper.getChannelKeyAt(id);
            String bookStoreName = "search_" + bookStoreKey;
            BEvent.firebaseEvent("fiction_click", "search");
            PluginFactory.openSearch(getActivity(), "书城");
        } else if (v.getId() == R.id.online_error_btn_retry) {
            channelHelper.loadHomePage(true);
        } else if (v.getId() == R.id.store_chat_write_fab) {
            // Opens plugin 2, reports an event, and builds an attribute map that is not passed to
            // anything afterwards.
            PluginFactory.launchPlugin(getActivity(), 2, null);
            BEvent.gaEvent("ChatStory", "clickpersonal", null, null);
            HashMap<String, Object> values = new HashMap<>();
            values.put("af_content_type", "channel");
        } else if (v.getId() == R.id.newbie_id) {
            // When a recharge activity is open and has a link, the deep link is opened, and the
            // tracking event's "name" becomes the activity name and its "url" the link. Otherwise
            // the recharge page opens with the source "discoverIcon" and the tracking event keeps
            // the default values.
            String title = "充值详情页";
            String url = "书城-充值";
            if (RechargeActivityManager.RechargeStateHolder.isActivityOpen()) {
                String rechargeUrl = RechargeActivityManager.RechargeStateHolder.getActivityUrl();
                if (!TextUtils.isEmpty(rechargeUrl)) {
                    DeepLinkRouter.openDeepLink(rechargeUrl, "");
                    url = RechargeActivityManager.RechargeStateHolder.getActivityName();
                    title = rechargeUrl;
                } else {
                    RechargeNavigator.open(getContext(), "discoverIcon");
                }
            } else {
                RechargeNavigator.open(getContext(), "discoverIcon");
            }
            SensorsStats.INSTANCE.track("fiction_icon_click", new Object[]{"page", "书城", "name", url, "url", title});
        } else if (v.getId() == R.id.layout_retain_float_view) {
            // actId stays empty when no prize is loaded, and the recharge page then opens with an
            // empty activity id.
            String actId = "";
            if (receivePrize != null) {
                actId = String.valueOf(receivePrize.getActivityId());
                EventTracker.trackEvent(new ExpireRetentionBallClickEventModel("sure", actId, String.valueOf(receivePrize.getTaskId())));
            }
            RechargeNavigator.open(getContext(), "stay_window_ball", actId);

        } else if (v.getId() == R.id.layout_limit_float_view) {
            // Which action runs depends on the stored flags: invite (4) opens recharge with the
            // invite activity id, and limited recharge (2) opens it without an id. With neither
            // bit set the click does nothing.
            int type = PrizeFlags.loadFlags();
            if ((type & 4) == 4) {
                if (activityInfo.getInvitationEntry() == null || activityInfo.getInvitationEntry().getInvitees() == null)
                    return;
                String actId = StringUtil.toText(activityInfo.getInvitationEntry().getInvitees().getActId());
                EventTracker.trackEvent(new ClickInviteStayBallEvent(actId, "sure"));
                RechargeNavigator.open(getContext(), "stay_window_ball", actId);
            } else if ((type & 2) == 2) {
                EventTracker.trackEvent(new ClickGearLimitStayBallEventModel("", "sure"));
                RechargeNavigator.open(getContext(), "stay_window_ball");
            }
        } else if (v.getId() == R.id.iv_retain_float_close) {
            // Closing the retain ball hides it, tells other screens through
            // EventHomePageHideRetainFloat, and stores the hide-prize flag.
            if (receivePrize != null) {
                EventTracker.trackEvent(new ExpireRetentionBallClickEventModel("close", String.valueOf(receivePrize.getActivityId()), String.valueOf(receivePrize.getTaskId())));
            }
            retainFloatView.setVisibility(View.GONE);
            EventHomePageHideRetainFloat eventHomePageNoToast = new EventHomePageHideRetainFloat();
            EventBusHelper.postSafely(eventHomePageNoToast);
            PrizeFlags.setHidePrize(true);
        } else if (v.getId() == R.id.iv_float_limit_close) {
            // The same EventHomePageHideRetainFloat event is posted for the limit ball. An invite
            // close stores the hide-invite flag even when invitees are missing, and a recharge
            // close stores the hide-recharge flag; the ball is hidden in every case.
            EventHomePageHideRetainFloat eventHomePageNoToast = new EventHomePageHideRetainFloat();
            EventBusHelper.postSafely(eventHomePageNoToast);
            int flags = PrizeFlags.loadFlags();
            if ((flags & 4) == 4) {
                if (activityInfo.getInvitationEntry() != null && activityInfo.getInvitationEntry().getInvitees() != null) {
                    Invitees invitees = activityInfo.getInvitationEntry().getInvitees();
                    PrizeFlags.setHideInvite(true);
                    EventTracker.trackEvent(new ClickInviteStayBallEvent(StringUtil.toText(invitees.getActId()), "close"));
                }
                PrizeFlags.setHideInvite(true);
            } else if ((flags & 2) == 2) {
                EventTracker.trackEvent(new ClickGearLimitStayBallEventModel("", "close"));
                PrizeFlags.setHideRecharge(true);
            }
            limitFloatView.setVisibility(View.GONE);
        } else if (v.getId() == R.id.rl_store_vip_enter) {
            // The price text is whatever updateVipEntry last wrote, and it is reported with the
            // click before the VIP home page opens.
            String vipPrice = vipPriceText.getText().toString();
            // 上报 VIP 入口点击
            EventTracker.trackEvent(new ClickBookStoreVipContent(vipPrice));
            EventTracker.trackEvent(new EnterVipEventModel(0, "freq"));
            VipHomeActivity.start(getActivity());
        }
    }

    @Override
    public void onVisibleChanged(boolean visible) {
        // Reports the channel and re-checks the float image only when the page goes from hidden to
        // visible; repeated visible calls skip it because resumedVisible is already true.
        if (visible) {
            if (!resumedVisible) {
                showCurrentChannel();
                if (floatImage != null) {
                    checkFloatPopup(true, true);
                }
            }
        }

        resumedVisible = visible;

        // Only the fragment at the current pager position is marked visible. With cached pages 0,
        // 1 and 2 and current item 1, page 1 gets true and pages 0 and 2 get false; when the whole
        // page is hidden, all of them get false.
        if (viewPager != null && pagerAdapter != null) {
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                BookStoreFragmentBase frg = pagerAdapter.getFragmentAt(i);
                if (frg != null) {
                    frg.setTabVisible(resumedVisible && viewPager.getCurrentItem() == i);
                }
            }
        }

        // A recall dialog left pending by a payment made while the page was hidden is tried once
        // the page becomes visible.
        if (resumedVisible) {
            showRecallFeeDialog();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume tries the pending recall dialog, and resumes after a pause report the task
        // ball when the store tab is selected in HomeActivity.
        showRecallFeeDialog();
        if (paused) {
            if (getActivity() != null && isVisible() && getActivity() instanceof HomeActivity) {
                HomeActivity activity = (HomeActivity) getActivity();
                if (activity.isHomeStoreSelected()) {
                    showTaskBall();
                }
            }
        }

        // 延迟刷新账户信息
        APP.runDelayed(new Runnable() {
            @Override
            public void run() {
                EventBusHelper.postSafely(new EventRefreshAccountInfo());
            }
        }, 2000L);

        // After a pause, the channel is reported again and the float image re-checked, but only
        // when this page is visible and is the current navigation page.
        if (paused && isVisible() && isCurrentNavPage()) {
            showCurrentChannel();
            if (floatImage != null) {
                checkFloatPopup(isVisible(), true);
            }
        }

        if (getActivity() != null && isVisible() && getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).refreshGuidePopup();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Records the pause so that the next onResume runs its return-from-background steps.
        paused = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the registration in onCreate. Cancelling the timer stops
        // onFinish from calling refreshActivityInfo after the fragment is destroyed.
        EventBusHelper.unregister(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        ChangeNotifier.instance.removeListener(channelListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public String getFragmentName() {
        // Returns "ChannelPage_Category" for a category tab and "ChannelPage_" plus the tab id
        // otherwise, so tab id 12 gives "ChannelPage_12". It falls back to "HomePageView" when
        // there is no adapter or the current item is out of range.
        if (pagerAdapter != null && pagerAdapter.getChannels() != null && viewPager != null &&
                viewPager.getCurrentItem() < pagerAdapter.getChannels().size()) {
            int tabIndex = viewPager.getCurrentItem();
            StoreTabBean bean = pagerAdapter.getChannels().get(tabIndex);
            if ("category".equals(bean.getType())) return "ChannelPage_Category";
            return "ChannelPage_" + bean.getId();
        }
        return "HomePageView";
    }

    @Override
    public void onHiddenChanged(boolean hide) {
        super.onHiddenChanged(hide);

        // When the page is shown again and the welfare entry is visible, the entry's show event is
        // reported again with the current voucher text.
        if (!hide) {
            if (welfareEntry.getVisibility() == View.VISIBLE) {
                String welfareEntryName = APP.getString(R.string.label_earn_rewards) + voucherText.getText();
                EventTracker.trackEvent(new BookPageEnterShowEventModel(channelId, welfareEntryName, channelName));
            }
        }
    }

    /**************************************  Event *************************************************/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventNewUserRechargeActivity(EventNewUserRechargeActivity event) {
        // Only non-VIP builds show the newbie entry, so only they update its icon.
        if (!APP.isVipVersion()) {
            updateNewbieIcon();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventNewUserShowSignView(EventNewUserHasSignData event) {
        // The shadow is shown only when sign data exists and the first tab is current; any other
        // combination hides it.
        hasSignData = event.getHasSignData();
        if (hasSignData && newUserShadow != null) {
            if (viewPager.getCurrentItem() == 0) {
                newUserShadow.setVisibility(View.VISIBLE);
                return;
            }
        }
        if (newUserShadow != null) {
            newUserShadow.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBookShelfHideRetainFloat(EventBookShelfHideRetainFloat event) {
        // A retain ball hidden on the bookshelf causes activity info, and with it the ball choice,
        // to be recalculated here.
        refreshActivityInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventJumpToFbChannel(EventJumpToFbChannel event) {
        jumpToFbChannel();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRetainSwitchUser(EventRetainSwitchUser event) {
        // After a user switch the new-user shadow is hidden and the activity info is loaded for
        // the new user.
        if (newUserShadow != null) {
            newUserShadow.setVisibility(View.GONE);
        }
        refreshActivityInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventHideRetainFloat(EventHideRetainFloat eventHideRetainFloat) {
        // Hides the retain ball, shows the float image directly, and asks for the retain prize
        // again after 6000 ms.
        LOG.E("retain", "homeViewPage EventBookShelfHideRetainFloat");
        retainFloatView.setVisibility(View.GONE);
        floatImage.setVisibility(View.VISIBLE);
        APP.runDelayed(new Runnable() {
            @Override
            public void run() {
                loadRetainPrize();
            }
        }, 6000L);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLoadFloatAndBannerRemove(EventLoadFloatAndBannerRemove event) {
        if (floatImage != null) {
            // The float image is hidden only when its view tag is an Integer equal to the removed
            // item's id; any other tag leaves it as it is.
            Object tag = floatImage.getTag();
            if (tag instanceof Integer) {
                int id = (int) tag;
                if (event.getId() == id) {
                    floatImage.setVisibility(View.GONE);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLoadFloatAndBannerResult(EventLoadFloatAndBannerResult event) {
        if (floatImage != null) {
            // New float data is checked with tabSwitched false, so it is reported only when its
            // operation id changes.
            checkFloatPopup(isVisible(), false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventCompleteTask(EventCompleteTask eventCompleteTask) {
        // A completed task changes the activity flags, so the ball choice is fetched again.
        refreshActivityInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventCompleteTaskLimit(EventCompleteTaskLimit eventCompleteTaskLimit) {
        // Waits 5000 ms when the event is null, otherwise the event's own delay, before fetching
        // activity info again.
        int delay = 5 * 1000;
        if (eventCompleteTaskLimit != null) {
            delay = eventCompleteTaskLimit.getDelay();
        }
        APP.getCurrHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshActivityInfo();
            }
        }, delay);
    }

    /**
     * No thread mode is given, so this runs on the posting thread and only sets the flag; the
     * dialog is shown later from onResume or onVisibleChanged.
     */
    @Subscribe
    public void onRecallFeeTplEvent(EventPayResult event) {
        if (event.isSuccess()) {
            pendingRecallFee = true;
        }
    }

    @Override
    public void showLoading() {
        // Does nothing once the fragment is unavailable; otherwise it hides any error view and
        // shows both the loading container and its progress bar.
        if (isUnavailable()) return;
        if (errorView != null) {
            errorView.setVisibility(View.INVISIBLE);
        }
        loadingLayout.setVisibility(View.VISIBLE);
        MaterialProgressBar loadView = (MaterialProgressBar) findView(R.id.md_progress);
        loadView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showPopAd(StorePopADBean bean) {
    }

    @Override
    public void onPopClosed() {
    }

    @Override
    public void onReload() {
        channelHelper.loadHomePage(true);
    }

    @Override
    public void showHomePage(HomePageBean homePageBean) {
        // Rebuilds the tabs only while attached to an activity; otherwise the loaded data is
        // dropped.
        if (getActivity() != null && getActivity().getSupportFragmentManager() != null) {
            if (errorView != null) {
                errorView.setVisibility(View.INVISIBLE);
            }
            if (errorView != null) {
                errorView.setVisibility(View.INVISIBLE);
            }
            // The current position is saved before the adapter is replaced, so showTabs can return
            // the user to the same tab index.
            currentTabIndex = viewPager.getCurrentItem();
            // A new adapter is created on every load, and getItemPosition returns POSITION_NONE,
            // so old child pages are not reused for the new channel list.
            pagerAdapter = new ChannelPagerAdapter(getChildFragmentManager());
            List<StoreTabBean> tabBeens = channelHelper.filterChannels(homePageBean.getChannels());
            showTabs(tabBeens);

            if (!TextUtils.isEmpty(tabPosition) && tabBeens != null) {
                // 查找对应渠道的索引位置
                for (int i = 0; i < tabBeens.size(); i++) {
                    if (tabBeens.get(i) != null && tabBeens.get(i).getKey() != null) {
                        if (tabBeens.get(i).getKey().startsWith(tabPosition) && i < pagerAdapter.getCount()) {
                            viewPager.setCurrentItem(i);
                        }
                    }
                }
            }
            showCurrentChannel();
        }
    }

    @Override
    public void showTabs(final List<StoreTabBean> tabs) {
        // Does nothing once the fragment is unavailable, so a load that finishes after the view is
        // gone changes nothing.
        if (isUnavailable()) return;

        // The chat button is hidden unless the first tab is a chatstory tab; showing it is left to
        // onPageSelected.
        if (tabs == null || tabs.size() == 0 || !tabs.get(0).getType().equals("chatstory")) {
            chatFab.hide();
            chatFab.setTag(null);
        }

        if (tabs != null && !tabs.isEmpty()) {
            if (tabs.size() > 0) {
                // channelId and channelName start from the first tab's key and name;
                // onPageSelected later replaces them with the selected tab's id and name.
                channelId = tabs.get(0).getKey();
                channelName = tabs.get(0).getName();
            }
            BEvent.firebaseScreenEvent("channel");
            // The channel list is set before the adapter is attached to the pager, so getCount
            // reports the new size on its first use.
            pagerAdapter.setChannels(tabs);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setVisibility(View.VISIBLE);
            TabLayoutUtil.setupWithViewPager(tabLayout, viewPager);
            // The listener from an earlier showTabs call is removed before a new one is added, so
            // each page selection runs this handler once.
            if (pageChangeListener != null) {
                viewPager.removeOnPageChangeListener(pageChangeListener);
            }
            pageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Runs for every selected page. It reports tracking, updates channelId and
                    // channelName and the page tag, posts EventHomeChannelChanged, and updates the
                    // chat button, the page's tab visibility and the new-user shadow. Any
                    // exception is caught and printed so that a tracking failure does not break
                    // paging.
                    try {
                        if (pagerAdapter != null && pagerAdapter.getChannels() != null) {
                            StoreTabBean tab = pagerAdapter.getChannels().get(position);
                            currentTabIndex = position;
                            trackBookMallEnter(tab.getId(), tab.getName(), position);

                            channelId = tab.getId();
                            channelName = tab.getName();
                            setPageTag(tab.getId());
                            EventBusHelper.postSafely(new EventHomeChannelChanged(tab.getId()));
                            SensorsStats.INSTANCE.track("channel_click",
                                    new Object[]{"channel_id", tab.getId(), "channel_name", tab.getName()});

                            if (pagerAdapter.getChannels().get(position).getType().equals("category")) {
                                BookStoreFragmentManager.getInstance().setCurrentPageTag("ChannelPage_Category");
                                "chatstory".equals(tab.getId());
                            } else {
                                String channelTracker = "ChannelPage_" + pagerAdapter.getChannels().get(position).getId();
                                BookStoreFragmentManager.getInstance().setCurrentPageTag(channelTracker);
                            }

                            // FireBase 每次ChannelName点击量统计
                            BEvent.firebaseEvent("fiction_click", "fiction_click", tab.getId(), tab.getName());
                        }
                        BEvent.firebaseScreenEvent("channel");
                        // A tab flagged as light is reported through the loader, with its name and
                        // position, each time it is selected.
                        if (tabs.get(position).isLight()) {
                            channelHelper.reportTabLight(tabs.get(position).getName(), position);
                        }

                        if (!tabs.get(position).getType().equals("chatstory")) {
                            chatFab.setTag(null);
                            chatFab.hide();
                        } else {
                            chatFab.setTag(1);
                            chatFab.show();
                        }

                        // Only the newly selected page is marked visible here; the other pages are
                        // updated in onVisibleChanged.
                        if (pagerAdapter.getFragmentAt(position) != null) {
                            pagerAdapter.getFragmentAt(position).setTabVisible(true);
                        }

                        // The shadow appears only on the first tab and only with sign data:
                        // position 0 with hasSignData shows it, and any other position hides it.
                        if (position != 0) {
                            newUserShadow.setVisibility(View.GONE);
                        } else if (hasSignData) {
                            newUserShadow.setVisibility(View.VISIBLE);
                        } else {
                            newUserShadow.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            };
            viewPager.addOnPageChangeListener(pageChangeListener);

            if (tabs.size() > 0) {
                setPageTag(tabs.get(0).getId());
            }

            if (tabs.size() >= 1) {
                // The first tab's light flag is cleared because that tab is the one shown without
                // a selection.
                tabs.get(0).setIsLight(false);
            }

            List<String> tabTitles = new ArrayList<>();
            for (StoreTabBean bean : tabs) {
                tabTitles.add(bean.getName());
            }
            // With fewer than two titles the tab strip is hidden and the pager's top margin is set
            // to 0, so a single channel fills the space where the tabs were.
            tabLayout.setVisibility(tabTitles.size() >= 2 ? View.VISIBLE : View.GONE);
            if (tabTitles.size() < 2) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewPager.getLayoutParams();
                params.topMargin = 0;
                viewPager.setLayoutParams(params);
            }
            TabLayoutUtil.setTabs(tabLayout, tabTitles, Util.dipToPixel(getContext(), 12), Util.dipToPixel(getContext(), 18));

            // An ads-channel dot makes the "fb_ads" tab the one to open and clears the dot.
            // Without a dot, tabType is reset so an earlier value does not choose a tab.
            if (APP.isFbChannelOpen && DotConfigManager.dotState.isDotVisible()) {
                tabType = "fb_ads";
                // 去点
                DotConfigManager.dotState.setDotVisible(false);
            } else {
                tabType = "";
            }

            // selectTabByType may change currentTabIndex. An index outside the new list falls back
            // to 0: with an index of 5 and 3 tabs, the pager opens the first tab.
            selectTabByType(tabs);
            if (tabs.size() > currentTabIndex) {
                viewPager.setCurrentItem(currentTabIndex);
            } else {
                viewPager.setCurrentItem(0);
            }
            // Reports that the initially selected tab has been shown.
            if (tabs.size() > viewPager.getCurrentItem()) {
                StoreTabBean firstCha = tabs.get(viewPager.getCurrentItem());
                BEvent.firebaseEvent("fiction_click", "fiction_show", firstCha.getId(), firstCha.getName());
            }
        }
    }

    @Override
    public void onPopShown() {
        // Builds the load-error view only when the adapter has no pages. The stub is inflated once
        // and its retry button sends clicks to onClick, which reloads; later calls just make it
        // visible again.
        if (isUnavailable()) return;
        if ((pagerAdapter == null || pagerAdapter.getCount() <= 0)) {
            trackBookMallEnter("", "discover", currentTabIndex);
            loadingLayout.setVisibility(View.GONE);
            if (errorView == null) {
                ViewStub stub = (ViewStub) findView(R.id.store_loading_error);
                errorView = stub.inflate();
                View view = errorView.findViewById(R.id.online_error_btn_retry);
                view.setOnClickListener(this);
                TextView btn = (TextView) errorView.findViewById(R.id.online_error_btn_retry);
                btn.setOnClickListener(this);
            } else {
                errorView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void hideLoading() {
        // Does nothing once the fragment is unavailable; otherwise it hides the loading container
        // and its progress bar.
        if (isUnavailable()) return;
        loadingLayout.setVisibility(View.GONE);
        MaterialProgressBar progressBar = (MaterialProgressBar) findView(R.id.md_progress);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Builds a child fragment for each channel and keeps the live ones by position, so the home
     * page can switch tab visibility.
     */
    public class ChannelPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Holds only fragments created through getItem that destroyItem has not yet removed, so
         * getFragmentAt can return null.
         */
        public SparseArray<BookStoreFragmentBase> fragmentCache = new SparseArray<>();
        public List<StoreTabBean> channels;

        public ChannelPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        private Fragment createFragment(int position) {
            String type = channels.get(position).getType();
            StoreTabBean bean = channels.get(position);

            Bundle args = new Bundle();
            BookStoreFragmentBase fragment;
            if (type.equals("category")) {
                fragment = new CategoryHomeFragment();
                args.putString("KEY", bean.getKey());
                args.putBoolean("STORE_CHANNEL", true);
                args.putBoolean("TITLE", false);
            } else if (type.equals("chatstory")) {
                fragment = new StoryPageFragment();
                args.putBoolean("TITLE", false);
                try {
                    // A failure to read the first raw JSON for this position is caught, and the
                    // page is then created without DATA.
                    String data = channelHelper.getFirstOriJsonAt(position);
                    args.putString("DATA", data);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            } else if (type.equals("weekupdate")) {
                fragment = new WeekUpdateFragment();
                args.putBoolean("TITLE", false);
                try {
                    args.putSerializable("NAV_DATA", channelHelper.getNavData());
                    args.putString("ID", bean.getId());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } else if (type.equals("inner") && bean.getKey().startsWith("native://activitylist")) {
                fragment = new SubjectHomePage();
                args.putBoolean("TITLE", false);
            } else if (type.equals("fb_ads")) {
                fragment = new PagedChannelFragment();
                args.putBoolean("TITLE", false);
                args.putString("LABEL", bean.getKey());
            } else {
                fragment = new StoreChannelView();
                ((StoreChannelView) fragment).setScrollListener(new IndexCallback() {
                    // Scroll offsets move the new-user shadow: an offset whose absolute value
                    // exceeds the shadow's layout height is ignored, and otherwise the top margin
                    // becomes the offset converted from dp to pixels.
                    @Override
                    public void onIndex(int y) {
                        if (newUserShadow != null) {
                            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) newUserShadow.getLayoutParams();
                            if (Math.abs(y) > params.height) return;
                            params.topMargin = Util.dipToPixel(APP.getAppContext(), y);
                            newUserShadow.setLayoutParams(params);
                        }
                    }
                });
                try {
                    args.putSerializable("NAV_DATA", channelHelper.getNavData());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                args.putString("ID", bean.getId());
                args.putBoolean("TITLE", false);
            }
            args.putString("NAME", bean.getName());
            args.putInt("POSITION", position);
            args.putString("type", "freq");
            fragment.setArguments(args);
            fragment.setParentBase(HomePageView.this);
            // Registered here and removed in destroyItem, so the cache follows the pages the pager
            // currently holds.
            fragmentCache.put(position, fragment);
            return fragment;
        }

        public BookStoreFragmentBase getFragmentAt(int pos) {
            return fragmentCache.get(pos);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            fragmentCache.remove(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager drop and recreate every page whenever the
            // data set changes.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            // A null channel list counts as zero pages, which is what onPopShown treats as a load
            // failure.
            return channels != null ? channels.size() : 0;
        }

        @Override
        public Fragment getItem(int position) {
            return createFragment(position);
        }

        public List<StoreTabBean> getChannels() {
            return channels;
        }

        public void setChannels(List<StoreTabBean> channels) {
            this.channels = channels;
        }
    }

    private void trackBookMallEnter(String id, String channelName, int type) {
        // page_number is 1-based, so tab index 0 is reported as "1". An empty id is reported as
        // "none", as onPopShown's failure report does.
        EventModel eventModel = new EnterBookMallEventModel();
        eventModel.setPage_number((type + 1) + "");
        eventModel.setPage(channelName);
        eventModel.setPage_key(TextUtils.isEmpty(id) ? "none" : id);
        eventModel.setPage_type("freq");
        EventTracker.trackEvent(eventModel);
    }

    private void showCurrentChannel() {
        // Reports nothing when there is no adapter or the saved index is outside the channel list.
        if (pagerAdapter != null && pagerAdapter.getChannels() != null && pagerAdapter.getChannels().size() > currentTabIndex) {
            StoreTabBean tab = pagerAdapter.getChannels().get(currentTabIndex);
            if (tab != null) {
                trackBookMallEnter(tab.getId(), tab.getName(), currentTabIndex);
            }
        }
    }

    /**
     * 根据tab类型选中tab
     *
     * @param tabs
     */
    private void selectTabByType(List<StoreTabBean> tabs) {
        // Takes the first tab whose type equals tabType; with no match, currentTabIndex is left
        // unchanged.
        if (tabs != null) {
            for (int i = 0; i < tabs.size(); i++) {
                StoreTabBean homeTabBean = tabs.get(i);
                if (tabType.equals(homeTabBean.getType())) {
                    currentTabIndex = i;
                    break;
                }
            }
        }
    }

    /**
     * 没有限时/挽留浮球时展示运营浮窗，否则隐藏浮窗
     */
    private void checkFloatPopup(boolean checkShower, boolean tabSwitched) {
        // A visible limit or retain ball always hides the float image. Otherwise the manager
        // decides whether to show it, and a shown float is reported only when checkShower is true.
        if (limitFloatView.getVisibility() == View.VISIBLE || retainFloatView.getVisibility() == View.VISIBLE) {
            floatImage.setVisibility(View.GONE);
            return;
        }
        if (FloatViewAndBannerManager.INSTANCE.show(2, floatImage, -1, "bookmall") && checkShower) {
            traceFloatPopup(tabSwitched);
        }
    }

    /**
     * 上报浮窗数据
     *
     * @param tabSwitched true 时总是上报，否则仅在运营位变化时上报
     */
    private void traceFloatPopup(boolean tabSwitched) {
        // Reads the JSON stored in the image's statistic tag. With tabSwitched true the float is
        // reported every time; otherwise only when operation_id differs from the last one, so "A"
        // followed by "A" reports once. A missing key throws JSONException, which is caught, and
        // nothing is reported.
        if (floatImage != null && floatImage.getVisibility() == View.VISIBLE) {
            Object object = floatImage.getTag(R.id.statistic_property_id);
            if (object instanceof String) {
                String objectStr = (String) object;
                try {
                    JSONObject jsonObject = new JSONObject(objectStr);
                    String operationId = jsonObject.getString("operation_id");
                    String operationName = jsonObject.getString("name");
                    if (tabSwitched) {
                        PopupWindowEventModel.Companion.traceFloatPopupWindowByView(operationId, operationName);
                        lastFloatOperationId = operationId;
                        return;
                    }
                    if (!lastFloatOperationId.equals(operationId)) {
                        PopupWindowEventModel.Companion.traceFloatPopupWindowByView(operationId, operationName);
                        lastFloatOperationId = operationId;
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void updateVipEntry(@Nullable VipSubscribeInfo info) {
        // The entry is shown only for non-null info that reports unsubscribed and has non-blank
        // text. A subscribed user or blank text hides it, and each time it is shown a show event
        // is reported.
        if (isUnavailable()) return;
        if (info == null) {
            vipEntryLayout.setVisibility(View.GONE);
        } else {
            String text = info.getVipEnterText();
            if (!info.isUnsubscribed() || StringUtil.isBlank(text)) {
                vipEntryLayout.setVisibility(View.GONE);
            } else {
                vipEntryLayout.setVisibility(View.VISIBLE);
                vipPriceText.setText(text);
                // 上报 VIP 入口展示
                EventTracker.trackEvent(new GetBookStoreVipContent(text));
            }
        }
    }

    /**
     * @param timeMills time
     * @param type      浮窗类型标志位：1 挽留奖励、2 限时充值、4 邀请
     * @param say       倒计时文字
     * @param home      倒计时结束时隐藏的浮窗
     */
    private void startCountDown(long timeMills, int type, TextView say, FrameLayout home) {

        // A non-positive duration returns before anything is shown. Any running timer is
        // cancelled, so starting a retain countdown stops a limit countdown that was running.
        if (timeMills <= 0) return;
        if (home != null) {
            home.setVisibility(View.VISIBLE);
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        countDownTimer = new CountDownTimer(timeMills, 1000) {
            Util.TimeTextPredicate timePredicate = new Util.TimeTextPredicate() {
                // Pads each field to two digits after the day count: day 1, hour 1, minute 1 and
                // second 1 give "1d:01:01:01".
                DecimalFormat i18f = new DecimalFormat("00");

                @Override
                public String predicate(int day, int hour, int minutes, int second) {
                    return day + "d:" + i18f.format(hour) + ":" + i18f.format(minutes) + ":" + i18f.format(second);
                }
            };

            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks every 1000 ms; the invite bit uses the day-based format, and the other
                // types use Util's plain countdown text.
                if ((type & 4) == 4) {
                    say.setText(Util.getCountdownFormatTime(millisUntilFinished, timePredicate));
                } else {
                    say.setText(Util.getCountdownTimeText(millisUntilFinished));
                }
            }

            @Override
            public void onFinish() {
                // When the countdown ends the ball is hidden and activity info fetched again,
                // which may start a new countdown. An invite countdown also posts
                // EventInviteCloseRechargeBanner.
                home.setVisibility(View.GONE);
                refreshActivityInfo();
                if ((type & 4) == 4) {
                    EventBusHelper.postSafely(new EventInviteCloseRechargeBanner());
                }
            }
        }.start();
    }

    /**
     * 根据充值状态更新新人入口的文字和图标
     */
    public void updateNewbieIcon() {
        // With an open recharge activity the newbie text is shown and the coloured dollar icon
        // used; otherwise the text is hidden and the outlined icon used.
        if (RechargeActivityManager.RechargeStateHolder.isActivityOpen()) {
            findView(R.id.newbie_txt_id).setVisibility(View.VISIBLE);
            ImageView imageView = (ImageView) findView(R.id.dollar_img);
            imageView.setImageResource(R.drawable.dollar_icon_with_color);
        } else {
            findView(R.id.newbie_txt_id).setVisibility(View.GONE);
            ImageView imageView = (ImageView) findView(R.id.dollar_img);
            imageView.setImageResource(R.drawable.dollar_icon_black_stroke);
        }
    }

    public void showFloatByType(int type) {
        // All three floats are hidden first, then one branch is chosen by priority: 4 before 2
        // before 1, so a type of 3 takes the recharge branch. A type without these bits goes to
        // checkFloatPopup.
        if (activityInfo == null) return;
        retainFloatView.setVisibility(View.GONE);
        hideFloatImage();
        limitFloatView.setVisibility(View.GONE);
        if ((type & 4) == 4) {
            // The invite ball becomes visible before the invitee check, so when invitees are
            // missing it stays visible with its earlier text and no countdown.
            limitFloatView.setVisibility(View.VISIBLE);
            if (activityInfo.getInvitationEntry() == null || activityInfo.getInvitationEntry().getInvitees() == null)
                return;
            Invitees invitees = activityInfo.getInvitationEntry().getInvitees();
            limitAmountText.setText(String.valueOf(invitees.getInvitedAmount()));
            limitBallBg.setImageResource(R.drawable.ic_invitee_limit_ball_bg);
            limitTagIcon.setImageResource(R.drawable.img_invitee_limit_ball_gift_box);
            if (activityInfo.getInvitationEntry().getInvitees().getCountDown() > 0) {
                // The countdown is given in seconds and converted to milliseconds, so 3600 becomes
                // 3,600,000 ms.
                startCountDown(activityInfo.getInvitationEntry().getInvitees().getCountDown() * 1000L, type, limitCountdownText, limitFloatView);
            }
            if (getActivity() != null && isVisible() && getActivity() instanceof HomeActivity) {
                HomeActivity activity = (HomeActivity) getActivity();
                if (activity.isHomeStoreSelected()) {
                    EventTracker.trackEvent(new ShowInviteStayBallEvent(StringUtil.toText(invitees.getActId()), String.valueOf(invitees.getInvitedAmount())));
                }
            }
        } else if ((type & 2) == 2) {
            if (activityInfo != null && activityInfo.getRecharge_floatingwindow() != null) {
                String tracker = "+" + activityInfo.getRecharge_floatingwindow().getDiscount() + "%" + APP.getString(R.string.activity_limit_vouchers);
                if (getActivity() != null && isVisible() && getActivity() instanceof HomeActivity) {
                    HomeActivity activity = (HomeActivity) getActivity();
                    if (activity.isHomeStoreSelected()) {
                        EventTracker.trackEvent(new ShowGearLImitStayBallEventModel("", tracker));
                    }
                }
            }
            // The recharge ball is shown even without floating-window data; the amount text
            // changes only for a positive discount, for example "+20%".
            limitFloatView.setVisibility(View.VISIBLE);
            limitBallBg.setImageResource(R.drawable.limit_ball_bg);
            limitTagIcon.setImageResource(R.drawable.float_limit_time_bg);
            if (activityInfo.getRecharge_floatingwindow() != null && activityInfo.getRecharge_floatingwindow().getDiscount() > 0) {
                limitAmountText.setText("+" + activityInfo.getRecharge_floatingwindow().getDiscount() + "%");

            }

            if (activityInfo.getRecharge_floatingwindow() != null && activityInfo.getRecharge_floatingwindow().getCountDown() > 0) {
                startCountDown(activityInfo.getRecharge_floatingwindow().getCountDown() * 1000, type, limitCountdownText, limitFloatView);
            }
        } else if ((type & 1) == 1) {
            if (activityInfo.getToRetain() == null || activityInfo.getToRetain().getReceivePrize() == null)
                return;
            // The retain ball is made visible as soon as a prize exists; the text and countdown
            // are filled only when the text is non-empty and the countdown positive.
            receivePrize = activityInfo.getToRetain().getReceivePrize();
            retainFloatView.setVisibility(View.VISIBLE);
            LOG.E("retain", "HomeBookShelfFragment  getReceivePrize()");
            String retainText = receivePrize.getCountDownButtonText();
            long countDownNum = receivePrize.getCountDownNum();
            if (!(TextUtils.isEmpty(retainText) || countDownNum <= 0)) {
                retainFloatView.setVisibility(View.VISIBLE);
                this.retainText.setText(retainText);
                startCountDown(receivePrize.getCountDownNum() * 1000L, type, retainCountdownText, retainFloatView);
            }
            // The show event is reported only when the page is visible and the store tab is
            // selected in HomeActivity, as in the other two branches.
            if (getActivity() != null && isVisible() && getActivity() instanceof HomeActivity) {
                HomeActivity activity = (HomeActivity) getActivity();
                if (activity.isHomeStoreSelected()) {
                    EventTracker.trackEvent(new ExpireRetentionBallShowEventModel(receivePrize.getCountDownButtonText(), String.valueOf(receivePrize.getActivityId()), String.valueOf(receivePrize.getTaskId())));
                }
            }
        } else {
            // With no ball to show, the operations float image may appear, and it is reported only
            // if its operation changed.
            checkFloatPopup(isVisible(), false);
        }
    }
}
