/*
 * Builds and shows a fee dialog on the main thread from the JSON string an ActivityHttpListener
 * received. run parses code, msg and body, then picks a layout by activityInfo.typeId. Type 65
 * gives a recharge-activity dialog with up to three gift rows and three pay-type rows. Type 68
 * gives a coupon dialog with one gift, and any other value shows nothing. Click listeners created
 * here keep this runnable and reach the presenter, index and chapterId through its listener field.
 * After the dialog is shown, run logs an analytics event for the dialog type.
 */
package com.torbedor.iReader.ui.presenter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.collection.ArrayMap;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.core.serializedEpub.bean.FeeButton;
import com.torbedor.iReader.tools.Util;

import app.bookshelf.listener.GraySkinManager;
import app.stat.EventTracker;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowFeeDialogRunnable implements Runnable {
    public final ActivityHttpListener listener;
    /**
     * The raw response body. run casts it to String, which ActivityHttpListener checks before
     * posting.
     */
    public final Object param;

    public ShowFeeDialogRunnable(ActivityHttpListener listener, Object param) {
        this.listener = listener;
        this.param = param;
    }

    @Override
    public void run() {
        try {
            // Returns before touching mView when the view is detached, since the response can
            // arrive after the screen is gone.
            if (!listener.presenter.isViewAttached()) {
                return;
            }
            // The cast and the parse can throw. Like every other failure in run, that is caught at
            // the end and no dialog appears.
            JSONObject json = new JSONObject((String) param);
            int code = json.optInt("code");
            String msg = json.optString("msg");
            // Any non-zero code ends run here, showing msg as a toast only if it is non-empty; for
            // example, code 1 with an empty msg shows nothing at all.
            if (code != 0) {
                if (!TextUtils.isEmpty(msg)) {
                    APP.showToast(msg);
                }
                return;
            }
            // optJSONObject returns null when body or activityInfo is absent. The next calls then
            // throw, and the catch turns that into a silent return.
            JSONObject body = json.optJSONObject("body");
            String apiUrl = body.optString("apiUrl");
            JSONObject activityInfo = body.optJSONObject("activityInfo");
            int typeId = activityInfo.optInt("typeId");
            int id = activityInfo.optInt("id");
            // gifts may be null; both dialog branches check it before reading entries.
            JSONArray gifts = activityInfo.optJSONArray("gifts");
            AlertDialog.Builder builder = null;
            AlertDialog dialog = null;
            switch (typeId) {
                case 65: {
                    builder = new AlertDialog.Builder(listener.presenter.mView.getActivity(), R.style.Overwrite_ThemeOverlay_AppCompat_Dialog_Alert3);
                    final View view = View.inflate(listener.presenter.mView.getActivity(), R.layout.fee_get_discount_layout2, null);
                    builder.setView(view);
                    dialog = builder.create();
                    view.findViewById(R.id.close_btn).setOnClickListener(new CancelDialogClickListener(this, dialog));// 关闭按钮
                    {
                        // Title and content keep the layout's own text when subName or name is
                        // missing or empty.
                        String subName = activityInfo.optString("subName");
                        if (!TextUtils.isEmpty(subName)) {
                            ((TextView) view.findViewById(R.id.discount_title)).setText(subName);// 标题
                        }
                    }
                    {
                        String name = activityInfo.optString("name");
                        if (!TextUtils.isEmpty(name)) {
                            ((TextView) view.findViewById(R.id.discount_content)).setText(name);// 内容
                        }
                    }
                    // RechargeClickListener reads presenter.rechargeUrl only on click, so the
                    // pay-type setup below has run before any click can reach it.
                    view.findViewById(R.id.ok_btn).setOnClickListener(new RechargeClickListener(this, dialog, typeId, id));// 充值按钮
                    // Up to three gifts fill rows 1 to 3. Rows 2 and 3 are made visible only when
                    // that many gifts exist, and gifts past the third are ignored. For example,
                    // two gifts fill rows 1 and 2 and leave row 3 as the layout has it.
                    if (null != gifts) {
                        if (gifts.length() >= 1) {
                            JSONObject jo = gifts.optJSONObject(0);
                            TextView leftText = view.findViewById(R.id.discount_left_text1);
                            TextView rightText = view.findViewById(R.id.discount_right_text1);
                            leftText.setText(jo.optString("giftDesc"));// 左边标题
                            rightText.setText(jo.optString("limitDesc"));// 右边内容
                        }
                        if (gifts.length() >= 2) {
                            view.findViewById(R.id.discount_layout2).setVisibility(View.VISIBLE);
                            JSONObject jo = gifts.optJSONObject(1);
                            TextView leftText = view.findViewById(R.id.discount_left_text2);
                            TextView rightText = view.findViewById(R.id.discount_right_text2);
                            leftText.setText(jo.optString("giftDesc"));// 左边标题
                            rightText.setText(jo.optString("limitDesc"));// 右边内容
                        }
                        if (gifts.length() >= 3) {
                            view.findViewById(R.id.discount_layout3).setVisibility(View.VISIBLE);
                            JSONObject jo = gifts.optJSONObject(2);
                            TextView leftText = view.findViewById(R.id.discount_left_text3);
                            TextView rightText = view.findViewById(R.id.discount_right_text3);
                            leftText.setText(jo.optString("giftDesc"));// 左边标题
                            rightText.setText(jo.optString("limitDesc"));// 右边内容
                        }
                    }
                    //支付类型
                    JSONArray rechargeList = body.optJSONArray("rechargeList");
                    // Up to three entries of rechargeList become pay-type rows, each showing its
                    // show_name and getting its own click listener.
                    if (rechargeList != null) {
                        TextView payTypeText1 = view.findViewById(R.id.pay_type_text1);
                        TextView payTypeText2 = view.findViewById(R.id.pay_type_text2);
                        TextView payTypeText3 = view.findViewById(R.id.pay_type_text3);
                        Drawable selectedDrawable = listener.presenter.mView.getResources().getDrawable(R.drawable.discount_check1);
                        // Bounds are set from the intrinsic size because setCompoundDrawables
                        // draws with whatever bounds the drawable already has.
                        selectedDrawable.setBounds(0, 0, selectedDrawable.getIntrinsicWidth(), selectedDrawable.getIntrinsicHeight());
                        Drawable unselectedDrawable = listener.presenter.mView.getResources().getDrawable(R.drawable.discount_check2);
                        unselectedDrawable.setBounds(0, 0, unselectedDrawable.getIntrinsicWidth(), unselectedDrawable.getIntrinsicHeight());
                        if (rechargeList.length() >= 1) {
                            JSONObject item = rechargeList.optJSONObject(0);
                            // The first item is preselected if it is flagged selected or is the
                            // only entry; the second and third need the flag. Each flagged item
                            // gets its own setRechargeUrl call, in list order.
                            if (item.optBoolean("selected") || rechargeList.length() == 1) {
                                listener.presenter.setRechargeUrl(payTypeText1, unselectedDrawable, item, apiUrl);
                            }
                            View payTypeLayout = view.findViewById(R.id.pay_type_layout1);
                            payTypeLayout.setVisibility(View.VISIBLE);
                            // The listener's selectedIcon parameter receives unselectedDrawable
                            // (discount_check2) and its unselectedIcon receives selectedDrawable
                            // (discount_check1). setRechargeUrl above gets the same pairing, so
                            // both the clicked row and the preselected row show discount_check2.
                            payTypeLayout.setOnClickListener(new PayTypeOneClickListener(this, payTypeText1, unselectedDrawable, item, apiUrl, payTypeText2, selectedDrawable, payTypeText3));
                            payTypeText1.setText(item.optString("show_name"));
                        } else {
                            // An empty rechargeList hides the whole pay-type area.
                            view.findViewById(R.id.pay_type_all_layout).setVisibility(View.GONE);
                        }
                        // Fewer than two entries hides the whole pay-type area. So with exactly
                        // one entry, row 1 is filled and preselected but not shown, and the user
                        // gets no pay-type choice.
                        if (rechargeList.length() < 2) {
                            view.findViewById(R.id.pay_type_all_layout).setVisibility(View.GONE);
                        } else {
                            JSONObject item = rechargeList.optJSONObject(1);
                            if (item.optBoolean("selected")) {
                                listener.presenter.setRechargeUrl(payTypeText2, unselectedDrawable, item, apiUrl);
                            }
                            View payTypeLayout2 = view.findViewById(R.id.pay_type_layout2);
                            payTypeLayout2.setVisibility(View.VISIBLE);
                            payTypeLayout2.setOnClickListener(new PayTypeTwoClickListener(this, payTypeText2, unselectedDrawable, item, apiUrl, payTypeText1, selectedDrawable, payTypeText3));
                            payTypeText2.setText(item.optString("show_name"));
                        }
                        // A third row appears only for three or more entries; any later entries
                        // are ignored.
                        if (rechargeList.length() >= 3) {
                            JSONObject item = rechargeList.optJSONObject(2);
                            if (item.optBoolean("selected")) {
                                listener.presenter.setRechargeUrl(payTypeText3, unselectedDrawable, item, apiUrl);
                            }
                            View payTypeLayout3 = view.findViewById(R.id.pay_type_layout3);
                            payTypeLayout3.setVisibility(View.VISIBLE);
                            payTypeLayout3.setOnClickListener(new PayTypeThreeClickListener(this, payTypeText3, unselectedDrawable, item, apiUrl, payTypeText1, selectedDrawable, payTypeText2));
                            payTypeText3.setText(item.optString("show_name"));
                        }
                    }
                    builder.setView(R.layout.fee_get_discount_layout2);
                }
                break;
                case 68: {
                    builder = new AlertDialog.Builder(listener.presenter.mView.getActivity(), R.style.Overwrite_ThemeOverlay_AppCompat_Dialog_Alert3);
                    // In the coupon dialog, close cancels the dialog and ok claims the offer
                    // through GiftDiscountClickListener using apiUrl directly.
                    final View view = View.inflate(listener.presenter.mView.getActivity(), R.layout.fee_get_discount_layout, null);
                    builder.setView(view);
                    dialog = builder.create();
                    view.findViewById(R.id.close_btn).setOnClickListener(new CloseFeeDialogClickListener(this, dialog));
                    view.findViewById(R.id.ok_btn).setOnClickListener(new GiftDiscountClickListener(this, apiUrl, dialog, typeId, id, gifts));
                    // Only the first gift is shown. Its giftDesc goes to both name_right and the
                    // left text, and its limitDesc goes to the right text; with no gifts, the
                    // layout's text stays.
                    if (null != gifts && gifts.length() >= 1) {
                        TextView leftText = view.findViewById(R.id.discount_left_text);
                        TextView rightText = view.findViewById(R.id.discount_right_text);
                        TextView topText = view.findViewById(R.id.name_right);
                        String topTextString = gifts.optJSONObject(0).optString("giftDesc");
                        String rightTextString = gifts.optJSONObject(0).optString("limitDesc");
                        topText.setText(topTextString);
                        leftText.setText(topTextString);
                        rightText.setText(rightTextString);
                    }
                    builder.setView(R.layout.fee_get_discount_layout);
                }
                break;
                default:
                    // Any other typeId returns without building or showing a dialog and without
                    // logging an event.
                    return;
            }
            // Passes the dialog's decor view, or null when the dialog or its window is absent.
            GraySkinManager.applyGrayIfNeeded(dialog != null && dialog.getWindow() != null ? dialog.getWindow().getDecorView() : null);
            dialog.show();
            // Logs the dialog's appearance as an analytics event. Type 68 counts as a button click
            // and records see_video as 1 or 2 from APP.mIsSeeVideo. It also records the ad play
            // source and, when a FeeButton is found, whether that button is lit.
            if (typeId == 68) {
                EventMapData eventMapData = new EventMapData();
                eventMapData.page_type = "reading";
                eventMapData.page_key = listener.presenter.mView.getPageKey();
                eventMapData.page_name = listener.presenter.mView.getPageName();
                eventMapData.cli_res_type = "button";
                eventMapData.cli_res_id = String.valueOf(id);
                eventMapData.cli_res_name = "领劵";
                ArrayMap<String, String> ext = new ArrayMap<>();
                ext.put("type", "inset_page");
                ext.put("see_video", APP.mIsSeeVideo ? "1" : "2");
                EventTracker.putPlayAdSource(ext, "video_book");
                // findFeeButton is looked up by the listener's chapterId and index; a null result
                // just leaves button_type out.
                FeeButton button = listener.presenter.findFeeButton(listener.chapterId, listener.index);
                if (button != null) {
                    ext.put("button_type", button.isLight ? "selected" : "unselected");
                }
                eventMapData.ext = ext;
                Util.clickEvent(eventMapData);
            } else if (typeId == 65) {
                EventMapData eventMapData = new EventMapData();
                eventMapData.page_type = "reading";
                eventMapData.page_key = listener.presenter.mView.getPageKey();
                eventMapData.page_name = listener.presenter.mView.getPageName();
                eventMapData.cli_res_type = "activity";
                eventMapData.cli_res_name = "充值活动";
                eventMapData.cli_res_id = String.valueOf(id);
                ArrayMap<String, String> ext = new ArrayMap<>();
                ext.put("type", "inset_page");
                ext.put("see_video", APP.mIsSeeVideo ? "1" : "2");
                eventMapData.ext = ext;
                Util.clickEvent(eventMapData);
            }
        } catch (Exception e) {
        }
    }
}
