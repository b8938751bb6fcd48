package emot;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;

/** An emoticon kept as text: its source is saved, its short form "[name]" is what shows, in grey. */
public class EmotTextSpan extends ReplacementSpan {
    public static final int TEXT_COLOR = 0xFF999999;
    public final String source;

    public EmotTextSpan(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public String getText() {
        return ZyEditorHelper.getEmotSimpleFormat(source);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            paint.getFontMetricsInt(fm);
        }
        return Math.round(paint.measureText(getText()));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int color = paint.getColor();
        paint.setColor(TEXT_COLOR);
        canvas.drawText(getText(), x, y, paint);
        paint.setColor(color);
    }
}
