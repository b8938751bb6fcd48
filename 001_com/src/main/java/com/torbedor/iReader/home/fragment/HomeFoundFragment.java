/*
 * Runs the "discover" tab of the home screen: a list of entry rows that open sign-in, tasks,
 * gifts, sharing, the fan page, cloud, plugins, hot apps, the book-club courtyard and the welfare
 * center, plus a night-mode switch. onCreateView inflates or reuses rootView, then onViewCreated
 * looks up the rows and wires every row to onClick, which branches on the view id. Each branch
 * opens its target and logs analytics events. The night switch mirrors the stored config flag and
 * flips it through nightListener. Page-start and page-end tracking is driven from onResume,
 * onPause and onPageVisibilityChanged, using the shared pageVisible flag.
 */
package com.torbedor.iReader.home.fragment;

import app.navigation.CloudLauncher;
import launcher.PluginLauncher;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.vellelor.iReader.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Share.MessageReq;
import com.torbedor.iReader.Platform.Share.MessageReqLink;
import com.torbedor.iReader.Platform.Share.Share;
import com.torbedor.iReader.Platform.Share.ShareEnum;
import com.torbedor.iReader.Platform.Share.ShareStatus;
import com.torbedor.iReader.Platform.Share.ShareUtil;
import com.torbedor.iReader.active.welfare.ActivityUserWelfare;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookclub.ActivityCourtyard;
import com.torbedor.iReader.nativeBookStore.activity.ActivitySign;
import com.torbedor.iReader.nativeBookStore.fragment.BookStoreFragmentBase;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.theme.NightThemeManager;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ZYSwitch;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;

import app.search.stat.SearchParams;

import social.FanPageOpener;

import jd.LanguageUtil;

import page.PageStateManager;

public class HomeFoundFragment extends BookStoreFragmentBase implements View.OnClickListener {

    public ZYTitleBar titleBar;
    public LinearLayout signLayout;
    public LinearLayout taskLayout;
    public LinearLayout giftLayout;
    public LinearLayout shareLayout;
    public LinearLayout facebookLayout;
    public LinearLayout cloudLayout;
    public LinearLayout pluginLayout;
    public LinearLayout hotLayout;
    public LinearLayout courtyardLayout;
    public LinearLayout welfareLayout;
    public ZYSwitch nightSwitch;

    /**
     * Must run after onCreateView has produced the layout, because every row is looked up by id,
     * and a missing id leaves a null field that fails on setOnClickListener.
     */
    private void initViews() {
        titleBar = (ZYTitleBar) findView(R.id.public_title);
        courtyardLayout = (LinearLayout) findView(R.id.found_courtyard);
        signLayout = (LinearLayout) findView(R.id.found_sign);
        taskLayout = (LinearLayout) findView(R.id.found_task);
        giftLayout = (LinearLayout) findView(R.id.found_gift);
        shareLayout = (LinearLayout) findView(R.id.found_share);
        facebookLayout = (LinearLayout) findView(R.id.found_facebook);
        cloudLayout = (LinearLayout) findView(R.id.found_cloud);
        pluginLayout = (LinearLayout) findView(R.id.found_plugin);
        hotLayout = (LinearLayout) findView(R.id.found_hot);
        welfareLayout = (LinearLayout) findView(R.id.found_welfare);
        nightSwitch = (ZYSwitch) findView(R.id.found_night);

        signLayout.setOnClickListener(this);
        taskLayout.setOnClickListener(this);
        giftLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        facebookLayout.setOnClickListener(this);
        cloudLayout.setOnClickListener(this);
        pluginLayout.setOnClickListener(this);
        hotLayout.setOnClickListener(this);
        courtyardLayout.setOnClickListener(this);
        welfareLayout.setOnClickListener(this);

        titleBar.setTitleText(R.string.home_bottom_found);
        // The switch is set from config before the listener is attached, so this initial
        // setChecked cannot trigger a night-mode toggle.
        nightSwitch.setChecked(ConfigMgr.getInstance().getGeneralConfig().mEnableNight);
        nightSwitch.setOnCheckedChangeListener(nightListener);

        // 书架广场仅对中文用户展示
        if (!LanguageUtil.getLanguageTag().startsWith("zh-")) {
            courtyardLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Skipped while the fragment is hidden, so a hidden page logs no page end here.
        if (!isHidden())
            BEvent.umOnPageEnd(getPageName());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden())
            BEvent.umOnPageStart(getPageName());
        // The switch is re-synced on every resume because the config flag may have changed
        // elsewhere. Detaching the listener first stops this programmatic setChecked from calling
        // nightListener and flipping the mode back.
        nightSwitch.setOnCheckedChangeListener(null);
        nightSwitch.setChecked(ConfigMgr.getInstance().getGeneralConfig().mEnableNight);
        nightSwitch.setOnCheckedChangeListener(nightListener);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // Logged on every view creation, so recreating the view logs another page_show.
        BEvent.umEvent("page_show", SearchParams.buildParams("page_name", "discover_home_page"));
        // Title adjustments are applied after initViews, since titleBar is only assigned there.
        titleBar.getLeftIconView().setVisibility(View.GONE);
        titleBar.getTitleView().setPadding(getActivity().getResources().getDimensionPixelOffset(R.dimen.home_title_padding), 0, 0, 0);
        titleBar.setTitleText(R.string.home_bottom_found);
    }

