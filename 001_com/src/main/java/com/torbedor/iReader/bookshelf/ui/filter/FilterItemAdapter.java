/*
 * Shows one row of filter items as text buttons and keeps at most one of them selected, tracked
 * both by selectedPosition and by each item's isSelected flag. A click calls selectItem, which
 * moves the flag and redraws the old and new cells, and then passes the new index to
 * itemSelectListener. The row-wide enabled flag and each item's isEnable flag grey out cells and
 * block their clicks. setItems and reset recompute the selection from the data.
 */
package com.torbedor.iReader.bookshelf.ui.filter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;
import com.torbedor.read.databinding.ItemShelfFilterCommonBinding;

import java.util.List;

/**
 * 筛选项适配器
 * 用于 RecyclerView 的筛选按钮列表
 * 支持单选模式：同一行只能选中一个
 */
public class FilterItemAdapter extends RecyclerView.Adapter<FilterItemAdapter.FilterItemHolder> {

    /**
     * 当前选中的位置
     */
    public int selectedPosition = 0;

    /**
     * 筛选项列表数据
     */
    public List<FilterItem> items = null;

    /**
     * Row-wide switch: when false, no cell is drawn as selected, every cell is faded and no cell
     * takes clicks, whatever the item's own isEnable says.
     */
    public boolean enabled = true;

    public Context context;
    public OnItemSelectListener itemSelectListener;

    public FilterItemAdapter(Context context, List<FilterItem> items) {
        this.context = context;
        if (items != null) {
            // A null list leaves items null, so getItemCount returns 0 and getItem returns null
            // until setItems is called.
            this.items = items;
        }
    }

    /**
     * 获取项目
     */
    public FilterItem getItem(int position) {
        if (items != null) {
            return items.get(position);
        }
        return null;
    }

    /**
     * 获取数量
     */
    @Override
    public int getItemCount() {
        if (null != items) {
            return items.size();
        }
        return 0;
    }

    /**
     * 设置筛选项列表
     */
    public void setItems(List<FilterItem> items) {
        this.items = items;
        // Falls back to 0 and then takes the first flagged item: flags [false, true, true] give 1,
        // and no flag at all gives 0.
        selectedPosition = 0;
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).isSelected) {
                    selectedPosition = i;
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 创建 viewHolder
     */
    @NonNull
    @Override
    public FilterItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shelf_filter_common, parent, false);
        return new FilterItemHolder(v);
    }

    /**
     * 绑定 viewHolder
     */
    @Override
    public void onBindViewHolder(@NonNull FilterItemHolder holder, int position) {
        // Null only when items is null, in which case the holder is left as it was last bound.
        FilterItem item = getItem(position);
        if (item != null) {
            //显示
            holder.binding.filterItem.setText(item.filterItemName);
            // 根据选中状态设置样式
            if (item.isSelected && enabled) {
                holder.binding.filterItem.setTextColor(APP.getColor(R.color.app_theme_color));
                holder.binding.filterItem.setTypeface(Typeface.DEFAULT_BOLD); // 加粗
            } else {
                holder.binding.filterItem.setTextColor(APP.getColor(R.color.font_gray_666));
                holder.binding.filterItem.setTypeface(Typeface.DEFAULT);
            }

            // Shadows the field: a cell is usable only when both the row and the item are enabled,
            // e.g. row on but isEnable false gives alpha 0.3 and no clicks.
            boolean enabled = this.enabled && item.isEnable;

            if (enabled) {
                holder.binding.filterItem.setAlpha(1f);
            } else {
                holder.binding.filterItem.setAlpha(0.3f);
            }
            // A disabled view does not deliver clicks, so this line, not the listener, keeps
            // greyed cells inert.
            holder.itemView.setEnabled(enabled);

            // 设置点击事件
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time instead of using the bound position,
                    // because items can shift after binding; NO_POSITION means the holder is being
                    // removed.
                    int adapterPosition = holder.getAbsoluteAdapterPosition();
                    if (adapterPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    selectItem(adapterPosition);
                    if (itemSelectListener != null) {
                        itemSelectListener.onItemSelected(selectedPosition);
                    }
                }
            });
        }
    }

    public void reset() {
        // Goes back to the first item, and turns the row back on if it was disabled; a full redraw
        // is needed because every cell's alpha and clickability change.
        selectItem(0);
        if (enabled == false) {
            enabled = true;
            notifyDataSetChanged();
        }
    }

    /**
     * 选中指定位置的项目
     */
    public void selectItem(int position) {
        // 取消之前的选中
        getItem(selectedPosition).isSelected = false;
        // 通知
        notifyItemChanged(selectedPosition);
        // 设置新的选中
        getItem(position).isSelected = true;
        // 通知
        notifyItemChanged(position);
        //更新
        selectedPosition = position;
    }

    /**
     * 获取选中的项目
     */
    public FilterItem getSelectedItem() {
        // Null when items is null; otherwise the item at the tracked index.
        return getItem(selectedPosition);
    }

    public void setItemEnable(int index, boolean enable) {
        // Only indices 1 to size-1 are accepted, so the first item can never be disabled; a call
        // with an unchanged value redraws nothing.
        if (items != null && index > 0 && index < items.size()) {
            FilterItem item = items.get(index);
            if (item.isEnable != enable) {
                item.isEnable = enable;
                notifyItemChanged(index);
            }

        }
    }

    public void setEnabled(boolean enabled) {
        // Does nothing when items is null or the value is unchanged. Disabling first moves the
        // selection to item 0, so getSelectedItem reports the first item while the row is greyed.
        if (items != null && enabled != this.enabled) {
            this.enabled = enabled;
            if (enabled == false) {
                selectItem(0);
            }
            notifyDataSetChanged();
        }
    }

    public void setItemSelectListener(OnItemSelectListener listener) {
        this.itemSelectListener = listener;
    }

    public interface OnItemSelectListener {
        void onItemSelected(int position);
    }

    /**
     * 筛选项 ViewHolder
     */
    public class FilterItemHolder extends RecyclerView.ViewHolder {
        public ItemShelfFilterCommonBinding binding;

        public FilterItemHolder(@NonNull View itemView) {
            super(itemView);
            binding = ItemShelfFilterCommonBinding.bind(itemView);
        }
    }
}
