/*
 * Shows the user's level and mission tasks in a load-more RecyclerView. Each
 * MissionRewardItemBean's type picks one of four row kinds: a level header with an experience bar,
 * a section title, a clickable task row, or a footer image. createItemViewHolder builds and lays
 * out a view for each kind, and bindItemViewHolder fills it from the bean at that position in the
 * inherited items list. Task rows carry their MissionRewardTaskBean as the view tag, and taps on
 * them are forwarded to whichever click listener was set last.
 */
package com.torbedor.iReader.active.welfare.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.active.bean.MissionRewardItemBean;
import com.torbedor.iReader.active.bean.MissionRewardLevelBean;
import com.torbedor.iReader.active.bean.MissionRewardTaskBean;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.nativeBookStore.adapter.AbstractRVLoadMoreAdapter;
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVHolder;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.DotLabelTextView;
import com.torbedor.read.R;

import java.util.List;


public class MissionRewardListAdapter extends AbstractRVLoadMoreAdapter<MissionRewardItemBean> {
    /**
     * Row kinds returned by getItemType. They differ from the bean type values, which getItemType
     * translates.
     */
    public static final int TYPE_LEVEL = 0;
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_TASK = 2;
    public static final int TYPE_FOOTER = 3;
    /**
     * Receives task-row taps. Both setOnItemClickListener and setClickListener write this field,
     * so the later call wins.
     */
    public View.OnClickListener clickListener;

    public MissionRewardListAdapter(Activity activity) {
        super(activity);
    }

