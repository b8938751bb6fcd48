/*
 * RecyclerView adapter that draws each welfare task as a row with its name, reward, voucher total,
 * progress and one action button whose look and click behaviour follow the task's status. setTasks
 * replaces the rows and captures two values that every later bind reads: how many seconds have
 * passed since the last ad reward was claimed, and which task has the longest name. Binding picks
 * one of several paths: the invite row, a claimed button, a claimable button that completes the
 * task, or a progress button. A progress button on an ad task shows a 120 second countdown before
 * it becomes the go button. Clicks report to TaskActionListener, and tracking events use
 * basePosition plus the row position.
 */
package com.torbedor.iReader.nativeBookStore.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cb.ClaimTaskCallback;
import cb.RefreshAccountRunnable;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.home.HomeActivity;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;
import com.torbedor.read.kt.model.Gift;
import com.torbedor.read.kt.model.TargetInfo;
import com.torbedor.read.kt.model.TaskItemBean;
import com.torbedor.read.kt.statistic.model.ClickWelfareTaskEventModel;
import com.torbedor.read.kt.statistic.model.ShowWelfareTaskEventModel;

import app.util.NotificationGuide;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import com.torbedor.iReader.DB.SPHelperTemp;

import mg.TaskRepository;

import pg.EventTracker;


import app.popup3.ReadPopupWindow;

import app.util2.StringUtil;

public class WelfareTaskAdapter extends RecyclerView.Adapter<WelfareTaskAdapter.ViewHolder> {
    public static final String TAG = "WelfareTaskAdapter";

    /**
     * Offset added to each row position in tracking events, so rows report their place in the
     * enclosing list rather than inside this adapter.
     */
    public int basePosition;
    public List<TaskItemBean> tasks;
    /**
     * Seconds since the stored LAST_CLAIM_AD_REWARD_TIME, measured when setTasks runs rather than
     * at each bind; onBindViewHolder may raise it from 0 to 1.
     */
    public long watchAdTimeDelta = 0;
    /**
     * Row whose display name is longest; every row measures its description height against this
     * name.
     */
    public int longestNameIndex = 0;
    public TaskActionListener listener = null;

    /**
     * Callbacks raised by row clicks: onStayTimeRequired gets the target type id and a stay time
     * already converted to milliseconds, and onRefresh comes from the invite row.
     */
    public interface TaskActionListener {
        void onTargetOpened(int type_id);

        void onStayTimeRequired(int type_id, int stayTime);

        void onRefresh();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout signedItemLayout;
        public TextView rewardText;
        public TextView vouchersText;
        public TextView progressText;
        public TextView claimText;
        public TextView claimButton;
        public ImageView arrayBottomImage;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            signedItemLayout = itemView.findViewById(R.id.layout_signined_item);
            rewardText = itemView.findViewById(R.id.task_item_reward);
            vouchersText = itemView.findViewById(R.id.tv_task_vouchers);
            progressText = itemView.findViewById(R.id.tv_done_progress);
            claimText = itemView.findViewById(R.id.tv_task_desc);
            claimButton = itemView.findViewById(com.vellelor.iReader.R.id.tv_claim);
            arrayBottomImage = itemView.findViewById(R.id.iv_array_bottom);
        }

        /**
         * Returns the tv_task_desc view, which the holder keeps in claimText.
         */
        public static TextView getDescriptionText(ViewHolder holder) {
            return holder.claimText;
        }

        public static ImageView getArrayBottomImage(ViewHolder holder) {
            return holder.arrayBottomImage;
        }

        /**
         * Returns the tv_claim action button, which the holder keeps in claimButton; the countdown
         * and click handlers all go through this view.
         */
        public static TextView getClaimText(ViewHolder holder) {
            return holder.claimButton;
        }

        public static TextView getRewardText(ViewHolder holder) {
            return holder.rewardText;
        }

        public static TextView getProgressText(ViewHolder holder) {
            return holder.progressText;
        }

        public static TextView getVouchersText(ViewHolder holder) {
            return holder.vouchersText;
        }

