/*
 * Handles the recharge button of the typeId 65 dialog. It asks the presenter to claim the offer at
 * presenter.rechargeUrl, passing the dialog, the listener's index and the type id. It then logs an
 * analytics click tagged with the activity id and the presenter's showName.
 */
package com.torbedor.iReader.ui.presenter;

import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.collection.ArrayMap;

import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.tools.Util;

public class RechargeClickListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public final int typeId;
    public final ShowFeeDialogRunnable runnable;
    public final int activityId;

    public RechargeClickListener(ShowFeeDialogRunnable runnable, AlertDialog dialog, int typeId, int activityId) {
        this.runnable = runnable;
        this.dialog = dialog;
        this.typeId = typeId;
        this.activityId = activityId;
    }

    @Override
    public void onClick(View v) {
        // rechargeUrl, and showName below, are read from the presenter at click time; this
        // listener does not store them when it is built.
        runnable.listener.presenter.requestReceiveFee(runnable.listener.presenter.rechargeUrl, dialog, runnable.listener.index, typeId);
        EventMapData eventMapData = new EventMapData();
        eventMapData.page_type = "reading";
        eventMapData.page_key = runnable.listener.presenter.mView.getPageKey();
        eventMapData.page_name = runnable.listener.presenter.mView.getPageName();
        eventMapData.cli_res_type = "receive";
        eventMapData.cli_res_id = String.valueOf(activityId);
        eventMapData.block_type = "window";
        eventMapData.block_name = "充值活动弹窗";
        ArrayMap<String, String> ext = new ArrayMap<>();
        ext.put("type", "inset_page");
        // recharge_type records the presenter's showName as it stands at the moment of the click.
        ext.put("recharge_type", runnable.listener.presenter.showName);
        eventMapData.ext = ext;
        Util.clickEvent(eventMapData);
    }
}
