/*
 * Drives the account screen for code login, password login, phone binding, phone identity checks
 * and password change, handing user actions to a LoginPresenter that onAttach creates.
 * onCreateView inflates the shell layout, then one of initPcodeLoginView, initBindPhoneView or
 * initChangePwdView fills its single ViewStub and sets the view fields that the later show, set
 * and update methods use. For login, the code page and the password page sit in a two-page
 * ViewPager, and the vivoLoginRoot and torbedorLoginRoot panels are toggled so one is visible.
 * Login, code, forgot-password and platform actions first pass an agreement gate: while the
 * visible agreement box is unchecked, showAgreeDialog asks for consent, and the presenter is
 * called only after the user agrees.
 */
package com.torbedor.iReader.ui.fragment;

import listeners.StringPairListener;
import listeners.ForgetPasswordListener;
import listeners.StringIntListener;
import listeners.LoginListener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import solrarix.SolraRixManager;

import app.login.LoginManager;
import app.toolbar.ToolbarBinder;
import app.util5.ChannelUtil;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.ab.EvaWelfareAB;
import com.torbedor.iReader.account.Login.ui.LoginViewChangePwdByPwd;
import com.torbedor.iReader.account.Login.ui.LoginViewPassword;
import com.torbedor.iReader.account.Login.ui.LoginViewPcode;
import com.torbedor.iReader.account.Login.ui.OnUiPlatformClickListener;
import com.torbedor.iReader.account.LoginType;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import java.util.ArrayList;

import presenter.LoginPresenter;

/** 登录模块 */
public class LoginFragment extends BaseFragment<LoginPresenter> {
    /** 验证码登录页 */
    public static final int PAGE_PCODE = 0;
    /** 密码登录页 */
    public static final int PAGE_PASSWORD = 1;

    /**
     * Index of the login page in use, starting at 0 (PAGE_PCODE); the switch click flips it
     * between the two page constants, and updateBottomLayout and the agreement and privacy
     * tracking calls read it.
     */
    public int pageIndex;

    // 内容区域使用ViewPager绘制login、changepassword内容
    public ZYViewPager contentPager;
    /**
     * pcodeView is built in code for the login and change-password pagers but taken from the
     * inflated layout in initBindPhoneView; passwordView only exists after initPcodeLoginView, and
     * changePwdView only after initChangePwdView.
     */
    public LoginViewPcode pcodeView;
    public LoginViewPassword passwordView;
    public LoginViewChangePwdByPwd changePwdView;
    /**
     * Stays false until showBindPhoneState or showPhoneIdentify sets it; enableGesture returns it
     * as is.
     */
    public boolean gestureEnabled = false;

    public TextView switchLoginTypeView; // 底部

    /**
     * Set by initPcodeLoginView and used by updateBottomLayout, which hides or shows bottomLayout
     * and can pin threePlatformLayout to the bottom.
     */
    public LinearLayout bottomLayout;
    public RelativeLayout threePlatformLayout;
    public LinearLayout rightsLayout;
    public ImageView weixinIcon;
    public ImageView sinaIcon;
    public ImageView qqIcon;
    public RelativeLayout vivoButton;
    public RelativeLayout torbedorButton;
    public ImageView freeModeBg;

    /**
     * The two login panels; showVivoLoginPanel and showTorbedorLoginPanel each make one visible
     * and set the other to GONE.
     */
    public View vivoLoginRoot;
    public View torbedorLoginRoot;
    public TextView otherLoginView;
    public TextView solraRixView;
    public TextView weixinTipView;
    public RelativeLayout weixinButton;
    public RelativeLayout weixinContainer;
    public RelativeLayout cashLayout;
    public TextView contentView;
    public TextView cashView;
    public TextView unitView;
    /**
     * Two agreement boxes, one per panel, kept in step by the change listeners set in
     * initPcodeLoginView, so ticking either one ticks both.
     */
    public CheckBox agreeCheckBox;
    public CheckBox vivoAgreeCheckBox;
    /**
     * Shell view from onCreateView; every findViewById in the init methods searches it, so those
     * methods must run after onCreateView.
     */
    public View rootView;
    public View dividerView;
    // 绑定手机使用
    public TextView newDeviceTipView;
    public TextView newDeviceVerifyTipView;
    public TextView phoneLostView;

