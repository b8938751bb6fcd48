package com.torbedor.iReader.home.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.nativeBookStore.fragment.BookStoreFragmentBase;
import com.torbedor.iReader.nativeBookStore.model.Result;
import com.torbedor.iReader.online.ui.ActivityWeb;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.databinding.HomeUserCenterLayoutBinding;
import com.torbedor.read.kt.model.UserInfo;

import account.LoginLauncher;
import app.navigation.PageRouter;
import app.setting.SettingNavigator;
import mg.UserRepository;
import nb.RechargeNavigator;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The home screen's "mine" tab: the account head (avatar, name, coins and vouchers; the login tips
 * while logged out) and the entries to recharge, my books, messages, help and settings. The head is
 * reloaded each time the tab is shown and after a login.
 */
public class HomeUserCenterFragment extends BookStoreFragmentBase implements View.OnClickListener {
    private HomeUserCenterLayoutBinding binding;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = HomeUserCenterLayoutBinding.inflate(inflater, container, false);
        View[] entries = {binding.personLogin, binding.layoutLoginTips, binding.userCenterMyAvatar, binding.userCenterRechargeItem,
                binding.userCenterMyBooksLayout, binding.userCenterMessageCenter, binding.userCenterHelpLayout, binding.userCenterSetting};
        for (View entry : entries) {
            entry.setOnClickListener(this);
        }
        refreshUserInfo();
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    public void onTabShown() {
        refreshUserInfo();
    }

    public void onLoginSuccess() {
        refreshUserInfo();
    }

    private void refreshUserInfo() {
        if (binding == null) {
            return;
        }
        boolean loggedIn = Account.getInstance().isLoggedIn();
        binding.layoutLoginTips.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
        binding.userNameTips.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
        binding.userNameLayout.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        binding.userNameText.setText(loggedIn ? Account.getInstance().getNickName() : "");
        binding.userCenterMyAvatar.invalidateHeadPic();
        if (!loggedIn) {
            binding.userCoinNum.setText("0");
            binding.userVoucherNum.setText("0");
            return;
        }
        new UserRepository().getUserInfo().enqueue(new Callback<Result<UserInfo>>() {
            @Override
            public void onResponse(Call<Result<UserInfo>> call, Response<Result<UserInfo>> response) {
                Result<UserInfo> body = response.body();
                if (binding == null || body == null || !body.isOk() || body.body == null) {
                    return;
                }
                UserInfo info = body.body;
                binding.userNameText.setText(info.getNick());
                binding.userCoinNum.setText(String.valueOf(info.getCoin_amount()));
                binding.userVoucherNum.setText(String.valueOf(info.getVoucher_amount()));
            }

            @Override
            public void onFailure(Call<Result<UserInfo>> call, Throwable t) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        Activity activity = getActivity();
        if (activity == null || Util.inQuickClick()) {
            return;
        }
        if (v == binding.personLogin || v == binding.layoutLoginTips || v == binding.userCenterMyAvatar) {
            if (!Account.getInstance().isLoggedIn()) {
                LoginLauncher.launchLogin(activity);
            }
        } else if (v == binding.userCenterRechargeItem) {
            RechargeNavigator.open(activity, RechargeNavigator.ACCOUNT);
        } else if (v == binding.userCenterMyBooksLayout) {
            LoginLauncher.launchLoginIfNeeded(activity, () -> PageRouter.open(activity, PageRouter.buildPageUrl("CloudFragment"), null));
        } else if (v == binding.userCenterMessageCenter) {
            LoginLauncher.launchLoginIfNeeded(activity, () -> PageRouter.open(activity, PageRouter.buildPageUrl("MessageFragment"), null));
        } else if (v == binding.userCenterHelpLayout) {
            Intent intent = new Intent(activity, ActivityWeb.class);
            intent.putExtra("url", Util.pinUrlParam(URL.URL_HELPER_CENTER, "pk=CLI_myFeedback&pca=mine"));
            intent.putExtra("hideRightIcon", true);
            activity.startActivity(intent);
        } else if (v == binding.userCenterSetting) {
            SettingNavigator.openMySettings(activity);
        }
    }
}
