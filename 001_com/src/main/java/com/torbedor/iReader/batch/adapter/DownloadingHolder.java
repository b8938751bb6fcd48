/*
 * Binds one row of the active download list and animates its byte progress. bind first checks
 * whether the row now shows a different book or chapter. It then fills the texts from
 * downloadStatus, sets the tail view's state and wires clicks to the shared DownloadingCallback.
 * For statuses -2 and 1 on a non-chapter item, progress comes from a DOWNLOAD_INFO record and is
 * animated from the last target byte count to the current one over PROGRESS_ANIMATION_DURATION.
 * animator and lastProgress are the state carried across binds of the same holder.
 */
package com.torbedor.iReader.batch.adapter;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.batch.model.DownloadData;
import com.torbedor.iReader.batch.ui.view.DownloadingStatusView;
import com.torbedor.iReader.core.download.DOWNLOAD_INFO;
import com.torbedor.iReader.core.download.logic.BatchDownloaderManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.voice.entity.ChapterBean;

import callback.DownloadingCallback;
import app.cartoon.BraviLioManager;
import app.util2.StringUtil;

public class DownloadingHolder extends RecyclerView.ViewHolder {

    public TextView titleView, bookNameView, statusView, pauseHintView;
    public ImageView clearButton;

    public View itemView;
    public DownloadData data;
    public static final String TAG = "DownloadingHolder";
    public ValueAnimator animator;
    /**
     * The byte count the last animation was heading to, and the starting point of the next one.
     * bind resets it to 0 when the row switches to another item.
     */
    public long lastProgress;
    public DownloadingStatusView tailView;
    public DownloadingCallback callback;
    public static final int PROGRESS_ANIMATION_DURATION = 2000;//进度动画持续时间
    public View divider;

    /**
     * Linear interpolation for Long values. For example, start 1000 and end 3000 at fraction 0.25
     * give 1000 + 0.25 × 2000 = 1500.
     */
    public static class LongEvaluator implements TypeEvaluator<Long> {

        @Override
        public Long evaluate(float fraction, Long startValue, Long endValue) {
            return (long) (startValue + fraction * (endValue - startValue));
        }
    }

