/*
 * Handles the ok button of the typeId 68 coupon dialog. It asks the presenter to claim the offer
 * through the response's apiUrl with URL parameters appended, passing the dialog, the listener's
 * index and the type id. It then reports an analytics click tagged with the activity id and, when
 * present, the first gift's description.
 */
package com.torbedor.iReader.ui.presenter;

import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.collection.ArrayMap;

import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftDiscountClickListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public final int typeId;
    public final ShowFeeDialogRunnable runnable;
    public final String url;
    public final JSONArray gifts;

    public final int activityId;

    public GiftDiscountClickListener(ShowFeeDialogRunnable runnable, String url, AlertDialog dialog, int typeId, int activityId, JSONArray gifts) {
        this.runnable = runnable;
        this.url = url;
        this.dialog = dialog;
        this.typeId = typeId;
        this.activityId = activityId;
        this.gifts = gifts;
    }

    @Override
    public void onClick(View v) {
        // Unlike RechargeClickListener, this sends the response's own apiUrl rather than the
        // presenter's rechargeUrl.
        runnable.listener.presenter.requestReceiveFee(URL.appendURLParam(url), dialog, runnable.listener.index, typeId);

        EventMapData eventMapData = new EventMapData();
        eventMapData.page_type = "reading";
        eventMapData.page_key = runnable.listener.presenter.mView.getPageKey();
        eventMapData.page_name = runnable.listener.presenter.mView.getPageName();
        eventMapData.cli_res_type = "receive";
        eventMapData.cli_res_id = String.valueOf(activityId);
        // cli_res_name is set only when gifts has at least one entry and its giftDesc is
        // non-empty; otherwise it keeps the EventMapData default.
        if (null != gifts && gifts.length() >= 1) {
            JSONObject jo = gifts.optJSONObject(0);
            String s = jo.optString("giftDesc");
            if (!TextUtils.isEmpty(s)) {
                eventMapData.cli_res_name = s;
            }
        }
        eventMapData.block_type = "window";
        eventMapData.block_name = "优惠劵弹窗";
        ArrayMap<String, String> ext = new ArrayMap<>();
        ext.put("type", "inset_page");
        eventMapData.ext = ext;
        Util.clickEvent(eventMapData);
    }
}
