package com.torbedor.iReader.ChatStory.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.tools.Util;
import com.vellelor.iReader.ChatStory.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list that asks for its next page when its footer comes into view; the footer says "loading",
 * "failed, tap to retry" or "no more".
 */
public abstract class BaseRVLoadMoreAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_FOOTER = -1;
    public static final int STATE_MORE = 0;
    public static final int STATE_FAILED = 1;
    public static final int STATE_NO_MORE = 2;

    public interface OnLoadMoreListener {
        void onLoadMore();

        void onRetry();
    }

    public final Context context;
    public final List<T> data = new ArrayList<>();
    public OnLoadMoreListener loadMoreListener;
    public int state = STATE_MORE;

    public BaseRVLoadMoreAdapter(Context context) {
        this.context = context;
    }

    public abstract RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent);

    public abstract void onBindItem(RecyclerView.ViewHolder holder, T item);

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void refreshData(List<T> items) {
        data.clear();
        addData(items);
    }

    public void addData(List<T> items) {
        data.addAll(items);
        state = STATE_MORE;
        notifyDataSetChanged();
    }

    public void setLoadFailed() {
        state = STATE_FAILED;
        notifyItemChanged(data.size());
    }

    public void setNoMore() {
        state = STATE_NO_MORE;
        notifyItemChanged(data.size());
    }

    @Override
    public int getItemCount() {
        return data.isEmpty() ? 0 : data.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == data.size() ? TYPE_FOOTER : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != TYPE_FOOTER) {
            return onCreateItemHolder(parent);
        }
        TextView footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        int pad = Util.dipToPixel(context, 12);
        footer.setPadding(pad, pad, pad, pad);
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(footer) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < data.size()) {
            onBindItem(holder, data.get(position));
            return;
        }
        TextView footer = (TextView) holder.itemView;
        footer.setOnClickListener(null);
        if (state == STATE_NO_MORE) {
            footer.setText(R.string.chat_story_no_more);
        } else if (state == STATE_FAILED) {
            footer.setText(R.string.chat_story_load_more_error);
            footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    state = STATE_MORE;
                    notifyItemChanged(data.size());
                    if (loadMoreListener != null) {
                        loadMoreListener.onRetry();
                    }
                }
            });
        } else {
            footer.setText(R.string.loading);
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore();
            }
        }
    }
}
