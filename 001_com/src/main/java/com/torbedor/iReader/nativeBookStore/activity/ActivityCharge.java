/*
 * Shows a list of coin recharge packages fetched from the server and starts a Google Play purchase
 * when one is tapped. onCreate reads the source and order extras, builds the views, starts
 * loadChargeData and registers a purchase-result listener on the shared FeeGooglePlay instance, so
 * a successful purchase triggers another load. loadChargeData parses the reply inside the request
 * callback and hands the parsed items and activity-time values to showActiveTime and
 * renderChargeItems on the UI thread, while failures go to showLoadFailed. The destroyed flag and
 * isFinishing checks keep late callbacks away from views, and onDestroy detaches the listener.
 * Back and the title icon show an ad-free dialog instead of closing when the reply says the user
 * has not recharged.
 */
package com.torbedor.iReader.nativeBookStore.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.vellelor.iReader.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.LauncherByType;
import com.torbedor.iReader.account.Login.ui.LoginDialogActivity;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.nativeBookStore.model.AdFreeBean;
import com.torbedor.iReader.nativeBookStore.model.ChargeBean;
import com.torbedor.iReader.nativeBookStore.ui.view.ActiveCountDownView;
import com.torbedor.iReader.tools.RequestUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;

import com.google.gson.Gson;

import nb.CurrencySymbols;

import app.ui.NetErrorView;

import googleplay.FeeGooglePlay;

import j9.RechargeTask;

import jd.LanguageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

import app.navigation.PageRouter;

import app.search.stat.SearchParams;

import v7.VipHelper;

/**
 * 充值界面
 */

public class ActivityCharge extends ActivityBase {

    /**
     * Set in onDestroy and read inside the request callback, which posts its UI work through
     * runOnUiThread and so may run off the UI thread; the atomic flag keeps the value visible
     * there.
     */
    public AtomicBoolean destroyed = new AtomicBoolean(false);

    /**
     * Comes from the rechargesource extra, falling back to "recharge" when empty or absent, and is
     * appended as the source query parameter of the charge request.
     */
    public String rechargeSource;
    /**
     * Comes from the order_from extra; null or "" both become "none" in onCreate.
     */
    public String orderFrom;
    /**
     * Last list rendered by renderChargeItems; replaced on every successful load.
     */
    public List<ChargeBean> chargeBeans;

    public SwipeRefreshLayout refreshLayout;
    public LinearLayout chargeListLayout;

    public View activeTimeView;
    public View activeTimeContentView; //活动时间部分
    public TextView activeTimeText; //活动时间文字
    public ActiveCountDownView countDownView;
    /**
     * Loaded from the CherryDin.OTF asset in initViews and applied to each price; stays null if
     * the asset cannot be loaded.
     */
    public Typeface numberTypeface;
    /**
     * Its visibility is switched by handler messages in onHandleMessage.
     */
    public View activeFloatButton;

    public NetErrorView loadingView;

    public ZYTitleBar titleBar;

    /**
     * Null until the first reply with code 0 and a body; after that its isRecharge flag decides
     * whether back and the title icon close the screen or show the ad-free dialog.
     */
    public AdFreeBean adFreeBean;

