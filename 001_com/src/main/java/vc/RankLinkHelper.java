/*
 * Appends a head string and a clickable tail string to the given TextView, and sends taps on the
 * tail to platform.gotoChannel with the channelId set at the moment of the tap. TouchableSpan
 * holds two flags: pressed sets its colors, and enabled lets one click be dropped.
 * SpanTouchMovement sets both flags from touch events. A down event presses the span under the
 * finger, a move event adds up the distance travelled and cancels the press if the finger leaves
 * the span, and any other action releases the span and passes the event to LinkMovementMethod,
 * which fires the click.
 */
package vc;

import android.content.Context;
import android.graphics.Color;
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

import com.torbedor.iReader.Plug.IPlatform;
import com.torbedor.iReader.search.R;

public class RankLinkHelper {
	public Context context;
	public IPlatform platform;

	public TextView textView;
	/**
	 * Read only when the span is clicked, so setChannelId may be called after construction; until
	 * then gotoChannel receives null.
	 */
	public String channelId;

	public RankLinkHelper(Context context, IPlatform platform, TextView textView) {
		super();
		this.textView = textView;
		this.platform = platform;
		this.context = context;
		setupLinks();
	}

	private void setupLinks() {
		// The same color is passed as normal and pressed text color, so a press shows only through
		// the background color.
		appendClickableText(textView, R.string.search_result_goto_rank_head,
				R.string.search_result_goto_rank_tail, new TouchableSpan(
						context.getResources().getColor(R.color.md_text_color),
						context.getResources().getColor(R.color.md_text_color),
						context.getResources().getColor(
								R.color.general_share_color__33000000)) {

					@Override
					public void onSpanClick() {
						platform.gotoChannel(channelId);
					}
				});
	}

	public void setViewVisible(boolean visible) {
		if (visible) {
			showView();
		} else {
			hideView();
		}
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	private void showView() {
		textView.setVisibility(View.VISIBLE);
	}

	private void hideView() {
		textView.setVisibility(View.GONE);
	}

	private void appendClickableText(TextView textView, int headRes,
			int tailRes, TouchableSpan span) {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		String headText = context.getResources().getString(headRes);
		String tailText = context.getResources().getString(tailRes);
		// Example: a 5-character head and a 4-character tail give a span over offsets 5 to 9, so
		// only the tail reacts to touch.
		int headLength = headText.length();
		int spanLength = headLength + tailText.length();
		builder.append(headText);
		builder.append(tailText);
		builder.setSpan(span, headLength, spanLength,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		// Appends to whatever text the view already holds rather than replacing it.
		textView.append(builder);
		textView.setMovementMethod(new SpanTouchMovement());

		textView.setLongClickable(false);
	}

	public abstract class TouchableSpan extends ClickableSpan {
		public boolean pressed;
		public boolean enabled = true;
		public int normalColor;
		public int pressedColor;
		public int bgColor;

		public TouchableSpan(int normalColor, int pressedColor, int bgColor) {
			super();
			this.normalColor = normalColor;
			this.pressedColor = pressedColor;
			this.bgColor = bgColor;
		}

		public void setEnabled(boolean enabled) {
			this.enabled = enabled;
		}

		@Override
		public void onClick(View widget) {
			// a drag beyond the touch slop swallows this one click
			if (!enabled) {
				enabled = true;
			} else {
				onSpanClick();
			}
		}

		public abstract void onSpanClick();

		public void setPressed(boolean pressed) {
			this.pressed = pressed;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Runs on redraw. Pressed text gets the pressed color on bgColor; otherwise it gets
			// the normal color on a transparent background, never underlined.
			ds.setColor(pressed ? pressedColor : normalColor);
			ds.bgColor = pressed ? bgColor : Color.TRANSPARENT;
			ds.setUnderlineText(false);
		}

	}

	public class SpanTouchMovement extends LinkMovementMethod {

		public TouchableSpan pressedSpan;
		public float lastX;
		public float lastY;
		public float movedDistance;

		@Override
		public boolean onTouchEvent(TextView widget, Spannable buffer,
				MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				pressedSpan = findSpan(widget, buffer, event);
				lastX = event.getX();
				lastY = event.getY();
				movedDistance = 0;
				if (pressedSpan != null) {
					pressedSpan.setPressed(true);
					Selection.setSelection(buffer,
							buffer.getSpanStart(pressedSpan),
							buffer.getSpanEnd(pressedSpan));
				}
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				TouchableSpan moveSpan = findSpan(widget, buffer, event);
				float deltaX = lastX - event.getX();
				float deltaY = lastY - event.getY();
				// Example: a move from (10,10) to (13,14) adds 5 pixels; the total is path length,
				// so back-and-forth jitter also counts.
				movedDistance += Math.sqrt(Math.pow(deltaX, 2)
						+ Math.pow(deltaY, 2));
				lastX = event.getX();
				lastY = event.getY();
				// Past the slop the press stays visible but the span is disabled, so the coming
				// click only re-enables it.
				if (movedDistance > ViewConfiguration.get(context)
						.getScaledTouchSlop()) {
					if (pressedSpan != null) {
						pressedSpan.setEnabled(false);
					}
				}
				// Leaving the span, where moveSpan is another span or null, cancels the press, so
				// lifting the finger elsewhere causes no click.
				if (pressedSpan != null && moveSpan != pressedSpan) {
					cancelPress();
					pressedSpan = null;
					Selection.removeSelection(buffer);
				}
			} else {
				// Covers ACTION_UP, ACTION_CANCEL and any other action. The event reaches
				// LinkMovementMethod only while a span is still pressed, and on ACTION_UP that
				// calls the span's onClick.
				if (pressedSpan != null) {
					pressedSpan.setPressed(false);
					super.onTouchEvent(widget, buffer, event);
				}
				// Runs after the click, so onClick still sees enabled false after a long drag; the
				// span is then re-enabled for the next touch.
				cancelPress();
				pressedSpan = null;
				Selection.removeSelection(buffer);
			}
			return true;
		}

		private void cancelPress() {
			if (pressedSpan != null) {
				pressedSpan.setEnabled(true);
				pressedSpan.setPressed(false);
				movedDistance = 0;
			}
		}

		private TouchableSpan findSpan(TextView widget, Spannable buffer,
				MotionEvent event) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			x -= widget.getTotalPaddingLeft();
			y -= widget.getTotalPaddingTop();
			x += widget.getScrollX();
			y += widget.getScrollY();
			Layout layout = widget.getLayout();
			// Padding is removed and scroll added to reach layout coordinates, then the nearest
			// character offset on that line is taken, so a touch beside the text still resolves to
			// its end character.
			int line = layout.getLineForVertical(y);
			int off = layout.getOffsetForHorizontal(line, x);
			TouchableSpan[] link = buffer.getSpans(off, off, TouchableSpan.class);
			return link.length > 0 ? link[0] : null;
		}
	}
}
