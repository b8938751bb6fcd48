/*
 * Turns a TextView into a feedback prompt whose trailing phrase opens a FeedbackDialog, and sends
 * the entered author and book names as query parameters of an HTTP GET made through the platform.
 * The constructor builds the dialog before the link span, because the span's click handler shows
 * that dialog. LinkTouchMovementMethod and TintClickableSpan work as a pair: touches tint the span
 * while it is pressed, disable it once the finger moves past the touch slop, and let
 * LinkMovementMethod deliver the click only on release. setLinkVisible toggles the TextView alone.
 */
package vc;

import android.content.Context;
import android.graphics.Rect;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.torbedor.iReader.Plug.IHttpEvent;
import com.torbedor.iReader.Plug.IPlatform;
import com.torbedor.iReader.search.R;

import java.util.HashMap;
import java.util.Map;

import common.UrlUtils;

public class FeedbackHelper {
    public String bookName;
    public FeedbackDialog feedbackDialog;
    public TextView feedbackLink;
    public IPlatform platform;
    public Context context;

    public FeedbackHelper(Context context, IPlatform platform, TextView textView) {
        this.feedbackLink = textView;
        this.platform = platform;
        this.context = context;
        // setupFeedbackDialog must run first: the span created in initLinkSpan calls
        // feedbackDialog.show() when clicked.
        this.setupFeedbackDialog();
        this.initLinkSpan();
    }

    public static Context getContext(FeedbackHelper helper) {
        return helper.context;
    }

