/*
 * Builds clickable text in a TextView, either from two resource strings or from a sentence with
 * marked substrings. PressableSpan supplies the colors and the click action, and
 * PressableSpanMovement handles touches. The movement method shows the pressed state while a
 * finger rests on a span. It also disables the span when a press drags past the touch slop, so
 * that press does not trigger its click. Both append methods add to the TextView's current text
 * and install a new movement method each time.
 */
package app.shake2;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import app.util2.StringUtil;

public class SpanTextHelper {

    /**
     * 给textView分别附加两段文字，第二段有跳转效果
     *
     * @param textView 被赋予跳转效果的textView
     * @param context  上下文
     * @param first    第一段文字
     * @param second   第二段文字
     * @param onClick  onClick点击事件
     */
    public static void appendResourceSpans(TextView textView, Context context, int first, int second, PressableSpan onClick) {
        SpannableStringBuilder span = new SpannableStringBuilder();
        String buttonPreText = context.getResources().getString(first);
        String buttonLaterText = context.getResources().getString(second);
        // The span covers only the second string: with "Tap " and "here" it runs from 4 to 8.
        // INCLUSIVE_EXCLUSIVE lets text inserted at its start join it, but not text at its end.
        int preLength = buttonPreText.length();
        int laterLength = preLength + buttonLaterText.length();
        span.append(buttonPreText);
        span.append(buttonLaterText);
        span.setSpan(onClick, preLength, laterLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.append(span);
        textView.setMovementMethod(new PressableSpanMovement(context));
        textView.setLongClickable(false);
    }

    /**
     * 给textView附加一个或两个span
     *
     * @param textView
     * @param context
     * @param text            总体语句
     * @param oldText         第一段需要标记的文字
     * @param oldTextResponse 第一段文字被标记后的响应
     * @param errorCount      第二段需要标记的文字
     * @param errorResponce   第二段文字标记后的响应
     */
    public static void appendStringSpans(TextView textView, Context context, String text, String oldText, PressableSpan oldTextResponse, String errorCount, PressableSpan errorResponce) {
        SpannableStringBuilder span = new SpannableStringBuilder(text);
        // Only the first occurrence is marked, and oldText must appear in text, since an index of
        // -1 would give setSpan a negative start. With "Read 3 errors" and "Read" the span runs
        // from 0 to 4.
        int oldTextStart = text.indexOf(oldText);
        int oldTextEnd = oldTextStart + oldText.length();
        span.setSpan(oldTextResponse, oldTextStart, oldTextEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // The second span is set only when errorCount is non-empty and a response is given; with
        // "3" in the sentence above it runs from 5 to 6.
        if (StringUtil.isNotEmpty(errorCount)) {
            int errorCountStart = text.indexOf(errorCount);
            int errorCountEnd = errorCountStart + errorCount.length();
            if (errorResponce != null)
                span.setSpan(errorResponce, errorCountStart, errorCountEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        textView.append(span);
        textView.setMovementMethod(new PressableSpanMovement(context));
        textView.setLongClickable(false);
    }

    /**
     * do bold view
     */
    public static void boldText(TextView view) {
        if (view != null) {
            TextPaint paint = view.getPaint();
            paint.setFakeBoldText(true);
            // postInvalidate requests the redraw through the view's message queue, so this may be
            // called off the UI thread.
            view.postInvalidate();
        }
    }

    /**
     * Subclasses supply performAction; the selected and enabled flags drive both drawing and
     * whether a click runs.
     */
    public static abstract class PressableSpan extends ClickableSpan {
        public final int normalColor;
        public final int pressedColor;
        public final int pressedBgColor;
        public boolean selected;

        // false after a drag, so the following click is skipped once
        public boolean enabled = true;


        public PressableSpan(int normalColor, int pressedColor, int pressedBgColor) {
            this.normalColor = normalColor;
            this.pressedColor = pressedColor;
            this.pressedBgColor = pressedBgColor;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        @Override
        public void onClick(View widget) {
            // A disabled span skips exactly one click and re-enables itself, so the next tap
            // works.
            if (!enabled) {
                enabled = true;
                return;
            }
            performAction();
        }

        public abstract void performAction();

        public void setPressed(boolean pressed) {
            this.selected = pressed;
        }

        @Override
        public void updateDrawState(TextPaint drawState) {

            // Pressed draws pressedColor on pressedBgColor; otherwise normalColor on background 0,
            // which is transparent. Neither state is underlined.
            int color = selected ? pressedColor : normalColor;
            drawState.setColor(color);
            drawState.bgColor = selected ? pressedBgColor : 0;
            drawState.setUnderlineText(false);
        }
    }

    public static class PressableSpanMovement extends LinkMovementMethod {

        /**
         * Span under the current press, or null once the finger has left it or been lifted.
         */
        public PressableSpan pressedSpan;
        public float lastY;
        public float lastX;
        /**
         * Path length of the current press in pixels, compared with the scaled touch slop.
         */
        public float movedDistance;
        public Context context;

        public PressableSpanMovement(Context context) {
            this.context = context;
        }

        private void resetPressState() {
            if (pressedSpan != null) {
                pressedSpan.setEnabled(true);
                pressedSpan.setPressed(false);
                movedDistance = 0;
            }
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            boolean handled = true;
            PressableSpan onPressCurrent = null;
            // A press on a span selects its text range and marks the widget pressed, so the
            // pressed colors show.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                pressedSpan = findSpanAt(widget, buffer, event);
                lastX = event.getX();
                lastY = event.getY();
                movedDistance = 0;
                if (pressedSpan != null) {
                    pressedSpan.setPressed(true);
                    Selection.setSelection(buffer, buffer.getSpanStart(pressedSpan), buffer.getSpanEnd(pressedSpan));
                    widget.setPressed(true);
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                onPressCurrent = findSpanAt(widget, buffer, event);
                float deltaX = lastX - event.getX();
                float deltaY = lastY - event.getY();
                // Adds the straight-line length of each step, so steps of (3,4) and then (6,8) add
                // 5 and 10, for 15.
                movedDistance += Math.sqrt(Math.pow(deltaX, 2) + Math.pow(deltaY, 2));
                lastX = event.getX();
                lastY = event.getY();
                // Past the slop the span is disabled, so the click that LinkMovementMethod would
                // run on release is skipped once.
                if (movedDistance > ViewConfiguration.get(context).getScaledTouchSlop()) {
                    if (pressedSpan != null) {
                        pressedSpan.setEnabled(false);
                    }
                }

                // Leaving the span drops the press and re-enables the span, so lifting the finger
                // elsewhere runs no click.
                if (pressedSpan != null && onPressCurrent != pressedSpan) {
                    pressedSpan.setPressed(false);
                    pressedSpan.setEnabled(true);
                    pressedSpan = null;
                    Selection.removeSelection(buffer);
                }
            } else {
                if (pressedSpan != null) {
                    pressedSpan.setPressed(false);
                    // Only a span still held reaches LinkMovementMethod, which runs the click on
                    // release.
                    super.onTouchEvent(widget, buffer, event);
                }
                // resetPressState only clears movedDistance when a span is still held; a drag that
                // left the span keeps its distance until the next press.
                resetPressState();
                pressedSpan = null;
                Selection.removeSelection(buffer);
                widget.setPressed(false);
            }
            // Always true, so the TextView treats every touch as consumed.
            return handled;
        }


        private PressableSpan findSpanAt(TextView widget, Spannable buffer, MotionEvent event) {

            // Touch coordinates become layout coordinates by removing the total padding and adding
            // the scroll, then map to a line and a character offset.
            int x = (int) event.getX();
            int y = (int) event.getY();
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();
            x += widget.getScrollX();
            y += widget.getScrollY();
            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            PressableSpan[] spans = buffer.getSpans(off, off, PressableSpan.class);
            PressableSpan clickSpan = null;
            // Where several spans cover the offset, the first one returned is used.
            if (spans.length > 0) {
                clickSpan = spans[0];
            }
            return clickSpan;
        }
    }
}
