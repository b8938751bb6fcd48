/*
 * Holds the state behind a payment retention prompt. One shared instance keeps the prize view
 * model, while static helpers store per-book deadlines, per-task countdowns and per-user shown
 * flags in an MMKV store named action_payment. Until initViewModel is called with an activity,
 * getPrizeInfo yields an empty prize object and the task getters find nothing. Every stored time
 * is in seconds since the epoch, which lets getRemainingSeconds subtract the current time in
 * seconds.
 */
package app.popup2;

import androidx.lifecycle.ViewModelProvider;

import com.tencent.mmkv.MMKV;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.ui.FragmentActivityBase;
import com.torbedor.read.kt.model.ActivityPrizeInfo;
import com.torbedor.read.kt.model.OnGoingActivity;
import com.torbedor.read.kt.model.ReceivePrize;
import com.torbedor.read.kt.model.Task;
import com.torbedor.read.kt.viewmodel.PaymentHistoryViewModel;

import java.util.ArrayList;

public class PaymentRetentionHelper {
    public PaymentHistoryViewModel viewModel;

    /**
     * The instance is created when Holder is first accessed.
     */
    public static class Holder {
        public static PaymentRetentionHelper instance = new PaymentRetentionHelper();

        public static PaymentRetentionHelper getInstance() {
            return instance;
        }
    }

    /**
     * Marker set and read by callers. It starts empty and is cleared by resetRetention.
     */
    public String tag = "";

    public static PaymentRetentionHelper getInstance() {
        return Holder.getInstance();
    }

    public PaymentRetentionHelper() {
    }

    /**
     * The view model is scoped to the given activity. Each call replaces it, and the shared
     * instance then reads that activity's data.
     */
    public void initViewModel(FragmentActivityBase activityBase) {
        viewModel = new ViewModelProvider(activityBase).get(PaymentHistoryViewModel.class);
    }

    /**
     * Does nothing before initViewModel. Otherwise it asks the view model to reload, and the
     * result is read later through getPrizeInfo.
     */
    public void refresh() {
        if (viewModel != null) {
            viewModel.loadActivityPrize();
        }
    }

    public boolean hasOngoingTasks() {
        // True only when a prize object, its ongoing activity and a non-empty task list all exist.
        ActivityPrizeInfo itemData = getPrizeInfo();
        if (itemData != null) {
            OnGoingActivity onGoingActivity = itemData.getOnGoingActivity();
            if (onGoingActivity != null) {
                if (onGoingActivity.getTaskList() != null && onGoingActivity.getTaskList().size() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    public Task getFirstTask() {
        // Like the other getters, this checks prizeInfo for null. getPrizeInfo
        // can return null when the view model's live value is unset.
        ActivityPrizeInfo prizeInfo = getPrizeInfo();
        OnGoingActivity onGoingActivity = prizeInfo != null ? prizeInfo.getOnGoingActivity() : null;
        if (onGoingActivity != null) {
            ArrayList<Task> taskList = onGoingActivity.getTaskList();
            if (taskList != null && taskList.size() > 0) {
                return taskList.get(0);
            }
        }
        return null;
    }

    public ReceivePrize getReceivePrize() {
        ActivityPrizeInfo itemData = getPrizeInfo();
        return itemData != null ? itemData.getReceivePrize() : null;
    }


    public ActivityPrizeInfo getPrizeInfo() {
        // Without a view model or its live data, this returns an empty prize object rather than
        // null.
        return viewModel != null && viewModel.getItemData() != null ? viewModel.getItemData().getValue() : new ActivityPrizeInfo(null, null);
    }


    public String getTag() {
        return tag;
    }

    public static Long getRemainingSeconds(int bookId) {
        long timeInSeconds = System.currentTimeMillis() / 1000L; // 将当前时间转换为eptime的单位
        // Negative once the deadline has passed. For a book with nothing stored, the default 0
        // makes the result minus the current epoch seconds.
        return getFirstPaymentTime(bookId) - timeInSeconds;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    // 设置指定章节的首次支付时间
    public static void setFirstPaymentTime(int bookId, int expirationEptime) {
        long currentTimeMs = System.currentTimeMillis() / 1000L; // 将当前时间转换为eptime的单位
        // Stores a deadline, not a start time. At now 1000 with 600 seconds it stores 1600, which
        // getRemainingSeconds turns back into 600 at time 1000.
        long firstPaymentTime = currentTimeMs + expirationEptime; // 计算支付时间
        MMKV.mmkvWithID("action_payment").encode("KEY_HAS_FIRST_TIME_PAYMENT_CHAPTER_" + bookId, firstPaymentTime);
    }


    // 获取指定章节的首次支付时间
    public static long getFirstPaymentTime(int bookId) {
        // Returns 0 when nothing is stored for the book.
        return MMKV.mmkvWithID("action_payment").decodeLong("KEY_HAS_FIRST_TIME_PAYMENT_CHAPTER_" + bookId, 0L);
    }

    /** Starts a retention task's countdown: its deadline is now plus the given seconds. */
    public static void recordCountDown(int taskId, int seconds) {
        long now = System.currentTimeMillis() / 1000L;
        // Shares the store with the book deadlines under its own key prefix. A later call
        // overwrites the earlier deadline.
        MMKV.mmkvWithID("action_payment").encode("KEY_TASK_COUNT_DOWN_" + taskId, now + seconds);
    }

    /** Drops the tag of the retention shown last, so the next response starts afresh. */
    public void resetRetention() {
        tag = "";
    }

    // 设置指定章节是否已弹出弹框
    public static void setRetentionDialogShown(int bookId) {
        // The key includes the current account's user name, so the flag is kept per user and per
        // book.
        MMKV.mmkvWithID("action_payment").encode("KEY_HAS_IS_SHOW_PAYMENT_RETENTION_DIALOG_" + Account.getInstance().getUserName() + "_" + bookId, true);
    }


    // 获取指定章节是否已弹出弹框
    public static boolean isRetentionDialogShown(int bookId) {
        // Defaults to false when nothing is stored for this user and book.
        return MMKV.mmkvWithID("action_payment").decodeBool("KEY_HAS_IS_SHOW_PAYMENT_RETENTION_DIALOG_" + Account.getInstance().getUserName() + "_" + bookId, false);
    }
}
