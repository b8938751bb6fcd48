/*
 * Stores a tip sent by the server as JSON in shared preferences and later turns it into one of two
 * modal dialogs: an app-update prompt when popType is 1, otherwise a daily or coupon dialog.
 * saveTipJson writes the tip and splits update details into a separate preference; showStoredTip
 * reads it back and dispatches on popType. Both dialog builders share the static dialog field and
 * dismiss any dialog already showing. Both drop the stored tip when the current time lies outside
 * its start and end window. The coupon button calls claimCoupon, whose network callback closes
 * that same shared dialog and clears the stored tip once the server answers.
 */
package fa;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.nativeBookStore.activity.ActivityCoupon;
import com.torbedor.iReader.nativeBookStore.model.Result;
import com.torbedor.iReader.nativeBookStore.model.ResultStatus;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import hb.CouponApi;

import common.DateUtil;
import nb.ImageUtil;
import nb.TickTimer;

import java.util.concurrent.atomic.AtomicBoolean;

import maps.ParamMap;

import network.ApiCall;
import network.ApiCallback;
import network.ApiResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import router.DeepLinkRouter;

import update.UpdateDownloader;

import util.AppUpdate;
import app.util2.StringUtil;

import widget.CommonDialog;
import widget.ResizableDialog;

/**
 * 提示弹框的保存与展示
 * app版本超过管控版本时清除更新信息记录
 */
public class TipDialogManager {

   //当前的提示框
    public static ResizableDialog dialog;

    /**
     * Read by tryShowTip; while this is false the stored tip is shown whatever state the dialog is
     * in.
     */
    public static boolean isPending;
    /**
     * Timer that release cancels before it dismisses the dialog.
     */
    public static TickTimer presenter;
    public static AtomicBoolean inProgress = new AtomicBoolean(false);

    /**
     * Used by the coupon callback to reach whichever dialog is current when the response arrives.
     */
    public static ResizableDialog getDialog() {
        return dialog;
    }

    /**
     * Runs the show logic only when no dialog exists or the last one is no longer showing, so a
     * visible tip is never rebuilt.
     */
    public static void ensureTipShown() {
        if (dialog == null || !dialog.isShowing()) {
            tryShowTip();
        }
    }

    /**
     * Reads a preference packed as three 2-bit fields (bits 0-1, 2-3 and 4-5) and returns true
     * when any field equals exactly 1. A missing value defaults to 0 and yields false. Example:
     * for 0x14 the low field masks to 0, and the middle field masks to 4, which shifts down to 1,
     * so the result is true. For 0x3 the low field is 3 and the others are 0, so the result is
     * false.
     */
    public static boolean hasClaimedGift() {
        boolean hasReceivedGift = false;
        int usrGetStatus =
                SPHelper.getInstance().getInt("UserGetGiftStatus", 0);
        if ((usrGetStatus & 0x3) == 1) {
            hasReceivedGift = true;
        } else if ((usrGetStatus & 0xC) >> 2 == 1) {
            hasReceivedGift = true;
        } else if ((usrGetStatus & 0x30) >> 4 == 1) {
            hasReceivedGift = true;
        }
        return hasReceivedGift;
    }

    public static void tryShowTip() {
        // Because && binds tighter than ||, this reads as (a dialog exists and is not showing) or
        // (isPending is false). With isPending false, the stored tip is shown even when no dialog
        // has been created yet.
        if (dialog != null && !dialog.isShowing() || !isPending) {
            showStoredTip();
        }
    }

