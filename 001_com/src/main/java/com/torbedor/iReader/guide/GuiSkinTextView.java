/*
 * A skin-list button that draws a colored border and a left-to-right progress fill behind its own
 * label. setDownloadStatus picks the border color and puts the same label on this view and on a
 * companion bgText view. setUse switches to a grey in-use look, and setProgress and setMaxProgress
 * set the fill ratio that onDraw reads. bgText must be set before setDownloadStatus or setUse,
 * since both write to it.
 */
package com.torbedor.iReader.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

public class GuiSkinTextView extends AppCompatTextView {
    public Context context;
    public Paint paint;
    public double progress;
    public double maxProgress = 100.0;
    public boolean used;
    /**
     * Codes 0 to 4 choose the label in setDownloadStatus, and onDraw uses the red border only for
     * 0 and green for any other code.
     */
    public int downloadStatus = 0;
    public TextView bgText;

    public GuiSkinTextView(Context context) {
        super(context);
        init(context);
    }

    public GuiSkinTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // This is the TextView's own text paint, so onDraw puts its stroke width back to 0 and its
        // style to FILL before super.onDraw draws the text with it.
        paint = getPaint();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!used) {
            paint.setAntiAlias(true);
            paint.setStrokeWidth(3);
            if (downloadStatus == 0) {
                paint.setARGB(255, 232, 85, 77);
            } else {
                paint.setARGB(255, 139, 185, 0);
            }
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()),
                    0, 0, paint);
            // The clip is never restored, so both the fill and the text that super.onDraw draws
            // stop at the progress edge: with width 200 and progress 30 of 100, the clip is 60px
            // wide.
            canvas.clipRect(0, 0, (int) (getWidth() * progress / maxProgress), getHeight());
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()),
                    0, 0, paint);
            paint.setStrokeWidth(0);
        } else {
            paint.setAntiAlias(true);
            paint.setStrokeWidth(3);
            paint.setARGB(255, 153, 153, 153);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()),
                    0, 0, paint);
            paint.setStrokeWidth(0);
            paint.setStyle(Paint.Style.FILL);
        }
        super.onDraw(canvas);
    }

    public void setBgText(TextView bgText) {
        this.bgText = bgText;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
        switch (downloadStatus) {
            case 1:
                setText(APP.getString(R.string.skin_list_pause));
                String pauseStr = APP.getString(R.string.skin_list_pause);
                bgText.setText(pauseStr);
                bgText.setTextColor(APP.getResources().getColor(R.color.skin_list_text_color));
                break;
            case 2:
                setText(APP.getString(R.string.skin_list_resume));
                String resumeStr = APP.getString(R.string.skin_list_resume);
                bgText.setText(resumeStr);
                break;
            case 0:
                setText(APP.getString(R.string.skin_list_free_download));
                String freeDownloadStr = APP.getString(R.string.skin_list_free_download);
                bgText.setText(freeDownloadStr);
                break;
            case 4:
                // Status 4 sets progress to zero, so while the button is not in use the clip is
                // empty and this view draws only its border.
                progress = 0.0;
                setText(APP.getString(R.string.skin_list_use));
                String skinUseStr = APP.getString(R.string.skin_list_use);
                bgText.setText(skinUseStr);
                break;
            case 3:
                setText(APP.getString(R.string.skin_list_waiting));
                String waitingStr = APP.getString(R.string.skin_list_waiting);
                bgText.setText(waitingStr);
                break;
            default:
                break;

        }
        invalidate();
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    /**
     * This does not invalidate, so the new fill shows on the next redraw, such as the one
     * setDownloadStatus or setUse requests.
     */
    public void setProgress(double progress) {
        this.progress = progress;
    }

    public void setUse(boolean use) {
        used = use;
        // In use, the label becomes the in-use text and bgText is emptied. Otherwise only the
        // colors change, and the label from the last setDownloadStatus stays.
        if (used) {
            setTextColor(APP.getResources().getColor(R.color.skin_list_usetext_color));
            setText(APP.getString(R.string.skin_list_useing));
            bgText.setText("");
        } else {
            setTextColor(APP.getResources().getColor(R.color.public_white));
            if (downloadStatus == 0) {
                bgText.setTextColor(APP.getResources().getColor(R.color.skin_list_text_color2));
            } else {
                bgText.setTextColor(APP.getResources().getColor(R.color.skin_list_text_color));
            }
        }
        invalidate();
    }
}