    /**
     * Turns the part of charge_tip_2 between two '|' marks into a link to the feedback page.
     * Example: for "Need help? |Contact us| now", start is 11 and end is 22 - 1 = 21; once both
     * bars are removed, "Contact us" occupies exactly [11, 21), because removing the first bar
     * shifts the end back by one, hence the -1.
     */
    private void setupTipText() {
        String text = getResources().getString(R.string.charge_tip_2);

        TextView tvMsg = (TextView) findViewById(R.id.charge_user_tip_2);

        final String splitChar = "|";

        int start = text.indexOf(splitChar);
        int end = text.lastIndexOf(splitChar) - 1;

        SpannableString spannableString = new SpannableString(text.replaceAll("\\|", ""));
        ClickableSpan titleTextClick = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Online.startURL(URL.rewrite("http://abs.app.example/zyhw/u/p/feedback.php"), -1, "");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.md_text_color));
            }
        };
        // With no bar, start is -1 and end is -2, so setSpan throws; the method then returns
        // before setting the text or the link handling.
        try {
            spannableString.setSpan(titleTextClick, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        tvMsg.setText(spannableString);
        // LinkMovementMethod lets the ClickableSpan receive taps, and the transparent highlight
        // hides the pressed-state colour.
        tvMsg.setMovementMethod(LinkMovementMethod.getInstance());
        tvMsg.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Binds views and wires listeners; pull-to-refresh and the error view's retry both call
     * loadChargeData. It must run before loadChargeData, whose callbacks use refreshLayout,
     * loadingView and titleBar.
     */
    private void initViews() {
        titleBar = findViewById(R.id.public_top);
        titleBar.setTitleRes(R.string.charge_title);

        refreshLayout = findViewById(R.id.refresh);
        chargeListLayout = findViewById(R.id.charge_list);
        activeTimeView = findViewById(R.id.charge_active_time);
        countDownView = findViewById(R.id.charge_countdown_view);
        activeTimeContentView = findViewById(R.id.charge_active_time_tv_content);
        activeTimeText = findViewById(R.id.charge_active_time_tv);
        refreshLayout.setOnRefreshListener(()->ActivityCharge.this.loadChargeData());

        loadingView = NetErrorView.create((ViewStub) findViewById(R.id.loading_error_view_stub),v->loadChargeData());

        // A missing or unreadable font asset is only logged, leaving numberTypeface null.
        try {
            numberTypeface = Typeface.createFromAsset(getAssets(), "CherryDin.OTF");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Once the countdown ends, activeFinished makes showActiveTime hide the banner on every
        // later load.
        countDownView.setFinishListener(()->{
                activeFinished = true;
                activeTimeView.setVisibility(View.GONE);
                activeTimeContentView.setVisibility(View.GONE);
        });

        setupTipText();

        activeFloatButton = findViewById(R.id.active_float_btn);
    }

    /**
     * Set only by the countdown finish listener and never cleared here, so a refresh after the
     * activity ended keeps the time banner hidden.
     */
    public boolean activeFinished = false;

    /**
     * Requests the package list for rechargeSource. In the callback, type 0 goes to
     * showLoadFailed, type 5 carries the reply string to parse, and other types are ignored.
     * Parsing runs in the callback, and only the final view updates are posted to the UI thread.
     */
    private void loadChargeData() {
        // The spinner is turned off again by renderChargeItems or showLoadFailed.
        mHandler.post(()-> refreshLayout.setRefreshing(true));

        final String url = URL.rewrite("https://api.app.example/account/charge?source=" + rechargeSource);
        RequestUtil.onGetData(false, true, url, (success,type,object) -> {
            switch (type) {
                case 0:
                    // The activity may have been destroyed while the request was in flight; no
                    // view is touched then.
                    if (destroyed.get())
                        return;
                    showLoadFailed();
                    break;
                case 5:
                    if (destroyed.get())
                        return;

                    JSONObject root;
                    try {
                        root = new JSONObject((String) object);
                        int code = root.getInt("code");
                        // A non-zero code, or a reply with no body, ends handling without any view
                        // update.
                        if (code == 0) {
                            JSONObject body = root.optJSONObject("body");
                            if (body == null)
                                return;

                            JSONObject adsObj = body.optJSONObject("ads");
                            if (adsObj != null) {
                                adFreeBean = new Gson().fromJson(adsObj.toString(), AdFreeBean.class);
                            }
                            // Without an ads object a default bean is created, so after a
                            // successful reply adFreeBean is never null and is_recharge always has
                            // a holder.
                            if (adFreeBean == null) {
                                adFreeBean = new AdFreeBean();
                            }
                            adFreeBean.isRecharge = body.optBoolean("is_recharge");
                            // Installed only after a successful reply, because the listener reads
                            // adFreeBean.
                            titleBar.setIconOnClickListener(v -> {
                                if (adFreeBean.isRecharge) {
                                    finish();
                                } else {
                                    showAdFreeDialog();
                                }
                            });
                            // Built locally and handed to renderChargeItems, which stores it in
                            // the field on the UI thread.
                            final List<ChargeBean> chargeBeans = new ArrayList<>();
                            final JSONArray chargeItems = body.optJSONArray("items");
                            if (chargeItems != null) {
                                for (int i = 0; i < chargeItems.length(); ++i) {
                                    chargeBeans.add(new Gson().fromJson(chargeItems.getJSONObject(i).toString(), ChargeBean.class));
                                }
                            }
                            String activeStartTime = null;
                            String activeEndTime = null;
                            long countDownInterval = 0;
                            final JSONObject actTime = body.optJSONObject("act_time");
                            // Dates are read only when count_down is non-zero. The first 10
                            // characters of act_start and act_end are kept, with '-' changed to
                            // '.'. A shorter value makes substring throw; that is caught here,
                            // leaving the times null while the countdown value is kept.
                            if (actTime != null) {
                                try {
                                    countDownInterval = actTime.optLong("count_down");
                                    if (countDownInterval != 0) {
                                        activeStartTime = actTime.optString("act_start").substring(0,10).replace("-",".");
                                        activeEndTime = actTime.optString("act_end").substring(0,10).replace("-",".");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Copied into final locals so the UI-thread lambda can capture them.
                            final long finalIntervalMs = countDownInterval;
                            final String finalActiveStartTime = activeStartTime;
                            final String finalActiveEndTime = activeEndTime;
                            runOnUiThread(() -> {
                                showActiveTime(finalIntervalMs, finalActiveStartTime, finalActiveEndTime);
                                renderChargeItems(chargeBeans);
                            });
                        }
                    } catch (Exception e) {
                        // Any JSON error, or a reply object that is not a String and fails the
                        // cast, shows the error view.
                        e.printStackTrace();
                        ActivityCharge.this.showLoadFailed();
                        break;
                    }
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * Shows the ad-free tip with the bean's channel. The callback always finishes the screen;
     * unless action is 2 or obj equals false, it also opens the flag value as a route from the
     * current activity.
     */
    private void showAdFreeDialog() {
        if (adFreeBean != null) {
            APP.showDialog("", APP.getString(R.string.ad_free_to_channel_tips), (action, obj, flag, channelId) -> {
                finish();
                if (action != 2 && !obj.equals(false)) {
                    PageRouter.open(APP.getCurrActivity(), (String) flag, null);
                }
            }, adFreeBean.adFreeChannel);
        }
    }

    /**
     * Can be called from the request callback on any thread, so it posts to the UI thread and does
     * nothing if the activity is already finishing.
     */
    private void showLoadFailed() {
        runOnUiThread(() -> {
                if (isFinishing())
                    return;
                refreshLayout.setRefreshing(false);
                loadingView.show();
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mIsInitBaseStatusBar = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.google_charge_layout);
        rechargeSource = getIntent().getStringExtra("rechargesource");
        orderFrom = getIntent().getStringExtra("order_from");

        if (TextUtils.isEmpty(rechargeSource))
            rechargeSource = "recharge";

        if (TextUtils.isEmpty(orderFrom))
            orderFrom = "none";

        // initViews must come first because loadChargeData immediately touches refreshLayout
        // through mHandler.
        initViews();
        loadChargeData();

        // The shared Google Play fee task is reset and gets this screen as its listener. A successful
        // purchase reloads the list so balances and gifts update.
        FeeGooglePlay.getInstance().clearPayInfo();
        FeeGooglePlay.getInstance().setResultListener((purchaseResult, token) -> {
            if (purchaseResult == RechargeTask.PayStatus.SUCCESS) {
                loadChargeData();
            }
        });
    }

    @Override
    public void onDestroy() {
        // destroyed stops in-flight request callbacks from touching views, and clearing the
        // listener stops purchase results on the shared FeeGooglePlay instance from reaching this
        // activity's loadChargeData.
        super.onDestroy();
        destroyed.set(true);
        FeeGooglePlay.getInstance().setResultListener(null);
        FeeGooglePlay.getInstance().clearPayInfo();
    }

    @Override
    public void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        switch (msg.what) {
            case 691:
                APP.showToast(R.string.vip_buy_fail);
                hideProgressDialog();
                break;
            case 680:
                APP.showToast(R.string.vip_buy_succ);
                activeFloatButton.setVisibility(View.INVISIBLE);
                VipHelper.refresh();
                break;
            case 690:
                APP.showToast(R.string.vip_buy_fail);
                break;
            case 11100002:
                activeFloatButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (FeeGooglePlay.getInstance().isPaying()) {
                    return true;
                } else if (adFreeBean != null && !adFreeBean.isRecharge) {
                    showAdFreeDialog();
                    return true;
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        BEvent.umOnPageEnd("me_recharge_page");
        BEvent.umOnPagePause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The start/end and resume/pause events bracket the time this page is visible, under the
        // name me_recharge_page.
        BEvent.umOnPageStart("me_recharge_page");
        BEvent.umOnPageResume(this);
    }

    public static final String VIP_TAG = "vip";
    public static final String VIP_TYPE = "vip";
    public static final String WINDOW_TYPE = "window";
    public static final String LIST_TYPE = "list";

    /**
     * Logs page_show. With a logged-in account that has a session, it opens this screen directly
     * without checking billing readiness. Otherwise it opens the login dialog from the current
     * foreground activity with request code 28672 and the panel animation, and returns silently if
     * there is no current activity.
     */
    public static void startChargeOrLogin(Context context) {
        BEvent.umEvent("page_show", SearchParams.buildParams("page_name", "me_recharge_page"));
        if (Account.getInstance().isLoggedIn() && Account.getInstance().hasSession()) {
            Intent mIntent = new Intent(context, ActivityCharge.class);
            // The empty tag becomes "none" in onCreate.
            mIntent.putExtra("order_from", "");
            context.startActivity(mIntent);
        } else {
            Activity currActivity = APP.getCurrActivity();
            if (currActivity == null)
                return;
            Intent mIntent = new Intent(currActivity, LoginDialogActivity.class);
            mIntent.putExtra("LauncherBy", LauncherByType.Cloud);
            currActivity.startActivityForResult(mIntent, 28672);
            Util.overridePendingTransition(currActivity, R.anim.options_panel_enter, R.anim.options_panel_out);
        }
    }

    /**
     * Rebuilds every row from scratch on each load; removeAllViews prevents duplicated rows after
     * a refresh or a purchase-triggered reload. Skips all work once the activity is finishing.
     */
    private void renderChargeItems(List<ChargeBean> chargeBeans) {
        if (isFinishing())
            return;

        refreshLayout.setRefreshing(false);
        this.chargeBeans = chargeBeans;
        chargeListLayout.removeAllViews();

        for (ChargeBean chargeBean : chargeBeans) {
            // Each row is built inside its own try, so a bad bean (for example one whose mGifts
            // list is empty, where get(0) throws) drops only that row.
            try {
                View itemView = LayoutInflater.from(this).inflate(R.layout.google_charge_layout_item, chargeListLayout, false);
                TextView tvCoinNum = itemView.findViewById(R.id.coin_num);
                TextView tvCoinGift = itemView.findViewById(R.id.coin_gift);
                TextView tvCoinGiftActive = itemView.findViewById(R.id.coin_gift_active);
                TextView tvPrice = itemView.findViewById(R.id.tv_charge);
                TextView tvUnit = itemView.findViewById(R.id.tv_charge_unit);
                LinearLayout giftContent = itemView.findViewById(R.id.gift_content);
                View tagIv = itemView.findViewById(R.id.iv_charge_tag);
                View activeIv = itemView.findViewById(R.id.active_iv);

                tvCoinNum.setText(String.format(getResources().getString(R.string.charge_coin_num), chargeBean.mCoin));
                tvUnit.setText(CurrencySymbols.SYMBOLS.get(chargeBean.mCurrency));
                tvPrice.setText(String.valueOf(chargeBean.mAmount));
                tvPrice.setTypeface(numberTypeface);

                // Starts the purchase for this package on the shared FeeGooglePlay instance; its
                // outcome arrives through the listener set in onCreate.
                itemView.setOnClickListener(v -> {
                    FeeGooglePlay.getInstance().pay(false, chargeBean.mFeeID, String.valueOf(chargeBean.mDoloar));
                    BEvent.gaEvent("chargepage", "charge",chargeBean.mFeeID,null);
                });

                // Only the first gift entry is shown. A non-zero base gift and a non-zero voucher
                // each reveal the tag and their own line.
                final ChargeBean.ChargeGift chargeGift = chargeBean.mGifts.get(0);
                if (chargeGift.mBaseGift != 0) {
                    tagIv.setVisibility(View.VISIBLE);
                    tvCoinGift.setVisibility(View.VISIBLE);
                    tvCoinGift.setText(String.format(getResources().getString(R.string.google_charge_gift_tip), chargeGift.mBaseGift));
                }
                if (chargeGift.mVoucher != 0) {
                    tagIv.setVisibility(View.VISIBLE);
                    tvCoinGiftActive.setVisibility(View.VISIBLE);
                    if (chargeGift.mName.equals("first_recharge")) { //首充
                        tvCoinGiftActive.setText(String.format(getResources().getString(R.string.google_charge_gift_firtst_tip),chargeGift.mVoucher));
                    } else { //活动赠送
                        tvCoinGiftActive.setText(String.format(getResources().getString(R.string.google_charge_gift_active_tip),chargeGift.mVoucher));
                    }
                }
                if (LanguageUtil.getLanguage().startsWith("zh-")) {
                    //横排显示
                    giftContent.setOrientation(LinearLayout.HORIZONTAL);
                } else {
                    //竖排显示
                    giftContent.setOrientation(LinearLayout.VERTICAL);
                }
                // When both gifts are present, the voucher line gets a leading '+'. Example: with
                // mBaseGift 100 and mVoucher 50 both lines show and the voucher text starts with
                // '+'; with mBaseGift 0 only the voucher line shows, without '+'.
                if (chargeGift.mBaseGift != 0 && chargeGift.mVoucher != 0) {
                    String voucherTip = tvCoinGiftActive.getText().toString();
                    tvCoinGiftActive.setText("+" + voucherTip);
                }

                // An mIsRecommend of 1 shows the badge and the highlighted background. Any other
                // value makes the badge INVISIBLE, so it still keeps its space in the row.
                if (chargeBean.mIsRecommend == 1) {
                    activeIv.setVisibility(View.VISIBLE);
                    itemView.setBackground(getResources().getDrawable(R.drawable.bg_charge_btn_recommend));
                } else {
                    activeIv.setVisibility(View.INVISIBLE);
                }

                chargeListLayout.addView(itemView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as startChargeFrom with a null tag, which onCreate turns into "none".
     */
    public static void startCharge(Context context) {
        startChargeFrom(context,null);
    }

    /**
     * For a logged-in account with a session, this native screen opens only when billing is ready
     * and the is_show_char preference is false (its default); otherwise the recharge web page
     * opens instead. Without a login, it opens the same login dialog as startChargeOrLogin.
     */
    public static void startChargeFrom(Context context, String fromTag) {
        BEvent.umEvent("page_show", SearchParams.buildParams("page_name", "me_recharge_page"));
        if (Account.getInstance().isLoggedIn() && Account.getInstance().hasSession()) {
            if (FeeGooglePlay.getInstance().isBillingReady()
                    && !SPHelper.getInstance().getBoolean("is_show_char",false)) {
                Intent mIntent = new Intent(context, ActivityCharge.class);
                mIntent.putExtra("order_from", fromTag);
                context.startActivity(mIntent);
            } else {
                Online.startURL(com.torbedor.iReader.app.URL.appendParams("http://pay.app.example/Recharge/rechargeInPage")
                        , 0, "");
            }
        } else {
            Activity currActivity = APP.getCurrActivity();
            if (currActivity == null) return;
            Intent mIntent = new Intent(currActivity, LoginDialogActivity.class);
            mIntent.putExtra("LauncherBy", LauncherByType.Cloud);
            currActivity.startActivityForResult(mIntent, 28672);
            Util.overridePendingTransition(currActivity, R.anim.options_panel_enter, R.anim.options_panel_out);
        }
    }

    /**
     * Hides the banner when there is no countdown or it has already finished. Otherwise it shows
     * the banner, starts the countdown from the given value and sets the label text followed by
     * start, '-' and end.
     */
    private void showActiveTime(long countDown, String startTime, String endTime) {
        if (countDown == 0 || activeFinished) {
            activeTimeView.setVisibility(View.GONE);
            activeTimeContentView.setVisibility(View.GONE);
            return;
        }

        // The clock icon is shown only for languages starting with "zh-".
        if (LanguageUtil.getLanguage().startsWith("zh-")) {
            findViewById(R.id.iv_time).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.iv_time).setVisibility(View.GONE);
        }

        activeTimeView.setVisibility(View.VISIBLE);
        activeTimeView.setVisibility(View.VISIBLE);
        activeTimeContentView.setVisibility(View.VISIBLE);
        countDownView.setVisibility(View.VISIBLE);
        countDownView.startCountDown(countDown);

        activeTimeText.setText(getResources().getString(R.string.text_active_time) + startTime + "-" + endTime);
    }
}
