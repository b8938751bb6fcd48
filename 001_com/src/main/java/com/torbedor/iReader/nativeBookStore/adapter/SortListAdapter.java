package com.torbedor.iReader.nativeBookStore.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.nativeBookStore.model.StoreTabBean;
import com.torbedor.read.databinding.StoreSortItemLayoutBinding;

import java.util.List;

import app.ui.ViewHolderCallback;
import app.ui.VisibilityCallback;
import touch.ItemMoveListener;

/**
 * The store's channels in their order: each row shows the channel's name and a switch that shows
 * or hides it; rows are dragged by their handle. Top channels keep their place and stay shown.
 */
public class SortListAdapter extends RecyclerView.Adapter<SortListAdapter.SortHolder> implements ItemMoveListener {
    public final ViewHolderCallback callback;
    public final List<StoreTabBean> tabs;
    public boolean modified;

    public SortListAdapter(ViewHolderCallback callback, List<StoreTabBean> tabs) {
        this.callback = callback;
        this.tabs = tabs;
    }

    /** Whether the order or a channel's visibility changed. */
    public boolean isModified() {
        return modified;
    }

    @Override
    public SortHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SortHolder(StoreSortItemLayoutBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(final SortHolder holder, int position) {
        final StoreTabBean tab = tabs.get(position);
        holder.binding.text.setText(tab.getName());
        // SimpleItemTouchHelperCallback moves only rows tagged false.
        holder.itemView.setTag(tab.isTop());
        holder.binding.handle.setVisibility(tab.isTop() ? View.INVISIBLE : View.VISIBLE);
        holder.binding.storeSwitch.setOnCheckedChangeListener(null);
        holder.binding.storeSwitch.setChecked(tab.isShow());
        holder.binding.storeSwitch.setEnabled(!tab.isTop());
        holder.binding.storeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                tab.setIsShow(isChecked);
                modified = true;
            }
        });
        holder.binding.handle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN && !tab.isTop()) {
                    callback.onStartDrag(holder);
                }
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return tabs == null ? 0 : tabs.size();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        if (fromPosition == toPosition || fromPosition < 0 || toPosition < 0) {
            return;
        }
        tabs.add(toPosition, tabs.remove(fromPosition));
        modified = true;
        notifyItemMoved(fromPosition, toPosition);
    }

    public static class SortHolder extends RecyclerView.ViewHolder implements VisibilityCallback {
        public final StoreSortItemLayoutBinding binding;

        public SortHolder(StoreSortItemLayoutBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /** Marks the row while it is dragged. */
        @Override
        public void onShow() {
            itemView.setSelected(true);
        }

        @Override
        public void onHide() {
            itemView.setSelected(false);
        }
    }
}
