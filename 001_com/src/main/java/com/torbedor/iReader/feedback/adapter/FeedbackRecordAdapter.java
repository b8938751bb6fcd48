/*
 * Feeds the feedback record list on top of BaseRVLoadMoreAdapter, treating position 0 as a header
 * shown with an externally supplied view and every later row as a record with content and date.
 * The constructor and reset both put an empty header bean at index 0 so records start at index 1.
 * Tapping a record opens FeedbackDetailFragment in feedback_root_layout, passing the record's
 * fb_id. setHeaderView must be called before the first header holder is created.
 */
package com.torbedor.iReader.feedback.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.feedback.fragment.FeedbackDetailFragment;
import com.torbedor.iReader.feedback.model.FeedbackItemBean;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVHolder;
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVLoadMoreAdapter;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

/**
 * 反馈记录适配器
 *
 */
public class FeedbackRecordAdapter extends BaseRVLoadMoreAdapter<FeedbackItemBean> {
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;
    public View headerView;
    /**
     * Fixed record row height, 63dp in pixels, used in onCreateItemViewHolder.
     */
    public int itemHeight = Util.dipToPixel(APP.getAppContext(), 63);
    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The bean comes from the tag set in onBindItemViewHolder; only its fb_id is passed,
            // under the key FeedbackDetailFragment reads.
            FeedbackItemBean itemBean = (FeedbackItemBean) v.getTag();
            Bundle bundle = new Bundle();
            bundle.putInt("fb_id", itemBean.fb_id);
            FeedbackDetailFragment fragment = new FeedbackDetailFragment();
            BookStoreFragmentManager.getInstance().showFragment(R.id.feedback_root_layout, fragment, bundle);
        }
    };

    public FeedbackRecordAdapter(Activity activity) {
        super(activity);
        // An empty bean fills position 0 so getItemType's header rule lines up with the data; the
        // load-more bean is appended after it only when it is non-null.
        FeedbackItemBean itemBean = new FeedbackItemBean();
        // 第一个是headerview
        items.add(itemBean);
        if (loadMoreBean != null) {
            items.add(loadMoreBean);
        }
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public void reset() {
        // The load-more bean is not re-added here; the base restoreLoadMore() is left to handle the
        // load-more row.
        items.clear();
        FeedbackItemBean headerBean = new FeedbackItemBean();
        // The header bean goes back first so position 0 remains the header after clearing.
        items.add(headerBean);
        restoreLoadMore();
    }

    @Override
    public BaseRVHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // The header wraps its content, while record rows use the fixed itemHeight.
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            headerView.setLayoutParams(lp);
            // The same headerView instance is wrapped each time, so it has to be set beforehand.
            return BaseRVHolder.create(getActivity2(), headerView);
        } else {
            View itemView = View.inflate(getActivity2(), R.layout.feedback_record_item_layout, null);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
            return BaseRVHolder.create(getActivity2(), itemView);
        }
    }

    @Override
    public FeedbackItemBean createLoadMoreBean() {
        FeedbackItemBean loadMoreBean = new FeedbackItemBean();
        loadMoreBean.status = 1;
        return loadMoreBean;
    }

    @Override
    public void onBindItemViewHolder(BaseRVHolder holder, int position) {
        int type = getItemType(position);
        // The header row needs no binding because its content lives in headerView itself.
        if (type != TYPE_HEADER) {
            FeedbackItemBean itemBean = items.get(position);
            TextView contentTv = holder.itemView.findViewById(R.id.feedback_item_content);
            TextView timeTv = holder.itemView.findViewById(R.id.feedback_item_time);
            contentTv.setText(itemBean.content);
            timeTv.setText(itemBean.create_date);
            holder.itemView.setTag(itemBean);
            // The tag set just above is what itemClickListener reads back.
            holder.itemView.setOnClickListener(itemClickListener);
        }
    }

    @Override
    public int getItemType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }
}
