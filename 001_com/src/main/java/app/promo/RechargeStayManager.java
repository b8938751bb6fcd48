/*
 * Decides whether to show a retention dialog when the user leaves a recharge page, and shows it at
 * most once per calendar day. requestAdInfo fetches the offer from the server and fills the title,
 * image, jump and pay-channel URLs through parseData, setting showType. needShowDialog then
 * compares today's yyyyMMdd string with the last saved show date. showDialog displays the dialog,
 * optionally with a pay-type chooser, records and persists today's date, and clears the offer so
 * another request is needed before the next display. All of this state lives on one lazily created
 * shared instance.
 */
package app.promo;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.BaseHttpRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import net.jalvovia.HttpEventListener;

import app.stat.EventReporter;

import org.json.JSONException;
import org.json.JSONObject;

import app.util5.ImageBottomDialog;

import account.AccountAuthBase;

public class RechargeStayManager {


    /**
     * Day of the last display in yyyyMMdd form, loaded from and saved to preferences under
     * recharge_stay_show_date.
     */
    public String lastShowDate;
    public final SimpleDateFormat dateFormat;
    public String alipayUrl, weixinUrl;

    /**
     * Creates the shared instance on the first call; the constructor reads the stored show date at
     * that point.
     */
    public static RechargeStayManager getInstance() {
        if (instance == null) {
            instance = new RechargeStayManager();
        }
        return instance;
    }

    public static RechargeStayManager instance;

    public String imageUrl, jumpUrl, title;

    /**
     * 0 means no offer is loaded; it becomes typeImage or typeFreeCa once a response supplied one,
     * and resetShowType2 returns it to 0.
     */
    public int showType = 0;
    public final int typeImage = 1;
    public final int typeFreeCa = 2;


    public RechargeStayManager() {
        dateFormat = new SimpleDateFormat("yyyyMMdd");
        lastShowDate = SPHelper.getInstance().getString("recharge_stay_show_date", "");
    }

    public boolean isRechargePage(String url) {
        // Requires both a url and a configured rechargeCA. For example, with rechargeCA 77, a url
        // containing ?ca=77&p=1 counts as a recharge page.
        final boolean flag = !TextUtils.isEmpty(url) && !TextUtils.isEmpty(APP.rechargeCA) && url.contains("ca=" + APP.rechargeCA);
        LOG.D("ChargeStay", "isRechargePage = " + flag + ", TargetCA = " + APP.rechargeCA + ", url = " + url);
        return flag;
    }


    public boolean needShowDialog() {
        // True only when an offer is loaded and today's formatted date differs from the last show
        // date. After a display on some day, it stays false for the rest of that day even if a new
        // offer arrives.
        final boolean needShow = showType > 0 && !dateFormat.format(new Date()).equals(lastShowDate);
        LOG.D("ChargeStay", "needShowDialog = " + needShow + ", showType = " + showType + ", lastShowDate = " + lastShowDate);
        return needShow;
    }

    public final void parseData(JSONObject jo) throws JSONException {
        LOG.D("ChargeStay", "parseData : " + jo);
        // getString throws JSONException when a key is absent, leaving any fields read before it
        // already overwritten; the request listener catches the exception.
        imageUrl = jo.getString("image_url");
        title = jo.getString("title");
        jumpUrl = jo.getString("jump_url");

        // The pay-channel block is optional, but when present both alipay and weixin keys must
        // exist.
        JSONObject object = jo.optJSONObject("jump_url_conf");
        if (object != null) {
            alipayUrl = object.getString("alipay");
            weixinUrl = object.getString("weixin");
        }
    }


    public void requestAdInfo() {
        // Cleared first so pay URLs from an earlier response never carry over into this one.
        alipayUrl = null;
        weixinUrl = null;

        HttpChannel mChannel = new HttpChannel();
        final String userName = Account.getInstance().getUserName();
        final HashMap<String, String> params = new HashMap<>();
        params.put("usr", userName);

        AccountAuthBase.signParams(params);

        mChannel.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest request, int eventType, Object data) {
                LOG.D("ChargeStay", "adInfo = " + eventType + " , " + data);
                // 5：请求完成，data 为返回内容
                if (eventType == 5) {
                    String stream = (String) data;
                    try {
                        JSONObject jo = new JSONObject(stream);
                        int code = jo.optInt("code", -1);
                        // Any code other than 0, or a missing code read as -1, leaves showType and
                        // the offer text as they were.
                        if (code == 0) {
                            JSONObject body = jo.optJSONObject("body");

                            JSONObject json_freeCa = body.optJSONObject("freeca_info");
                            if (json_freeCa != null) {
                                parseData(json_freeCa);
                                showType = typeFreeCa;
                            }

                            // Parsed after the free-CA block, so when a response carries both, the
                            // image offer's fields and typeImage win.
                            JSONObject json_image = body.optJSONObject("image_info");
                            if (json_image != null) {
                                parseData(json_image);
                                showType = typeImage;
                            }
                        }
                    } catch (Exception e) {
                        LOG.D("ChargeStay", "onHttpEvent Exception : " + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
        });

        try {
            String url = URL.URL_RECHARGE_AD_INFO;
            LOG.D("ChargeStay", "requestAdUrl : " + URL.appendURLParam(url + Util.getUrledParamStr(params, "usr")));
            mChannel.getString(URL.appendURLParam(url + Util.getUrledParamStr(params, "usr")));


        } catch (Exception e) {
            e.printStackTrace();
            LOG.e(e);
        }
    }


    /**
     * Clears the offer but not the pay URLs, which the next requestAdInfo resets; needShowDialog
     * stays false until a new offer is parsed.
     */
    public void resetShowType2() {
        LOG.D("ChargeStay", "resetShowType()");
        showType = 0;
        title = null;
        imageUrl = null;
        jumpUrl = null;
    }

    public void showDialog(Context context, View.OnClickListener implListener) {
        LOG.D("ChargeStay", "showDialog");
        String goBtn;
        // Falls back to a default leaving prompt when the server gave no title; the chosen title
        // is also sent with the exposure report below.
        title = TextUtils.isEmpty(title) ? "确定离开吗？" : title;
        int showType_ = this.showType;
        // The image type and the fallback case use the same button label; only the free-CA offer
        // gets its own label.
        if (showType_ == typeImage) {
            goBtn = "留下看看";
        } else if (showType_ == typeFreeCa) {
            goBtn = "立即使用";
        } else {
            goBtn = "留下看看";
        }

        // The pay-type chooser is offered only when both channel URLs are non-empty; otherwise the
        // confirm button gets no listener.
        final boolean hasPayTypes = !TextUtils.isEmpty(alipayUrl) && !TextUtils.isEmpty(weixinUrl);
        ImageBottomDialog.showImageBottomDialog(context,
                title,
                imageUrl,
                goBtn,
                !hasPayTypes ? null : new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PayTypeDialog.getInstance().show(context, alipayUrl, weixinUrl);
                    }
                },
                "残忍退出",
                implListener,
                hasPayTypes);
        // 挽留弹窗曝光埋点
        EventReporter.reportPayDialog("pop_window", 1286, title);

        // Stamping and persisting today's date before the reset limits the dialog to one display
        // per day, including across app restarts.
        lastShowDate = dateFormat.format(new Date());
        SPHelper.getInstance().setString("recharge_stay_show_date", lastShowDate);
        resetShowType2();
    }

}
