package com.vivo.adsdk.ads.unified.nativead.view.barrage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Builds the item views of a barrage: inflates the item's layout, binds it through the holder,
 * and reports a click on the item to the listener.
 */
public abstract class BarrageAdapter<T> {
    private final AdapterListener<T> listener;
    private final Context context;

    public BarrageAdapter(AdapterListener<T> listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    public abstract int getItemLayout(T data);

    public abstract BarrageViewHolder<T> onCreateViewHolder(View itemView, int viewType);

    public View createView(ViewGroup parent, final T data) {
        View itemView = LayoutInflater.from(context).inflate(getItemLayout(data), parent, false);
        final BarrageViewHolder<T> holder = onCreateViewHolder(itemView, 0);
        holder.onBind(data);
        if (listener != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(holder, data);
                }
            });
        }
        return itemView;
    }

    public abstract static class BarrageViewHolder<T> {
        public final View itemView;

        public BarrageViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public abstract void onBind(T data);
    }
}
