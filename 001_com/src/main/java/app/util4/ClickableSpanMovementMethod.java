/*
 * Tracks which DebouncedClickableSpan a touch started on, shows it as pressed and selects its text
 * while the finger stays on it, and drops the press once the finger moves to other text. The click
 * is passed to LinkMovementMethod only if the same span is still active when the gesture ends.
 */
package app.util4;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

public class ClickableSpanMovementMethod extends LinkMovementMethod {

    // 当前点击的Spannable
    public DebouncedClickableSpan activeSpan;

    /**
     * Converts view coordinates to layout coordinates by removing padding and adding scroll; e.g.
     * x=50, padding 10, scrollX 0 gives x=40. It then maps y to a line and x to a character
     * offset, and returns the first span covering that offset, or null.
     */
    public final DebouncedClickableSpan findSpanAt(TextView widget, Spannable buffer, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();
        x += widget.getScrollX();
        y += widget.getScrollY();
        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

        DebouncedClickableSpan[] spans = buffer.getSpans(off, off, DebouncedClickableSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        // On touch down, remember the span under the finger and highlight its range.
        if (action == MotionEvent.ACTION_DOWN) {
            activeSpan = findSpanAt(widget, buffer, event);
            if (activeSpan != null) {
                //按下状态变化
                activeSpan.setPressed(true);
                Selection.setSelection(buffer, buffer.getSpanStart(activeSpan), buffer.getSpanEnd(activeSpan));
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            // Moving onto other text or onto empty space cancels the press, so lifting the finger
            // later triggers no click.
            DebouncedClickableSpan moveSpan = findSpanAt(widget, buffer, event);
            if (activeSpan != null && moveSpan != activeSpan) {
                //状态恢复为未按下
                activeSpan.setPressed(false);
                activeSpan = null;
                Selection.removeSelection(buffer);
            }
        } else {
            // Up, cancel and any other action end the gesture. Only a still-active span reaches
            // LinkMovementMethod, which dispatches the click on an up event.
            if (activeSpan != null) {
                // 恢复状态并触发点击事件
                activeSpan.setPressed(false);
                super.onTouchEvent(widget, buffer, event);
            }
            activeSpan = null;
            Selection.removeSelection(buffer);
        }
        // Every event is reported as handled, including touches outside any span.
        return true;
    }

}
