package com.torbedor.tripartite.pay.listener;

import com.torbedor.tripartite.base.bean.ZYPlatformMedia;

/** Told how a payment started through ZYPayUtil ended. */
public interface ZYPayListener {
    void onSucceed(ZYPlatformMedia platform, String chargeType);

    void onError(ZYPlatformMedia platform, String code, String msg);
}
