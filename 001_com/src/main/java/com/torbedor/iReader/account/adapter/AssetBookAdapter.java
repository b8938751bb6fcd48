/*
 * Shows one row per purchased book with its name, price spans, last download time and cover, and
 * passes each download-button click to the load-more listener set by the owning screen. Rows come
 * from the base load-more adapter's items list. onCreateItemViewHolder fixes each row's height,
 * and onBindItemViewHolder fills it. A cover is looked up in the VolleyLoader cache by a hash key
 * of its URL, or else fetched asynchronously; the view's tag keeps a late bitmap out of a row that
 * was rebound meanwhile.
 */
package com.torbedor.iReader.account.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util2.BitmapUtil;
import book.purchase.BookItem;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVHolder;
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVLoadMoreAdapter;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.CustomFontTextView;
import com.torbedor.read.R;

/**
 * Lists the purchased books as fixed-height rows; each row's download button forwards to the
 * adapter's load-more listener with the row's BookItem as the view tag.
 */
public class AssetBookAdapter extends BaseRVLoadMoreAdapter<BookItem> {
    /**
     * Row height in pixels, converted once from 103 by Util.dipToPixel in the constructor and
     * reused for every row that is created.
     */
    public final int itemHeight;

    @Override
    public int getItemType(int position) {
        // Every row uses the single view type 0, so one holder layout fits all positions.
        return 0;
    }

    public AssetBookAdapter(Activity context) {
        super(context);
        itemHeight = Util.dipToPixel(APP.getAppContext(), 103);
    }

    @Override
    public BaseRVHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = View.inflate(getActivity2(), R.layout.asset_book_item_layout, null);
        // View.inflate with a null parent drops the layout's own root params, so the row gets
        // explicit RecyclerView params here: full width and the fixed itemHeight.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        return BaseRVHolder.create(getActivity2(), itemView);
    }

    @Override
    public BookItem createLoadMoreBean() {
        BookItem loadMoreBean = new BookItem();
        // A fresh BookItem with load status 0, handed to the base adapter when it asks for its
        // load-more bean.
        loadMoreBean.mLoadStatus = 0;
        return loadMoreBean;
    }

    @Override
    public void onBindItemViewHolder(BaseRVHolder holder, int position) {
        BookItem bean = items.get(position);
        TextView assetBookNameText = (TextView) holder.getView(R.id.asset_book_name);
        CustomFontTextView assetPriceText = (CustomFontTextView) holder.getView(R.id.asset_price);
        TextView assetTimeText = (TextView) holder.getView(R.id.asset_time);
        Button assetBookDownloadButton = (Button) holder.getView(R.id.asset_download_btn);
        assetBookNameText.setText(bean.bookName);
        assetPriceText.setText(bean.priceSpans);
        assetTimeText.setText(bean.lastDownTime);
        holder.itemView.setTag(bean);
        // The shared click listener receives only the clicked button, so this tag is the one link
        // from a click back to this row's book.
        assetBookDownloadButton.setTag(bean);
        assetBookDownloadButton.setOnClickListener(downloadClickListener);
        Util.setContentDesc(assetBookDownloadButton, bean.bookName + "/" + "下载");
        final ImageView coverImage = (ImageView) holder.getView(R.id.asset_book_cover);
        final String cacheKey = FileDownloadConfig.getDownloadFullIconPathHashCode(bean.coverUrl);
        Bitmap cacheBitmap = VolleyLoader.getInstance().getCachedBitmap(cacheKey);
        // A recycled cached bitmap can't be drawn, so it is treated the same as a cache miss.
        if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
            coverImage.setImageBitmap(cacheBitmap);
            coverImage.setTag(cacheKey);
        } else {
            coverImage.setImageBitmap(VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.store_item_book_default_cover));
            // Tagging the view with the key before the request lets the callback tell whether this
            // row was rebound to another book in the meantime.
            coverImage.setTag(cacheKey);
            // The fetch is asynchronous and onErrorResponse does nothing, so on failure the
            // default cover set above stays.
            VolleyLoader.getInstance().get(bean.coverUrl, cacheKey, new ImageListener() {

                @Override
                public void onResponse(ImageContainer response, boolean isImmediate) {
                    if (BitmapUtil.isBitmapInvalid(response.bitmap)) return;
                    // only apply the bitmap if the view still shows the same cover
                    if (response.cacheKey.equals(cacheKey) && cacheKey.endsWith((String) coverImage.getTag())) {
                        coverImage.setImageBitmap(response.bitmap);
                    }
                }

                @Override
                public void onErrorResponse(ErrorVolley error) {
                }
            });
        }
    }

    /**
     * One listener instance serves every row, and clicks are dropped while no load-more listener
     * has been set.
     */
    public View.OnClickListener downloadClickListener = v -> {
        if (loadMoreListener != null) {
            loadMoreListener.onItemClick(v);
        }
    };
}
