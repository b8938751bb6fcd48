package com.torbedor.iReader.account.Login.ui;

/** A tap on one of the login screen's third-party sign-in buttons. */
public interface OnUiPlatformClickListener {

    /** The third-party platforms the login screen offers. */
    enum Platform {
        weixin,
        qq,
        sina,
        vivo
    }

    void onPlatformClick(Platform platform);
}