    private void setupFeedbackDialog() {
        feedbackDialog = new FeedbackDialog(this.context);
        feedbackDialog.setBookName(this.bookName);
        // The dialog's wrapper calls this only after it has checked that the book name is not
        // empty and has dismissed itself.
        feedbackDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both success and error callbacks are empty, so the user gets no feedback about
                // the outcome of the request.
                Map<String, String> params = new HashMap<String, String>();
                params.put("author", feedbackDialog.getAuthorName());
                params.put("book", feedbackDialog.getBookName());
                String strUrl = UrlUtils.appendParams("https://feedback.example/app/app.php?ca=ClientApi_Search.searchEmpty", params);
                // The URL first carries the author and book parameters, then passes through the
                // platform's appendURLParam before the GET is started.
                getPlatform(FeedbackHelper.this).startHttpGet(getPlatform(FeedbackHelper.this).appendURLParam(strUrl), false, new IHttpEvent() {
                    @Override
                    public void onHttpEventSuccess(Object result) {

                    }

                    @Override
                    public void onHttpEventError(int aExcuteId, String strResult) {

                    }
                });
            }
        });
    }

    public void setLinkVisible(boolean visible) {
        if(visible) {
            this.showLink();
        } else {
            hideLink();
        }
    }

    public static IPlatform getPlatform(FeedbackHelper helper) {
        return helper.platform;
    }

    private void showLink() {
        this.feedbackLink.setVisibility(View.VISIBLE);
    }

    private void hideLink() {
        this.feedbackLink.setVisibility(View.GONE);
    }

    private void initLinkSpan() {
        // The colors are resolved to ints here, although the constructor parameters are named as
        // resource ids. Normal and pressed text colors are the same, so a press changes only the
        // background.
        TintClickableSpan tintClickableSpan = new TintClickableSpan(context.getResources().getColor(R.color.md_text_color),
                context.getResources().getColor(R.color.md_text_color),
                context.getResources().getColor(R.color.general_share_color__33000000)) {
            @Override
            public void onSpanClick() {
                feedbackDialog.show();
            }
        };
        applyLinkSpan(feedbackLink, R.string.search_result_goto_feedback_head, R.string.search_result_goto_feedback_tail, tintClickableSpan);
    }

    private boolean isKeyboardVisible(View rootView) {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        DisplayMetrics displayMetrics = rootView.getResources().getDisplayMetrics();
        // The keyboard counts as open when the visible frame ends more than 128 dp above the root
        // view's bottom. For example, at density 2.0 the threshold is 256 px, so a root bottom of
        // 1920 with a frame bottom of 1200 gives 720 and returns true.
        int heightDiff = rootView.getBottom() - r.bottom;
        return heightDiff > displayMetrics.density * 128f;
    }

    private void applyLinkSpan(TextView tv, int actionResId, int actionLink, TintClickableSpan span) {
        TintClickableSpan tintClickableSpan = span;
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        String actionDetailMessage = context.getResources().getString(
                actionResId);
        String actionHyper = context.getResources().getString(actionLink);
        // The span covers only the tail string. For a 10-character head and a 4-character tail, it
        // spans offsets 10 to 14. INCLUSIVE_EXCLUSIVE lets text inserted at the span's start join
        // it, but text inserted at its end does not.
        int start = actionDetailMessage.length();
        int end = start + actionHyper.length();
        ssb.append(actionDetailMessage);
        ssb.append(actionHyper);
        ssb.setSpan(tintClickableSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // append keeps any text the view already holds, so the span offsets refer to the builder,
        // not to the whole view text.
        tv.append(ssb);
        // The custom movement method is needed for the press tint and the drag cancel. Disabling
        // long click keeps a long press from starting text selection.
        tv.setMovementMethod(new LinkTouchMovementMethod());
        tv.setLongClickable(false);
    }

    public class LinkTouchMovementMethod extends LinkMovementMethod {
        /**
         * pressStartSpan is the span under ACTION_DOWN, or null if the touch began elsewhere.
         * totalMove is the finger's path length since that down event.
         */
        public TintClickableSpan pressStartSpan;
        public float totalMove;
        public float previousX;
        public float previousY;

        public LinkTouchMovementMethod() {
        }

        /**
         * Re-enabling the span here keeps a drag from a previous gesture from swallowing a click
         * in the next one.
         */
        private void resetPressedSpan() {
            if (pressStartSpan != null) {
                pressStartSpan.setEnabled(true);
                pressStartSpan.setPressed(false);
                totalMove = 0;
            }
        }

        private TintClickableSpan findSpan(TextView widget, Spannable buffer, MotionEvent event) {
            // Converts view coordinates to layout coordinates by removing padding and adding
            // scroll. For example, a touch at x = 120 with 20 px left padding and no scroll maps
            // to 100. getOffsetForHorizontal picks the nearest character, and the first span at
            // that offset wins.
            int x = (int) event.getX();
            int y = (int) event.getY();

            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            TintClickableSpan[] link = buffer.getSpans(off, off, TintClickableSpan.class);
            return link.length > 0 ? link[0] : null;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer,
                                    MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                pressStartSpan = findSpan(widget, buffer, event);
                this.totalMove = 0;
                this.previousX = event.getX();
                this.previousY = event.getY();
                if (pressStartSpan != null) {
                    pressStartSpan.setPressed(true);

                    // Selecting the span's range marks it as the target, matching what
                    // LinkMovementMethod does on its own down event.
                    Selection.setSelection(buffer, buffer.getSpanStart(pressStartSpan),
                            buffer.getSpanEnd(pressStartSpan));
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                TintClickableSpan touchedSpan = findSpan(widget, buffer, event);
                float xDiff = this.previousX - event.getX();
                float yDiff = this.previousY - event.getY();

                // Each move adds the straight-line step length; a step of 3 px across and 4 px
                // down adds 5.
                this.totalMove += Math.sqrt(Math.pow(xDiff, 2) + Math.pow(yDiff, 2));
                this.previousX = event.getX();
                this.previousY = event.getY();
                // dragging past the touch slop suppresses the next click on the span
                if (totalMove > ViewConfiguration.get(context)
                        .getScaledTouchSlop()) {
                    if (pressStartSpan != null) {
                        pressStartSpan.setEnabled(false);
                    }
                }
                // Sliding off the span cancels the press. With pressStartSpan cleared, the release
                // branch below skips super, so no click fires.
                if (pressStartSpan != null && touchedSpan != pressStartSpan) {
                    resetPressedSpan();
                    pressStartSpan = null;
                    Selection.removeSelection(buffer);
                }
            } else {
                // This branch handles ACTION_UP and every other action. super runs while the span
                // may still be disabled by a drag, so LinkMovementMethod's onClick call returns
                // early; resetPressedSpan re-enables the span only afterwards.
                if (pressStartSpan != null) {
                    pressStartSpan.setPressed(false);
                    super.onTouchEvent(widget, buffer, event);
                }
                resetPressedSpan();
                pressStartSpan = null;
                Selection.removeSelection(buffer);
            }
            // Every touch is consumed, so TextView's own touch handling never runs for this view.
            return true;
        }
    }

    public abstract class TintClickableSpan extends ClickableSpan {
        public int normalColor;
        public int pressedColor;
        public int pressedBgColor;
        public boolean pressed;
        public boolean enabled = true;

        public TintClickableSpan(int normalColorResId, int pressedTextColorResId,
                                 int pressedBgColorResId) {
            this.normalColor = normalColorResId;
            this.pressedColor = pressedTextColorResId;
            this.pressedBgColor = pressedBgColorResId;

        }

        @Override
        public void onClick(View widget) {
            // A disabled span swallows exactly one click and then re-enables itself.
            if (!enabled) {
                enabled = true;
                return;
            }
            onSpanClick();
        }

        public abstract void onSpanClick();

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void setPressed(boolean isSelected) {
            pressed = isSelected;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(pressed ? pressedColor : normalColor);
            // An unpressed span gets a fully transparent background and no underline, so it looks
            // like plain colored text.
            ds.bgColor = pressed ? pressedBgColor : 0x00000000;
            ds.setUnderlineText(false);
        }
    }
}
