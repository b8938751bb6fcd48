/*
 * Callback receiving a clicked item's barrage view holder and bound data.
 */
package com.vivo.adsdk.ads.unified.nativead.view.barrage.adapter;

/**
 * 回调接口
 */
public interface AdapterListener<T> {
    void onItemClick(BarrageAdapter.BarrageViewHolder<T> holder, T data);
}
