/*
 * Asks the AB endpoint which VIP tab style to show and reports two booleans, new style and limited
 * coupon, to an SVipCallBack. The id read from the reply picks one of three outcomes. Every answer
 * is passed to IreaderApplication.runOnMainThread rather than called directly. A completed reply,
 * a failure or a parse error each lead to one answer, but a completed event with a null body leads
 * to none.
 */
package com.torbedor.iReader.ab;

import androidx.annotation.NonNull;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.net.BaseHttpRequest;

import net.jalvovia.HttpEventListener;

import org.json.JSONObject;

import app.util2.StringUtil;

public class SVipAB extends BaseAB {


    public SVipAB() {
    }

    @Override
    public String getResourceIds() {
        // Fixed resource id, read again in the callback to pick the id out of the reply.
        return "f_8E22C76DCC1E404094D9C3900240AF07";
    }


    public void requestVipAB(@NonNull final SVipCallBack callBack) {
        requestABUrl(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest httpRequest, int what, Object result) {
                if (result != null) {
                    getResourceIds();
                    new StringBuilder().append("接口返回 = ").append(result.toString());
                } else {
                    getResourceIds();
                }
                switch (what) {
                    case 5: // 请求完成
                        // A null body on a completed event breaks without posting, so the caller
                        // gets no answer.
                        if (result == null)
                            break;
                        try {
                            JSONObject json = new JSONObject((String) result);
                            // A non-zero code skips both matches and reaches the (false, false)
                            // post below.
                            if (json.optInt("code", -1) == 0) {
                                // Both comparisons lowercase the id, so "New-VipTab" matches
                                // "new-viptab". An empty or unmatched id falls through to (false,
                                // false).
                                String vipTabId = getId((String) result, getResourceIds())[0];
                                if (!StringUtil.isEmpty(vipTabId)) {
                                    //time-limited-coupon  命中AB测试+限时优惠券
                                    if (vipTabId.toLowerCase().equals("time-limited-coupon")) {
                                        // time-limited-coupon answers (false, true): the old style
                                        // with the coupon flag set.
                                        IreaderApplication.getInstance().runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                callBack.onCallBack(false, true);
                                            }
                                        });
                                        // Returning here skips the fallback post below, so the
                                        // callback is not answered twice.
                                        return;
                                        //命中AB测试 + 新vip tab样式
                                    } else if (vipTabId.toLowerCase().equals("new-viptab")) {
                                        IreaderApplication.getInstance().runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // new-viptab answers (true, true), so the new style
                                                // comes with the coupon flag set.
                                                callBack.onCallBack(true, true);
                                            }
                                        });
                                        return;
                                    }
                                }
                            }
                            //未命中 +老样式
                            IreaderApplication.getInstance().runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.onCallBack(false, false);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            //未命中 + 老样式
                            IreaderApplication.getInstance().runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.onCallBack(false, false);
                                }
                            });
                        }
                        break;
                    case 0: // 请求出错
                        //未命中 + 老样式
                        IreaderApplication.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onCallBack(false, false);
                            }
                        });
                        break;
                }
            }
        });
    }


    public interface SVipCallBack {
        //isNew是否新样式 //limitCoupon 是否需要“限时优惠券”样式
        void onCallBack(boolean isNew, boolean limitCoupon);
    }
}
