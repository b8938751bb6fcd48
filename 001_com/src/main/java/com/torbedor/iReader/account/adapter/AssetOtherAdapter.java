/*
 * Lists coin records as fixed-height rows, each showing a fixed name string, the record's creation
 * time and its price spans. Rows have no click handling. Styling that is the same for every row is
 * applied once when the holder is created, and binding only sets the three texts.
 */
package com.torbedor.iReader.account.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import book.purchase.CoinRecord;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVHolder;
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVLoadMoreAdapter;
import com.torbedor.iReader.nativeBookStore.ui.view.BottomLineLinearLayout;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.CustomFontTextView;
import com.torbedor.read.R;

public class AssetOtherAdapter extends BaseRVLoadMoreAdapter<CoinRecord> {
    public final int itemHeight;

    @Override
    public int getItemType(int position) {
        return 0;
    }

    public AssetOtherAdapter(Activity context) {
        super(context);
        // Row height: 70 converted once through Util.dipToPixel.
        itemHeight = Util.dipToPixel(APP.getAppContext(), 70);
    }

    @Override
    public BaseRVHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = View.inflate(getActivity2(), R.layout.charge_record_item_layout, null);
        // The cast requires the layout's root to be a BottomLineLinearLayout; any other root type
        // fails here with a ClassCastException.
        BottomLineLinearLayout line = (BottomLineLinearLayout) itemView;
        line.setLineEnable(true);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        CustomFontTextView tv_charge_value = (CustomFontTextView) itemView.findViewById(R.id.tv_charge_value);
        // Right alignment and the text sizes 23 and 21 are set once per holder, since binding
        // never changes them.
        tv_charge_value.setTextGravity(Gravity.RIGHT);
        tv_charge_value.setTextSizes(23, 21);
        return BaseRVHolder.create(getActivity2(), itemView);
    }

    @Override
    public CoinRecord createLoadMoreBean() {
        CoinRecord loadMoreBean = new CoinRecord();
        // A fresh CoinRecord with load status 0, given to the base adapter as its load-more bean.
        loadMoreBean.mLoadStatus = 0;
        return loadMoreBean;
    }

    @Override
    public void onBindItemViewHolder(BaseRVHolder holder, int position) {
        CoinRecord coinRecord = items.get(position);
        TextView tvChargeName = (TextView) holder.getView(R.id.tv_charge_name);
        TextView tvChargeDate = (TextView) holder.getView(R.id.tv_charge_date);
        CustomFontTextView tvChargeValue = (CustomFontTextView) holder.getView(R.id.tv_charge_value);
        // Every record shows the same name resource; only the date and the value vary per row.
        tvChargeName.setText(R.string.asset_other_name);
        tvChargeDate.setText(coinRecord.createTime);
        tvChargeValue.setText(coinRecord.priceSpans);
    }
}
