/*
 * Shows a horizontal strip of fixed-size image cells with caption text, one per BaseEntity.
 * setData supplies the list together with a name and a position, and the name feeds both the
 * analytics keys and the navigation call made on a click. Each cell carries two view tags: a
 * constant type tag set when the cell is created, and a first/middle/last position tag set on each
 * bind.
 */
package com.torbedor.iReader.nativeBookStore.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.nativeBookStore.model.BaseEntity;
import com.torbedor.iReader.nativeBookStore.ui.view.CenterTextImageView;
import com.torbedor.read.R;

import java.util.List;

import nb.ImageUtil;
import nb.StoreNavigator;

/**
 * FileName : StoreImageAndTextAdapter.java
 * @description : 带文字的图片Adapter
 */
public class StoreImageAndTextAdapter extends RecyclerView.Adapter<BaseRVHolder> {
    public FragmentActivity mActivity;
    /**
     * Null until setData is first called, so getItemCount reports zero and onBindViewHolder does
     * not run before then.
     */
    public List<BaseEntity> mData;
    /**
     * The name is handed to the click listener at bind time and also read again through getName
     * when the click happens, so a later setData changes the keys of cells that are already bound.
     */
    public String mName;
    public int mPos;

    public StoreImageAndTextAdapter(FragmentActivity activity) {
        this.mActivity = activity;
    }

    public static String getName(StoreImageAndTextAdapter adapter) {
        return adapter.mName;
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    public void setData(List<BaseEntity> mData, String name, int pos) {
        this.mData = mData;
        this.mName = name;
        this.mPos = pos;
        // The whole list can be replaced, so every row is refreshed rather than only the changed
        // ranges.
        notifyDataSetChanged();
    }

    @Override
    public BaseRVHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        CenterTextImageView center = new CenterTextImageView(mActivity);
        // Width and height come from dimension resources, so every cell has the same size whatever
        // its image is.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(mActivity.getResources().getDimensionPixelSize(R.dimen.store_mul_text_image_width), mActivity.getResources().getDimensionPixelSize(R.dimen.store_mul_text_image_height));
        center.setLayoutParams(layoutParams);
        // The type tag is the constant 3 for every cell this adapter creates; only the position
        // tag varies per row.
        center.setTag(R.id.store_home_page_position_type,3);
        return BaseRVHolder.create(mActivity, center);
    }

    @Override
    public void onBindViewHolder(BaseRVHolder holder, int pos) {
        final BaseEntity entity = mData.get(pos);
        CenterTextImageView imageView = (CenterTextImageView) holder.itemView;
        // The last-item check comes first, so a one-item list (pos 0 is also size-1) is tagged 2,
        // not 1.
        if (pos == mData.size() - 1){
            imageView.setTag(R.id.store_home_page_position,2);
        } else if (pos == 0){
            imageView.setTag(R.id.store_home_page_position,1);
        }else {
            imageView.setTag(R.id.store_home_page_position,0);
        }
        imageView.setText(entity.getText());
        imageView.setOnClickListener(new StoreHomePageRVAdapter.PositionClickListener(mName, mPos){
            @Override
            public void onItemClick(View v) {
                // With name "rank" and entity rank id 7, this gives the action "home_1_rank" and
                // the label "home_1_rank_ad_7".
                String clickKey = "home_1_" + getName(StoreImageAndTextAdapter.this);
                String testKey = clickKey + "_ad_" + entity.mRankID;
                BEvent.gaEvent("NativeStoreActivity", clickKey, testKey, null);
                StoreNavigator.navigateByType(getName(StoreImageAndTextAdapter.this), entity.getValueType(), entity);
            }
        });
        ImageUtil.loadImage(imageView, entity.getImage());
    }
}
