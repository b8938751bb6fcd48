/*
 * Shows the recharge record list. The base list activity builds the views, and initViews attaches
 * the adapter. onCreate calls loadData, which requests the records; the callback parses the JSON,
 * keeps only the beans that report they should be displayed, and passes them to updateRecords.
 * updateRecords moves to the UI thread before touching the list and the empty view. onResume and
 * onPause bracket the page with matching analytics start and end calls.
 */
package com.torbedor.iReader.nativeBookStore.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cb.ChargeRecordAdapter;

import app.search.stat.SearchParams;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.httpCache.OnHttpsEventCacheListener;
import com.torbedor.iReader.nativeBookStore.model.ChargeItemBean;
import com.torbedor.iReader.tools.RequestUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityChargeRecoder extends ZYBaseListActivity implements View.OnClickListener {

    /**
     * Assigned in initViews and read by updateRecords, so a load result must not be applied before
     * initViews has run.
     */
    public ChargeRecordAdapter adapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, ActivityChargeRecoder.class);
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the push-right animation pair replaces the default exit
        // transition.
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public boolean isListEmpty() {
        // Returns false whatever the adapter holds; the empty state is driven by updateRecords and
        // showNoData instead.
        return false;
    }

    @Override
    public void afterInitViews() {
        titleBar.setTitleRes(R.string.account_detail_recharge_record);
    }


    @Override
    public void initViews() {
        super.initViews();
        adapter = new ChargeRecordAdapter(this);
        pinnedListView.setAdapter(adapter);
        BEvent.umEvent("page_show", SearchParams.buildParams("page_name", "me_account_rechargerecord_page"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadData();
        BEvent.firebaseScreenEvent("recharge_history");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page under the same name that onResume starts, so each start has a matching
        // end.
        BEvent.umOnPageEnd("me_account_rechargerecord_page");
        BEvent.umOnPagePause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        BEvent.umOnPageStart("me_account_rechargerecord_page");
        BEvent.umOnPageResume(this);
    }

    @Override
    public void loadData() {
        // The refresh indicator is switched on before the request, and updateRecords switches it
        // off.
        refreshLayout.setRefreshing(true);
        RequestUtil.onGetData(true, false, "https://api.bookstore.example/account/recharge/list", new OnHttpsEventCacheListener() {
            @Override
            public void onHttpEvent(boolean isSuccess, int eventId, Object data) {
                // Event id 0 goes straight to the empty state and 5 carries the payload; any other
                // id falls through the switch and changes nothing.
                switch (eventId) {
                    case 0:
                        showNoData();
                        break;
                    case 5:
                        if (data != null) {
                            try {
                                // data is cast to String, so a non-String payload throws
                                // ClassCastException, which the JSONException handler does not
                                // catch.
                                JSONObject object = new JSONObject((String) data);
                                int code = object.getInt("code");
                                // Only code 0 counts as success; any other code shows the empty
                                // state without reading the body.
                                if (code == 0) {
                                    JSONObject body = object.getJSONObject("body");
                                    JSONArray array = body.getJSONArray("data");
                                    List<ChargeItemBean> list = new ArrayList<>();
                                    // Filtering keeps the original order: an array of 3 items
                                    // whose second bean reports isDisplay false yields a list of
                                    // 2.
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject item = array.getJSONObject(i);
                                        ChargeItemBean bean = ChargeItemBean.parse(item);
                                        if (bean.isDisplay()) {
                                            list.add(bean);
                                        }
                                    }
                                    // The list may be empty after filtering; updateRecords then
                                    // shows the empty view.
                                    updateRecords(list);
                                } else {
                                    showNoData();
                                }
                            } catch (JSONException e) {
                                // A missing key or a value of the wrong type throws JSONException
                                // and leads to the empty state.
                                showNoData();
                            }
                        } else {
                            showNoData();
                        }
                        break;
                }
            }
        });
    }

    private void updateRecords(List<ChargeItemBean> list) {
        // The HTTP callback may not run on the main thread, so every view change is posted through
        // runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
                pinnedListView.setVisibility(View.VISIBLE);
                // Replaces the adapter's rows with this load's list, not appending to earlier
                // rows.
                adapter.setItems(list);
                // The empty view is shown only when no row survived filtering. It is hidden again
                // when a later load returns rows.
                if (adapter.getCount() <= 0 && noDataView != null) {
                    noDataView.setVisibility(View.VISIBLE);
                    noDataView.showState(getDrawable(R.drawable.no_data_record), APP.getString(R.string.charge_empty), 0.66f, null, false, null);
                } else if (noDataView != null) {
                    noDataView.setVisibility(View.GONE);
                }
            }
        });
    }
}