    /**
     * Cancels the timer and closes a visible dialog but leaves the dialog reference set, so later
     * checks see a dialog that is not showing rather than null.
     */
    public static void release() {
        if (presenter != null) {
            presenter.cancel();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void showStoredTip() {
        try {
            // An empty string means no tip is stored, either because none was saved or because an
            // earlier show, close or claim cleared it.
            String tipJson = SPHelper.getInstance().getString("dialog_tip_json", "");
            if (TextUtils.isEmpty(tipJson)) {
                return;
            }
            JSONObject json = new JSONObject(tipJson);
            // getInt throws when popType is missing or not numeric; the catch below swallows that,
            // nothing is shown, and the stored tip remains.
            if (json.getInt("popType") == 1) { //版本更新
                showUpdateDialog(json);
            } else {
                showDailyDialog(json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showUpdateDialog(JSONObject json) {
        // Only one tip dialog exists at a time, so the previous one is closed before the shared
        // field is replaced.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
       //判断是否在展示区间
        if (!DateUtil.isWithinPeriod(json.optString("startTime"), json.optString("endTime"))) {
            SPHelper.getInstance().setString("dialog_tip_json", "");
            return;
        }
        dialog = new CommonDialog(APP.getCurrActivity());
        dialog.setContentView(R.layout.dialog_update_layout);
        int wid = DeviceInfor.DisplayWidth() - Util.dipToPixel(APP.getAppContext(), 90.0F);
        dialog.setSize(wid, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView tvTitle = (TextView) dialog.findViewById(R.id.update_title);
        TextView tvSubTitle = (TextView) dialog.findViewById(R.id.update_sub_title);
        ImageView ivImageUrl = (ImageView) dialog.findViewById(R.id.update_image);
        TextView tvContent = (TextView) dialog.findViewById(R.id.update_content);
        TextView tvConfirmButton = (TextView) dialog.findViewById(R.id.confirm);
        View ivCloseButton = dialog.findViewById(R.id.close);

        String title = json.optString("title", "");
        String subTitle = json.optString("subTitle", "");
        String content = json.optString("content");
        String deeplinkUrl = json.optString("nativeUrl");
        // The link is stored in preferences whether or not the user confirms; the confirm handler
        // uses it only to choose between the two update paths.
        SPHelper.getInstance().setString("SoftUpdateDownloadURL", deeplinkUrl);
        String imageUrl = json.optString("picAdds");
        ImageUtil.load(ivImageUrl, imageUrl, R.drawable.dialog_tip_default_iv);
        String buttonContent = json.optString("btContent");
        tvTitle.setText(title);
        tvSubTitle.setText(subTitle);
        tvContent.setText(content);
        tvConfirmButton.setText(buttonContent);
        try {
            // An empty or malformed colour makes Color.parseColor throw; the exception is logged
            // and the button keeps the colours from its layout.
            int colorButton = Color.parseColor(json.optString("btColor"));
            tvConfirmButton.setBackgroundColor(colorButton);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            int colorTextButton = Color.parseColor(json.optString("btTxtColor"));
            tvConfirmButton.setTextColor(colorTextButton);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //关闭按钮监听
        ivCloseButton.setOnClickListener(v -> {
            if (dialog != null && dialog.isShowing()) {
                //更新弹窗时直接关闭弹窗不弹出 APP.showDialog
                dialog.dismiss();
            }
        });
        tvConfirmButton.setOnClickListener(v -> {
            // With no link, the generic update entry point opens; with a link, the downloader is
            // asked to prompt for the download. Either way the dialog then closes.
            if (TextUtils.isEmpty(deeplinkUrl)) {
                AppUpdate.open();
            } else {
                UpdateDownloader.promptDownload(APP.getAppContext());
            }
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        // Clearing right after show makes the update prompt a one-time display; unlike the daily
        // dialog, it does not wait for a button press.
        SPHelper.getInstance().setString("dialog_tip_json", "");
    }

    public static void showDailyDialog(JSONObject json) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (!DateUtil.isWithinPeriod(json.optString("startTime"), json.optString("endTime"))) {
            SPHelper.getInstance().setString("dialog_tip_json", "");
            return;
        }
        dialog = new CommonDialog(APP.getCurrActivity());
        dialog.setContentView(R.layout.dialog_daily_layout);
        int wid = DeviceInfor.DisplayWidth() - Util.dipToPixel(APP.getAppContext(), 90.0F);
        dialog.setSize(wid, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The content and image views are looked up by ids from other libraries' R classes, so the
        // daily layout must declare views with those ids.
        TextView tvContent = (TextView) dialog.findViewById(com.wh.stat.R.id.content);
        ImageView ivImageUrl = (ImageView) dialog.findViewById(com.facebook.R.id.image);
        TextView tvConfirmButton = (TextView) dialog.findViewById(R.id.btn_content);
        View ivCloseButton = dialog.findViewById(R.id.close);
        String content = json.optString("content");
        String buttonContent = json.optString("btContent");
        String imageUrl = json.optString("picAdds");
        ImageUtil.load(ivImageUrl, imageUrl, R.drawable.bg_default_white);
        String deeplinkUrl = json.optString("nativeUrl");
        tvContent.setText(content);
        tvConfirmButton.setText(buttonContent);
        // Colour failures here are ignored silently, including any Throwable, and the layout
        // colours stay in place.
        try {
            int colorButton = Color.parseColor(json.optString("btColor"));
            tvConfirmButton.setBackgroundColor(colorButton);
        } catch (Throwable ignored) {
        }
        try {
            int colorTextButton = Color.parseColor(json.optString("btTxtColor"));
            tvConfirmButton.setTextColor(colorTextButton);
        } catch (Throwable ignored) {
        }
        ivCloseButton.setOnClickListener(v -> {
            // The stored tip is cleared on every close press, even if the user then backs out of
            // the coupon confirmation.
            SPHelper.getInstance().setString("dialog_tip_json", "");
            if (!TextUtils.isEmpty(deeplinkUrl) && deeplinkUrl.startsWith("native://mycoupon")) {
              //优惠卷的弹窗点击关闭才弹关闭二次弹框
                APP.showDialog(
                        APP.getString(R.string.tts_dlg_restmind_title),
                        APP.getString(R.string.dialog_coupon_close_tip),
                        R.array.dialog_get_coupon_close,
                        (which, msg, extra2, extra3) -> {
                            // The confirmation dialog reports the user's choice through msg; only
                            // a Boolean true closes the coupon dialog, and any other answer leaves
                            // it open.
                            if (msg instanceof Boolean && (Boolean) msg) {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        },
                        null
                );
            } else if (dialog != null && dialog.isShowing()){
                dialog.dismiss();
            }
        });
        tvConfirmButton.setOnClickListener(v -> {
            // An empty link falls through to simply closing the dialog, and the stored tip stays
            // in place.
            if (TextUtils.isEmpty(deeplinkUrl)) {
            } else if (deeplinkUrl.startsWith("native://mycoupon")) {
                // Without a session the user is sent to login and the handler returns, so the
                // coupon dialog stays open for another try after signing in.
                if (!Account.getInstance().hasSession()) {
                    Intent intent = new Intent(APP.getCurrActivity(), LoginActivity.class);
                    APP.startActivity(intent);
                    APP.showToast(R.string.please_login);
                } else {
                    try {
                        // giftInfo may arrive as a nested object or as a JSON string, and the
                        // string form is parsed when no object is present. Only the first entry of
                        // gift_list is claimed, with gift_key passed as the activity id. A missing
                        // list ends in the catch below, so nothing is claimed.
                        JSONObject giftInfo = json.optJSONObject("giftInfo");
                        if (giftInfo == null) {
                            giftInfo = new JSONObject(json.optString("giftInfo"));
                        }
                        JSONArray giftListObj = giftInfo.optJSONArray("gift_list");
                        if (giftListObj.length() > 0) {
                            JSONObject giftObj = giftListObj.getJSONObject(0);
                            claimCoupon(
                                    giftObj.optString("gift_type"),
                                    giftObj.optString("gift_amount"),
                                    giftObj.optString("gift_key")
                            );
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Returning here skips the dismiss below; for a signed-in user, the claim callback
                // closes the dialog instead.
                return;
            } else {
                // Any other link is routed as a deep link, the tip is dropped from storage, and a
                // click event records the link.
                DeepLinkRouter.openDeepLink(deeplinkUrl, "");
                SPHelper.getInstance().setString("dialog_tip_json", "");
                BEvent.umEvent("dialog_active_click", ParamMap.of(
                        "operation", "active_daily",
                        "link_id", deeplinkUrl));
            }
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        });
        dialog.show();
        // The daily dialog cannot be closed with back or an outside touch, so only its two buttons
        // end it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Resets both update preferences; saveTipJson calls this when the update's target version is
     * already below the installed version.
     */
    public static void clearUpdateState() {
        SPHelper.getInstance().setBoolean("dialog_tip_is_update", false);
        SPHelper.getInstance().setString("dialog_update_json", "");
    }

    public static void saveTipJson(String tipJson) {
        // A null or empty argument leaves any previously stored tip untouched.
        if (StringUtil.isEmpty(tipJson)) {
            return;
        }
        try {
            JSONObject tipJsonObj = new JSONObject(tipJson);
            // For update tips, the version data sits inside giftInfo as a JSON string and is split
            // off into its own preference.
            if (tipJsonObj.getInt("popType") == 1) {
                String giftInfo = tipJsonObj.optString("giftInfo");
                if (!TextUtils.isEmpty(giftInfo)) {
                    JSONObject updateJson = new JSONObject(giftInfo);
                    // An update aimed at an older build is discarded entirely. For example,
                    // target_version 120 with an installed version code of 125 clears the update
                    // state and the stored tip. An equal version is kept.
                    if (updateJson.getInt("target_version") < Integer.valueOf(Device.VERSION_CODE).intValue()) {
                        clearUpdateState();
                        SPHelper.getInstance().setString("dialog_tip_json", "");
                        return;
                    }
                    // giftType and giftAmount from the outer tip are copied into the update record
                    // before giftInfo is removed from the tip.
                    updateJson.put("giftType", tipJsonObj.opt("giftType"));
                    updateJson.put("giftAmount", tipJsonObj.opt("giftAmount"));
                    SPHelper.getInstance().setString("dialog_update_json", updateJson.toString());
                    tipJsonObj.remove("giftInfo");
                    SPHelper.getInstance().setString("dialog_tip_json", tipJsonObj.toString());
                } else {
                    SPHelper.getInstance().setString("dialog_tip_json", tipJsonObj.toString());
                }
            } else {
                SPHelper.getInstance().setString("dialog_tip_json", tipJsonObj.toString());
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Posts a claim for one coupon and shows a progress dialog that either callback hides. The
     * stored tip is cleared only after a server answer that passes the validity check; a failed
     * request or an invalid response keeps it, so it can be shown again.
     */
    public static void claimCoupon(String giftType, String giftAmount, String activityId) {
        ApiCall<Result<ResultStatus>> call = new CouponApi().claimCoupon(giftType, giftAmount, activityId);
        APP.showProgressDialog(APP.getString(R.string.dealing_tip));
        call.enqueue(new ApiCallback<Result<ResultStatus>>() {
            @Override
            public void onResponse(ApiCall<Result<ResultStatus>> call, ApiResponse<Result<ResultStatus>> response) {
                APP.hideProgressDialog();
                // A null response, a missing body or a result that is not ok ends here with a
                // failure toast, leaving the dialog open and the tip stored.
                if (response == null || response.body() == null || !response.body().isOk()) {
                    APP.showToast(R.string.dialog_get_coupon_failure);
                    return;
                }
                ResultStatus resultStatus = response.body().body;
                // On success the dialog closes and the coupon screen opens; an unsuccessful status
                // also closes the dialog but only shows a failure toast.
                if (resultStatus != null && resultStatus.successful) {
                    if (getDialog() != null && getDialog().isShowing()) {
                        getDialog().dismiss();
                    }
                    APP.showToast(R.string.dialog_get_coupon_success);
                    Intent intent = new Intent(APP.getCurrActivity(), ActivityCoupon.class);
                    APP.startActivity(intent);
                } else {
                    APP.showToast(R.string.dialog_get_coupon_failure);
                    if (getDialog() != null && getDialog().isShowing()) {
                        getDialog().dismiss();
                    }
                }
                SPHelper.getInstance().setString("dialog_tip_json", "");
            }

            @Override
            public void onFailure(ApiCall<Result<ResultStatus>> call, Throwable t) {
                APP.hideProgressDialog();
                // A cancelled call ends without a toast.
                if (!call.isCanceled()) {
                    APP.showToast(R.string.dialog_get_coupon_failure);
                }
            }
        });
    }
}
