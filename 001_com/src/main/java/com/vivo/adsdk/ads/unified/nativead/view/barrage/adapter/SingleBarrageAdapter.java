/*
 * Binds BarrageData items for the barrage adapter base class. Every item uses the same normal
 * layout, and each created ViewHolder looks up its content TextView once and writes the item's
 * content into it on bind.
 */
package com.vivo.adsdk.ads.unified.nativead.view.barrage.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.vivo.adsdk.R;
import com.vivo.adsdk.ads.unified.nativead.view.barrage.model.BarrageData;

public class SingleBarrageAdapter extends BarrageAdapter<BarrageData> {

    public SingleBarrageAdapter(AdapterListener<BarrageData> listener, Context context) {
        super(listener, context);
    }

    @Override
    public int getItemLayout(BarrageData data) {
        return R.layout.view_barrage_item_normal_layout;
    }

    @Override
    public BarrageViewHolder<BarrageData> onCreateViewHolder(View itemView, int viewType) {
        return new ViewHolder(itemView);
    }

    public static class ViewHolder extends BarrageViewHolder<BarrageData> {

        /**
         * Found once in the constructor, so onBind only sets the text each time the holder is
         * rebound.
         */
        private TextView contentTv;

        public ViewHolder(View itemView) {
            super(itemView);
            contentTv = (TextView) itemView.findViewById(R.id.tv_content);
        }

        @Override
        public void onBind(BarrageData barrageData) {
            contentTv.setText(barrageData.getContent());
        }
    }
}
