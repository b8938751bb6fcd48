/*
 * Binds topic entries for a load-more list: each row shows a background image, a title and
 * optional content text with a divider line. Tapping a row navigates by the entry's value type and
 * records a "click_first_topic" analytics event with the topic id and name. Every row has the same
 * view type and comes from one inflated layout.
 */
package com.torbedor.iReader.nativeBookStore.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.nativeBookStore.model.SubjectHomeBean;
import com.torbedor.read.R;

import app.search.stat.SearchParams;

import nb.ImageUtil;
import nb.StoreNavigator;

/**
 * FileName : SubjectHomePageAdapter.java
 * @description : 主题列表
 */
public class SubjectHomePageAdapter extends BaseRVLoadMoreAdapter<SubjectHomeBean> {
    public SubjectHomePageAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public BaseRVHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getActivity2()).inflate(R.layout.store_subject_home_page_item, parent, false);
        return BaseRVHolder.create(getActivity2(), view);
    }

    @Override
    public SubjectHomeBean createLoadMoreBean() {
        return new SubjectHomeBean();
    }

    @Override
    public void onBindItemViewHolder(BaseRVHolder holder, final int pos) {
        final SubjectHomeBean bean = getItems().get(pos);
        ImageUtil.loadImage(holder.itemView, bean.getImage());
        final View view = holder.itemView;
        holder.setText2(com.vellelor.iReader.R.id.tv_title, bean.getTitle());
        // Rows are recycled, so the empty case has to hide both the content and the divider, and
        // the other case has to show them again. Otherwise a row could keep the visibility left by
        // an earlier item.
        if (TextUtils.isEmpty(bean.getContent())) {
            holder.getView(com.vellelor.iReader.R.id.tv_content).setVisibility(View.GONE);
            holder.getView(com.vellelor.iReader.R.id.line).setVisibility(View.GONE);
        } else {
            holder.setText2(com.vellelor.iReader.R.id.tv_content, bean.getContent());
            holder.getView(com.vellelor.iReader.R.id.tv_content).setVisibility(View.VISIBLE);
            holder.getView(com.vellelor.iReader.R.id.line).setVisibility(View.VISIBLE);
        }
        // The tags here differ from StoreImageAndTextAdapter: last is 2, first is 3 and others are
        // 1. The last check runs first, so a single item is tagged 2.
        if (getItems().size() - 1 == pos) {
            view.setTag(R.id.store_home_page_position, 2);
        }else if (pos== 0) {
            view.setTag(R.id.store_home_page_position, 3);
        }else{
            view.setTag(R.id.store_home_page_position, 1);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No section name is passed here, unlike the store strip adapter.
                StoreNavigator.navigateByType(null, bean.getValueType(), bean);
                BEvent.umEvent("topic_operation",  SearchParams.buildParams("operation","click_first_topic","topic_id",String.valueOf(bean.getID()),"topic_name",String.valueOf(bean.getTitle())));
            }
        });
    }

    @Override
    public int getItemType(int i) {
        // Only one row type exists, so every item shares the SubjectItemView-free inflated layout.
        return 0;
    }
}
