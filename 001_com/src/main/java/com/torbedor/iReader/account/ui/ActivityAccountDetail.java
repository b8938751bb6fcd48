/*
 * Shows the signed-in user's coin and voucher balances, plus coupon, discount and top-up card
 * expiry counts, with links to the record and recharge screens. AccountInfoLoader fetches the data
 * when the screen is created and on pull-to-refresh. Results come back through the
 * PersonalListener callbacks, which update the views on the UI thread while the activity is not
 * finishing. The refreshOnResume flag is set after tapping recharge or receiving a successful
 * EventPayResult. It causes a single re-fetch on the next onResume.
 */
package com.torbedor.iReader.account.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.ui.FragmentActivityBase;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.nativeBookStore.activity.ActivityChargeRecoder;
import com.torbedor.iReader.nativeBookStore.activity.ActivityCoupon;
import com.torbedor.iReader.nativeBookStore.activity.ActivityVoucherRecoder;
import com.torbedor.iReader.persional.model.PersionalBean;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;
import com.torbedor.read.kt.ActivityTopUpCard;
import com.torbedor.read.kt.model.EventPayResult;

import app.shelf.AccountInfoLoader;
import bus.EventBusHelper;
import app.util.ClickGuard;
import app.bookshelf.PersonalListener;
import nb.RechargeNavigator;

import org.greenrobot.eventbus.Subscribe;

public class ActivityAccountDetail extends FragmentActivityBase implements View.OnClickListener, PersonalListener {
    public TextView coinValueView;
    public TextView voucherValueView;
    public TextView couponExpireView;
    public TextView topupExpireView;
    public TextView discountExpireView;
    public SwipeRefreshLayout refreshLayout;
    public AccountInfoLoader presenter;
    /**
     * Set by the recharge button and by a successful pay event. onResume consumes it and clears
     * it.
     */
    public boolean refreshOnResume;

