/*
 * Progress dialog built on MessageDialog. buildContent swaps in the download_progress layout with
 * the buttons hidden and keeps references to its progress bar and percent label. setProgress and
 * setPercent update those views and are ignored until buildContent has assigned them.
 */
package nd;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torbedor.read.R;

/**
 * 下载对话框
 *
 */
public class DownloadProgressDialog extends MessageDialog {

    public ProgressBar progressBar;

    public TextView progressValue;

    public DownloadProgressDialog(Context context) {
        // Uses MessageDialog's themed constructor, so the centering done by MessageDialog(Context)
        // is not applied here.
        super(context, R.style.DialogYesDimEnabled);
    }

    public DownloadProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public DownloadProgressDialog(Context context, int theme, int titleResId) {
        super(context, theme, titleResId);
    }

    public DownloadProgressDialog(Context context, int theme, int titleResId, int contentResId) {
        super(context, theme, titleResId, contentResId);
    }

    public DownloadProgressDialog(Context context, boolean backCancelable, OnCancelListener cancelListener, int theme) {
        super(context, backCancelable, cancelListener, theme);
    }

    @Override
    public void buildContent(Context context) {
        LayoutInflater inflater = null;
        inflater = LayoutInflater.from(context);
        // Replaces MessageDialog's layout entirely; messageText is not assigned by this override.
        ViewGroup viewgroup = (ViewGroup) inflater.inflate(R.layout.download_progress, null);
        setButtonVisibility(View.GONE);
        progressBar = (ProgressBar) viewgroup.findViewById(R.id.pb_app_download);
        progressValue = (TextView) viewgroup.findViewById(R.id.progress_value_id);
        setContent(viewgroup);
    }

    public void setPercent(int p) {
        if (progressValue != null) {
            // For example, 42 shows as "42%"; the value is not clamped.
            progressValue.setText(p + "%");
        }
    }

    // 参数不使用，直接显示
    public void show(int resId, Object[] values) {
        super.show();
    }

    @Override
    public void show() {
        super.show();
    }

    public void setProgress(int process) {
        if (progressBar != null) {
            // Passed straight to ProgressBar, which bounds it to its own range.
            progressBar.setProgress(process);
        }
    }
}
