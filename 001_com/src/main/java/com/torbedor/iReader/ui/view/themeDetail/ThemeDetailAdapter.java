/*
 * Shows one drawable per RecyclerView item as the background of the item's image view, inflating
 * each item from theme_detail_item. ThemeDetailItemHelper receives each new item view with its
 * parent. On bind it receives the item's root with its position and the total count.
 */
package com.torbedor.iReader.ui.view.themeDetail;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vellelor.iReaderFree.R;

import java.util.List;

import gallery.ThemeDetailItemHelper;

public class ThemeDetailAdapter extends RecyclerView.Adapter<ThemeDetailAdapter.ViewHolder> {
    public Context context;
    /**
     * Held by reference, not copied; a null list shows zero items.
     */
    public List<Drawable> drawables;
    public ThemeDetailItemHelper helper;

    public ThemeDetailAdapter(Context context, List<Drawable> drawables) {
        this.context = context;
        this.drawables = drawables;
        helper = new ThemeDetailItemHelper();
    }

    @Override
    public void onBindViewHolder(@NonNull ThemeDetailAdapter.ViewHolder holder, int position) {
        // The helper gets the position and the current item count on every bind, before the image
        // is set.
        helper.onBindViewHolder(holder.skinRoot, position, getItemCount());
        // position is below getItemCount, so the list must still hold that many entries when
        // binding happens.
        holder.itemImage.setBackgroundDrawable(drawables.get(position));
    }

    @NonNull
    @Override
    public ThemeDetailAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.theme_detail_item, parent, false);
        helper.onCreateViewHolder(parent, view);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return (drawables == null ? 0 : drawables.size());
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View itemImage;
        public ViewGroup skinRoot;

        public ViewHolder(View itemView) {
            super(itemView);
            itemImage = itemView.findViewById(R.id.iv_item);
            // Both lookups expect the inflated layout to contain these ids.
            skinRoot = itemView.findViewById(R.id.skin_root);
        }
    }

}
