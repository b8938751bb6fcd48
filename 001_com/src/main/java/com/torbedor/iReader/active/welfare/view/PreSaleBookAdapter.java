/*
 * Binds BookVoucherItem rows of a load-more list to PreSaleItemView cells, all of one view type.
 * Text and the active-time label are set directly. The cover comes from VolleyLoader's memory
 * cache or from an asynchronous request that checks the view's tag before drawing. A click opens
 * PreSaleBookDetailFragment in fragment_container with the voucher id and book id.
 */
package com.torbedor.iReader.active.welfare.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.active.welfare.fragment.PreSaleBookDetailFragment;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVHolder;
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVLoadMoreAdapter;
import com.torbedor.read.R;

import app.promo2.BookVoucherItem;
import app.util2.BitmapUtil;

import app.bookopen.FragmentNavigator;

public class PreSaleBookAdapter extends BaseRVLoadMoreAdapter<BookVoucherItem> {

    public PreSaleBookAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public BaseRVHolder onCreateItemViewHolder(ViewGroup viewGroup, int i) {
        // Each holder wraps a PreSaleItemView built in code rather than inflated from a layout.
        PreSaleItemView itemView = new PreSaleItemView(getActivity2());
        return BaseRVHolder.create(getActivity2(), itemView);
    }

    @Override
    public BookVoucherItem createLoadMoreBean() {
        return new BookVoucherItem();
    }

    @Override
    public void onBindItemViewHolder(BaseRVHolder baseRVHolder, int i) {
        BookVoucherItem data = items.get(i);
        PreSaleItemView item = (PreSaleItemView) baseRVHolder.itemView;
        item.setBookNameText(data.bookName);
        item.setBookDescriptionText(data.bookDescription);
        item.setAuthorNameText(data.bookAuthor);
        // The label is the localized prefix followed by the raw activeTime value.
        item.setActiveTime(APP.getString(R.string.text_active_time) + data.activeTime);
        // Clears the cover first so a recycled view does not keep the previous book's image.
        item.resetCover();
        // The cache key is derived from picUrl, and the same key is used for the lookup and for
        // the request below.
        String coverUrl = FileDownloadConfig.getDownloadFullIconPathHashCode(data.picUrl);
        Bitmap imageContainer = VolleyLoader.getInstance().getCachedBitmap(coverUrl);

        // The tag records which URL this binding wants, so a response for an earlier binding of a
        // recycled view can be ignored.
        item.setTag(R.id.store_volley_image_tag, data.picUrl);
        if (imageContainer != null) {
            item.setCover(imageContainer);
        } else {
            item.resetCover();
            ImageListener imageListener = new ImageListener() {

                @Override
                public void onErrorResponse(ErrorVolley volley) {
                }

                @Override
                public void onResponse(ImageContainer container, boolean isImmediate) {
                    if (!BitmapUtil.isBitmapInvalid(container.bitmap)) {
                        // The cover is applied only while the view is still tagged with this
                        // response's URL and the bitmap is valid.
                        if (item.getTag(R.id.store_volley_image_tag) != null && item.getTag(R.id.store_volley_image_tag).equals(container.getRequestUrl())) {
                            item.setCover(container.getBitmap());
                        }
                    }
                }
            };
            VolleyLoader.getInstance().get(data.picUrl, coverUrl, imageListener);
        }
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreSaleBookDetailFragment f = new PreSaleBookDetailFragment();
                Bundle b = new Bundle();
                // Both ids are passed as strings.
                b.putString("id", String.valueOf(data.id));
                b.putString("book_id", String.valueOf(data.bookId));
                FragmentNavigator.getInstance().replaceFragment(R.id.fragment_container, f, b);
            }
        });
    }

    @Override
    public int getItemType(int i) {
        // A single view type is used for every row.
        return 0;
    }
}
