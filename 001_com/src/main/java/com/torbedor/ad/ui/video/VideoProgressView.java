package com.torbedor.ad.ui.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import common.CommonUtils;

/**
 * The play progress of an ad video: a thin track, filled as far as the video has played.
 */
public class VideoProgressView extends View {
    public static final int TRACK_COLOR = 0x66ffffff;
    public static final int PROGRESS_COLOR = 0xffffffff;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int barHeight;
    private long current;
    private long total;

    public VideoProgressView(Context context) {
        super(context);
        barHeight = CommonUtils.dpToPx(context, 2);
    }

    /** current and total in the same unit; total 0 shows nothing played. */
    public void setProgress(long current, long total) {
        this.current = Math.max(0, Math.min(current, total));
        this.total = total;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int top = (getHeight() - barHeight) / 2;
        paint.setColor(TRACK_COLOR);
        canvas.drawRect(0, top, getWidth(), top + barHeight, paint);
        if (total > 0) {
            paint.setColor(PROGRESS_COLOR);
            canvas.drawRect(0, top, getWidth() * (float) current / total, top + barHeight, paint);
        }
    }
}
