/*
 * Lists the chapters of one batch purchase as fixed-height rows, each titled through the
 * asset_buy_chapter format string. Each row's download click goes to the load-more listener set by
 * the owning fragment, with the ProductItem in the button's tag.
 */
package com.torbedor.iReader.account.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import book.purchase.ProductItem;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVHolder;
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVLoadMoreAdapter;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

public class AssetBookChapterAdapter extends BaseRVLoadMoreAdapter<ProductItem> {
    public final int itemHeight;

    public AssetBookChapterAdapter(Activity context) {
        super(context);
        // Fixed row height: 60 passed once through Util.dipToPixel and shared by all rows.
        itemHeight = Util.dipToPixel(APP.getAppContext(), 60);
    }

    @Override
    public int getItemType(int position) {
        return 0;
    }

    @Override
    public BaseRVHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = View.inflate(getActivity2(), R.layout.asset_book_chapter_item_layout, null);
        // Inflating with a null parent loses the layout's root params, so full-width params with
        // itemHeight are set here.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        return BaseRVHolder.create(getActivity2(), itemView);
    }

    @Override
    public ProductItem createLoadMoreBean() {
        ProductItem loadMoreBean = new ProductItem();
        // A fresh ProductItem with load status 0, given to the base adapter as its load-more bean.
        loadMoreBean.mLoadStatus = 0;
        return loadMoreBean;
    }

    @Override
    public void onBindItemViewHolder(BaseRVHolder holder, int position) {
        ProductItem productItem = items.get(position);
        TextView assetBookTitle = (TextView) holder.getView(R.id.asset_book_chapter_title);
        Button assetBookDownChapter = (Button) holder.getView(R.id.asset_book_chapter_down);
        assetBookTitle.setText(String.format(APP.getString(R.string.asset_buy_chapter),
                productItem.productName));
        // The shared listener gets only the clicked button, so this tag is how
        // AssetBookChapterFragment learns which product's download info to request.
        assetBookDownChapter.setTag(productItem);
        assetBookDownChapter.setOnClickListener(downloadClickListener);
    }

    public View.OnClickListener downloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps are ignored until a load-more listener has been installed.
            if (loadMoreListener != null) {
                loadMoreListener.onItemClick(v);
            }
        }
    };
}
