/*
 * Binds topic list rows into SubjectItemView cells for a load-more list. A row shows its banner
 * bitmap straight away if the VolleyLoader cache has it; otherwise it shows a default image and
 * fills in the banner when an async load finishes. A tap opens fragment 12 with the topic id and
 * logs a "click_second_topic" event.
 */
package com.torbedor.iReader.nativeBookStore.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.model.SubjectBean;
import com.torbedor.iReader.nativeBookStore.ui.view.SubjectItemView;
import com.torbedor.read.R;

import app.search.stat.SearchParams;

import app.util2.BitmapUtil;

/**
 * FileName : SubjectListAdapter.java
 * @description : 专题列表
 */

public class SubjectListAdapter extends BaseRVLoadMoreAdapter<SubjectBean> {

    public SubjectListAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public BaseRVHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        SubjectItemView itemView = new SubjectItemView(getActivity2());
        return BaseRVHolder.create(getActivity2(), itemView);
    }

    @Override
    public SubjectBean createLoadMoreBean() {
        return new SubjectBean();
    }

    @Override
    public void onBindItemViewHolder(BaseRVHolder holder, int pos) {
        final SubjectBean bean = getItems().get(pos);
        final SubjectItemView itemView = (SubjectItemView) holder.itemView;
        itemView.setContent(bean.getContent());
        itemView.setName(bean.getTitle());
        // The cache key is a local icon path derived from the banner URL. The same key is used for
        // the cache lookup and the download below.
        String iconPath = FileDownloadConfig.getDownloadFullIconPathHashCode(bean.getBannerUrl());
        Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(iconPath);
        // The view is tagged with the URL it currently wants before any load starts. The async
        // callback compares against this tag, so an image that arrives after the view has been
        // recycled for another topic is dropped.
        itemView.setTag(R.id.store_volley_image_tag, bean.getBannerUrl());
        // A recycled cached bitmap counts as a cache miss and goes through the
        // placeholder-and-load path.
        if (bitmap != null && !bitmap.isRecycled())
            itemView.setBitmap(bitmap);
        else {
            // The placeholder is set first so a recycled view does not keep showing the previous
            // topic's banner while this one loads.
            itemView.setBitmap(VolleyLoader.getInstance().get(getActivity2(),
                    R.drawable.img_store_default_custom));
            VolleyLoader.getInstance().get(bean.getBannerUrl(), iconPath, new ImageListener() {
                @Override
                public void onResponse(ImageContainer response, boolean isImmediate) {
                    // The result is used only if the bitmap is valid and the view's tag still
                    // equals the request URL.
                    if (!BitmapUtil.isBitmapInvalid(response.mBitmap))
                        if (itemView.getTag(R.id.store_volley_image_tag) != null && itemView.getTag(R.id.store_volley_image_tag).equals(response.getRequestUrl()))
                            itemView.setBitmap(response.getBitmap());
                }

                // On an error the default image set above stays in place.
                @Override
                public void onErrorResponse(ErrorVolley error) {
                }
            });
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target fragment gets TITLE set to true and the topic id under the key ID.
                Bundle args = new Bundle();
                args.putBoolean("TITLE", true);
                args.putString("ID", bean.getID());
                BookStoreFragmentManager.getInstance().startFragment(12, args);
                BEvent.umEvent("topic_operation",  SearchParams.buildParams("operation","click_second_topic","topic_id",String.valueOf(bean.getID()),"topic_name",String.valueOf(bean.getTitle())));

            }
        });
    }

    @Override
    public int getItemType(int i) {
        return 0;
    }
}
