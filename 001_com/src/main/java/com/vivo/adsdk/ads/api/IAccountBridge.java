package com.vivo.adsdk.ads.api;

import android.app.Activity;

/**
 * 账户信息桥梁，用于获取账号登录状态
 */
public interface IAccountBridge  {

    // 判断是否已经登录
    boolean isLogin();


    // 拉起登录界面
    void gotoLogin(Activity activity, String from);

    // 获取token
    String getToken();

    // 返回openId
    String getOpenId();

    // 获取用户名
    String getUserName();

    // 返回账号是否过期，true为过期
    boolean isAccountExpired();

}
