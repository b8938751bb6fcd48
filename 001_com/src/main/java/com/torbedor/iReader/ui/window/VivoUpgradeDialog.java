/*
 * Presents an upgrade prompt that moves through three states: an offer, a download with a progress
 * bar, and a finished download ready to install. updateState switches which views are visible and
 * what the two buttons say. Callers supply the version text, size, description and click listeners
 * through the setters, and push progress through updateDownloadProgress. The constructor runs
 * initView, so every setter relies on views that exist from then on.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.ui.extension.dialog.BaseDialog;

public class VivoUpgradeDialog extends BaseDialog {

    /**
     * Binary units; BYTES_PER_GB is 1073741824, which still fits in an int.
     */
    public static final int BYTES_PER_KB = 1024;       //1K = 1024b
    public static final int BYTES_PER_MB = 1024 * BYTES_PER_KB;        //1M = 1024K
    public static final int BYTES_PER_GB = 1024 * BYTES_PER_MB;        //1G = 1024M

    public TextView tvNewestVersion;
    public TextView tvUpgradeDesc;
    public TextView tvNewestVersionSize;
    public View rlProgress;
    public ProgressBar pbProgress;
    public TextView tvProgress;
    public TextView tvDownloadConditionTips;
    public TextView tvAlreadyDownloaded;

    public TextView tvOk;
    public TextView tvCancel;

    public DialogState state = DialogState.NORMAL;

    public VivoUpgradeDialog(Context context) {
        super(context, R.style.Overwrite_ThemeOverlay_AppCompat_Dialog_Alert);
        setCanceledOnTouchOutside(false);
        initView();

    }

    /**
     * Picks the largest unit the size reaches. For example, 500 gives "500B", 1536 gives 1536/1024
     * = "1.5K", and 0 or a negative size gives "0" with no unit.
     */
    public final String formatSize(int size) {
        if (size <= 0) {
            return String.valueOf(0);
        } else if (size < 1024) {
            return String.format("%dB", size);
        } else if (size < BYTES_PER_MB) {
            return String.format("%.1fK", size * 1.0f / BYTES_PER_KB);
        } else if (size < BYTES_PER_GB) {
            return String.format("%.1fM", size * 1.0f / BYTES_PER_MB);
        } else {
            return String.format("%.2fG", size * 1.0f / BYTES_PER_GB);
        }

    }

    public final void initView() {
        setContentView(R.layout.layout_upgrade_dialog);
        rlProgress = findViewById(R.ViewId.rl_progress);
        pbProgress = findViewById(R.ViewId.pb_progress);
        tvProgress = findViewById(R.ViewId.tv_progress);
        // This call needs only the progress views, which is why they are looked up before the
        // rest; updateState must run last because it touches all the others.
        updateDownloadProgress(0.f);
        tvNewestVersion = findViewById(R.ViewId.tv_newest_version);
        tvUpgradeDesc = findViewById(R.ViewId.tv_upgrade_desc);
        tvNewestVersionSize = findViewById(R.ViewId.tv_newest_version_size);
        tvDownloadConditionTips = findViewById(R.ViewId.tv_download_condition_tips);
        tvAlreadyDownloaded = findViewById(R.ViewId.tv_already_downloaded);
        tvOk = findViewById(R.ViewId.tv_ok);
        tvCancel = findViewById(R.ViewId.tv_cancel);

        updateState(state);
    }

    public void updateDownloadProgress(float progress) {
        pbProgress.setProgress((int) (progress * 100));
        //保留2位有效小数
        tvProgress.setText(String.format("%2d.%02d%%", (int) (progress * 100), (((int) (progress * 10000)) % 100)));
    }

    public void updateState(DialogState state) {
        // Stored before the switch so getCurrentState reports the new state; each case sets all
        // four visibilities itself, so the states can be entered in any order.
        this.state = state;
        switch (state) {
            case NORMAL:
                rlProgress.setVisibility(View.GONE);
                tvDownloadConditionTips.setVisibility(View.VISIBLE);
                tvAlreadyDownloaded.setVisibility(View.GONE);
                tvOk.setVisibility(View.VISIBLE);
                tvOk.setText(R.string.upgrade_now);
                tvCancel.setText(R.string.ignore);
                tvCancel.setTextColor(getContext().getResources().getColor(R.color.color_book_name_color));
                break;
            case DOWNLOADING:
                rlProgress.setVisibility(View.VISIBLE);
                tvDownloadConditionTips.setVisibility(View.VISIBLE);
                tvAlreadyDownloaded.setVisibility(View.GONE);
                // The confirm button is hidden while downloading, which leaves cancel as the only
                // action.
                tvOk.setVisibility(View.GONE);
                tvCancel.setText(R.string.download_cancel);
                tvCancel.setTextColor(getContext().getResources().getColor(R.color.barcode_corner_color));
                break;
            case DOWNLOADED:
                rlProgress.setVisibility(View.GONE);
                tvDownloadConditionTips.setVisibility(View.GONE);
                tvAlreadyDownloaded.setVisibility(View.VISIBLE);
                tvOk.setVisibility(View.VISIBLE);
                tvOk.setText(R.string.install);
                tvCancel.setText(R.string.next_time);
                tvCancel.setTextColor(getContext().getResources().getColor(R.color.color_book_name_color));
                break;

            default:
                break;
        }
    }

    /**
     * Any exception thrown during parsing yields an empty description instead of propagating.
     */
    public final CharSequence fromHtmlSafe(String text) {

        try {
            return Html.fromHtml(text);
        } catch (Exception e) {
            return "";
        }
    }

    public DialogState getCurrentState() {
        return state;
    }

    @Override
    public int getDialogGravity() {
        return Gravity.CENTER;
    }

    public void setNewestVersion(String newestVersion) {
        tvNewestVersion.setText(getContext().getString(R.string.newest_version, newestVersion));
    }

    public void setNewVersionSize(int size) {

        tvNewestVersionSize.setText(getContext().getString(R.string.new_version_size, formatSize(size)));
    }

    /**
     * This takes a View.OnClickListener, so it overloads rather than overrides Dialog's
     * setOnCancelListener. It fires only when the cancel text is tapped, not when the dialog
     * itself is cancelled.
     */
    public void setOnCancelListener(View.OnClickListener listener) {
        tvCancel.setOnClickListener(listener);
    }

    public void setOnOkListener(View.OnClickListener listener) {
        tvOk.setOnClickListener(listener);
    }

    public void setUpgradeDesc(String desc) {
        tvUpgradeDesc.setText(fromHtmlSafe(desc));
    }

    public enum DialogState {
        NORMAL,         //正常模式
        DOWNLOADING,    //进度条模式
        DOWNLOADED      //已下载
    }
}