        public static LinearLayout getSignedItemLayout(ViewHolder holder) {
            return holder.signedItemLayout;
        }
    }

    /**
     * Linear scan with a strict greater-than, so the first of equally long names wins: lengths 4,
     * 9, 9 give index 1, and an empty list gives 0.
     */
    private int findLongestNameIndex(List<TaskItemBean> tasks) {
        int result = 0;
        int textMaxLength = 0;
        int taskSize = tasks.size();
        for (int i = 0; i < taskSize; i++) {
            TaskItemBean task = tasks.get(i);
            if (task.getDisplay_name().length() > textMaxLength) {
                textMaxLength = task.getDisplay_name().length();
                result = i;
            }
        }
        return result;
    }

    public WelfareTaskAdapter(Activity activity) {
        tasks = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LOG.E(TAG, "onCreateViewHolder position ");
        View view = LayoutInflater.from(APP.getContext()).inflate(R.layout.task_item_layout, parent, false);
        return new WelfareTaskAdapter.ViewHolder(view);
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list
     * are not seen until the next call. An unset preference reads as 0, which makes the delta
     * roughly the current epoch seconds and so rules out any countdown.
     */
    public void setTasks(List<TaskItemBean> tasks, int basePosition) {
        this.basePosition = basePosition;
        watchAdTimeDelta = (System.currentTimeMillis() - SPHelperTemp.getInstance().getLong("LAST_CLAIM_AD_REWARD_TIME", 0L)) / 1000L;
        this.tasks.clear();
        this.tasks.addAll(tasks);
        longestNameIndex = findLongestNameIndex(tasks);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LOG.E(TAG, "onBindViewHolder position : " + position);
        TaskItemBean bean = tasks.get(position);
        // Clearing the tag invalidates any countdown tick still pending for this recycled button,
        // because each tick only runs while it is the view's tag.
        ViewHolder.getClaimText(holder).setTag(null);
        String displayName = bean.getDisplay_name();
        // Lays out the longest name first, then after layout locks the line count to that height
        // and swaps in this row's own name, so all rows share one height.
        ViewHolder.getDescriptionText(holder).setText(tasks.get(longestNameIndex).getDisplay_name());
        ViewHolder.getDescriptionText(holder).post(new Runnable() {
            @Override
            public void run() {
                ViewHolder.getDescriptionText(holder).setLines(ViewHolder.getDescriptionText(holder).getLineCount());
                ViewHolder.getDescriptionText(holder).setText(displayName);
            }
        });
        int displayWidth = DeviceInfor.DisplayWidth() - Util.dipToPixel(APP.getAppContext(), 35);
        ViewGroup.LayoutParams layoutParams = ViewHolder.getSignedItemLayout(holder).getLayoutParams();
        // Screen width less 35 dp, scaled by 10/35 with integer division; a 1080 px screen at
        // density 3 gives 975 * 10 / 35 = 278 px.
        layoutParams.width = displayWidth * 10 / 35;//item宽度为 10/35
        ViewHolder.getSignedItemLayout(holder).setLayoutParams(layoutParams);

        // Invite rows use the whole layout as the click target and leave the button without a
        // listener. The early return skips all status handling below.
        if (bean.getDescription() != null && bean.getDescription().equals("task_invate")) {
            ShowWelfareTaskEventModel.Companion.traceExposeWelfareTaskEventMode(holder.itemView, APP.getString(R.string.welare_read_invatie_task_invite), 0,null,"go",100,0 ,"go");
            ViewHolder.getVouchersText(holder).setText(bean.getShow_type());
            ViewHolder.getProgressText(holder).setText(APP.getString(R.string.welare_read_invatie_task_more));
            ViewHolder.getClaimText(holder).setText(APP.getString(R.string.welfare_go_text));
            ViewHolder.getClaimText(holder).setTextColor(APP.getColor(R.color.color_FF6445));
            ViewHolder.getClaimText(holder).setEnabled(true);
            ViewHolder.getClaimText(holder).setOnClickListener(null);
            ViewHolder.getArrayBottomImage(holder).setVisibility(View.VISIBLE);
            ViewHolder.getSignedItemLayout(holder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        EventTracker.trackEvent(new ClickWelfareTaskEventModel(0, bean.getDisplay_name(), basePosition + position, "go"));
                        listener.onRefresh();
                    }
                }
            });
            return;
        }
        // Drops any layout listener left from an invite row this holder showed before.
        ViewHolder.getSignedItemLayout(holder).setOnClickListener(null);

        // The reward view is made visible here when show_type is set and hidden otherwise, so a
        // recycled holder does not keep an earlier row's reward.
        if (bean.getShow_type() != null && bean.getShow_type().length() > 0) {
            ViewHolder.getRewardText(holder).setVisibility(View.VISIBLE);
            ViewHolder.getRewardText(holder).setText(bean.getShow_type());
        } else {
            ViewHolder.getRewardText(holder).setVisibility(View.GONE);
        }
        ViewHolder.getArrayBottomImage(holder).setVisibility(View.GONE);
        // Shows the sum of the numeric gift amounts rather than a count of gifts.
        int vouchersCount = sumGiftAmount(bean.getGift_list());
        ViewHolder.getVouchersText(holder).setText("" + vouchersCount);
        TargetInfo target_info = bean.getTarget_info();
        // When target_info is null the progress text is not set and keeps whatever the holder
        // showed before.
        if (target_info != null) {
            ViewHolder.getProgressText(holder).setText(APP.getString(R.string.task_done_progress,
                    target_info.getCurrent(),
                    target_info.getQuota()));
        }
        // A target type_id of 24 sets isAd, which enables the countdown below and is handed to
        // ClaimTaskCallback.
        boolean isAd = false;
        if (target_info != null && target_info.getType_id() == 24) {
            isAd = true;
        }
        if (bean.getStatus() != null) {
            if (bean.getStatus().statusRewarded()) {
                logDebug(bean.getDisplay_name(), "已领取");
                ViewHolder.getClaimText(holder).setVisibility(View.VISIBLE);
                ViewHolder.getClaimText(holder).setBackgroundResource(R.drawable.bg_btn_selector_task_item);
                ViewHolder.getClaimText(holder).setEnabled(false);
                ViewHolder.getClaimText(holder).setText(APP.getString(R.string.claimed));
                ViewHolder.getClaimText(holder).setTextColor(APP.getColor(R.color.public_white));
            } else if (bean.getStatus().statusCanDraw()) {
                logDebug(bean.getDisplay_name(), "已完成");
                ViewHolder.getClaimText(holder).setVisibility(View.VISIBLE);
                ViewHolder.getClaimText(holder).setBackgroundResource(R.drawable.bg_btn_selector_task_item);
                ViewHolder.getClaimText(holder).setEnabled(true);
                ViewHolder.getClaimText(holder).setText(APP.getString(R.string.welfare_get_text));
                ViewHolder.getClaimText(holder).setTextColor(APP.getColor(R.color.public_white));
                ShowWelfareTaskEventModel.Companion.traceExposeWelfareTaskEventMode(holder.itemView, bean.getDisplay_name(), bean.getId(),null, "get",basePosition + position,bean.getId(),"done");
                // Lambdas need an effectively final copy of isAd.
                boolean finalIsAd = isAd;
                ViewHolder.getClaimText(holder).setOnClickListener(view -> {
                    EventTracker.trackEvent(new ClickWelfareTaskEventModel(bean.getId(), bean.getDisplay_name(), basePosition + position, "get"));
                    logDebug(bean.getDisplay_name(), "setOnClickListener()");
                    // Completes the task on the server, then schedules an account refresh for 2000
                    // ms later, whatever the request's outcome.
                    new TaskRepository().completeTask(bean.getId()).enqueue(new ClaimTaskCallback(this, finalIsAd, bean));
                    APP.postDelayed(new RefreshAccountRunnable(this), 2000);
                    maybeShowNotificationGuide(false);
                    BEvent.firebaseEvent("welfare_click", "welfare_receive",
                            String.valueOf(bean.getId()));
                });
            } else {
                ShowWelfareTaskEventModel.Companion.traceExposeWelfareTaskEventMode(holder.itemView, bean.getDisplay_name(), bean.getId(),null, "go",basePosition + position,bean.getId(),"progress");
                logDebug(bean.getDisplay_name(),
                        "未完成");
                // With no op url the button is hidden as INVISIBLE, which keeps its space in the
                // row, and nothing is bound to it.
                if (bean.getOp_info() == null || StringUtil.isEmpty(bean.getOp_info().getUrl())) {
                    logDebug(bean.getDisplay_name(), "未完成 INVISIBLE");
                    ViewHolder.getClaimText(holder).setVisibility(View.INVISIBLE);
                    return;
                }
                ViewHolder.getClaimText(holder).setVisibility(View.VISIBLE);
                // Countdown length in seconds, measured from the last ad reward claim.
                int interval = 120;
                logDebug(bean.getDisplay_name(),
                        "未完成 VISIBLE  interval:  " + interval
                                + "  , watchAdTimeDelta: " + watchAdTimeDelta
                                + "  , isAd: " + isAd);
                // For example, a claim 45 s before setTasks gives a delta of 45 and a countdown
                // starting at 75, shown as 01:15.
                if (isAd && watchAdTimeDelta < interval) {
                    logDebug(bean.getDisplay_name(), "未完成 showCountDown");
                    // A delta of 0 would start the countdown at 120 and render as 01:60, beyond
                    // what the format covers, so it is bumped to 1 and starts at 119. The field
                    // itself changes, so later binds before the next setTasks see 1.
                    if (watchAdTimeDelta == 0) {
                        watchAdTimeDelta = 1;
                    }
                    startCountDown(ViewHolder.getClaimText(holder), bean, interval - watchAdTimeDelta, isAd, position);
                } else {
                    logDebug(bean.getDisplay_name(), "未完成 showToBeFinish");
                    bindGoButton(bean, ViewHolder.getClaimText(holder), isAd, position);
                }
            }
        }
    }

    /**
     * Only messages whose title is exactly "Ad Explorer" are logged; every other call does
     * nothing.
     */
    private void logDebug(String title, String msg) {
        if (title.equals("Ad Explorer")) {
            LOG.E(TAG, msg);
        }
    }

    /**
     * Ticks once per second by reposting itself with remaining minus one, and hands over to
     * bindGoButton at zero. The format only covers up to 119 seconds: 75 shows as 01:15 and 5 as
     * 00:05. Ticks stop once the view is rebound or another countdown starts on it.
     */
    private void startCountDown(TextView textView, TaskItemBean bean, long remaining, boolean finalIsAd, int position) {
        logDebug(bean.getDisplay_name(), "未完成 showCountDown()");
        if (remaining <= 0) {
            bindGoButton(bean, textView, finalIsAd, position);
            return;
        }
        // While counting down the button has no click listener and faded text, so taps do nothing
        // until bindGoButton takes over.
        textView.setBackgroundResource(R.drawable.bg_rect_task_button_go);
        if (remaining >= 60) {
            long sec = remaining - 60;
            textView.setText("01:" + (sec < 10 ? "0" + sec : String.valueOf(sec)));
        } else {
            textView.setText("00:" + (remaining < 10 ? "0" + remaining : String.valueOf(remaining)));
        }
        textView.setOnClickListener(null);
        textView.setTextColor(APP.getColor(R.color.color_50_FF6445));
        Runnable tick = new Runnable() {
            @Override
            public void run() {
                if (textView.getTag() != this) {
                    return;
                }
                startCountDown(textView, bean, remaining - 1, finalIsAd, position);
            }
        };
        // The runnable itself is the token: onBindViewHolder clearing the tag, or a newer tick
        // replacing it, makes this one return early.
        textView.setTag(tick);
        APP.getCurrHandler().postDelayed(tick, 1000);
    }

    /**
     * The guide is shown only if notifications are disabled, delay is true, and the current
     * activity is a HomeActivity that is not finishing. Its popup must also be absent, or neither
     * showing nor able to show for 4.
     */
    private void maybeShowNotificationGuide(boolean delay) {
        if (!NotificationGuide.INSTANCE.areNotificationsEnabled()
                && delay) {
            Activity activity = APP.getCurrActivity();
            if (activity != null && !activity.isFinishing() && activity instanceof HomeActivity) {
                ReadPopupWindow read = ((HomeActivity) activity).getPopupWindow();
                if (read == null || (!read.isShowing() && !read.canShowFor(4))) {
                    NotificationGuide.INSTANCE.showNotificationGuide(activity, 16, null);
                }
            }
        }
    }

    /**
     * Turns the button into the go state. If there is no live current activity, or a null view or
     * bean, it returns and leaves the button as it was, countdown look included.
     */
    private void bindGoButton(TaskItemBean bean, TextView textView, boolean finalIsAd, int position) {
        final Activity activity = APP.getCurrActivity();
        if (activity == null || activity.isFinishing() || textView == null || bean == null) {
            return;
        }
        textView.setBackgroundResource(R.drawable.bg_rect_task_button_go);
        textView.setEnabled(true);
        textView.setText(APP.getString(R.string.welfare_go_text));
        textView.setTextColor(APP.getColor(R.color.color_FF6445));
        textView.setOnClickListener(v -> {
            EventTracker.trackEvent(new ClickWelfareTaskEventModel(bean.getId(), bean.getDisplay_name(), basePosition + position, "go"));
            LOG.E("WelfareTaskAdapter", "ClickWelfareTaskEventModel");
            BEvent.firebaseEvent("welfare_click", "welfare_click",
                    String.valueOf(bean.getId()));
            if (bean.getOp_info() != null) {
                // The native bookstore url switches HomeActivity to the store tab. Like sign_task
                // urls, it asks the listener for the stay time only when stay_time is positive,
                // converting seconds to milliseconds, so 30 becomes 30000. Any other url only
                // sends the tracking events.
                if ("native://bookstore".equals(bean.getOp_info().getUrl())) {
                    requestStoreTab();
                    if (bean.getTarget_info() != null && bean.getTarget_info().getStay_time() > 0) {
                        listener.onStayTimeRequired(bean.getTarget_info().getType_id(), Objects.requireNonNull(bean.getTarget_info()).getStay_time() * 1000);
                    }
                } else if (bean.getOp_info().getUrl().contains("sign_task")) {
                    if (bean.getTarget_info() != null && bean.getTarget_info().getStay_time() > 0) {
                        listener.onStayTimeRequired(bean.getTarget_info().getType_id(), Objects.requireNonNull(bean.getTarget_info()).getStay_time() * 1000);
                    }
                }
            }
        });
    }

    /**
     * Does nothing unless the current activity is a HomeActivity.
     */
    private void requestStoreTab() {
        if (APP.getCurrActivity() == null) return;
        Activity activity = APP.getCurrActivity();
        if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).onStoreTabRequested(true);
        }
    }

    /**
     * Null or empty amounts are skipped; amounts "5", "", "10" sum to 15. A non-numeric amount
     * makes Integer.parseInt throw NumberFormatException, which stops the bind.
     */
    private int sumGiftAmount(List<Gift> giftList) {
        if (giftList == null) return 0;
        int result = 0;
        for (int i = 0, giftListSize = giftList.size(); i < giftListSize; i++) {
            if (!TextUtils.isEmpty(giftList.get(i).getAmount())) {
                result = result + Integer.parseInt(giftList.get(i).getAmount());
            }
        }
        return result;
    }

    public void setListener(TaskActionListener listener) {
        this.listener = listener;
    }

    /**
     * Gives other classes access to the private logDebug filter, so their messages obey the same
     * title rule.
     */
    public static void logTaskResult(WelfareTaskAdapter adapter, String title, String msg) {
        adapter.logDebug(title, msg);
    }

    /**
     * Static accessor for the listener field.
     */
    public static TaskActionListener getTaskListener(WelfareTaskAdapter adapter) {
        return adapter.listener;
    }
}