    /**
     * Gate for login from the code or password page: agreeCheckBox.isShown() is false when the box
     * or any ancestor is not visible, so only a box the user can see and has left unticked opens
     * the dialog. Otherwise login runs at once; the last argument passed to login is always an
     * empty string here.
     */
    public LoginListener loginListener = new LoginListener() {
        @Override
        public void onLogin(final LoginType loginType, final String account, final String password) {
            if(agreeCheckBox != null && agreeCheckBox.isShown() && !agreeCheckBox.isChecked()){
                showAgreeDialog(vivoAgreeCheckBox, new LoginPresenter.LoginResultListener() {
                    @Override
                    public void onResult(boolean isSuccess) {
                        if (isSuccess){
                            mPresenter.login(loginType,account,password,"");
                        }
                    }
                });
            }else{
                mPresenter.login(loginType,account,password,"");
            }
        }
    };
    /**
     * Same agreement gate as loginListener, then the presenter opens the forgot-password flow.
     */
    public ForgetPasswordListener passwordListener = new ForgetPasswordListener() {
        @Override
        public void onForgetPassword() {
            if(agreeCheckBox != null && agreeCheckBox.isShown() && !agreeCheckBox.isChecked()){
                showAgreeDialog(vivoAgreeCheckBox, new LoginPresenter.LoginResultListener() {
                    @Override
                    public void onResult(boolean isSuccess) {
                        if (isSuccess){
                            mPresenter.openForgotPassword();
                        }
                    }
                });
            }else{
                mPresenter.openForgotPassword();
            }
        }
    };
    /**
     * Same agreement gate, then the presenter gets the entered string and type with false as the
     * third argument.
     */
    public StringIntListener codeListener = new StringIntListener() {
        @Override
        public void onStringInt(final String str, final int type) {
            if(agreeCheckBox != null && agreeCheckBox.isShown() && !agreeCheckBox.isChecked()){
                showAgreeDialog(vivoAgreeCheckBox, new LoginPresenter.LoginResultListener() {
                    @Override
                    public void onResult(boolean isSuccess) {
                        if(isSuccess){
                            mPresenter.verifyCode(str,type,false);
                        }
                    }
                });
            }else{
                mPresenter.verifyCode(str,type,false);
            }
        }
    };
    /**
     * Routes clicks by view identity: the three platform icons gate on agreeCheckBox, while
     * vivoButton and weixinButton gate on vivoAgreeCheckBox. weixinIcon and weixinButton both lead
     * to Platform.weixin. A view that matches no branch is ignored.
     */
    public View.OnClickListener platformClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == weixinIcon) {
                if(agreeCheckBox != null && agreeCheckBox.isShown() && !agreeCheckBox.isChecked()){
                    showAgreeDialog(vivoAgreeCheckBox, new LoginPresenter.LoginResultListener() {
                        @Override
                        public void onResult(boolean isSuccess) {
                            if (isSuccess){
                                mPresenter.onPlatformClick(OnUiPlatformClickListener.Platform.weixin);
                            }
                        }
                    });
                }else {
                    mPresenter.onPlatformClick(OnUiPlatformClickListener.Platform.weixin);
                }

            } else if (v == qqIcon) {
                if(agreeCheckBox != null && agreeCheckBox.isShown() && !agreeCheckBox.isChecked()){
                    showAgreeDialog(vivoAgreeCheckBox, new LoginPresenter.LoginResultListener() {
                        @Override
                        public void onResult(boolean isSuccess) {
                            if (isSuccess){
                                mPresenter.onPlatformClick(OnUiPlatformClickListener.Platform.qq);
                            }
                        }
                    });
                }else {
                    mPresenter.onPlatformClick(OnUiPlatformClickListener.Platform.qq);
                }

            } else if (v == sinaIcon) {
                if(agreeCheckBox != null && agreeCheckBox.isShown() && !agreeCheckBox.isChecked()){
                    showAgreeDialog(vivoAgreeCheckBox, new LoginPresenter.LoginResultListener() {
                        @Override
                        public void onResult(boolean isSuccess) {
                            if (isSuccess){
                                mPresenter.onPlatformClick(OnUiPlatformClickListener.Platform.sina);
                            }
                        }
                    });
                }else {
                    mPresenter.onPlatformClick(OnUiPlatformClickListener.Platform.sina);
                }
            } else if (v == vivoButton) {
                if(vivoAgreeCheckBox != null && vivoAgreeCheckBox.isShown() && !vivoAgreeCheckBox.isChecked()){
                    showAgreeDialog(vivoAgreeCheckBox, new LoginPresenter.LoginResultListener() {
                        @Override
                        public void onResult(boolean isSuccess) {
                            if (isSuccess){
                                mPresenter.onPlatformClick(OnUiPlatformClickListener.Platform.vivo);
                            }
                        }
                    });
                }else {
                    mPresenter.onPlatformClick(OnUiPlatformClickListener.Platform.vivo);
                }

            } else if(v == weixinButton) {
                if(vivoAgreeCheckBox != null && vivoAgreeCheckBox.isShown() && !vivoAgreeCheckBox.isChecked()){
                    showAgreeDialog(vivoAgreeCheckBox, new LoginPresenter.LoginResultListener() {
                        @Override
                        public void onResult(boolean isSuccess) {
                            if (isSuccess){
                                mPresenter.onPlatformClick(OnUiPlatformClickListener.Platform.weixin);
                            }
                        }
                    });
                }else {
                    mPresenter.onPlatformClick(OnUiPlatformClickListener.Platform.weixin);
                }

            }
        }
    };
    /**
     * Passes the old and new password entered on the change-password page to mPresenter.bindPhone,
     * with no agreement gate.
     */
    public StringPairListener changePwdListener = new StringPairListener() {
        @Override
        public void onPair(String oldPwd, String newPwd) {
            mPresenter.bindPhone(oldPwd, newPwd);
        }
    };

    /**
     * Shows a consent dialog whose text has tappable links to the user agreement and privacy
     * pages. Agreeing ticks checkBox and calls callback with true; cancelling only dismisses, so
     * the callback never gets false from here. Every caller passes vivoAgreeCheckBox, and the
     * mirror listeners then tick agreeCheckBox as well. The host activity must be an ActivityBase,
     * or the cast fails.
     */
    public final void showAgreeDialog(
            final CheckBox checkBox,
            final LoginPresenter.LoginResultListener callback
            ){
        final AlertDialogController alertDialogController =
                ((ActivityBase)getActivity()).getAlertDialogController();
        // Inflated with a null parent, so the root's layout params from XML are not applied; the
        // FrameLayout params below set them instead.
        ViewGroup mAlertView = (ViewGroup)LayoutInflater.from(getActivity()).inflate(R.layout.alert_delete_base,null);
        mAlertView.findViewById(R.id.delete_tip).setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
        int margin = APP.getResources().getDimensionPixelSize(R.dimen.dp_24);
        int shadowMargin = APP.getResources().getDimensionPixelSize(R.dimen.alert_center_padding_left);
        // Side margins use alert_center_padding_left on both sides, the top margin is dp_24, and
        // the bottom margin is 0.
        params.setMargins(shadowMargin, margin, shadowMargin, 0);
        mAlertView.setLayoutParams(params);

        mAlertView.findViewById(R.id.delete_source_id).setVisibility(View.GONE);
        TextView textView = (TextView)mAlertView.findViewById(R.id.delete_tip);
        // Offsets count characters, including the spaces: 已阅读并同意 is 0 to 5, the space is 6, 用户政策
        // is 7 to 10 and 和 is 12. So span 7 to 11 covers 用户政策 and span 14 to 18 covers 隐私协议.
        // Changing the wording means changing both setSpan ranges.
        SpannableStringBuilder builder = new SpannableStringBuilder("已阅读并同意 用户政策 和 隐私协议");
        // Link colour and underline come from updateDrawState; a click tracks the agreement tap
        // for the current pageIndex and opens the user agreement.
        ClickableSpan userSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                LoginManager.trackAgreementClick(pageIndex);
                mPresenter.openUserAgreement();
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.color_common_text_tertiary));
                ds.setUnderlineText(true);
            }
        };
        // The privacy link also calls trackAgreementClick, not trackPrivacyClick, and then opens
        // the page through openVivoAgreement.
        ClickableSpan privacySpan = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                LoginManager.trackAgreementClick(pageIndex);
                mPresenter.openVivoAgreement();
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.color_common_text_tertiary));
                ds.setUnderlineText(true);
            }
        };
        builder.setSpan(userSpan, 7, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(privacySpan, 14, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
        // A transparent highlight stops the TextView from drawing a coloured block over a link
        // while it is pressed.
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setMovementMethod(LinkMovementMethod.getInstance());//设置超文本可点击
        // The codes come from the dialog footer: 12 cancels and 11 agrees, and any other value is
        // ignored.
        alertDialogController.setListenerResult(new IDefaultFooterListener() {

            @Override
            public void onEvent(int which, Object msg) {
                switch (which) {
                    case 12:// 取消
                        alertDialogController.dismiss();
                        break;
                    case 11:// ok
                        checkBox.setChecked(true);
                        if (callback != null) {
                            callback.onResult(true);
                        }
                        break;

                    default:
                        break;
                }
            }
        });
        // Title is empty and the two buttons are labelled with btn_not_agree and btn_agree.
        alertDialogController.showDialog(getActivity(), mAlertView, "", APP.getString(R.string.btn_not_agree), APP.getString(R.string.btn_agree), true);
    }

    /**
     * Builds the login screen: it inflates account_main_login into the stub, puts the code and
     * password pages into the pager, binds the platform, agreement and panel views, and picks the
     * first panel. Because a ViewStub can be inflated only once, this method cannot run after
     * another init method on the same view.
     */
    public void initPcodeLoginView() {
        mToolbar.setTitle(R.string.login_with_pcode);
        ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.account_stub);
        viewStub.setLayoutResource(R.layout.account_main_login);
        viewStub.inflate();
        viewStub.requestFocus();
        torbedorLoginRoot = rootView.findViewById(R.id.torbedor_login_root);
        // The presenter is given only to the code page; the password page talks to the fragment
        // through the callbacks set below.
        pcodeView = new LoginViewPcode(getActivity());
        pcodeView.setPresenter(mPresenter);
        passwordView = new LoginViewPassword(getActivity());
        contentPager = (ZYViewPager)rootView.findViewById(R.id.login_content);
        contentPager.setPagerIsEnable(false);
        ArrayList<View> pages = new ArrayList<View>();
        pages.add(pcodeView);
        pages.add(passwordView);
        // Page order matters: index 0 is the code page and index 1 is the password page, matching
        // PAGE_PCODE and PAGE_PASSWORD.
        contentPager.setAdapter(new ContentPagerAdapter(pages));
        // 底部登录入口
        weixinIcon = (ImageView)rootView.findViewById(R.id.account_block_threeplatform_weixin);
        sinaIcon = (ImageView)rootView.findViewById(R.id.account_block_threeplatform_sina_weibo);
        qqIcon = (ImageView)rootView.findViewById(R.id.account_block_threeplatform_tencent_qq);
        weixinIcon.setOnClickListener(platformClickListener);
        sinaIcon.setOnClickListener(platformClickListener);
        qqIcon.setOnClickListener(platformClickListener);
        switchLoginTypeView = (TextView)rootView.findViewById(R.id.account_main_switchlogintype);

        // Both pages share loginListener, so the agreement gate applies the same way whichever
        // page is showing.
        pcodeView.setLoginCallback(loginListener);
        pcodeView.setCodeCallback(codeListener);
        passwordView.setLoginCallback(loginListener);
        passwordView.setForgetCallback(passwordListener);
        switchLoginTypeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: with item 0 showing, pageIndex becomes PAGE_PASSWORD (1) and the pager
                // scrolls there; from item 1 it goes back to PAGE_PCODE (0).
                pageIndex = (contentPager.getCurrentItem() == 0 ? PAGE_PASSWORD : PAGE_PCODE);
                contentPager.setCurrentItem(pageIndex, true);
                // The phone typed on the code page is copied into the password page's account
                // field on every switch, in either direction.
                if (pcodeView != null) {
                    String phone = pcodeView.getPhone();
                    setPasswordPhone(phone);
                }
                updateBottomLayout();
                LoginManager.trackLoginShow(pageIndex);
            }
        });
        // true selects the login labels in PageChangeListener, which keeps the switch text and
        // toolbar title in step with the page.
        contentPager.setOnPageChangeListener(new PageChangeListener(true));
        switchLoginTypeView.setText("账号密码登录");
        // The first page view is tracked here with PAGE_PCODE, since the pager starts on item 0.
        LoginManager.trackLoginShow(LoginFragment.PAGE_PCODE);
        bottomLayout = (LinearLayout)rootView.findViewById(R.id.bottom_layout);
        threePlatformLayout = (RelativeLayout)rootView.findViewById(R.id.threeplatform_layout);
        TextView useAgreement = (TextView) rootView.findViewById(R.id.useAgreement);
        useAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        useAgreement.getPaint().setAntiAlias(true);// 抗锯齿
        TextView privacyPolicy = (TextView) rootView.findViewById(R.id.privacyPolicy);
        privacyPolicy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyPolicy.getPaint().setAntiAlias(true);// 抗锯齿
        useAgreement.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager.trackAgreementClick(pageIndex);
                mPresenter.openUserAgreement();
            }
        });
        privacyPolicy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager.trackPrivacyClick(pageIndex);
                mPresenter.openVivoAgreement();
            }
        });
        agreeCheckBox = (CheckBox)rootView.findViewById(R.id.ck_agree);
        // vivoAgreeCheckBox is still null when this listener is set, hence the null check.
        // CompoundButton.setChecked notifies only when the state changes, so the two mirror
        // listeners stop after one round trip instead of looping.
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(vivoAgreeCheckBox != null){
                    vivoAgreeCheckBox.setChecked(b);
                }
            }
        });
        // Mirror of the listener above; ticking this box, as showAgreeDialog does, also ticks
        // agreeCheckBox.
        vivoAgreeCheckBox = (CheckBox)rootView.findViewById(R.id.ck_agree_vivo);
        vivoAgreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(agreeCheckBox != null){
                    agreeCheckBox.setChecked(b);
                }
            }
        });

        TextView useAgreement2 = (TextView) rootView.findViewById(R.id.useAgreement_vivo);
        useAgreement2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        useAgreement2.getPaint().setAntiAlias(true);// 抗锯齿
        TextView privacyPolicy2 = (TextView) rootView.findViewById(R.id.privacyPolicy_vivo);
        privacyPolicy2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyPolicy2.getPaint().setAntiAlias(true);// 抗锯齿
        useAgreement2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager.trackAgreementClick(pageIndex);
                mPresenter.openUserAgreement();
            }
        });
        privacyPolicy2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager.trackPrivacyClick(pageIndex);
                mPresenter.openVivoAgreement();
            }
        });
        // Views of the vivoLoginRoot panel: the weixin button, its tip, and the cash and rights
        // areas that showVivoLoginPanel and setCashInfo switch on or fill.
        vivoLoginRoot = rootView.findViewById(R.id.vivo_login_root);
        weixinContainer =(RelativeLayout) vivoLoginRoot.findViewById(R.id.layout_login_btn_wx_container);
        weixinTipView = (TextView)vivoLoginRoot.findViewById(R.id.tv_wx_longin_tip);
        weixinButton = (RelativeLayout)vivoLoginRoot.findViewById(R.id.layout_login_btn_wx);
        weixinButton.setOnClickListener(platformClickListener);
        otherLoginView = (TextView)vivoLoginRoot.findViewById(R.id.tv_login_other);
        solraRixView = (TextView)vivoLoginRoot.findViewById(R.id.tv_login_vivo_account);

        cashLayout = (RelativeLayout)vivoLoginRoot.findViewById(R.id.rl_cash);
        contentView = (TextView)vivoLoginRoot.findViewById(R.id.tv_login_content);
        cashView = (TextView)vivoLoginRoot.findViewById(R.id.tv_login_cash);
        unitView = (TextView)vivoLoginRoot.findViewById(R.id.tv_login_unit);
        rightsLayout = (LinearLayout)vivoLoginRoot.findViewById(R.id.ll_rights);
        vivoButton = (RelativeLayout)rootView.findViewById(R.id.layout_login_btn_vivo);
        vivoButton.setOnClickListener(platformClickListener);
        torbedorButton = (RelativeLayout)rootView.findViewById(R.id.layout_login_btn_torbedor);
        // Moves to the in-app panel and tells the presenter to finish after auth; updateLoginMode
        // brings the vivoLoginRoot panel back.
        torbedorButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showTorbedorLoginPanel();
                mPresenter.setFinishAfterAuth(true);
            }
        });
        // The start panel depends on SolraRixManager.isVersionSupported(): true shows the
        // vivoLoginRoot panel, false shows the torbedorLoginRoot panel.
        if (SolraRixManager.getInstance().isVersionSupported()) {
            showVivoLoginPanel();
        } else {
            showTorbedorLoginPanel();
        }
        updateBottomLayout();
    }

    /**
     * Needs initPcodeLoginView for the panel, cash and rights views, and onCreateView for
     * freeModeBg and dividerView.
     */
    public void showVivoLoginPanel() {
        vivoLoginRoot.setVisibility(View.VISIBLE);
        torbedorLoginRoot.setVisibility(View.GONE);
        mToolbar.setTitle(R.string.login_login);
        // 免费模式且处于福利实验组时展示现金福利
        if (FreeControl.getInstance().isCurrentFreeMode() && EvaWelfareAB.getInstance().isExperimentGroup()) {
            // Welfare variant: it shows the free-mode background and cash area, makes the toolbar
            // see-through, asks the presenter for reward info and enlarges the vivoButton. The
            // other branch restores the plain look, but the big-button styling, once applied, is
            // not undone there.
            freeModeBg.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.GONE);
            cashLayout.setVisibility(View.VISIBLE);
            rightsLayout.setVisibility(View.GONE);
            mToolbar.setBackgroundColor(Color.TRANSPARENT);
            mPresenter.loadRewardInfo();
            applyBigVivoButtonStyle();
        } else {
            freeModeBg.setVisibility(View.GONE);
            dividerView.setVisibility(View.VISIBLE);
            cashLayout.setVisibility(View.GONE);
            rightsLayout.setVisibility(View.VISIBLE);
            mToolbar.setBackgroundResource(R.drawable.theme_window_background);
        }
    }

    /**
     * Shows the weixin container, clears the torbedorButton background, gives vivoButton the big
     * white selector, and sets the other-login text to 14 dip.
     */
    public final void applyBigVivoButtonStyle() {
        weixinContainer.setVisibility(View.VISIBLE);
        torbedorButton.setBackgroundColor(getResources().getColor(R.color.transparent));
        vivoButton.setBackgroundResource(R.drawable.new_login_page_big_btn_solid_white_background_selector);
        otherLoginView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        solraRixView.setTextColor(getResources().getColor(R.color.new_login_page_big_btn_solid_white_background_text_color));
    }

    /**
     * Also resets the shared toolbar and background views, since showVivoLoginPanel may have made
     * the toolbar transparent and shown freeModeBg.
     */
    public void showTorbedorLoginPanel() {
        vivoLoginRoot.setVisibility(View.GONE);
        torbedorLoginRoot.setVisibility(View.VISIBLE);
        mToolbar.setTitle(R.string.login_with_pcode);
        freeModeBg.setVisibility(View.GONE);
        dividerView.setVisibility(View.VISIBLE);
        mToolbar.setBackgroundResource(R.drawable.theme_window_background);
    }

    /**
     * Does nothing for a pageIndex other than the two page constants.
     */
    public void updateBottomLayout() {
        switch (pageIndex){
            case PAGE_PCODE :
                if(LoginManager.isSpecialChannel()){
                    //隐藏隐私协议内容
                    bottomLayout.setVisibility(View.GONE);
                    //调整三方登录位置
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)threePlatformLayout.getLayoutParams();
                    // For the code page in a special channel, threePlatformLayout is pinned to the
                    // parent bottom with a 23 dp margin to take the place of the hidden
                    // bottomLayout; the password page only hides it.
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.bottomMargin = Util.dipToPixel2(getActivity(), 23);
                    threePlatformLayout.setLayoutParams(params);
                }else {
                    //显示隐私协议内容
                    bottomLayout.setVisibility(View.VISIBLE);
                }
                break;
            case PAGE_PASSWORD :
                if(LoginManager.isSpecialChannel()){
                    //隐藏隐私协议内容
                    bottomLayout.setVisibility(View.GONE);
                }else {
                    //显示隐私协议内容
                    bottomLayout.setVisibility(View.VISIBLE);
                }
                break;
        }

    }

    /**
     * Holds a fixed list of page views; instantiateItem adds the stored view to the container and
     * returns that same view as the page key.
     */
    public class ContentPagerAdapter extends PagerAdapter{
        public ArrayList<View> pages;

        public ContentPagerAdapter(ArrayList<View> pages){
            this.pages = pages;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = pages.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        /**
         * A page matches its key by identity, because instantiateItem returns the view itself.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    /**
     * Shared by the login and change-password pagers; isLogin, fixed at construction, picks which
     * set of labels to use.
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener{
        public boolean isLogin;
        public PageChangeListener(boolean isLogin){
            this.isLogin = isLogin;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * Login example: index 0 shows the code page, so the switch text offers account-password
         * login, the title is login_with_pcode and the code page is told it was selected; index 1
         * swaps the two texts.
         */
        @Override
        public void onPageSelected(int index) {
            if(isLogin){
                switchLoginTypeView.setText(index == 0 ? "账号密码登录" : getResources().getString(R.string.login_with_pcode));
                mToolbar.setTitle(index == 0 ? getResources().getString(R.string.login_with_pcode) : "账号密码登录");
                if(index == 0) {
                    pcodeView.onTabSelected();
                }
            }else{
                // Change-password pager: index 1 switches the label and records the page view with
                // code 2.
                switchLoginTypeView.setText(index ==0 ? "通过验证原密码修改": "手机号找回密码");
                if(index ==1){
                    LoginManager.trackPwdChangeShow(2);
                }
            }
        }
    }

    /**
     * 给验证码框设置自动填写
     */
    public void autoFillPhone() {
        // The phone field is filled with the channel string, and only when that string is
        // non-empty, is not Unknown in any letter case, and the code page exists with an empty
        // phone field.
        String channel = ChannelUtil.getChannel(getActivity());
        if (!TextUtils.isEmpty(channel)
                && !channel.equalsIgnoreCase("Unknown") && pcodeView != null
                && TextUtils.isEmpty(pcodeView.getPhone())) {
            pcodeView.setPhoneNumber(channel);
        }
    }

    /**
     * Builds the phone-binding screen from account_main_bindphone, resetting the toolbar look
     * first; showBindPhoneState and showPhoneIdentify both call it before adjusting the same
     * views.
     */
    public void initBindPhoneView() {
        mToolbar.setTitle(getResources().getString(R.string.account_phone_bind));
        freeModeBg.setVisibility(View.GONE);
        dividerView.setVisibility(View.VISIBLE);
        mToolbar.setBackgroundResource(R.drawable.theme_window_background);
        ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.account_stub);
        viewStub.setLayoutResource(R.layout.account_main_bindphone);
        viewStub.inflate();
        // Here the code page comes from the inflated layout and has no pager around it, so
        // contentPager, passwordView and switchLoginTypeView stay unset on this screen.
        pcodeView = (LoginViewPcode)rootView.findViewById(R.id.login_pcode);
        pcodeView.setLoginCallback(loginListener);
        pcodeView.setCodeCallback(codeListener);
        pcodeView.setButtonText(getResources().getString(R.string.btn_ok));
        newDeviceTipView = (TextView)rootView.findViewById(R.id.login_new_divice_tip);
        newDeviceVerifyTipView = (TextView)rootView.findViewById(R.id.login_new_divice_verify_tip);
        phoneLostView = (TextView)rootView.findViewById(R.id.login_phone_lost);
    }

    /**
     * Forwards the input-enabled flag, button-enabled flag and text unchanged to the code page;
     * showPcodeError and showPcodeVerify pass false, true and an empty string.
     */
    public void setPcodeState(boolean isInputEnable,boolean isBtnEnable,String text){
        pcodeView.updateState(isInputEnable, isBtnEnable, text);
    }

    /**
     * Builds the change-password screen: page 0 is the code page, prefilled with phone, and page 1
     * changes the password using the old one. passwordView is not created here, so
     * setPasswordPhone and onFragmentResult have no effect on this screen.
     */
    public void initChangePwdView(String phone) {
        mToolbar.setTitle("修改密码");
        freeModeBg.setVisibility(View.GONE);
        dividerView.setVisibility(View.VISIBLE);
        mToolbar.setBackgroundResource(R.drawable.theme_window_background);
        ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.account_stub);
        viewStub.setLayoutResource(R.layout.account_main_changepwd);
        viewStub.inflate();
        viewStub.requestFocus();
        pcodeView = new LoginViewPcode(getActivity());
        changePwdView = new LoginViewChangePwdByPwd(getActivity());
        contentPager = (ZYViewPager)rootView.findViewById(R.id.login_content);
        contentPager.setPagerIsEnable(false);
        ArrayList<View> pages = new ArrayList<View>();
        pages.add(pcodeView);
        pages.add(changePwdView);
        contentPager.setAdapter(new ContentPagerAdapter(pages));
        // 底部登录入口
        switchLoginTypeView = (TextView)rootView.findViewById(R.id.account_main_switchlogintype);

        // The phone is set before reset(), and the callbacks are attached after both calls.
        pcodeView.setPhoneNumber(phone);
        pcodeView.reset();
        pcodeView.setLoginCallback(loginListener);
        pcodeView.setCodeCallback(codeListener);
        changePwdView.setListener(changePwdListener);
        // Toggles between item 0 and item 1 without touching pageIndex or tracking;
        // PageChangeListener updates the label.
        switchLoginTypeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                contentPager.setCurrentItem((contentPager.getCurrentItem() == 0 ? 1 : 0), true);
            }
        });
        contentPager.setOnPageChangeListener(new PageChangeListener(false));
        switchLoginTypeView.setText("通过验证原密码修改");
    }

    /**
     * Bind-phone state: it shows both new-device tips, uses the account_safe_bind_tip text,
     * enables the gesture, and sends a show event for the account_phone page.
     */
    public void showBindPhoneState() {
        initBindPhoneView();
        newDeviceTipView.setVisibility(View.VISIBLE);
        newDeviceVerifyTipView.setVisibility(View.VISIBLE);
        newDeviceVerifyTipView.setText(getResources().getString(R.string.account_safe_bind_tip));
        gestureEnabled = true;
        EventMapData data = new EventMapData();
        data.page_type = "account_phone";
        data.page_name = "手机号校验账号";
        data.cli_res_type = "show";
        Util.showEvent(data);
    }

    /**
     * Identity check for a known phone: a null or empty number becomes an empty field, getting a
     * code is turned off, the phone-lost link opens the unbind page, and a show event is sent for
     * the account_code page.
     */
    public void showPhoneIdentify(String phoneNumber) {
        initBindPhoneView();
        mToolbar.setTitle(getResources().getString(R.string.account_phone_identify));
        freeModeBg.setVisibility(View.GONE);
        dividerView.setVisibility(View.VISIBLE);
        mToolbar.setBackgroundResource(R.drawable.theme_window_background);
        pcodeView.setPhoneNumber(TextUtils.isEmpty(phoneNumber) ? "" : phoneNumber);
        pcodeView.setGetCodeEnabled(false);
        gestureEnabled = true;
        newDeviceTipView.setVisibility(View.VISIBLE);
        newDeviceVerifyTipView.setVisibility(View.VISIBLE);
        newDeviceVerifyTipView.setText(getResources().getString(R.string.account_safe_identify_tip));
        phoneLostView.setVisibility(View.VISIBLE);
        phoneLostView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.openUnbindPage();
            }
        });
        EventMapData data = new EventMapData();
        data.page_type = "account_code";
        data.page_name = "验证码校验账号";
        data.cli_res_type = "show";
        Util.showEvent(data);
    }

    /**
     * Copies the given bundle into a new Bundle, so later changes to the caller's bundle do not
     * change the fragment's arguments; a null bundle leaves the fragment with no arguments.
     */
    public static LoginFragment newInstance(Bundle bundle) {
        LoginFragment fragment = new LoginFragment();
        if(bundle != null) {
            Bundle tempBundle = new Bundle();
            tempBundle.putAll(bundle);
            fragment.setArguments(tempBundle);
        }
        return fragment;
    }

    @Override
    public void initToolbar(View root) {
        ToolbarBinder binder = new ToolbarBinder();
        mToolbar = binder.bindToolbarFromView(this, root);
        // If the layout has no toolbar, mToolbar stays null and the setup below is skipped; the
        // init and show methods, which call mToolbar directly, rely on it being present.
        if (mToolbar == null)return;
        binder.setupToolbar(getIsImmersive());

        // Starts transparent; the panel and init methods later set the background they need.
        mToolbar.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Ignores requestCode and resultCode: any returned Intent puts its phone extra into the
     * password page's account field, when that page exists.
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            if (passwordView != null) {
                passwordView.setAccountName(data.getStringExtra("phone"));
            }
        }
    }

    /**
     * true only after showBindPhoneState or showPhoneIdentify.
     */
    @Override
    public boolean enableGesture() {
        return gestureEnabled;
    }

    @Override
    public boolean onBackPress() {
        return mPresenter.onBackPressed2();
    }

    @Override
    public void onNavigationClick(View v) {
        mPresenter.goBack();
    }

    /**
     * The presenter is created here, so every mPresenter call in listeners and init methods relies
     * on onAttach having run first.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setPresenter(new LoginPresenter(this));
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent; only the divider and free-mode background are looked up here,
        // the rest is bound later by one of the init methods.
        rootView = inflater.inflate(R.layout.account_main, null);
        dividerView = rootView.findViewById(R.id.divider);
        freeModeBg = (ImageView)rootView.findViewById(R.id.iv_freemode_bg);
        return rootView;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Moves the pager to the saved index without animation, but only when a pager was already
        // built before restore; a missing key reads as 0.
        if(savedInstanceState != null && contentPager != null) {
            int index = savedInstanceState.getInt("index");
            contentPager.setCurrentItem(index, false);
        }
    }

    /**
     * Saves the pager position under the key index; the bind-phone screen has no pager, so nothing
     * is saved for it.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(contentPager != null) {
            outState.putInt("index", contentPager.getCurrentItem());
        }
    }

    /**
     * Clears the three listener fields when the fragment is destroyed; other fields keep their
     * values.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        passwordListener = null;
        codeListener = null;
        loginListener = null;
    }

    /**
     * Each argument updates its view only when both the argument and the view are non-null, so
     * null leaves the old text. A non-null zhuanQuanStr also makes weixinTipView visible.
     */
    public void setCashInfo(String contentStr, String cashStr, String unitStr, String zhuanQuanStr) {
        if(contentView != null && contentStr != null){
            contentView.setText(contentStr);
        }
        if(cashView != null && cashStr != null){
            cashView.setText(cashStr);
        }
        if(unitView != null && unitStr != null){
            unitView.setText(unitStr);
        }
        if(weixinTipView != null && zhuanQuanStr != null){
            weixinTipView.setVisibility(View.VISIBLE);
            weixinTipView.setText(zhuanQuanStr);
        }
    }

    /**
     * Switches the code page to mode 0; in a special channel with a pager, the pager height is set
     * to 260 dp.
     */
    public void resizeContentPager() {
        pcodeView.setMode(0);
        if(LoginManager.isSpecialChannel() && contentPager!= null){
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)contentPager.getLayoutParams();
            params.height = Util.dipToPixel2(260);
            contentPager.setLayoutParams(params);
        }
    }

    /** Back from the in-app code/password panel opened from the vivo panel: the vivo panel again. */
    public void updateLoginMode() {
        showVivoLoginPanel();
    }

    /** A failed code request: the reason is shown and the get-code button is free again. */
    public void showPcodeError(String msg) {
        pcodeView.showErrorTip(msg);
        pcodeView.updateState(false, true, "");
    }

    /**
     * Does nothing on screens without a password page, such as bind-phone and change-password.
     */
    public void setPasswordPhone(String phone) {
        if (passwordView != null) {
            passwordView.setAccountName(phone);
        }
    }

    /**
     * Puts the phone into the code page, applies the same state as showPcodeError (input off,
     * button on, empty text) and then refreshes the page.
     */
    public void showPcodeVerify(String phone) {
        pcodeView.setPhone(phone);
        pcodeView.updateState(false, true, "");
        pcodeView.refresh();
    }


}
