/*
 * Shows a WelfareFragment web page inside an EvaWebContainer, with the URL, title, toolbar flag
 * and immersive mode taken from the argument Bundle. onCreate reads the arguments, and
 * onCreateView builds the container and adds the child into its content frame. Once the child's
 * web view exists, its scroll drives resetTitle, which fades the toolbar in. As a home tab
 * (isHomePage) the fragment also forwards pause and resume to the child and colours the status
 * bar. In that mode it handles one-time retention flags that can open the withdraw page and reload
 * with redPacket=open, the same reload that message 100001 triggers.
 */
package com.torbedor.iReader.eva.evaWelfare.ui;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.stat.EventReporter;
import app.util2.StringUtil;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.eva.evaWelfare.EvaRetentionPopManager;
import com.torbedor.iReader.eva.evaWelfare.EvaWelfareHelper;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.MainTabFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.web.business.business.WelfareFragment;

public class EvaWebFragment extends BaseFragment {
    /**
     * Argument keys read in onCreate and onResume; the home-page flag is read under the literal
     * key "isHomePage".
     */
    public static final String NEED_HANDLE_IMMERSIVE_SHOW_TITLE = "needHandleImmersiveShowTitle";
    public static final String IS_SHOWTITLE = "isShowTitle";
    public static final String IS_FROM_RETENTION_POP = "is_from_retention_pop";
    public static final String IS_FROM_RETENTION_NOTIFY = "is_from_retention_notify";

    public static final String IS_AUTO_START_WITHDRAW_PAGE = "is_auto_start_withdraw_page";

    public static final String URL = "open_url";
    public static final String TITLE = "title";


    private WelfareFragment mWelfareFragment;
    private EvaWebContainer mEvaWebContainer;
    /**
     * Stays true when no arguments are given.
     */
    private boolean mShowTitle = true;
    private int mNeedHandleImmersiveType;

    /**
     * refreshHtml appends a parameter to this value, so it can change after onCreate.
     */
    public String mUrl;
    public String mTitile;

    public boolean isFromRetentionPop;

    public boolean isFromRetentionNotify;
    public boolean mIsHomePage;


    public static EvaWebFragment newInstance(Bundle bundle) {
        EvaWebFragment evaWebFragment = new EvaWebFragment();
        evaWebFragment.setArguments(bundle);
        return evaWebFragment;
    }

    @Override
    public boolean isUseToolbar() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mShowTitle = bundle.getBoolean(IS_SHOWTITLE, true);
            // -1 when absent, which isImmersive treats as not immersive.
            mNeedHandleImmersiveType = bundle.getInt(NEED_HANDLE_IMMERSIVE_SHOW_TITLE, -1);
            mUrl = bundle.getString(URL, "");
            mTitile = bundle.getString(TITLE, "");
            mIsHomePage = bundle.getBoolean("isHomePage", false);

        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Mode 1 hides the toolbar until scrolling reveals it, so a toolbar must exist even when
        // the arguments asked for no title.
        if (mNeedHandleImmersiveType == 1) {
            mShowTitle = true;
        }
        mEvaWebContainer = new EvaWebContainer(getActivity(), mShowTitle, mTitile, mNeedHandleImmersiveType);

        mEvaWebContainer.setBackgroundColor(getResources().getColor(R.color.theme_window_background_color));
        // The child is added through the activity's fragment manager, so it follows the activity's
        // lifecycle rather than this fragment's. onPause, onResume and onStop below therefore call
        // into it directly.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A child left from an earlier onCreateView is removed, so a recreated view does not leave
        // two web pages behind.
        if (this.mWelfareFragment != null) {
            transaction.remove(this.mWelfareFragment);
        }
        Bundle bundle = new Bundle();
        // With an empty URL the child gets no "url" key at all.
        if (!TextUtils.isEmpty(mUrl)) {
            bundle.putString("url", mUrl);
        }
        this.mWelfareFragment = WelfareFragment.Companion.newInstance(bundle);
        transaction.add(mEvaWebContainer.getNightFrameLayout().getId(), mWelfareFragment);
        // The commit is only scheduled, so the child's web view is not yet available on the
        // following lines.
        transaction.commitAllowingStateLoss();
        if (mShowTitle) {
            mToolbar = mEvaWebContainer.getTitleBar();

            if (mToolbar != null) {
                // The visibility follows the alpha that the container set. In mode 1 the alpha is
                // 0, so the toolbar starts hidden.
                if (mShowTitle && mToolbar.getAlpha() > 0.1f) {
                    mToolbar.setVisibility(View.VISIBLE);
                } else {
                    mToolbar.setVisibility(View.GONE);
                }
                mToolbar.setImmersive(getIsImmersive());
            }

        }

