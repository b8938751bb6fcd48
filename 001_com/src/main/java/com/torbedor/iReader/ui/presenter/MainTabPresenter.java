/*
 * Drives the bottom tab bar of the main tab fragment. It records which tab is selected, shows and
 * hides hint bubbles over the welfare, VIP and mine tabs, and refreshes tab red dots after an
 * account change. The lifecycle callbacks tie this together: onCreate clears welfare messages and
 * registers the account listener, onResume replays pending bubbles and requests the paid-mode
 * welfare bubble, onPause hides bubbles, and onDestroy unregisters receivers. The single
 * BubbleController in bubble is created lazily by whichever show method first needs it. The show
 * methods read tabIndex, which onTabSelected writes, to skip the tab that is already selected.
 */
package com.torbedor.iReader.ui.presenter;

import android.content.BroadcastReceiver;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.autodownload.AutoDownloadManager;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.IAccountChangeCallback;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.cartoon.view.MainTabBubbleView;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.push.localpush.LocalPushManager;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.MainTabFragment;
import com.torbedor.iReader.ui.fragment.WebFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.utils.WelfareMsgManager;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import app.bookshelf.listener.GraySkinManager;
import net.jalvovia.HttpEventListener;
import app.misc.MsgCenterManager;
import ui.bubble.BubblePopup;
import app.util2.StringUtil;
import app.promotion2.BubbleController;
import app.bookshelf.TabIndexResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainTabPresenter extends FragmentPresenter<MainTabFragment> {

    /**
     * Shared bubble controller, null until fetchWelfareBubble, showVipBubble or
     * showCommunityBubble first creates it; every other user checks for null first.
     */
    public BubbleController bubble;
    /**
     * Pending welfare message; onTabSelected reports it as read and clears it when the welfare tab
     * is selected in free mode.
     */
    public WelfareMsgManager.WelfareMsgBean welfareMsg;
    /**
     * Popup for the free-mode welfare tab hint; a new one is built on each show, and onPause or
     * selecting index 2 dismisses it.
     */
    public BubblePopup bubblePopup;
    /**
     * Account listener registered in onCreate; only the after-change hook does work.
     */
    public IAccountChangeCallback accountChangeCallback = new IAccountChangeCallback() {
        @Override
        public boolean onBeforeAccountChange(String oldAccount, String newAccount) {
            return false;
        }

        @Override
        public boolean onAfterAccountChange(String oldAccount, String newAccount) {
            // Skips all work, including clearing the recommendation record, when the fragment view
            // is already gone.
            if (!isViewAttached()) return false;
            // The red-dot refresh is posted rather than run inline, so attachment is checked again
            // when the runnable runs, because the view can detach in between.
            APP.getCurrHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (isViewAttached()) {
                        getView().updateTabRedDots();
                    }
                }
            });
            AutoDownloadManager.clearRecBookRecord();
            return false;
        }
    };
    /**
     * Unregistered from the hosting activity in onDestroy only when both it and the activity are
     * non-null.
     */
    public BroadcastReceiver activityReceiver;
    /**
     * Registered with LocalBroadcastManager, so it is unregistered through the application context
     * and does not need the view.
     */
    public BroadcastReceiver localReceiver;
    /**
     * Cleared on the first free-mode welfare tab selection, so only later selections refresh the
     * web fragment.
     */
    public boolean isFirstWelfareShow = true;
    public boolean autoRefresh = true;
    /**
     * Index of the selected tab, written by onTabSelected and read by the bubble checks.
     */
    public int tabIndex;

    public MainTabPresenter(MainTabFragment view) {
        super(view);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WelfareMsgManager.clearWelfareMsg();
        Account.getInstance().addAccountChangeListener(accountChangeCallback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getView() != null && getView().getActivity() != null && activityReceiver != null) {
            getView().getActivity().unregisterReceiver(activityReceiver);
        }
        if (localReceiver != null) {
            LocalBroadcastManager.getInstance(APP.getAppContext()).unregisterReceiver(localReceiver);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bubble != null) {
            bubble.hideBubble();
        }
        if (bubblePopup != null && bubblePopup.isShowing()) {
            bubblePopup.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Posting to the fragment's root view defers showNextPending until after the queued resume
        // work; both view levels are checked so the post has a target.
        if (bubble != null && getView() != null && getView().getView() != null) {
            getView().getView().post(new Runnable() {
                @Override
                public void run() {
                    bubble.showNextPending();
                }
            });

        }

        updateBubbleState(true);
        LocalPushManager.getInstance().getCpsPush();
        fetchWelfareBubble();
    }

    public void updateBubbleState(boolean autoFetch) {
    }

    /**
     * Shows the free-mode welfare popup at most once per calendar day. Each guard returns early:
     * missing or hidden welfare tab, current activity not the bookshelf, or main tab fragment not
     * on top. Synchronized so that concurrent callers cannot both pass the checks and create two
     * popups.
     */
    public synchronized void showEvaWelfareTabBubble(int selectedTabIndex) {
        try {
            if (getView().getWelfareTab() == null) {
                return;
            }
            if (!getView().getWelfareTab().isShown()) {
                return;
            }
            if (APP.getCurrActivity() == null) {
                return;
            }
            if (!(APP.getCurrActivity() instanceof ActivityBookShelf)) {
                return;
            }
            if (!(((ActivityBookShelf) APP.getCurrActivity()).getCoverFragmentManager().getTopFragment() instanceof MainTabFragment)) {
                return;
            }

            // While a popup is showing, only selecting index 2 dismisses it; any other index
            // leaves it up and returns without creating another.
            if (bubblePopup != null && bubblePopup.isShowing()) {
                if (selectedTabIndex == 2) {
                    bubblePopup.dismiss();
                }
                return;
            }

            if (selectedTabIndex == 2) {
                return;
            }

            if (!FreeControl.getInstance().isCurrentFreeMode()) {
                return;
            }
            // The timestamp from the last display gates this: when it falls on today, nothing is
            // shown, and 0 (never shown) always passes.
            long mLastTimePageShowGuide = SPHelperTemp.getInstance().getLong("sp_key_has_show_eva_welfare_page_pop", 0L);
            if (DATE.isSameDay(mLastTimePageShowGuide, System.currentTimeMillis())) {
                return;
            }
            MainTabBubbleView bubbleView = new MainTabBubbleView(getView().getActivity());
            bubblePopup = new BubblePopup(bubbleView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            GraySkinManager.applyGrayIfNeeded(bubbleView);
            bubblePopup.setOutsideTouchable(false);

            bubbleView.bubbleText.setText("去赚钱");

            bubblePopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
            // The cast binds before the minus sign and the multiplication, so y = -(bar height in
            // px) * 2 + 8dp - 30 px. For example, a 150 px bar and 8dp = 24 px give y = -300 + 24
            // - 30 = -306, which lifts the popup above the tab; x shifts it left by half the
            // screen width.
            bubblePopup.showAsDropDown(getView().getWelfareTab(), -DeviceInfor.DisplayWidth() / 2,
                    -(int) bubbleView.getResources().getDimension(R.dimen.bottom_navigation_bar_height) * 2 + Util.dipToPixel(getView().getActivity(), 8) - 30);
            // Recorded only after showAsDropDown returns, so a failed show does not use up the
            // day's display.
            SPHelperTemp.getInstance().setLong("sp_key_has_show_eva_welfare_page_pop", System.currentTimeMillis());

        } catch (Throwable t) {
            // Any failure, including a null view from getView(), is logged and swallowed so that
            // resume does not crash.
            LOG.D("checkToShowEvaWelfareTabBubble", t.toString());
        }
    }

    /**
     * Requests and shows the paid-mode welfare tab bubble. Calls within 500 ms are dropped, free
     * mode and layouts without a welfare tab are skipped, and a per-user interval of at least 8
     * hours is required before the server is asked for text.
     */
    public final void fetchWelfareBubble() {
        if (Util.inQuickClick(500L)) {
            return;
        }
        String modeLogTag = "付费模式-福利气泡 ";
        BubbleController.logDebug(modeLogTag + "场景触发");


        if (FreeControl.getInstance().isCurrentFreeMode()) {
            BubbleController.logDebug("当前是免费模式--不展示");
            return;
        }
        if (TabIndexResolver.getTabId("tab_welfare") == -1) {
            BubbleController.logDebug("当前模式下没有福利TAB--不展示");
            return;
        }

        long currentTimeMS = System.currentTimeMillis();
        String currentUserName = Account.getInstance().getUserName();
        // The key is suffixed with the user name, so each account has its own last-show time; the
        // default 0 makes a first-time user pass the interval check.
        long lastShowTime = SPHelper.getInstance().getLong("sp_welfare_tab_bubble_last_show_time_in_fee_mode" + currentUserName, 0);
        String lastShowTimeString = DATE.getDateYMDHMS(lastShowTime);

        BubbleController.logDebug("当前账号是：" + currentUserName);
        BubbleController.logDebug("当前账号的上一次展示时间是：" + lastShowTimeString);
        BubbleController.logDebug("当前时间是：" + DATE.getDateYMDHMS(currentTimeMS));

        // The interval is 8 * 60 * 60 * 1000 = 28,800,000 ms; for example, a bubble last shown 7
        // hours ago (25,200,000 ms) is skipped.
        if (currentTimeMS - lastShowTime < 8 * 60 * 60 * 1000) {
            BubbleController.logDebug("间隔小于8小时--不展示");
            BubbleController.logDebug("下一次可展示时间为：" + DATE.getDateYMDHMS(currentTimeMS + (8 * 60 * 60 * 1000)));
            return;
        }
        BubbleController.logDebug("时间校验通过，请求气泡数据");

        String url = URL.URL_WELFARE_TAB_BUBBLE_IN_FEE_MODE;
        HttpChannel channel = new HttpChannel();
        Map<String, String> params = new HashMap<>();
        params.put("usr", Account.getInstance().getUserName());
        // The user name and signature parameters are URL-encoded and appended to the endpoint at
        // the request call below.
        PluginRely.addSignParam(params);
        channel.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest bhr, int eventType, Object data) {
                // 0: 请求出错, 5: 请求完成
                if (eventType == 0) {
                    BubbleController.logDebug("网络请求返回错误");
                    return;
                }
                if (eventType != 5) {
                    return;
                }
                try {
                    if (data == null) {
                        BubbleController.logDebug("网络请求返回错误:data 为空");
                        return;
                    }
                    // A non-String data value makes the cast throw, and the outer catch absorbs
                    // that along with JSON parse errors.
                    JSONObject json = new JSONObject((String) data);
                    if (json.optInt("code") != 0) {
                        BubbleController.logDebug("网络请求返回错误:code != 0");
                        return;
                    }
                    JSONObject bodyObj = json.optJSONObject("body");
                    if (bodyObj == null) {
                        BubbleController.logDebug("网络请求返回错误:body为空");
                        return;
                    }
                    String tips = bodyObj.optString("sign_text");
                    if (!TextUtils.isEmpty(tips)) {
                        BubbleController.logDebug("网络请求返回成功:tips=" + tips);
                        IreaderApplication.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                BubbleController.logDebug("准备弹出气泡======");
                                // The tab layout is checked again on the main thread because the
                                // view or the tab configuration can change while the request is in
                                // flight.
                                if (mView == null || mView.getTabLayout() == null) {
                                    BubbleController.logDebug("页面元素找不到，不展示");
                                    return;
                                }
                                int welfareTabIndex = TabIndexResolver.getTabId("tab_welfare");
                                if (welfareTabIndex < 0) {
                                    BubbleController.logDebug("福利TAB没找到，不弹了--（这种情况会发生于：配置第4位接口返回较慢，在气泡数据请求之后，TAB变动了）");
                                    return;
                                }
                                // Keeps getTab within range when the tab list has shrunk since the
                                // index was resolved.
                                if (welfareTabIndex >= mView.getTabLayout().getTabCount()) {
                                    BubbleController.logDebug("福利TAB索引超出TAB总数，不弹了--（这种情况会发生于：配置第4位接口返回较慢，在气泡数据请求之后，TAB变动了）");
                                    return;
                                }
                                if (tabIndex == welfareTabIndex) {
                                    BubbleController.logDebug("当前就在福利TAB，不展示");
                                    return;
                                }
                                View tabView = mView.getTabLayout().getTab(welfareTabIndex);
                                if (bubble == null) {
                                    bubble = new BubbleController(mView);
                                }
                                // Type 4 marks this welfare bubble; onTabSelected hides type 4
                                // when the welfare tab is entered.
                                bubble.showBubble(false, tabView, 4,
                                        tips);

                            }
                        });
                    } else {
                        BubbleController.logDebug("网络请求返回成功:tips为空");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        channel.getString(URL.appendURLParam(url + Util.getUrledParamStr(params)));
    }

    public void dismissBubble() {
        if (!isViewAttached()) return;
        if (bubble == null) return;
        bubble.hideBubble();
    }

    public void fetchSearchKeys() {
        // Keywords are fetched once per process: a non-null list, even an empty one, stops later
        // requests.
        if (APP.mSearchKeys != null) return;
        HttpChannel c = new HttpChannel();
        c.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest bhr, int eventType, Object data) {
                if (eventType != 5 || data == null || !(data instanceof String)) {
                    return;
                }

                try {
                    String result = (String) data;
                    JSONObject root = new JSONObject(result);
                    JSONObject body = root.optJSONObject("body");
                    // If body is missing, the resulting NullPointerException is caught before
                    // mSearchKeys is assigned, so the next call retries the request.
                    JSONArray jsonArray = body.optJSONArray("keywords");
                    // The list is replaced before filling, so an absent or empty keywords array
                    // still leaves an empty, non-null list; blank entries are skipped.
                    APP.mSearchKeys = new ArrayList<>();
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String key = jsonArray.optString(i);
                            if (TextUtils.isEmpty(key)) continue;
                            APP.mSearchKeys.add(key);
                        }
                    }
                    getView().refreshBookLibrary();
                } catch (Exception e) {
                    LOG.e(e);
                }
            }
        });
        c.getString(URL.appendURLParam(URL.URL_GET_SEARCH_KEYS));
    }

    /**
     * Stores the index first, so bubble checks run during or after this call treat the new tab as
     * selected; behaviour then depends on the tab name resolved for that index.
     */
    public void onTabSelected(int index, BaseFragment fragment) {
        tabIndex = index;
        //得到TabTag
        String tabTag = TabIndexResolver.getTabName(index);
        switch (tabTag) {
            case "tab_book_shelf":
                //进入书架
                break;
            case "tab_book_store":
                //进入书城
                break;
            case "tab_vip":
                //进入会员
                break;
            // Nothing happens when no view exists or the information-tab flag is set; the red dot
            // and welfare message handling apply only in free mode.
            case "tab_welfare":
                //进入福利
                if (mView == null || APP.isInformationTab) {
                    break;
                }
                if (FreeControl.getInstance().isCurrentFreeMode()) {
                    if (welfareMsg != null) {
                        WelfareMsgManager.reportHasReadMsg(welfareMsg);
                        welfareMsg = null;
                        // The welfare web page is reloaded only when an unread message existed and
                        // this is not the first free-mode visit.
                        if (!isFirstWelfareShow && fragment instanceof WebFragment) {
                            mView.refreshWebFragment((WebFragment) fragment);
                        }
                    }
                    if (isFirstWelfareShow) {
                        isFirstWelfareShow = false;
                    }
                    if (mView != null) {
                        mView.setWelfareRedDot(false);
                    }
                }
                // Entering the welfare tab counts as a bubble click and hides welfare bubble types
                // 1 and 4.
                if (bubble != null) {
                    bubble.onBubbleClick();
                    bubble.hideBubbleOfType(1);
                    bubble.hideBubbleOfType(4);
                }
                break;
            case "tab_category":
                //进入分类
                break;
            case "tab_mine":
                //进入我的
                if (bubble != null) {
                    // Type 2 is the community message bubble that showCommunityBubble places on
                    // the mine tab.
                    bubble.hideBubbleOfType(2);
                }
                break;
            case "tab_listen_book":
                //进入listen book
                break;
            // No break here, so it falls through to default and does nothing.
            case "tab_information":
                //资讯
            default:
                break;
        }
    }

    public int getSelectedTabIndex() {
        return tabIndex;
    }

    /**
     * Only becoming visible is handled: the bubble controller is told, and the bubble state is
     * refreshed without auto-fetching.
     */
    public void onFragmentVisibilityChanged(boolean visible) {
        if (visible) {
            if (bubble != null) {
                bubble.onVisibilityChanged(visible);
            }
            updateBubbleState(false);
        }
    }

    /**
     * Shows the type 3 VIP bubble on tab slot 2. It needs the new-mode VIP tab, non-empty bubble
     * text, tab 2 not selected and paid mode, and it is skipped when slot 2 holds a non-web
     * fragment.
     */
    public void showVipBubble() {
        if (!isViewAttached()) return;
        MainTabFragment.TabSlot vipTabSlot = getView().getTabSlot(2);
        //会员Tab已放置非网页的Fragment时不展示
        if (vipTabSlot != null && vipTabSlot.getFragment() != null && !(vipTabSlot.getFragment() instanceof WebFragment)) {
            return;
        }
        //已经选中的Tab不展示
        if (FreeControl.getInstance().isNewModeVipTab() && !StringUtil.isEmpty(FreeControl.getInstance().getVipTabBubble())
                && tabIndex != 2 && !FreeControl.getInstance().isCurrentFreeMode()) {
            if (bubble == null) {
                bubble = new BubbleController(mView);
            }
            bubble.showBubble(true, mView.getVipTab(), 3,
                    FreeControl.getInstance().getVipTabBubble());
        }
    }

    /**
     * Shows the community unread count as a type 2 bubble on the mine tab, only when the count is
     * above zero; for example, 3 unread messages show "3".
     */
    public void showCommunityBubble() {
        if (!isViewAttached()) return;
        int msgNum = MsgCenterManager.getInstance().getMsgNumForSource("community");
        if (msgNum > 0) {
            if (bubble == null) {
                bubble = new BubbleController(mView);
            }
            bubble.showBubble(true, mView.getMineTab(), 2, String.valueOf(msgNum));
        }
    }
}