    public DownloadingHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        titleView = (TextView) itemView.findViewById(R.ViewId.tv_download_title);
        bookNameView = (TextView) itemView.findViewById(R.ViewId.tv_download_book_name);
        statusView = (TextView) itemView.findViewById(R.ViewId.tv_download_status);
        pauseHintView = (TextView) itemView.findViewById(R.ViewId.tv_download_status_pause_hint);
        clearButton = (ImageView) itemView.findViewById(R.ViewId.iv_download_clear);
        tailView = (DownloadingStatusView) itemView.findViewById(R.ViewId.iv_tail);
        divider = itemView.findViewById(R.ViewId.download_divider);
    }

    public final void bindTexts(final DownloadData data) {
        if (data == null)
            return;
        titleView.setText(data.getChapterName());

        // Chapters may wrap to two lines and other items show one; both end in an ellipsis.
        if (data instanceof ChapterBean) {
            titleView.setMaxLines(2);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            titleView.setMaxLines(1);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
        }

        if (!TextUtils.isEmpty(data.getBookName())) {
            bookNameView.setVisibility(View.VISIBLE);
            bookNameView.setText(data.getBookName());
        } else {
            bookNameView.setVisibility(View.GONE);
        }
        // Colour and hint are reset on every bind, because a recycled row may still carry the
        // colour or visible hint of its previous item.
        statusView.setTextColor(0x59222222);
        pauseHintView.setVisibility(View.GONE);

        // Status codes without a case keep whatever status text the row already had, shown in the
        // reset colour.
        switch (data.downloadStatus) {
            case -2:
            // Statuses -2 and 1 both show live progress. Chapters use a text from
            // BatchDownloaderManager, and everything else goes through BraviLioManager.
            case 1: {
                if (data instanceof ChapterBean) {
                    String progressStr = BatchDownloaderManager.instance().getDownloadProgress(((ChapterBean) data).mBookId,
                            data.getChapterId());
                    statusView.setText(progressStr);
                    // The hint is shown only when the progress text is non-empty.
                    pauseHintView.setVisibility(StringUtil.isEmpty(progressStr) ? View.GONE : View.VISIBLE);
                } else {
                    // cartoon
                    DOWNLOAD_INFO info = BraviLioManager.getInstance().getDownloadInfo(data.getBookId(),
                            data.getChapterId());
                    // Animating needs a known positive total that is not smaller than the current
                    // size. Otherwise the hint is hidden and the status text stays as it was.
                    if (null != info && info.fileTotalSize > 0 && info.fileTotalSize >= info.fileCurrSize) {
                        pauseHintView.setVisibility(View.GONE);
                        // update is true when the info itself reports status 1, so a running
                        // animation is left alone instead of restarting on every refresh.
                        animateProgress(statusView,
                                info.fileCurrSize,
                                info.fileTotalSize,
                                info.downloadStatus == 1);
                    } else {
                        pauseHintView.setVisibility(View.GONE);
                    }
                }
            }
                break;
            case -1: {
                cancelAnimation();
                Resources resource = PluginRely.getAppContext().getResources();
                String tips = resource.getString(R.string.download_state_error);
                statusView.setText(tips);
            }
                break;
            case 0:
            case 2: {
                cancelAnimation();
                Resources resource = PluginRely.getAppContext().getResources();
                String tips = resource.getString(R.string.download_state_pause);
                statusView.setText(tips);
            }
                break;
            case 3: {
                cancelAnimation();
                Resources resource = PluginRely.getAppContext().getResources();
                String tips = resource.getString(R.string.download_state_quenueing);
                statusView.setText(tips);
            }
                break;
            // Status 8 is the only case that changes the text colour away from the reset value.
            case 8:
                cancelAnimation();
                Resources resource = PluginRely.getAppContext().getResources();
                String tips = resource.getString(R.string.download_state_needs_buy);
                statusView.setTextColor(0xFFE8554D);
                statusView.setText(tips);
                break;
            // Status 4 only stops the animation and leaves the previous text in place.
            case 4:
                cancelAnimation();
                break;
        }
    }

    /**
     * Each handler reads callback only when clicked, so it must be set by then. data is captured
     * at bind time, so every click refers to the item bound last.
     */
    public final void bindClickListeners(final DownloadData data, final DownloadingHolder holder) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onItemClick(data);
            }
        });

        tailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onItemClick(data);
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClearClick(data);
            }
        });
    }

    public final void animateProgress(final TextView progressTextView, final long curr, final long total, boolean update) {
        // While an animation is running, an update request is dropped. A non-update request
        // cancels the running animation and starts a new one.
        if (animator != null && animator.isRunning() && update) {
            return;
        }
        if (null != animator && animator.isRunning()) {
            animator.cancel();
            animator = null;
        }
        // The new animation runs from the previous target to curr. For example, with lastProgress
        // 0 it counts up from 0 to curr over 2000 ms.
        Long s = lastProgress;
        animator = ValueAnimator.ofObject(new LongEvaluator(), s, curr);
        animator.setDuration(PROGRESS_ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animatorValue) {
                Long value = (Long) animatorValue.getAnimatedValue();
                progressTextView.setText(Util.fastFileSizeToM(value) + "/" + Util.fastFileSizeToM(total) + "  点击暂停");
            }
        });
        animator.start();
        // lastProgress takes the target at once rather than when the animation ends, so even a
        // cancelled run makes the next one start from this target.
        lastProgress = curr;
    }

    public final void cancelAnimation() {
        if (animator != null) {
            if (animator.isRunning()) {
                animator.cancel();
            }
            animator = null;
        }
    }

    public final void bindTailStatus(DownloadData data) {
        if (null == data)
            return;
        // Maps downloadStatus onto the tail view's states: -2, 1 and 4 give 1; -1 gives 4; 0, 2
        // and 8 give 2; 3 gives 3; any other code leaves 0.
        int status = 0;
        switch (data.downloadStatus) {
            case -2:
            case 1:
            case 4:
                status = 1;
                break;
            case -1:
                status = 4;
                break;
            case 0:
            case 2:
            case 8:
                status = 2;
                break;
            case 3:
                status = 3;
                break;
        }
        tailView.setStatus(status);
    }

    public void bind(DownloadData data, DownloadingHolder holder) {
        // String.valueOf turns a null id into "null", so two null ids count as equal. A differing
        // book or chapter id means the holder now shows another item, so the old animation and
        // byte count are dropped. The first bind, when this.data is null, skips this check.
        if (this.data != null && data != null
                && (!String.valueOf(this.data.getBookId()).equals(String.valueOf(data.getBookId()))
                || !String.valueOf(this.data.getChapterId()).equals(String.valueOf(data.getChapterId())))) {
            cancelAnimation();
            lastProgress = 0;
        }
        this.data = data;
        bindTexts(data);
        bindTailStatus(data);
        bindClickListeners(data, holder);
    }

    public void setCallback(DownloadingCallback callback) {
        this.callback = callback;
    }

}
