/*
 * Abstract base for the email screens hosted by LoginMailActivity. onCreateView inflates the
 * layout of the subclass and calls initViews, which binds the shared title bar, tip text and
 * terms/privacy links. Subclasses add their own views on top. The navigation helpers (open, pop,
 * go back, finish) all go through mailActivity, which is held from onCreate until onDestroy. While
 * it is null, they do nothing and return false, and getLoginController returns null.
 */
package com.torbedor.iReader.account.Login.ui;

import com.torbedor.iReader.app.URL;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityLegalProvision;
import com.torbedor.iReader.nativeBookStore.fragment.CommonFragmentBase;
import com.torbedor.iReader.tools.UiUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import kf.SensorsStats;

import account.AccountApi;

import app.account.LoginRecorder;

public abstract class LoginMailBaseFragment extends CommonFragmentBase {

    /**
     * Values for fragmentType, which getFragmentTypeName turns into a label.
     */
    public static final int TYPE_REGISTER = 1;
    public static final int TYPE_FORGET_PWD = 2;
    public static final int TYPE_BIND = 3;

    public View rootView2;
    // 登陆界面标题
    public ZYTitleBar titleBar;
    public TextView tipText;
    public View bottomView;
    public TextView bottomTextTwo;
    public TextView bottomTextThird;

    /**
     * Cast in onCreate, so these fragments can only be hosted by LoginMailActivity.
     */
    public LoginMailActivity mailActivity; // 父容器Activity
    /**
     * Stays 0 unless a subclass sets it. 0 is not a valid type, and it is named "unknow".
     */
    public int fragmentType;

    // 是否为第一次出现异常提示
    public boolean isFirstTip = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mailActivity = (LoginMailActivity) getActivity();
    }

    public abstract int getLayoutId();

    @Override
    public abstract String getStatPageId();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView2 = inflater.inflate(getLayoutId(), container, false);
        initViews(rootView2);
        return rootView2;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mailActivity = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public AccountApi getLoginController() {
        if (mailActivity != null) {
            return mailActivity.getLoginController();
        }
        return null;
    }

    public boolean isFragmentTypeValid() {
        return fragmentType == TYPE_REGISTER || fragmentType == TYPE_FORGET_PWD || fragmentType == TYPE_BIND;
    }

    public String getFragmentTypeName() {
        if (fragmentType == TYPE_REGISTER) {
            return "register";
        } else if (fragmentType == TYPE_BIND) {
            return "bind";
        } else if (fragmentType == TYPE_FORGET_PWD) {
            return "forget";
        } else {
            return "unknow";
        }
    }

    public void clearTip() {
        if (tipText != null) {
            tipText.setText("");
        }
    }

    public void showTip(int resId) {
        showTip(APP.getString(resId));
    }

    public void showTip(String tip) {
        if (tipText != null) {
            if (isFirstTip) {
                tipText.setTextColor(getResources().getColor(R.color.color_font_default_title));
                isFirstTip = false;
            }
            tipText.setText(tip);
            // The running animation is cleared so that a repeated tip restarts the shake from the
            // start.
            tipText.clearAnimation();
            Animation shakeAnimation = AnimationUtils.loadAnimation(APP.getAppContext(), R.anim.mail_tip_shake);
            tipText.startAnimation(shakeAnimation);
        }
    }

    /**
     * Records email as the login type and sends a local broadcast with loginStatus true. It then
     * sets the bind_type property and finishes the host activity.
     */
    public void notifyEmailBound() {
        LoginRecorder.setLoginType("email");
        Intent intent = new Intent("com.torbedor.iReader.account.LoginActivity.exit");
        intent.putExtra("loginStatus", true);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        SensorsStats.INSTANCE.registerSuperProperties2("bind_type", "email");
        finishActivity();
    }

    public boolean isMailActivityActive() {
        // True only when the current activity is a LoginMailActivity that is not finishing.
        return !(APP.getCurrActivity() == null || !(APP.getCurrActivity() instanceof LoginMailActivity) || APP.getCurrActivity().isFinishing());
    }

    public boolean popToFragment(String fragmentStatId) {
        FragmentActivity activity = mailActivity;
        if (activity != null) {
            // A flag of 0 pops the entries above the named one and keeps the named fragment
            // itself.
            activity.getSupportFragmentManager().popBackStack(fragmentStatId, 0);
            return true;
        }
        return false;
    }

    public boolean openFragment(LoginMailBaseFragment fragment, Bundle args) {
        if (mailActivity != null) {
            mailActivity.showFragment(fragment, args);
            return true;
        }
        return false;
    }

    public void finishActivity() {
        if (mailActivity != null) {
            mailActivity.finish();
        }
    }

    public boolean popAllFragments() {
        if (mailActivity != null) {
            // Pops each entry immediately until the stack is empty, which leaves only the fragment
            // placed by showInitialFragment.
            while (mailActivity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
                // 弹出frament移除后续事务
                mailActivity.getSupportFragmentManager().popBackStackImmediate();
            }
            return true;
        }
        return false;
    }

    public void initViews(View v) {
        // 返回按钮
        titleBar = v.findViewById(R.id.account_main_header);
        // Every subclass layout must contain account_main_header, because it is used without a
        // null check.
        titleBar.getLeftIconView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        tipText = v.findViewById(R.id.input_tip_text);
        bottomView = v.findViewById(R.id.login_mail_bottom);
        bottomTextTwo = v.findViewById(R.id.bottom_text_two);
        bottomTextThird = v.findViewById(R.id.bottom_text_third);
        // The terms and privacy links are optional and are wired only when both views exist in the
        // layout.
        if (bottomTextTwo != null && bottomTextThird != null) {
            bottomTextTwo.setText(Html.fromHtml("<u>" + getResources().getString(R.string.login_bottom_text_two) + "</u>" + "&nbsp,&nbsp"));
            bottomTextThird.setText(Html.fromHtml("<u>" + getResources().getString(R.string.login_bottom_text_third) + "<u>"));
            bottomTextTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In the Taiwan language, terms open as a web page; otherwise they open the
                    // legal provision screen.
                    if (APP.isTwLanguage()) {
                        Online.startURL(URL.rewrite("https://www.novels.example/index.php?ca=lang.TwTerms"), 0, "");
                    } else {
                        Intent intent = new Intent(mailActivity, ActivityLegalProvision.class);
                        startActivity(intent);
                        Util.overridePendingTransition(mailActivity, R.anim.push_left_in, R.anim.push_left_out);
                    }
                }
            });
            bottomTextThird.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Online.startURL(APP.getString(R.string.privacy_url), 0, "");
                }
            });
        }
    }

    /**
     * With an empty back stack, the initial fragment is showing, so going back finishes the host
     * activity. Otherwise it pops one fragment.
     */
    public boolean goBack() {
        if (mailActivity != null) {
            if (mailActivity.getSupportFragmentManager().getBackStackEntryCount() == 0) {
                mailActivity.finish();
            } else {
                mailActivity.getSupportFragmentManager().popBackStack();
            }
            return true;
        }

        return false;
    }

    /**
     * Returning true from an override makes LoginMailActivity consume the back key.
     */
    public boolean onBackPressed() {
        return false;
    }

    public void hideKeyboard(View... views) {
        // A null varargs array is ignored. Each view is passed on to hide the keyboard.
        if (views == null) {
            return;
        }
        for (View view : views) {
            UiUtil.hideVirtualKeyboard(APP.getAppContext(), view);
        }
    }

}
