/*
 * Shows the signed-in user's account page: voucher and coin totals, nickname, level and avatar,
 * plus tiles that open web pages for charging, signing in, tasks, gifts, assets, comments and
 * profile. initViews binds the views and calls loadData, which fetches the user record for the
 * current account name and passes the parsed PersionalBean to applyBean. The loading flag is
 * shared by loadData, the response callback and a posted runnable so the spinner is not started
 * after a reply has already come in. A failed request inflates a retry view once and reuses it
 * afterwards; a login prompt reloads the page when the login screen returns RESULT_OK.
 */
package com.torbedor.iReader.persional;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.PullToRefresh.ZYSwipeRefreshLayout;
import com.torbedor.iReader.Slide.SlideAccountView;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.LauncherByType;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.httpCache.OnHttpsEventCacheListener;
import com.torbedor.iReader.persional.model.PersionalBean;
import com.torbedor.iReader.tools.RequestUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import org.json.JSONException;
import org.json.JSONObject;

import app.util2.BitmapUtil;

import v7.VipUserInfo;

public class ActivityPersional extends ActivityBase implements View.OnClickListener {
    public ZYTitleBar titleBar;
    public ZYSwipeRefreshLayout refreshLayout;
    public View signView;
    public View missionView;
    public View richesView;
    public View commentView;
    public View errorView;
    public View replaceView;
    /**
     * True from the start of a request until a response with status 5 or 0 arrives; the deferred
     * spinner in loadData checks it before showing itself.
     */
    public boolean loading = false;
    public TextView voucherView;
    public TextView nickView;
    public TextView coinView;
    public SlideAccountView avatarView;
    public View chargeView;
    public TextView levelView;

