/*
 * Lists the purchase records of one book as fixed-height rows, each titled as either a single
 * chapter or a batch and showing time, price and a download button. The button carries the
 * PurchaseOrder as its tag, and its clicks go to the load-more listener. There
 * AssetBookDetailFragment either fetches download info or opens the batch's chapter list.
 */
package com.torbedor.iReader.account.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import book.purchase.PurchaseOrder;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVHolder;
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVLoadMoreAdapter;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.CustomFontTextView;
import com.torbedor.read.R;

public class AssetBookDetailAdapter extends BaseRVLoadMoreAdapter<PurchaseOrder> {
    public final int itemHeight;

    public AssetBookDetailAdapter(Activity context) {
        super(context);
        // Row height: 105 converted once by Util.dipToPixel and applied to every row.
        itemHeight = Util.dipToPixel(APP.getAppContext(), 105);
    }

    @Override
    public int getItemType(int position) {
        return 0;
    }

    @Override
    public BaseRVHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = View.inflate(getActivity2(), R.layout.asset_book_detail_item_layout, null);
        // Explicit params are needed because inflating with a null parent discards the layout's
        // root params.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        return BaseRVHolder.create(getActivity2(), itemView);
    }

    @Override
    public PurchaseOrder createLoadMoreBean() {
        PurchaseOrder loadMoreBean = new PurchaseOrder();
        // A fresh PurchaseOrder with load status 0, returned as the base adapter's load-more bean.
        loadMoreBean.mLoadStatus = 0;
        return loadMoreBean;
    }

    @Override
    public void onBindItemViewHolder(BaseRVHolder holder, int position) {
        PurchaseOrder purchaseRecord = items.get(position);
        TextView assetBookDetailTitle = (TextView) holder.getView(R.id.asset_book_detail_title);
        TextView assetBookDetailTime = (TextView) holder.getView(R.id.asset_book_detail_time);
        CustomFontTextView assetBookDetailPrice = (CustomFontTextView) holder.getView(R.id.asset_book_detail_price);
        Button assetBookDetailDown = (Button) holder.getView(R.id.asset_book_detail_down);
        // Only a count of exactly 1 gets the single-chapter title. Any other count, including 0,
        // uses the batch format with the count; for example, count 3 fills the batch string with
        // 3.
        if (purchaseRecord.count == 1) {
            String title = purchaseRecord.displayName;
            // When the read config's mLanguage flag is set, the display name first goes through
            // core.convertStrFanJian with mode 1; otherwise it is shown as stored.
            if (ConfigMgr.getInstance().getReadConfig().mLanguage) {
                title = core.convertStrFanJian(purchaseRecord.displayName, 1);
            }
            assetBookDetailTitle.setText(String.format(APP.getString(R.string.asset_buy_chapter),
                    title));
        } else {
            assetBookDetailTitle.setText(String.format(APP.getString(R.string.asset_buy_batch_chapter),
                    (purchaseRecord.count)));
        }

        assetBookDetailTime.setText(purchaseRecord.createTime);
        assetBookDetailPrice.setText(purchaseRecord.priceSpans);
        // The tag hands this record to the fragment's click handler, which branches on the count
        // the same way as the title above.
        assetBookDetailDown.setTag(purchaseRecord);
        assetBookDetailDown.setOnClickListener(downloadClickListener);
    }

    public View.OnClickListener downloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks are dropped until a listener is installed.
            if (loadMoreListener != null) {
                loadMoreListener.onItemClick(v);
            }
        }
    };
}