    @Override
    public void onClick(View v) {
        // Every branch compares the clicked view's id with one row id; a click from any other view
        // does nothing.
        if (v.getId() == R.id.found_sign) {
            // A stored "nativeSign" flag, true by default, opens the native sign screen. When
            // false, the web sign page opens instead, with URL.appendURLParam adding its query
            // parameters.
            if (SPHelper.getInstance().getBoolean("nativeSign", true)) {
                ActivitySign.launch((Context) getActivity());
            } else {
                Online.startURL(URL.appendURLParam("https://api.bookapp.example/app/app.php?ca=Sign.Index"), -1, "");
            }
            BEvent.umEvent("discover_operation", SearchParams.buildParams("operation", "click_sign"));
            BEvent.gaEvent("homepage", "discover", "sign", null);
        } else if (v.getId() == R.id.found_task) {
            // String concatenation turns the boolean into the literal text "false" in the query.
            Online.startURL(URL.appendURLParam("https://api.bookapp.example/app/app.php?ca=Task.Index&ad_loaded=" + false), -1, "");
            BEvent.gaEvent("homepage", "discover", "task", null);
            BEvent.umEvent("discover_operation", SearchParams.buildParams("operation", "click_task"));
            BEvent.umEvent("page_show", SearchParams.buildParams("page_name", "discover_task_page"));

        } else if (v.getId() == R.id.found_gift) {
            Online.startURL(URL.appendURLParam("https://api.bookapp.example/app/app.php?ca=User_GiftCenter.Index"), -1, "");
            BEvent.gaEvent("homepage", "discover", "gift", null);
            BEvent.umEvent("discover_operation", SearchParams.buildParams("operation", "click_gift"));
            BEvent.umEvent("page_show", SearchParams.buildParams("page_name", "discover_gift_page"));
        } else if (v.getId() == R.id.found_share) {
            // The link is built from a fixed store address, the same localized text for both
            // description fields, and the ShareUtil position and type values.
            final String SHARE_APP_URL = "https://play.google.com/store/apps/details?id=com.example.bookapp";
            MessageReqLink link = new MessageReqLink("Share BookApp",
                    APP.getString(R.string.share_app_content),
                    APP.getString(R.string.share_app_content),
                    ShareUtil.getPosExp(),
                    ShareUtil.getTypeExp(),
                    SHARE_APP_URL,
                    "http://api.bookapp.example/app/static/i/sign-in.jpg");
            // ShareEnum.NONE is passed as the target. The status callback only forwards to the
            // base ShareStatus, so results get no extra handling here.
            Share.getInstance().onShare(APP.getCurrActivity(), ShareEnum.NONE, link, new ShareStatus() {
                @Override
                public void onShareStatus(MessageReq messageReq, int status, String message) {
                    super.onShareStatus(messageReq, status, message);
                }
            });

            BEvent.gaEvent("homepage", "discover", "share", null);
            BEvent.umEvent("discover_operation", SearchParams.buildParams("operation", "click_share"));
        } else if (v.getId() == R.id.found_facebook) {
            FanPageOpener.open(getActivity());
            BEvent.gaEvent("homepage", "discover", "fb", null);
            BEvent.umEvent("discover_operation", SearchParams.buildParams("operation", "click_fb"));
        } else if (v.getId() == R.id.found_cloud) {
            // The slide transition is applied to the current activity right after the cloud screen
            // is launched, which is when an override takes effect.
            CloudLauncher.openCloud(APP.getCurrActivity());
            Util.overridePendingTransition(APP.getCurrActivity(), R.anim.anim_slide_item_in, R.anim.anim_slide_item_out);
            BEvent.gaEvent("homepage", "discover", "cloud", null);
            BEvent.umEvent("discover_operation", SearchParams.buildParams("operation", "click_cloud"));
        } else if (v.getId() == R.id.found_plugin) {
            PluginLauncher.openPlugins(APP.getCurrActivity());
            BEvent.gaEvent("homepage", "discover", "plugins", null);
            BEvent.umEvent("discover_operation", SearchParams.buildParams("operation", "click_plug-in"));
        } else if (v.getId() == R.id.found_hot) {
            Online.startURL(URL.appendURLParam("https://api.bookapp.example/app/app.php?ca=AppDownload.index&hideRicon=1"), -1, "");
            BEvent.gaEvent("homepage", "discover", "apps", null);
            BEvent.umEvent("discover_operation", SearchParams.buildParams("operation", "click_hot_apps"));
        } else if (v.getId() == R.id.found_courtyard) {
            // The courtyard's page_show event is logged before the activity starts, and the click
            // event after.
            BEvent.gaEvent("bookgroup", "discover", null, null);
            BEvent.umEvent("page_show", SearchParams.buildParams("page_name", "discover_community_detail_page"));
            ActivityCourtyard.start(getActivity());
            BEvent.umEvent("discover_operation", SearchParams.buildParams("operation", "click_community"));
        } else if (v.getId() == R.id.found_welfare) {
            //福利中心
            BEvent.umEvent("activity_operation", SearchParams.buildParams("operation", "click_discover_welfare"));
            ActivityUserWelfare.launch(getActivity());
        }

    }