    /**
     * Replaces the contents of the inherited items list in place and redraws every row.
     */
    public void replaceItems2(List<MissionRewardItemBean> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemType(int position) {
        MissionRewardItemBean item = items.get(position);
        switch (item.type) {
            case 0:
                return TYPE_LEVEL;
            case 9:
                return TYPE_TASK;
            case 10:
                return TYPE_FOOTER;
            default:
                return TYPE_TITLE;
        }
    }

    @Override
    public BaseRVHolder createItemViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = null;
        switch (viewType) {
            case TYPE_LEVEL:
                view = View.inflate(context, R.layout.mission_level_item_layout, null);
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                break;
            case TYPE_TASK:
                view = View.inflate(context, R.layout.mission_task_item_layout, null);
                RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.leftMargin = params.rightMargin = Util.dipToPixel(APP.getAppContext(), 10);
                view.setLayoutParams(params);
                view.setOnClickListener(itemClickListener);
                break;
            case TYPE_TITLE:
                // Section titles are plain TextViews, 50dp tall and vertically centred with 15dp
                // left padding. Their text is set at bind time.
                TextView textView = new TextView(context);
                view = textView;
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dipToPixel(APP.getAppContext(), 50)));
                textView.setTextColor(ContextCompat.getColor(context, R.color.color_ff333333));
                textView.setTextSize(14f);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setPadding(Util.dipToPixel(APP.getAppContext(), 15), 0, 0, 0);
                break;
            case TYPE_FOOTER:
                // The footer is a 24dp image strip, inset 10dp on both sides with a 12dp gap above
                // it.
                ImageView imageView = new ImageView(context);
                view = imageView;
                ViewGroup.MarginLayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dipToPixel(APP.getAppContext(), 24));
                layoutParams.leftMargin = layoutParams.rightMargin = Util.dipToPixel(APP.getAppContext(), 10);
                layoutParams.topMargin = Util.dipToPixel(APP.getAppContext(), 12);
                view.setLayoutParams(layoutParams);
                imageView.setImageResource(R.drawable.mission_reward_list_footer);
        }
        return BaseRVHolder.create(context, view);
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    /**
     * A fixed wrapper attached to every task row at creation, so the target can be replaced later
     * without rebinding. The view it passes on carries the task bean as its tag.
     */
    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        }
    };

    @Override
    public MissionRewardItemBean createLoadMoreBean() {
        MissionRewardItemBean item = new MissionRewardItemBean();
        item.setLoadStatus(2);
        return item;
    }

    @Override
    public void bindItemViewHolder(BaseRVHolder holder, int position) {
        MissionRewardItemBean item = items.get(position);
        int type = getItemType(position);
        switch (type) {
            case TYPE_LEVEL:
                // Needs both level and next_exp set on the bean. The level number of each is shown
                // through the same format string.
                MissionRewardLevelBean levelBean = item.level;
                TextView userLevel = holder.itemView.findViewById(R.id.user_level);
                userLevel.setText(String.format(APP.getString(R.string.mission_task_user_level), levelBean.level));
                TextView userExp = holder.itemView.findViewById(R.id.user_exp);
                int exp = levelBean.exp;
                // nextLevelEp is the exp at which the next level starts, so the bar shows exp as a
                // percentage of it. For example, 250 exp with a next start of 1000 gives 25. A
                // value of 0 shows a full bar, and a very large exp can overflow exp *
                // 100.
                int nextLevelEp = levelBean.next_exp.getExpStart();
                userExp.setText(String.format(APP.getString(R.string.mission_task_user_exp), exp, nextLevelEp));
                ProgressBar progressBar = holder.itemView.findViewById(R.id.user_level_progress);
                progressBar.setMax(100);
                int progress = nextLevelEp != 0 ? (exp * 100) / nextLevelEp : 100;
                progressBar.setProgress(progress);
                TextView nextLevel = holder.itemView.findViewById(R.id.user_next_level);
                nextLevel.setText(String.format(APP.getString(R.string.mission_task_user_level), levelBean.next_exp.level));
                break;
            case TYPE_TASK:
                MissionRewardTaskBean taskBean = item.taskBean;
                // Task rows get their tag here, so a listener reading it sees the task of the
                // row's latest bind.
                holder.itemView.setTag(taskBean);
                TextView taskName = holder.itemView.findViewById(R.id.task_name);
                TextView taskReward = holder.itemView.findViewById(R.id.task_reward);
                DotLabelTextView taskStatus = holder.itemView.findViewById(R.id.task_status);
                taskName.setText(taskBean.display_name);
                // The gift list text is parsed as HTML, so any markup in it is rendered rather
                // than shown literally.
                taskReward.setText(android.text.Html.fromHtml(taskBean.getGiftListText()));
                // A drawable task shows the finished text in grey with the dot. Otherwise it shows
                // the unfinished text in orange with no dot.
                boolean status = taskBean.status.can_draw;
                if (status) {
                    taskStatus.setText(R.string.mission_task_finished);
                    taskStatus.setTextColor(Color.parseColor("#a1a1a1"));
                } else {
                    taskStatus.setText(R.string.mission_task_unfinished);
                    taskStatus.setTextColor(Color.parseColor("#ff7404"));
                }
                taskStatus.setEnableDot(status);
                break;
            case TYPE_TITLE:
                TextView title = (TextView) holder.itemView;
                // Bean types 1 to 8 each pick a section heading. Any other title type leaves
                // whatever text the recycled view already held.
                switch (item.type) {
                    case 1:
                        title.setText(R.string.mission_task_daily_task);
                        break;
                    case 2:
                        title.setText(R.string.mission_task_week_task);
                        break;
                    case 3:
                        title.setText(R.string.mission_task_month_task);
                        break;
                    case 4:
                        title.setText(R.string.mission_task_activity_task);
                        break;
                    case 5:
                        title.setText(R.string.mission_task_new_user_task);
                        break;
                    case 6:
                        title.setText(R.string.mission_task_growing_task);
                        break;
                    case 7:
                        title.setText(R.string.mission_task_reward_task);
                        break;
                    case 8:
                        title.setText(R.string.mission_task_activity_daily_task);
                        break;
                }
                break;
        }
    }

    /**
     * Writes the same field as setOnItemClickListener, so calling either one replaces the other's
     * listener.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

}
