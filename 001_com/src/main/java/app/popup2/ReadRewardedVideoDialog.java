package app.popup2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.ad.CommonAdManager;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.extension.pop.BasePopupWindow;
import com.torbedor.read.R;
import com.torbedor.read.databinding.ReadRewardedVideoAdLayoutBinding;
import com.torbedor.read.kt.model.RewardVideoInfo;

/**
 * The "watch a video, earn vouchers" popup of the welfare page and the reader: the vouchers one
 * video earns, a watch button that shows the rewarded ad when one is ready (a toast otherwise),
 * "later" and close buttons, and a countdown shown on each show; with auto-dismiss on, the popup
 * closes when the countdown ends.
 */
public class ReadRewardedVideoDialog extends BasePopupWindow {
    public static final int COUNT_DOWN_SECONDS = 5;

    public final ReadRewardedVideoAdLayoutBinding binding;
    public final RewardVideoInfo rewardVideoInfo;
    public final int bookId;
    public boolean autoDismiss;
    public int secondsLeft;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            showSecondsLeft();
            if (secondsLeft > 0) {
                handler.postDelayed(this, 1000);
            } else if (autoDismiss) {
                dismiss();
            }
        }
    };

    public ReadRewardedVideoDialog(Context context, RewardVideoInfo rewardVideoInfo, int bookId) {
        super();
        this.rewardVideoInfo = rewardVideoInfo;
        this.bookId = bookId;
        binding = ReadRewardedVideoAdLayoutBinding.inflate(LayoutInflater.from(context));
        setContentView(binding.getRoot());
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#66000000")));
        binding.imageClose.setOnClickListener(v -> dismiss());
        binding.tvDelayWatchVideo.setOnClickListener(v -> dismiss());
        binding.btnNewWatchAdVideo.setOnClickListener(v -> watchVideo());
        if (rewardVideoInfo != null) {
            setRewardCount(rewardVideoInfo.getRewardCount());
        }
    }

    private void watchVideo() {
        if (rewardVideoInfo == null || !rewardVideoInfo.getAdAuthority() || rewardVideoInfo.getAdCountLimitToday()
                || !CommonAdManager.getInstance().showAdIfReady()) {
            APP.showToast(R.string.tips_no_ad_and_try);
        }
        dismiss();
    }

    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    /** The vouchers one video earns. */
    public void setRewardCount(int count) {
        binding.textEarVourches.setText(String.format(APP.getString(R.string.read_number_vouchers), count));
    }

    /** Starts the countdown again from COUNT_DOWN_SECONDS. */
    public void resetCountDown() {
        handler.removeCallbacks(tick);
        secondsLeft = COUNT_DOWN_SECONDS;
        binding.layoutTime.setVisibility(View.VISIBLE);
        showSecondsLeft();
        handler.postDelayed(tick, 1000);
    }

    private void showSecondsLeft() {
        binding.tvHour.setText(String.valueOf(secondsLeft / 60));
        binding.tvSecond.setText(String.valueOf(secondsLeft % 60));
    }

    @Override
    public void dismiss() {
        handler.removeCallbacks(tick);
        super.dismiss();
    }
}
