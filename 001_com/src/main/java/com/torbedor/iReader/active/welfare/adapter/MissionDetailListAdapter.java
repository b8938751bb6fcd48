/*
 * Renders a mission's detail screen as a RecyclerView with five row kinds: single gift rows, a
 * progress row, a grid of grouped gifts, a tip and an action button. Each MissionDetailItemBean's
 * type picks its row kind, while the progress, tip and button rows take their data from the shared
 * rewardTask rather than from the item. During binding, gift and grid rows store their bean and
 * adapter position in view tags. The shared click listeners read those tags back, filter out gifts
 * that cannot be claimed, and forward the rest to OnMissionActionListener. markGiftDrawn and
 * markGridGiftDrawn flag gifts as drawn in the beans and rebind that one row.
 */
package com.torbedor.iReader.active.welfare.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.torbedor.iReader.active.bean.MissionDetailBean;
import com.torbedor.iReader.active.bean.MissionDetailItemBean;
import com.torbedor.iReader.active.bean.MissionRewardTaskBean;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.MissionProgressView;
import com.torbedor.iReader.ui.general.LimitGridView;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MissionDetailListAdapter extends RecyclerView.Adapter<MissionDetailListAdapter.ViewHolder> {
    /**
     * Row beans in display order. The constructor puts an empty list in place of null, so
     * getItemCount works before any data arrives.
     */
    public List<MissionDetailItemBean> items;
    public OnMissionActionListener listener;

    /**
     * Row kinds. They are also the values of MissionDetailItemBean.type, which getItemViewType
     * passes through unchanged.
     */
    public static final int TYPE_GIFT = 0;
    public static final int TYPE_PROGRESS = 1;
    public static final int TYPE_GRID = 2;
    public static final int TYPE_TIP = 3;
    public static final int TYPE_BUTTON = 4;
    /**
     * Task that fills the progress, tip and button rows: its progress keys, first target,
     * description and op_info label are read while binding those rows.
     */
    public MissionRewardTaskBean rewardTask;

    public MissionDetailListAdapter(List<MissionDetailItemBean> items, MissionRewardTaskBean rewardTask) {
        this.rewardTask = rewardTask;
        this.items = items;
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        MissionDetailItemBean item = items.get(position);
        switch (item.type) {
            case TYPE_GIFT:
                return TYPE_GIFT;
            case TYPE_PROGRESS:
                return TYPE_PROGRESS;
            case TYPE_GRID:
                return TYPE_GRID;
            case TYPE_TIP:
                return TYPE_TIP;
            case TYPE_BUTTON:
                return TYPE_BUTTON;
        }
        return super.getItemViewType(position);
    }

    /**
     * Sets the gift's drawn flag in the bean itself and rebinds the row, so it shows the got
     * status and giftClickListener ignores later taps. Positions that are not gift rows are left
     * alone.
     */
    public void markGiftDrawn(int position) {
        MissionDetailItemBean item = items.get(position);
        if (item.type == TYPE_GIFT) {
            item.giftItem.is_drawed = 1;//标记为已领
            notifyItemChanged(position);
        }
    }

    /**
     * Swaps in the given list by reference and rebinds every row. Changes the caller later makes
     * to the list appear on the next bind.
     */
    public void setItems(List<MissionDetailItemBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = null;
        switch (viewType) {
            case TYPE_GIFT:
                view = View.inflate(context, R.layout.mission_detail_gift_item_layout, null);
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // One shared listener serves every gift row; it tells rows apart by the tags
                // onBindViewHolder sets.
                view.setOnClickListener(giftClickListener);
                break;
            case TYPE_PROGRESS:
                view = View.inflate(context, R.layout.mission_detail_progress_item_layout, null);
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                break;
            case TYPE_GRID:
                view = View.inflate(context, R.layout.mission_detail_reward_gird_item_layout, null);
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // Each grid holder gets its own GridGiftAdapter, configured once here.
                // onBindViewHolder later fetches it back from the view and only replaces its data.
                LimitGridView gridView = view.findViewById(R.id.mission_detail_reward_gird_view);
                gridView.setGridViewMode(1);
                gridView.setMaxChildCountPerRow(3);
                gridView.setFixedLineCount(3);
                gridView.setMinSpacingX(Util.dipToPixel(APP.getAppContext(), 8.0F));
                gridView.setMinSpacingY(Util.dipToPixel(APP.getAppContext(), 8.0F));
                GridGiftAdapter gridGiftAdapter = new GridGiftAdapter();
                gridView.setAdapter(gridGiftAdapter);
                gridView.setItemClickListener(gridClickListener);
                break;
            case TYPE_TIP:
                view = View.inflate(context, R.layout.mission_detail_tip_item_layout, null);
                RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.leftMargin = params.rightMargin = Util.dipToPixel(APP.getAppContext(), 15);
                params.topMargin = Util.dipToPixel(APP.getAppContext(), 20);
                view.setLayoutParams(params);
                break;
            case TYPE_BUTTON:
                // The button row is built in code: full width, 56dp tall, with 15dp margins on top
                // and both sides. Its text comes from rewardTask at bind time, and a tap passes
                // the button itself to onButtonClick.
                MaterialButton button = new MaterialButton(context);
                view = button;
                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dipToPixel(APP.getAppContext(), 56));
                int margin = Util.dipToPixel(APP.getAppContext(), 15);
                layoutParams.topMargin = layoutParams.rightMargin = layoutParams.leftMargin = margin;
                button.setLayoutParams(layoutParams);
                button.setTextColor(Color.WHITE);
                button.setTextSize(16);
                button.setCornerRadius(Util.dipToPixel(APP.getAppContext(), 4));
                button.setRippleColorResource(R.color.ripple_gray_2000);
                button.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onButtonClick(v);
                    }
                });
                break;
        }
        return new ViewHolder(view);
    }

    /**
     * Reads the GiftItem and position tags that onBindViewHolder put on the row. A gift that is
     * already drawn, or cannot be drawn yet, swallows the tap.
     */
    public View.OnClickListener giftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MissionDetailBean.GiftItem giftItem = (MissionDetailBean.GiftItem) v.getTag();
            if (!giftItem.canDraw() || giftItem.is_drawed == 1)
                return;
            int position = (int) v.getTag(R.id.mission_detail_item_position);
            if (listener != null) {
                listener.onGiftClick(position, giftItem);
            }
        }
    };

    public AdapterView.OnItemClickListener gridClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            // The tapped cell's list of gifts that share one key, tagged on the cell by
            // GridGiftAdapter.getView.
            List<MissionDetailBean.GiftItem> gifts = (List<MissionDetailBean.GiftItem>) view.getTag(R.id.mission_detail_item_value);
            // The tap is forwarded only if at least one gift in the group is undrawn and drawable.
            // For example, a group where one gift is drawn and the other passes canDraw() goes
            // through. A group whose only undrawn gift fails canDraw() is dropped.
            boolean finish = true;
            for (MissionDetailBean.GiftItem item : gifts) {
                if (item.is_drawed != 1 && item.canDraw()) {
                    finish = false;
                }
            }
            if (finish)
                return;
            // This tag is copied from the grid view, so it holds the outer row index, while pos is
            // the cell index inside the grid.
            int position = (int) view.getTag(R.id.mission_detail_item_position); //item在列表中的位置
            if (listener != null) {
                listener.onGridGiftClick(position, pos, gifts);
            }
        }
    };

    /**
     * Turns the cell index pos into its map key by walking keySet in iteration order. setGifts
     * copied the same order into GridGiftAdapter.keys, so both sides agree. Every gift under that
     * key is then marked drawn. For example, with keys iterating as 3, 7, 15, a pos of 1 selects
     * key 7.
     */
    public void markGridGiftDrawn(int position, int pos) {
        MissionDetailItemBean item = items.get(position);
        if (item.type == TYPE_GRID) {
            final Set<Integer> set = item.girdGiftMap.keySet();
            int index = 0;
            int value = 0;
            for (final int temp : set) {
                if (index == pos) {
                    value = temp;
                    break;
                }
                index++;
            }
            List<MissionDetailBean.GiftItem> gifts = item.girdGiftMap.get(value);
            if (gifts != null) {
                for (MissionDetailBean.GiftItem gift : gifts) {
                    gift.is_drawed = 1; //标记为已领
                }
            }
            // Rebinding the row calls setGifts again, which rebuilds the keys and refreshes every
            // cell from the updated beans.
            notifyItemChanged(position);
        }
    }

    public void setListener(OnMissionActionListener listener) {
        this.listener = listener;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MissionDetailItemBean item = items.get(position);
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_GIFT:
                ImageView imageView = holder.itemView.findViewById(R.id.mission_detail_gift_iv);
                TextView giftTv = holder.itemView.findViewById(R.id.mission_detail_gift_text);
                TextView statusTv = holder.itemView.findViewById(R.id.mission_detail_gift_status);

                // Each of three type ids picks an icon and a format string filled with the gift
                // amount. For any other id, both views keep whatever they showed before.
                switch (item.giftItem.type_id) {
                    case 284:
                        imageView.setImageResource(R.drawable.mission_detail_gift_icoin_icon);
                        giftTv.setText(String.format(APP.getString(R.string.mission_detail_gift_icoin), item.giftItem.value.amount));
                        break;
                    case 530:
                        imageView.setImageResource(R.drawable.mission_detail_gift_exp_icon);
                        giftTv.setText(String.format(APP.getString(R.string.mission_detail_gift_exp), item.giftItem.value.amount));
                        break;
                    case 9047:
                        imageView.setImageResource(R.drawable.mission_detail_gift_voucher_icon);
                        giftTv.setText(String.format(APP.getString(R.string.mission_detail_gift_voucher), item.giftItem.value.amount));
                        break;
                }

                // Three states are checked in order. A drawn gift shows the got text in grey.
                // Otherwise, if canDraw() holds, it shows the get text in the progress colour.
                // Otherwise it shows the not-yet text in grey.
                if (item.giftItem.is_drawed == 1) {
                    statusTv.setTextColor(Color.parseColor("#d0d0d0"));
                    statusTv.setText(R.string.mission_detail_gift_got);
                } else if (item.giftItem.canDraw()) {
                    statusTv.setTextColor(ContextCompat.getColor(APP.getAppContext(), R.color.md_progress_color));
                    statusTv.setText(R.string.mission_detail_gift_get);
                } else {
                    statusTv.setTextColor(Color.parseColor("#d0d0d0"));
                    statusTv.setText(R.string.mission_detail_gift_no_get);
                }
                // giftClickListener reads these tags. The position is recorded at bind time and is
                // refreshed on every rebind.
                holder.itemView.setTag(item.giftItem);
                holder.itemView.setTag(R.id.mission_detail_item_position, position);
                break;
            case TYPE_PROGRESS:
                MissionProgressView progressView = holder.itemView.findViewById(R.id.mission_detail_progress);
                // Needs target_list to hold at least one entry. Only the first target's current
                // value drives the progress display.
                progressView.setProgressData(rewardTask.getProgressKeyList(), rewardTask.target_list.get(0).current);
                break;
            case TYPE_GRID:
                LimitGridView gridView = holder.itemView.findViewById(R.id.mission_detail_reward_gird_view);
                // Set this tag before notifyDataSetChanged, because GridGiftAdapter.getView copies
                // it from the parent grid onto each cell.
                gridView.setTag(R.id.mission_detail_item_position, position);
                GridGiftAdapter gridGiftAdapter = (GridGiftAdapter) gridView.getAdapter();
                gridGiftAdapter.setGifts(item.girdGiftMap);
                gridGiftAdapter.notifyDataSetChanged();
                break;
            case TYPE_TIP:
                TextView textView = holder.itemView.findViewById(R.id.mission_detail_tip_tv);
                textView.setText(rewardTask.description);
                break;
            case TYPE_BUTTON:
                Button button = (Button) holder.itemView;
                button.setText(rewardTask.op_info.url_desc);
                break;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class GridGiftAdapter extends BaseAdapter {
        /**
         * Gifts grouped under an integer key. Each key becomes one grid cell, and the key itself
         * is shown as that cell's value.
         */
        public Map<Integer, List<MissionDetailBean.GiftItem>> gifts; //二级Map
        /**
         * Copy of the map's keys in iteration order. It fixes the cell order and lets a cell index
         * be turned back into a key.
         */
        public List<Integer> keys;
        /**
         * Becomes true after the first setGifts call. Nothing in this class sets it back to false.
         */
        public boolean loaded = false;

        public GridGiftAdapter() {

        }

        public void setGifts(Map<Integer, List<MissionDetailBean.GiftItem>> gifts) {
            this.gifts = gifts;
            keys = new ArrayList<>();
            keys.addAll(gifts.keySet());
            loaded = true;
        }

        @Override
        public int getCount() {
            // keys stays null until setGifts runs, so until then the grid shows no cells.
            return keys == null ? 0 : keys.size();
        }

        @Override
        public Object getItem(int position) {
            return keys.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.mission_detail_grid_item_layout, null);
            }
            TextView icon = convertView.findViewById(R.id.mission_detail_reward_icon_text);
            TextView value = convertView.findViewById(R.id.mssion_detail_value);
            TextView gird_gift_one = convertView.findViewById(R.id.reward_gird_gift_one);
            TextView gird_gift_two = convertView.findViewById(R.id.reward_gird_gift_two);
            TextView gird_gift_three = convertView.findViewById(R.id.reward_gird_gift_three);
            TextView gird_get = convertView.findViewById(R.id.reward_gird_get_tv);
            ImageView gird_got_icon = convertView.findViewById(R.id.reward_gird_got_icon);

            icon.setText(R.string.mission_detail_reward_gird_icon_text);
            int valueInt = keys.get(position);
            List<MissionDetailBean.GiftItem> giftItems = gifts.get(valueInt);
            value.setText(valueInt + "");

            // Up to three gift lines are filled from the first three entries. A group of two shows
            // lines one and two and hides line three. Entries after the third are not shown.
            if (giftItems.size() >= 3) {
                gird_gift_three.setVisibility(View.VISIBLE);
                MissionDetailBean.GiftItem giftItem = giftItems.get(2);
                gird_gift_three.setText(getGiftText(giftItem));
            } else {
                gird_gift_three.setVisibility(View.GONE);
            }

            if (giftItems.size() >= 2) {
                gird_gift_two.setVisibility(View.VISIBLE);
                MissionDetailBean.GiftItem giftItem = giftItems.get(1);
                gird_gift_two.setText(getGiftText(giftItem));
            } else {
                gird_gift_two.setVisibility(View.GONE);
            }
            if (giftItems.size() >= 1) {
                gird_gift_one.setVisibility(View.VISIBLE);
                MissionDetailBean.GiftItem giftItem = giftItems.get(0);
                gird_gift_one.setText(getGiftText(giftItem));
            } else {
                gird_gift_one.setVisibility(View.GONE);
            }
            // gotALl becomes true if any gift is drawn; gotNone becomes true if any undrawn gift
            // can be drawn. A drawable gift wins and shows the get label. Otherwise the got icon
            // appears if at least one gift was drawn. A group with nothing drawn and nothing
            // drawable shows the not-yet label. For example, [drawn, undrawable] shows the icon.
            boolean gotALl = false;
            boolean gotNone = false;
            for (MissionDetailBean.GiftItem giftItem : giftItems) {
                if (giftItem.is_drawed == 1) {
                    gotALl = true;
                } else if (giftItem.canDraw()) {
                    gotNone = true;
                }
            }
            if (gotALl && !gotNone) {
                gird_got_icon.setVisibility(View.VISIBLE);
                gird_get.setVisibility(View.GONE);
            } else if (gotNone) {
                gird_got_icon.setVisibility(View.GONE);
                gird_get.setVisibility(View.VISIBLE);
                gird_get.setTextColor(ContextCompat.getColor(APP.getAppContext(), R.color.md_text_color));
                gird_get.setText(R.string.mission_detail_gift_get);
            } else {
                gird_got_icon.setVisibility(View.GONE);
                gird_get.setVisibility(View.VISIBLE);
                gird_get.setTextColor(Color.parseColor("#d3d3d3"));
                gird_get.setText(R.string.mission_detail_gift_no_get);
            }
            convertView.setTag(R.id.mission_detail_item_value, giftItems); //List<GiftItem> 相等value的
            // The parent here is the grid, which onBindViewHolder tagged with the outer row
            // position before asking for a refresh.
            convertView.setTag(R.id.mission_detail_item_position, (int) parent.getTag(R.id.mission_detail_item_position));//该item在adapter中的位置
            return convertView;
        }

        /**
         * Uses the same three type ids and format strings as the gift rows. Any other id yields an
         * empty line, which stays visible.
         */
        private String getGiftText(MissionDetailBean.GiftItem giftItem) {
            switch (giftItem.type_id) {
                case 284:
                    return String.format(APP.getString(R.string.mission_detail_gift_icoin), giftItem.value.amount);
                case 530:
                    return String.format(APP.getString(R.string.mission_detail_gift_exp), giftItem.value.amount);
                case 9047:
                    return String.format(APP.getString(R.string.mission_detail_gift_voucher), giftItem.value.amount);
                default:
                    return "";
            }
        }

        public boolean isLoaded() {
            return loaded;
        }

    }

    /**
     * position is always the outer row index, and pos is the grid cell index. These match the
     * arguments of markGiftDrawn and markGridGiftDrawn.
     */
    public interface OnMissionActionListener {
        void onButtonClick(View view);

        void onGiftClick(int position, MissionDetailBean.GiftItem giftItem);

        void onGridGiftClick(int position, int pos, List<MissionDetailBean.GiftItem> items);
    }
}