    /**
     * Starts this screen from any activity and plays the push-left slide animation in place of the
     * default transition.
     */
    public static void launch(Activity act) {
        Intent i = new Intent(act, ActivityPersional.class);
        act.startActivity(i);
        Util.overridePendingTransition(act, R.anim.push_left_in, R.anim.push_left_out);
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_center_layout);
        initViews();
    }

    private void initViews() {
        refreshLayout = (ZYSwipeRefreshLayout) findViewById(R.id.content_refresh);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.app_theme_color));
        titleBar = (ZYTitleBar) findViewById(R.id.public_top);
        avatarView = (SlideAccountView) findViewById(R.id.iv_avatar);
        nickView = (TextView) findViewById(R.id.tv_username);
        coinView = (TextView) findViewById(R.id.tv_coin);
        voucherView = (TextView) findViewById(R.id.tv_coupon);
        levelView = (TextView) findViewById(R.id.tv_level);
        chargeView = findViewById(R.id.persional_charge);
        signView = findViewById(R.id.persional_sign);
        missionView = findViewById(R.id.persional_mission);
        replaceView = findViewById(R.id.persional_replace);
        richesView = findViewById(R.id.persional_riches);
        commentView = findViewById(R.id.persional_comment);

        titleBar.setTitleRes(R.string.user_center);
        chargeView.setOnClickListener(this);
        signView.setOnClickListener(this);
        missionView.setOnClickListener(this);
        replaceView.setOnClickListener(this);
        richesView.setOnClickListener(this);
        commentView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        // A pull-down refresh passes false because the layout is already laid out and the user has
        // started the gesture, so the spinner can be shown at once.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(false);
            }
        });
        // First load runs with init true; the spinner is deferred because setRefreshing may not
        // show before the layout has been measured.
        loadData(true);
    }

    /**
     * init chooses how the spinner starts, then one request fetches the user record; the callback
     * fills the views, opens login or shows the error view.
     */
    private void loadData(boolean init) {
        loading = true;
        if (init) {
            // Posting waits until the layout has run; if the reply has already cleared loading by
            // then, the spinner is never shown, so a quick answer does not leave it spinning.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (loading) {
                        showRefreshing();
                    }
                }
            });
        } else {
            showRefreshing();
        }
        // The account name is appended to the query string as it is, without encoding.
        RequestUtil.onGetData(true,false, "https://api.bookapp.example/user/info?user_name=" + Account.getInstance().getUserName(), new OnHttpsEventCacheListener() {
            @Override
            public void onHttpEvent(boolean isCache, int Status, Object objMsg) {
                // Only status 5 and status 0 are handled; any other status leaves loading and the
                // spinner as they are.
                switch (Status) {
                    case 5:
                        // Cleared before the null check so a still-pending posted runnable will
                        // not start the spinner afterwards.
                        loading = false;
                        if (objMsg == null) {
                            return;
                        }
                        try {
                            // A body that is not JSON, or has no "code" key, throws here and lands
                            // in the outer catch, which shows the error view.
                            JSONObject jso = new JSONObject((String) objMsg);
                            int code = jso.getInt("code");
                            PersionalBean b = null;
                            // Only code 0 fills the views. Code 7 sends the user to log in. Every
                            // code stops the spinner.
                            switch (code) {
                                case 0:
                                    b = new PersionalBean();
                                    // getJSONObject throws when "body" is missing, sending control
                                    // to the outer catch; the optX reads below return 0 or an
                                    // empty string for absent fields instead.
                                    JSONObject jsonObject = jso.getJSONObject("body");
                                    b.setVouncherAmount(jsonObject.optInt("voucher_amount"));
                                    b.setRegType(jsonObject.optInt("reg_type"));
                                    b.setStatus(jsonObject.optString("status"));
                                    b.setVersionId(jsonObject.optString("version_id"));
                                    b.setCoinAmount(jsonObject.optInt("coin_amount"));
                                    b.setNick(jsonObject.optString("nick"));
                                    b.setLevel(jsonObject.optInt("level"));
                                    b.setImageAvatar(jsonObject.optString("avatar"));
                                    // The vip block has its own catch so a missing or malformed
                                    // "vip" object leaves the VIP info unset but still fills the
                                    // rest of the page.
                                    try {
                                        b.setVipInfo(VipUserInfo.parse(jsonObject.getJSONObject("vip")));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    applyBean(b);
                                    stopRefreshing();
                                    break;
                                case 7:
                                    // user has to log in first
                                    stopRefreshing();
                                    openLogin();
                                    break;
                                default:
                                    stopRefreshing();
                                    break;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            stopRefreshing();
                            showErrorView();
                            return;
                        }
                        break;
                    case 0:
                        // request failed
                        loading = false;
                        showErrorView();
                        return;
                }
            }
        });
    }

    /**
     * Opens the login screen on the UI thread with the request code that onActivityResult checks,
     * tagging the launch as coming from the personal page.
     */
    private void openLogin() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(
                        ActivityPersional.this,
                        LoginActivity.class);

                intent.putExtra(
                        "LauncherBy",
                        LauncherByType.Person
                );
                startActivityForResult(intent, 28672);
                Util.overridePendingTransition(
                        ActivityPersional.this, R.anim.options_panel_enter,
                        R.anim.options_panel_out);
            }
        });
    }

    /**
     * hideErrorView and the view updates are each posted to the UI thread, so the error view is
     * hidden before or with the content being shown.
     */
    private void applyBean(final PersionalBean bean) {
        hideErrorView();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.persional_content).setVisibility(View.VISIBLE);
                voucherView.setText(String.valueOf(bean.getVouncherAmount()));
                coinView.setText(String.valueOf(bean.getCoinAmount()));
                nickView.setText(bean.getNick());
                // Level 3 is shown as "LV3".
                levelView.setText("LV" + bean.getLevel());
                // The avatar is fetched through VolleyLoader; a null or invalid bitmap, or a
                // failed fetch, leaves the current avatar in place.
                VolleyLoader.getInstance().get(bean.getImageAvatar(), null, new ImageListener() {
                    @Override
                    public void onResponse(ImageContainer imageContainer, boolean b) {
                        if (imageContainer.getBitmap() != null && !BitmapUtil.isBitmapInvalid(imageContainer.getBitmap()))
                            avatarView.setImageBitmap(imageContainer.getBitmap());
                    }

                    @Override
                    public void onErrorResponse(ErrorVolley err) {

                    }
                });
            }
        });
    }

    /**
     * errorView stays null until the first failure inflates it, so before that there is nothing to
     * hide.
     */
    private void hideErrorView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (errorView != null) {
                    errorView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Both spinner helpers go through runOnUiThread so they can be called from the response
     * callback whichever thread it runs on.
     */
    private void showRefreshing() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
    }

    private void stopRefreshing() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Reloads only after the login screen started by openLogin returns RESULT_OK (-1); a cancelled
     * login leaves the page as it is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 28672 && resultCode == -1) {
            loadData(true);
        }
    }

    /**
     * Each tile opens a web page on the PHP base URL with the app's standard parameters added; the
     * retry button inside the error view reloads the data instead.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.persional_charge) {
            Online.startURL(URL.appendParams(URL.URL_BASE_PHP + "/zyhw/app/app.php?ca=Recharge_Google.Index"), -1, "");
        } else if (id == R.id.persional_sign) {
            Online.startURL(URL.appendParams(URL.URL_BASE_PHP + "/zyhw/app/app.php?ca=Sign.Index"), -1, "");
        } else if (id == R.id.persional_mission) {
            Online.startURL(URL.appendParams(URL.URL_BASE_PHP + "/zyhw/app/app.php?ca=Task.Index"), -1, "");
        } else if (id == R.id.persional_replace) {
            Online.startURL(URL.appendParams(URL.URL_BASE_PHP + "/zyhw/app/app.php?ca=User_GiftCenter.Index"), -1, "");
        } else if (id == R.id.persional_riches) {
            Online.startURL(URL.appendParams(URL.URL_BASE_PHP + "/zyhw/app/app.php?ca=Myassets.Index"), -1, "");
        } else if (id == R.id.persional_comment) {
            Online.startURL(URL.appendParams(URL.URL_BASE_PHP + "/zyhw/app/app.php?ca=Book_Comments.CommentApi&launch=newtabpage"), -1, "");
        } else if (id == R.id.iv_avatar) {
            Online.startURL(URL.appendParams(URL.URL_BASE_PHP + "/zyhw/app/app.php?ca=User_Space.Profile"), -1, "");
        } else if (id == R.id.online_error_btn_retry) {
            loadData(true);
        }
    }

    /**
     * Stops the spinner first, then shows the error view on the UI thread.
     */
    public void showErrorView() {
        stopRefreshing();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A ViewStub can be inflated only once, so the first failure inflates it and keeps
                // the result in errorView; later failures just make it visible again.
                if (errorView == null) {
                    ViewStub store_loading_error = findViewById(R.id.store_loading_error);
                    errorView = store_loading_error.inflate();
                    errorView.findViewById(R.id.online_error_btn_retry).setOnClickListener(ActivityPersional.this);
                    TextView reloadBtn = errorView.findViewById(R.id.online_error_btn_retry);
                    String str = APP.getString(R.string.cartoon_chapter_load_error);
                    SpannableStringBuilder spannable = new SpannableStringBuilder(str);
                    ForegroundColorSpan fontColourSpan = new ForegroundColorSpan(APP.getAppContext().getResources().getColor(R.color.md_text_color));
                    // colour the text after the full-width comma
                    int start = str.indexOf('\uff0c') + 1;
                    // The button's base colour covers the text before the span; the span recolours
                    // only the part after the comma.
                    reloadBtn.setTextColor(getResources().getColor(R.color.cartoon_bookmark_page));
                    spannable.setSpan(fontColourSpan, start, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    reloadBtn.setText(spannable);
                    reloadBtn.setOnClickListener(ActivityPersional.this);
                } else {
                    errorView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

}