        /**disable force dark on android q and above*/
        mEvaWebContainer.post(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    mWelfareFragment.getWebView().setForceDarkAllowed(false);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Scroll listeners need API 23; on older versions resetTitle is never called,
                    // and the toolbar keeps its initial state.
                    mWelfareFragment.getWebView().setOnScrollChangeListener(new View.OnScrollChangeListener() {
                        @Override
                        public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                            resetTitle(mWelfareFragment.getWebView().getScrollY());
                        }
                    });
                }
            }
        });

        mEvaWebContainer.setTitleViewOperationListener(new TitlbarClickListener());
        return mEvaWebContainer;
    }

    public class TitlbarClickListener implements EvaWebContainer.TitleViewOperationListener {
        private TitlbarClickListener() {}

        @Override
        public void onTitleIconClick(EvaWebContainer view, int iconIdentifyID, Object data) {
            switch (iconIdentifyID) {
                // Back goes through the activity's normal back handling.
                case EvaWebContainer.ICON_INENTIFY_ID_BACK:
                    getActivity().onBackPressed();
                    break;
                case EvaWebContainer.ICON_INENTIFY_ID_HOME:
                    // Home clears the cover fragments when hosted in the bookshelf activity; in
                    // any other activity it closes the activity.
                    if (getActivity() instanceof ActivityBookShelf) {
                        getCoverFragmentManager().clearTop();
                    } else {
                        getActivity().finish();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause is forwarded only for the home tab; onStop forwards in every case.
        if (mIsHomePage) {
            if (mWelfareFragment != null && mWelfareFragment.isAdded()) {
                mWelfareFragment.onPause();
            }
        }
    }

    @Override
    public void onResume() {
        // Page info is set before super.onResume runs.
        setPageInfo();
        super.onResume();

        if(isWelfareReportPage()){
            if(mWelfareFragment!=null&&mWelfareFragment.getWebView()!=null){
                // On the welfare page, each resume sends an ad command in JSON through the ad
                // proxy together with the child's web view.
                ProxyFactory.createProxy(AdProxy.class).doCommand(APP.getCurrActivity(),mWelfareFragment.getWebView(), "{\"Action\":\"request_native_ad\",\"Data\":{\"AppAction\":\"welfare_onresume\"}}");
            }
        }


        if (mIsHomePage) {
            ((ActivityBookShelf) getActivity()).setStatusBarColor(2);
            getActivity().getWindow().setStatusBarColor(ThemeManager.getInstance().getColor(R.color.transparent));
            // The child's resume is posted so that it runs after this resume has returned.
            mEvaWebContainer.post(new Runnable() {
                @Override
                public void run() {
                    if (mWelfareFragment != null && mWelfareFragment.isAdded()) {
                        mWelfareFragment.onResume();
                    }
                }
            });
            // Records the current time, in milliseconds, under a fixed preferences key.
            SPHelperTemp.getInstance().setLong("sp_key_has_show_eva_welfare_page_pop", System.currentTimeMillis());
            if (getParentFragment() != null && getParentFragment() instanceof MainTabFragment) {
                ((MainTabFragment) getParentFragment()).getmPresenter().showEvaWelfareTabBubble(2);
            }


            // The retention flags apply once only: they are removed from the arguments below so that a later
            // resume does not repeat the notice report, the withdraw page or the reload.
            Bundle bundle = getArguments();
            if (bundle != null) {
                isFromRetentionPop = bundle.getBoolean(IS_FROM_RETENTION_POP, false);
                isFromRetentionNotify = bundle.getBoolean(IS_FROM_RETENTION_NOTIFY, false);
                if (isFromRetentionPop || isFromRetentionNotify) {

                    if(isFromRetentionNotify){
                        EvaWelfareHelper.getInstance().removeNotification();
                    }

                    // The withdraw page opens only when the auto-start flag is set; the click
                    // report's first argument is 1 in that case and 0 otherwise.
                    if (bundle.getBoolean(IS_AUTO_START_WITHDRAW_PAGE, false)) {
                        EvaWelfareHelper.getInstance().startWithDrawPage(getActivity());
                        EventReporter.reportNoticeClick(1,"开");
                    }else{
                        EventReporter.reportNoticeClick(0,"开");
                    }

                    // If the web view is still null, the reload is retried once on a later
                    // main-thread pass. If it is null then too, refreshHtml does nothing.
                    if (mWelfareFragment != null && mWelfareFragment.getWebView() != null) {//有可能发生为空的情况
                        LOG.D("EvaRetentionPopManager", "容器不为空");
                        refreshHtml();
                    } else {
                        LOG.D("EvaRetentionPopManager", "容器为空");

                        if (mEvaWebContainer != null) {
                            mEvaWebContainer.post(() -> {
                                refreshHtml();
                            });
                        }

                    }
                    EvaRetentionPopManager.INSTANCE.dismiss();
                }

                bundle.remove(IS_FROM_RETENTION_POP);
                bundle.remove(IS_FROM_RETENTION_NOTIFY);
                bundle.remove(IS_AUTO_START_WITHDRAW_PAGE);


            }
        }
    }

    /**
     * True only when mUrl starts with the welfare URL; a null or empty mUrl gives false.
     */
    private boolean isWelfareReportPage() {
        if(StringUtil.isNullOrEmpty(mUrl)){
            return false;
        }

        if (mUrl.startsWith(WelfareFragment.Companion.getWelfareUrl())) {
           return true;
        }
        return false;
    }

    /**
     * The contains check makes repeat calls no-ops, so each URL is reloaded at most once. The
     * parameter is appended with '&': for example, "x?a=1" becomes "x?a=1&redPacket=open". The new
     * URL is set on the child before reloadHtml so that the reload uses it.
     */
    private void refreshHtml() {
        if (mIsHomePage && !TextUtils.isEmpty(mUrl)
                && !mUrl.contains("redPacket=open")) {//首页 标记是否跳转到福利页 跳则 添加标签 重新加载
            if (mWelfareFragment != null && mWelfareFragment.getWebView() != null) {
                mUrl += "&redPacket=open";
                mWelfareFragment.setOriginUrl(mUrl);
                mWelfareFragment.reloadHtml();
                EvaRetentionPopManager.INSTANCE.clearEvaRetentionPopInfo();
            }
        }
    }

    /**
     * The welfare prefix is tested before the withdraw prefix, so a URL matching both is labelled
     * as welfare.
     */
    private void setPageInfo() {
        if (TextUtils.isEmpty(mUrl))
            return;
        if (mUrl.startsWith(WelfareFragment.Companion.getWelfareUrl())) {
            setPageInfo("新福利页", "welfare", "none", "全屏");

        } else if (mUrl.startsWith(WelfareFragment.Companion.getWithDrawUrl())) {
            setPageInfo("新福利页账户页面", "withdraw", "none", "全屏");
        } else {
            setPageInfo("h5页面", "h5", "none", "全屏");

        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean handled = false;
        switch (msg.what) {
            // 100001 runs the same reload as the retention path in onResume.
            case 100001://刷新
                refreshHtml();
                handled = true;
                break;
            default:
                break;
        }

        if (handled) {
            return true;
        }
        // Unhandled messages go to the base class.
        return super.handleMessage(msg);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mWelfareFragment != null && mWelfareFragment.isAdded()) {
            mWelfareFragment.onStop();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onThemeChanged(boolean isNightTheme) {
        super.onThemeChanged(isNightTheme);
        Log.e("webdev", "onThemeChanged");

    }

    /**
     * Let T, S and D be Util.dipToPixel2 of 30, 20 and 50, for example 90, 60 and 150. Mode 2
     * scales the background alpha as scrollY/T, so scrollY 45 gives 0.5 and 127 of 255. Mode 1
     * keeps alpha 0 below S, then (scrollY-S)/T up to D, so scrollY 105 gives 0.5, and 1 from D
     * on.
     */
    public void resetTitle(int scrollY) {
        int immersiveTransitionDistance = Util.dipToPixel2(30);
        int immersiveStartDistance = Util.dipToPixel2(20);
        int showTitleDis = Util.dipToPixel2(50);
        // mToolbar is null when no title bar was created, so scrolling changes nothing.
        if (mToolbar == null) {
            return;
        }

        if (this.isImmersive()) {
            float alpha;
            if (mNeedHandleImmersiveType == 2) {
                // A negative scroll in mode 2 gives a transparent background.
                if (scrollY < 0) {
                    alpha = 0;
                } else if (scrollY < immersiveTransitionDistance) {
                    alpha = (float) (scrollY) / immersiveTransitionDistance;
                } else {
                    alpha = 1.0f;
                }
                if (mToolbar.getBackground() != null) {
                    mToolbar.getBackground().setAlpha((int) (0xFF * alpha));
                }

                mToolbar.setVisibility(View.VISIBLE);
            } else {
                // A negative scroll fails both range tests here and falls through to full opacity.
                if (scrollY >= 0 && scrollY < immersiveStartDistance) {
                    alpha = 0f;
                } else if (scrollY >= immersiveStartDistance && scrollY < showTitleDis) {
                    alpha = (float) (scrollY - immersiveStartDistance) / immersiveTransitionDistance;
                } else {
                    alpha = 1;
                }

                mToolbar.setAlpha(alpha);
                // The toolbar is GONE at or below 0.1 alpha, the same threshold onCreateView uses.
                if (alpha > 0.1f) {
                    mToolbar.setVisibility(View.VISIBLE);
                } else {
                    mToolbar.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Same rule as EvaWebContainer.isImmersive; the two must stay in step.
     */
    public boolean isImmersive() {
        return mNeedHandleImmersiveType == 1 || mNeedHandleImmersiveType == 2;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