    /**
     * 启动这个页面
     */
    public static void launch(Context context) {
        // A null context falls back to the application context, which then takes the non-Activity
        // branches below.
        if (context == null) {
            context = APP.getAppContext();
        }

        // If the user is not logged in or has no session, the login screen opens instead of this
        // one. From a non-Activity context, FLAG_ACTIVITY_NEW_TASK is required to start an
        // activity.
        if (!Account.getInstance().isLoggedIn() || !Account.getInstance().hasSession()) {
            Intent loginIntent = new Intent(context, LoginActivity.class);
            if (!(context instanceof Activity)) {
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(loginIntent);
            return;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // From an activity, the screen is started for a result with request code 8197 and the
            // opening animation is applied. Otherwise it is started as a new task with no result.
            activity.startActivityForResult(new Intent(context, ActivityAccountDetail.class), 8197);
            Util.overridePendingTransition(activity);
        } else {
            Intent intent = new Intent(context, ActivityAccountDetail.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public void finish() {
        super.finish();

        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Assigned before super.onCreate. The status bar is instead set up through
        // SystemBarUtil.initMainStatusBar below.
        mIsInitBaseStatusBar = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_detail_layout);

        Window window = getWindow();
        SystemBarUtil.initMainStatusBar(this);
        // Clears any padding on the window's content frame so that the layout starts at its edges.
        window.getDecorView().findViewById(android.R.id.content).setPadding(0, 0, 0, 0);

        initViews();

        // The first fetch starts here. Its result hides the refresh spinner that initViews posts.
        presenter = new AccountInfoLoader(this);
        presenter.fetchAccountInfo();

        BEvent.firebaseScreenEvent("my_account");

        // Registration is needed for onRecallFeeTplEvent to receive EventPayResult.
        EventBusHelper.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detach();
        EventBusHelper.dispatch(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        BEvent.umOnPageStart("me_account_page");
        BEvent.umOnPageResume(this);

        // The flag is cleared before fetching, so one pay event or recharge tap leads to exactly
        // one refresh. The spinner is shown until a loader callback hides it.
        if (refreshOnResume) {
            refreshOnResume = false;
            refreshLayout.setRefreshing(true);
            presenter.fetchAccountInfo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        BEvent.umOnPageEnd("me_account_page");
        BEvent.umOnPagePause(this);
    }

    @Subscribe
    public void onRecallFeeTplEvent(EventPayResult event) {
        // Only successful payments mark the balances as stale. Nothing is fetched here; the reload
        // waits for onResume.
        if (event.isSuccess()) {
            refreshOnResume = true;
        }
    }

    private void initViews() {
        ZYTitleBar titleBar = findViewById(R.id.account_detail_title);
        titleBar.setTitleRes(R.string.home_user_my_account);
        titleBar.setTitleTextColor(APP.getResColor(R.color.public_white));
        titleBar.getLeftIconView().setImageResource(R.drawable.icon_back_w);
        titleBar.getLeftIconView().setBackgroundResource(R.drawable.ripple_btn_bg);
        titleBar.adjustForStatusBar();

        coinValueView = findViewById(R.id.account_detail_icon_value);
        voucherValueView = findViewById(R.id.account_detail_voucher_value);

        // The same asset typeface is used for both the coin and voucher amounts.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "CherryDin.OTF");
        coinValueView.setTypeface(typeface);
        voucherValueView.setTypeface(typeface);

        refreshLayout = findViewById(R.id.account_detail_root_layout);
        // The refresh spinner starts 60dp above the top. It settles 20dp plus IMenu.MENU_HEAD_HEI
        // below the top.
        refreshLayout.setProgressViewOffset(false, -Util.dipToPixel(this, 60), Util.dipToPixel(this, 20) + IMenu.MENU_HEAD_HEI);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.app_theme_color));
        // A pull re-fetches the account info. Each loader callback turns the spinner off again.
        refreshLayout.setOnRefreshListener(() -> {
            presenter.fetchAccountInfo();
        });
        // Posted so the spinner is switched on after the view is attached, which shows the fetch
        // begun in onCreate.
        refreshLayout.post(() -> {
            refreshLayout.setRefreshing(true);
        });

        couponExpireView = findViewById(R.id.expired_week);
        // The coupon and discount expiry labels stay invisible until onAccountInfoLoaded fills
        // them. The top-up label keeps its layout visibility until then.
        couponExpireView.setVisibility(View.INVISIBLE);
        discountExpireView = findViewById(R.id.discount_expired_week);
        discountExpireView.setVisibility(View.INVISIBLE);
        topupExpireView = findViewById(R.id.topup_card_expired_week);

        TextView voucherShowView = findViewById(R.id.account_detail_voucher_click);
        voucherShowView.setText(Html.fromHtml(APP.getString(R.string.account_detail_voucher_show)));

        findViewById(R.id.account_detail_recharge_record).setOnClickListener(this);
        findViewById(R.id.account_detail_consume_record).setOnClickListener(this);
        findViewById(R.id.account_detail_voucher).setOnClickListener(this);
        findViewById(R.id.account_detail_recharge_btn).setOnClickListener(this);
        findViewById(R.id.account_detail_voucher_show).setOnClickListener(this);
        findViewById(R.id.account_detail_discount).setOnClickListener(this);
        findViewById(R.id.account_detail_topup_card).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickGuard reports as too fast are dropped before any navigation.
        if (ClickGuard.Companion.isFastClick()) return;
        int id = v.getId();
        if (id == R.id.account_detail_recharge_record) {
            ActivityChargeRecoder.start(this);
            Util.overridePendingTransition(this, R.anim.push_left_in, R.anim.push_left_out);
        } else if (id == R.id.account_detail_consume_record) {
            startActivity(new Intent(this, ActivityAccountAsset.class));
            Util.overridePendingTransition(this, R.anim.push_left_in, R.anim.push_left_out);
        } else if (id == R.id.account_detail_voucher || id == R.id.account_detail_voucher_show) {
            ActivityVoucherRecoder.launch(this);
            Util.overridePendingTransition(this, R.anim.push_left_in, R.anim.push_left_out);
        } else if (id == R.id.account_detail_recharge_btn) {
            // Set before leaving for recharge so the balances reload when this screen resumes.
            refreshOnResume = true;
            RechargeNavigator.open(this, RechargeNavigator.ACCOUNT);
            BEvent.iEventClick("myaccount", "recharge", "", "");
            BEvent.firebaseEvent("myaccount_click", "recharge");
        } else if (id == R.id.account_detail_discount) {
            startActivity(new Intent(this, ActivityCoupon.class));
            Util.overridePendingTransition(this, R.anim.push_left_in, R.anim.push_left_out);
        } else if (id == R.id.account_detail_topup_card) {
            ActivityTopUpCard.Companion.start(this, null);
        }
    }

    @Override
    public void onAccountInfoLoaded(PersionalBean persionalBean) {
        // The loader's callback thread is not assumed. Views are updated on the UI thread and
        // skipped once the activity is finishing.
        APP.runOnUiThread(() -> {
            if (!isFinishing()) {
                refreshLayout.setRefreshing(false);
                coinValueView.setText(String.valueOf(persionalBean.getCoinAmount()));
                voucherValueView.setText(String.valueOf(persionalBean.getVouncherAmount()));

                couponExpireView.setVisibility(View.VISIBLE);
                // Each expiry label is the shared voucher_expired_num string followed by the
                // matching count from PersionalBean.
                couponExpireView.setText(APP.getString(R.string.voucher_expired_num) + persionalBean.getCouponExpire());

                discountExpireView.setVisibility(View.VISIBLE);
                discountExpireView.setText(APP.getString(R.string.voucher_expired_num) + persionalBean.getRealCouponExpire());

                topupExpireView.setVisibility(View.VISIBLE);
                topupExpireView.setText(APP.getString(R.string.voucher_expired_num) + persionalBean.getRechargeVoucher());
            }
        });
    }

    @Override
    public void onAccountInfoFailed() {
        IreaderApplication.getInstance().getHandler().post(() -> {
            if (!isFinishing()) {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onNeedLogin() {
        APP.runOnUiThread(() -> {
            if (!isFinishing()) {
                refreshLayout.setRefreshing(false);
            }
        });

        // Login is launched right away on the calling thread, outside the posted block, even if
        // the activity is finishing.
        LoginActivity.launch();
    }
}
