/*
 * Shows a full-screen popup over the reading activity that offers to keep reading toward the timed
 * reading task's reward or to leave. The constructor inflates the layout, configures the window,
 * and calls bindViews once. bindViews fills the countdown, reward text, progress bar and step icon
 * from remainingSeconds and the ReadTimeTask. showAtLocation reports a show event, and each click
 * handler reports a click event and dismisses; two of the handlers also end reading through the
 * activity. source should be set before showing, since every tracked event carries its current
 * value.
 */
package readtime;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT;
import com.torbedor.iReader.ui.extension.pop.BasePopupWindow;
import com.torbedor.read.R;
import com.torbedor.read.databinding.ReadTimeTaskRetainDialogBinding;
import com.torbedor.read.kt.opt.readtime.ReadTimeTask;
import com.torbedor.read.kt.statistic.model.ReadTimeTaskRetainDialogClick;
import com.torbedor.read.kt.statistic.model.ReadTimeTaskRetainDialogShow;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

import pg.EventTracker;

/**
 * 限时阅读任务挽留弹窗：可继续阅读或退出阅读。
 */
public final class ReadTimeTaskRetainDialog extends BasePopupWindow {

    /**
     * Host activity, used for the layout inflater, drawables, the book id in events, and
     * exitReading.
     */
    @NotNull
    public final Activity_RalvoLia_TXT readActivity;
    /**
     * Seconds still needed, fixed at construction, so the text and progress do not tick down while
     * the popup is open.
     */
    public final int remainingSeconds;
    @NotNull
    public final ReadTimeTask readTimeTask;

    @NotNull
    public final ReadTimeTaskRetainDialogBinding binding;
    /**
     * Tag passed into every tracked event; it stays empty unless setSource is called.
     */
    @NotNull
    public String source = "";

    public ReadTimeTaskRetainDialog(@NotNull Activity_RalvoLia_TXT readActivity,
                       int remainingSeconds,
                       @NotNull ReadTimeTask readTimeTask) {
        Intrinsics.checkNotNullParameter(readActivity, "readActivity");
        Intrinsics.checkNotNullParameter(readTimeTask, "readTimeTask");
        this.readActivity = readActivity;
        this.remainingSeconds = remainingSeconds;
        this.readTimeTask = readTimeTask;
        // Inflated once here; the same binding is returned by getBinding.
        this.binding = ReadTimeTaskRetainDialogBinding.inflate(readActivity.getLayoutInflater());

        // Filling the whole window lets the root view act as a tappable backdrop around the dialog
        // content.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(binding.getRoot());
        setFocusable(true);
        setOutsideTouchable(true);
        // With clipping off, the popup may extend beyond the screen area normally allowed, so the
        // backdrop can cover all of it.
        setClippingEnabled(false);
        // Translucent black backdrop; alpha 0x66 gives about 40% opacity.
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#66000000")));
        // Texts and progress are computed once here from the constructor arguments.
        bindViews();
    }

    public final void setSource(@NotNull String source) {
        Intrinsics.checkNotNullParameter(source, "<set-?>");
        this.source = source;
    }