    /**
     * The checked value b is ignored. The handler reads the stored flag and requests its inverse,
     * so the switch position and the config stay in step only while they start equal, which
     * onResume ensures.
     */
    public CompoundButton.OnCheckedChangeListener nightListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // A manual toggle turns off automatic night switching, so the user's choice is not
            // overridden.
            NightThemeManager.autoNightEnabled = false;
            ConfigChanger configChanger = new ConfigChanger();
            boolean isNight = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
            // Passes the inverse of the stored flag as the first setNightMode argument; the other
            // two arguments are the same in both branches.
            if (isNight) {
                configChanger.setNightMode(false, false, true);
                BEvent.umEvent("discover_operation", SearchParams.buildParams("operation", "click_nightmode", "isEnable", "false"));
            } else {
                configChanger.setNightMode(true, false, true);
                BEvent.gaEvent("homepage", "discover", "nightmode", null);
                BEvent.umEvent("discover_operation", SearchParams.buildParams("operation", "click_nightmode", "isEnable", "true"));
            }
            // The current activity is refreshed after the config change, so it repaints with the
            // new theme.
            NightThemeManager.refreshNightMode(getActivity());
        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A previously inflated rootView is reused only when it has no parent. In every other
        // case, including a cached view still attached somewhere, a fresh layout is inflated and
        // replaces rootView.
        View cachedView = rootView;
        if (cachedView != null && cachedView.getParent() == null) {
            ViewParent parent = rootView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.home_found_layout, null);
        }
        return rootView;
    }

    @Override
    public String getPageName() {
        // Matches the page_name logged as page_show in onViewCreated, so both tracking paths
        // report the same page.
        return "discover_home_page";
    }

    @Override
    public void onPageVisibilityChanged(boolean visible) {
        // Start and end are logged only on a real transition. For example, two calls with true in
        // a row log a single page start, because the second sees pageVisible already true.
        if (visible == true && pageVisible == false) {
            BEvent.umOnPageStart(getPageName());
        } else if (visible == false && pageVisible == true) {
            BEvent.umOnPageEnd(getPageName());
        }
        // Only showing the page touches PageStateManager; hiding never sets it back to false here.
        if (visible) {
            PageStateManager.getInstance().setVisible(true);
        }
        // Updated last, so the comparisons above see the previous state.
        pageVisible = visible;
    }
}
