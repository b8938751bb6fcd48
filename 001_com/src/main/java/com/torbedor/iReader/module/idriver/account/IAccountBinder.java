package com.torbedor.iReader.module.idriver.account;

import com.torbedor.iReader.module.idriver.IBinder;

/** The account module's service: the signed-in user and its tokens. */
public interface IAccountBinder extends IBinder {
    void loadAccount();

    void logout();

    boolean hasToken();

    boolean hasAccount();

    boolean hasAccountFirstLoad();

    String getUserID();

    String getUserSSID();

    String getUserAvatar();

    String getNickName();

    String getUserName();

    String getUserType();

    String getUserPhone();

    String getAuthUID(String encrypt);

    String getAuthInfo(String encrypt);

    String getZyeid();

    boolean hasZyEid();

    boolean checkRealName();

    String getRecryptString(String encrypt);
}