    @Override
    public void showAtLocation(@NotNull View parent, int gravity, int x, int y) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        super.showAtLocation(parent, gravity, x, y);
        // The time is formatted as mm:ss, e.g. 125 seconds gives "02:05"; minutes are not capped,
        // so 3600 gives "60:00".
        String remainTime = String.format("%02d:%02d", Arrays.copyOf(new Object[]{remainingSeconds / 60, remainingSeconds % 60}, 2));
        Intrinsics.checkNotNullExpressionValue(remainTime, "format(format, *args)");
        // The show event's title combines that countdown with the reward amount from the task.
        String titleStr = String.format("再阅读%s，可获得%d",
                Arrays.copyOf(new Object[]{remainTime, readTimeTask.getAmount()}, 2));
        Intrinsics.checkNotNullExpressionValue(titleStr, "format(format, *args)");
        EventTracker.trackEvent(new ReadTimeTaskRetainDialogShow(titleStr, 
                String.valueOf(readActivity.getBookId2()),
                source));
    }

    private final void bindViews() {
        // Taps on the backdrop go to onBackgroundClick, which dismisses and exits reading.
        binding.getRoot().setOnClickListener(it -> onBackgroundClick(this, it));
        // The content root has its own no-op listener, so taps inside the dialog are consumed and
        // never reach the backdrop listener.
        binding.dialogRoot.setOnClickListener(ReadTimeTaskRetainDialog::onDialogRootClick);
        // closeId is wired to onContinueClick, which dismisses and then exits reading.
        binding.closeId.setOnClickListener(it -> onContinueClick(this, it));
        // continueReadBtn is wired to onCancelClick, which only dismisses and leaves the reader on
        // the page.
        binding.continueReadBtn.setOnClickListener(it -> onCancelClick(this, it));

        String originalString = APP.getString(R.string.read_time_task_read);
        String timeString = String.format("%02d:%02d", Arrays.copyOf(new Object[]{Integer.valueOf(remainingSeconds / 60), remainingSeconds % 60}, 2));
        Intrinsics.checkNotNullExpressionValue(timeString, "format(format, *args)");
        
        // The highlight starts at originalString.length(), so it covers the space, the time and
        // the trailing space; with a 4-character prefix it runs from index 4 to the end at 14sp.
        String combinedString = originalString + " " + timeString + " ";
        
        binding.readCountDownId.setText(createSpannable(combinedString, originalString.length(), 14));

        // 奖励文案：前缀 + 数量 + 单位
        String originalVoucherString = APP.getString(R.string.to_get_ivouchers);
        // The highlight from the end of the prefix covers the amount and the unit at 18sp.
        String combinedVoucherString = originalVoucherString + " " + readTimeTask.getAmount() + " " + APP.getString(R.string.read_time_task_iouvcher);
        binding.getVouchersId.setText(createSpannable(combinedVoucherString, APP.getString(R.string.to_get_ivouchers).length(), 18));

        // Done fraction of the task: with a 600-second config and 150 seconds left, progress is
        // (600 - 150) / 600 = 0.75; the float cast keeps the division from truncating to 0.
        binding.progressBar.setProgress((float) (readTimeTask.getReadTimeConfigSec() - remainingSeconds) / readTimeTask.getReadTimeConfigSec());
        binding.progressBar.setColorProgress(APP.getColor(R.color.color_D8FF9F1A));
        binding.progressBar.setColorBg(APP.getColor(R.color.color_40FF9F1A));

        int currentSdkInt = Build.VERSION.SDK_INT;
        // Default icon for any step other than 1, 2 or 3.
        int currentTaskStepStartIcon = R.drawable.readtime_task_step_start_4;
        
        // API levels up to Lollipop get the readtime_task_step_start drawables, and later ones get
        // the ic_-prefixed variants.
        if (currentSdkInt <= Build.VERSION_CODES.LOLLIPOP) {
            switch (readTimeTask.getStep()) {
                case 1:
                    currentTaskStepStartIcon = R.drawable.readtime_task_step_start_1;
                    break;
                case 2:
                    currentTaskStepStartIcon = R.drawable.readtime_task_step_start_2;
                    break;
                case 3:
                    currentTaskStepStartIcon = R.drawable.readtime_task_step_start_3;
                    break;
                default:
                    break;
            }
        } else {
            switch (readTimeTask.getStep()) {
                case 1:
                    currentTaskStepStartIcon = R.drawable.ic_readtime_task_step_start_1;
                    break;
                case 2:
                    currentTaskStepStartIcon = R.drawable.ic_readtime_task_step_start_2;
                    break;
                case 3:
                    currentTaskStepStartIcon = R.drawable.ic_readtime_task_step_start_3;
                    break;
                default:
                    break;
            }
        }
        binding.readTaskIcon.setImageDrawable(ContextCompat.getDrawable(readActivity, currentTaskStepStartIcon));
    }

    @NotNull
    public final ReadTimeTaskRetainDialogBinding getBinding() {
        return binding;
    }

    @NotNull
    public final String getSource() {
        return source;
    }

    /**
     * Applies size in sp (dip flag true), bold, and the red color from suffixIndex to the end of
     * the text, while the prefix keeps the TextView's own style.
     */
    private final SpannableStringBuilder createSpannable(String text, int suffixIndex, int textSizeSp) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);

        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(textSizeSp, true);
        spannable.setSpan(sizeSpan, suffixIndex, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        spannable.setSpan(boldSpan, suffixIndex, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(APP.getColor(R.color.color_FF5050));
        spannable.setSpan(colorSpan, suffixIndex, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spannable;
    }

    /**
     * Dismisses, logs a click with the exit flag true and an empty title, then asks the activity
     * to exit reading.
     */
    public static final void onContinueClick(ReadTimeTaskRetainDialog this$0, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.dismiss();
        EventTracker.trackEvent(new ReadTimeTaskRetainDialogClick(true,  "", String.valueOf(this$0.readActivity.getBookId2()), this$0.source));
        this$0.readActivity.exitReading();
    }

    public static final void onCancelClick(ReadTimeTaskRetainDialog this$0, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // The title here carries the raw seconds count, e.g. 125, rather than the mm:ss form used
        // in the show event.
        String titleStr = String.format("再阅读%d，可获得%d",
                Arrays.copyOf(new Object[]{this$0.remainingSeconds, this$0.readTimeTask.getAmount()}, 2));
        Intrinsics.checkNotNullExpressionValue(titleStr, "format(format, *args)");
        EventTracker.trackEvent(new ReadTimeTaskRetainDialogClick(false, titleStr, String.valueOf(this$0.readActivity.getBookId2()), this$0.source));
        // Only dismisses, so reading continues.
        this$0.dismiss();
    }

    /**
     * Same sequence as onContinueClick: dismiss, log with the exit flag true, then exit reading.
     */
    public static final void onBackgroundClick(ReadTimeTaskRetainDialog this$0, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.dismiss();
        EventTracker.trackEvent(new ReadTimeTaskRetainDialogClick(true, "", String.valueOf(this$0.readActivity.getBookId2()), this$0.source));
        this$0.readActivity.exitReading();
    }

    /** 点击内容区域时消费点击，避免触发背景的关闭逻辑 */
    public static final void onDialogRootClick(View it) {
        // 空实现，仅消费点击事件
    }
}
