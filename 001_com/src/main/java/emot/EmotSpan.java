package emot;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;

import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;

/**
 * An emoticon drawn in place of its source text "name_packId_emotId_width_height": the image is
 * the emoticon's file in the emoticon folder, or a blank of the same size while it is missing.
 */
public class EmotSpan extends ReplacementSpan {
    public interface Callback {
        void invalidateDrawable(@NonNull Drawable who);
    }

    public final String source;
    public final ZyEditorHelper.EmotSaveFormat format;
    public int emotSize;
    public Drawable drawable;

    public EmotSpan(String source) {
        this.source = source;
        this.format = ZyEditorHelper.getEmotSaveFormat(source);
    }

    public String getSource() {
        return source;
    }

    public void setEmotSize(int emotSize) {
        this.emotSize = emotSize;
    }

    public void setCallback(final Callback callback) {
        getDrawable().setCallback(callback == null ? null : new Drawable.Callback() {
            @Override
            public void invalidateDrawable(@NonNull Drawable who) {
                callback.invalidateDrawable(who);
            }

            @Override
            public void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long when) {
            }

            @Override
            public void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what) {
            }
        });
    }

    public Drawable getDrawable() {
        if (drawable == null) {
            Bitmap bitmap = format == null ? null : BitmapFactory.decodeFile(ZyEditorHelper.getEmotIconPath(format.emotId));
            drawable = bitmap != null ? new BitmapDrawable(Resources.getSystem(), bitmap) : ZyEditorHelper.getEmotColorDrawable();
        }
        return drawable;
    }

    /** The drawn height in pixels: the set size, else the saved height in dp. */
    public int height() {
        if (emotSize > 0) {
            return emotSize;
        }
        int dp = format != null && format.height > 0 ? format.height : 20;
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public int width() {
        if (format == null || format.width <= 0 || format.height <= 0) {
            return height();
        }
        return height() * format.width / format.height;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        int height = height();
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            int textHeight = pfm.descent - pfm.ascent;
            int extra = Math.max(0, height - textHeight);
            fm.ascent = pfm.ascent - extra / 2;
            fm.descent = pfm.descent + (extra - extra / 2);
            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }
        return width();
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     @NonNull Paint paint) {
        Drawable d = getDrawable();
        int height = height();
        d.setBounds(0, 0, width(), height);
        canvas.save();
        canvas.translate(x, top + (bottom - top - height) / 2f);
        d.draw(canvas);
        canvas.restore();
    }
}
