/*
 * Extends the web view so that taps, long presses and center double taps are mapped to screen
 * zones and passed to the browser activity as configured gesture actions. It also adds helpers
 * that read and restore the scroll position as fractions of the content range. Each constructor
 * takes the gesture settings from the UserData singleton, and sets the browser only when the
 * context is the browser activity. Touch events go to the gesture detector first, and the base
 * handling runs only when no gesture consumed them. loadUrl replaces empty urls and the local
 * stream server's address with an inline error page.
 */
package com.vellelor.iReader.ui.extension.web;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.vellelor.iReader.R;
import com.vellelor.iReader.data.GestureSettings;
import com.vellelor.iReader.data.HtmlSettings;
import com.vellelor.iReader.data.UserData;
import com.vellelor.iReader.stream.StreamServer;
import com.vellelor.iReader.ui.activity.HtmlBrowserA;

public class HtmlWebView extends WebView implements OnGestureListener, GestureDetector.OnDoubleTapListener {

	public static final int PAGE_SCROLL_XMAX_DISTANCE = 100;
	public static final int PAGE_SCROLL_YMAX_DISTANCE = 50;
	public static final int PAGE_SCROLL_XMIN_DISTANCE = 30;
	public static final int PAGE_SCROLL_YMIN_DISTANCE = 30;
	public static final int PAGE_SCROLL_MIN_VELOCITY = 25;

	HtmlBrowserA mHtmlBrowser;
	SharedPreferences mSharedPrefs;
	GestureDetector mGestureDetector;
	UserData mData;
	HtmlSettings mHtmlSettings;
	GestureSettings mGestureSettings;

	public HtmlWebView(Context context) {
		super(context);
		mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		mGestureDetector = new GestureDetector(context, this);

		// The browser is set only when the context is the browser activity.
		if (HtmlBrowserA.class.isInstance(context))
			mHtmlBrowser = (HtmlBrowserA) context;

		mData = UserData.getInstance();
		mHtmlSettings = mData.mHtmlSettings;
		mGestureSettings = mHtmlSettings.mGestureSettings;
	}

	/**
	 * Scroll position stored as fractions of the content range by saveScrollXYPercent, in the form
	 * scrollXY accepts.
	 */
	float mLastScrollY, mLastScrollX;

	/**
	 * Same setup as the one-argument constructor; this is the form used when the view is inflated
	 * from a layout.
	 */
	public HtmlWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		mGestureDetector = new GestureDetector(context, this);
		if (HtmlBrowserA.class.isInstance(context))
			mHtmlBrowser = (HtmlBrowserA) context;

		mData = UserData.getInstance();
		mHtmlSettings = mData.mHtmlSettings;
		mGestureSettings = mHtmlSettings.mGestureSettings;
	}

	public HtmlWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		mGestureDetector = new GestureDetector(context, this);
		if (HtmlBrowserA.class.isInstance(context))
			mHtmlBrowser = (HtmlBrowserA) context;

		mData = UserData.getInstance();
		mHtmlSettings = mData.mHtmlSettings;
		mGestureSettings = mHtmlSettings.mGestureSettings;
	}

	@Override
	public boolean onTouchEvent(MotionEvent me) {
		boolean ret = false;
		// The gesture detector gets the event first; the default handling
		// runs only if it did not consume it.
		if (!mGestureDetector.onTouchEvent(me)) {
			ret = super.onTouchEvent(me);
		} else {
			ret = true;
		}

		return ret;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		float y = e.getY();
		float x = e.getX();

		// The view is split into bands: yrange is the height divided by the configured Y scale, so
		// a height of 800 with a scale of 4 makes the top band y < 200 and the bottom band y >
		// 600. The X bands use the width in the same way, and both scales must be non-zero.
		int yrange = getHeight() / mGestureSettings.mYScale;
		int yupper = getHeight() - yrange;
		int xrange = (getWidth() / mGestureSettings.mXScale);
		int xupper = getWidth() - xrange;

		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			// Corners are tested before edges and the center, so a point in both the top band and
			// the right band counts as the top-right corner, not the top edge.
			if ((y < yrange) && (x > xupper)) {

				// The second argument is true here and false in onSingleTapUp, which marks the
				// gesture as a long tap; the last argument is a gravity matching the zone that was
				// pressed.
				mHtmlBrowser.handleGestures(mGestureSettings.mRTScreenLongTap, true, false, false,
						Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			} else if ((y < yrange) && (x < xrange)) {

				mHtmlBrowser.handleGestures(mGestureSettings.mLTScreenLongTap, true, false, false,
						Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			} else if ((y > yupper) && (x > xupper)) {

				mHtmlBrowser.handleGestures(mGestureSettings.mRBScreenLongTap, true, false, false,
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			} else if ((y > yupper) && (x < xrange)) {

				mHtmlBrowser.handleGestures(mGestureSettings.mLBScreenLongTap, true, false, false,
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			} else if (y < yrange) {

				mHtmlBrowser.handleGestures(mGestureSettings.mTScreenLongTap, true, false, false,
						Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			} else if (y > yupper) {

				mHtmlBrowser.handleGestures(mGestureSettings.mBScreenLongTap, true, false, false,
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			} else if (x < xrange) {

				// Left and right edge long presses are the only calls that pass true as the fourth
				// argument.
				mHtmlBrowser
						.handleGestures(mGestureSettings.mLScreenLongTap, true, false, true,
								Gravity.LEFT | Gravity.CENTER_VERTICAL);
			} else if (x > xupper) {

				mHtmlBrowser
						.handleGestures(mGestureSettings.mRScreenLongTap, true, false, true,
								Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			} else {
				// A point in no band falls to the center action.
				mHtmlBrowser.handleGestures(mGestureSettings.mCScreenLongTap, true, false, false, Gravity.CENTER);
			}
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// Uses the same zone split and corner-first order as onLongPress, with the long-tap flag
		// false. It returns what handleGestures reports, so a tap the activity does not handle can
		// still reach the web view.
		boolean ret = false;
		float y = e.getY();
		float x = e.getX();

		int yrange = getHeight() / mGestureSettings.mYScale;
		int yupper = getHeight() - yrange;
		int xrange = (getWidth() / mGestureSettings.mXScale);
		int xupper = getWidth() - xrange;

		if ((y < yrange) && (x > xupper)) {

			ret = mHtmlBrowser.handleGestures(mGestureSettings.mRTScreenTap, false, false, false,
					Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		} else if ((y < yrange) && (x < xrange)) {

			ret = mHtmlBrowser.handleGestures(mGestureSettings.mLTScreenTap, false, false, false,
					Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		} else if ((y > yupper) && (x > xupper)) {

			ret = mHtmlBrowser.handleGestures(mGestureSettings.mRBScreenTap, false, false, false,
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		} else if ((y > yupper) && (x < xrange)) {

			ret = mHtmlBrowser
					.handleGestures(mGestureSettings.mLBScreenTap, false, false, false,
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		} else if (y < yrange) {

			ret = mHtmlBrowser.handleGestures(mGestureSettings.mTScreenTap, false, false, false,
					Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		} else if (y > yupper) {

			ret = mHtmlBrowser.handleGestures(mGestureSettings.mBScreenTap, false, false, false,
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		} else if (x < xrange) {

			ret = mHtmlBrowser.handleGestures(mGestureSettings.mLScreenTap, false, false, false,
					Gravity.LEFT | Gravity.CENTER_VERTICAL);
		} else if (x > xupper) {

			ret = mHtmlBrowser.handleGestures(mGestureSettings.mRScreenTap, false, false, false,
					Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		} else {
			ret = mHtmlBrowser.handleGestures(mGestureSettings.mCScreenTap, false, false, false,
					Gravity.CENTER);
		}

		return ret;
	}

	public boolean onDoubleTap(MotionEvent e) {
		boolean ret = false;
		float y = e.getY();
		float x = e.getX();

		int yrange = getHeight() / mGestureSettings.mYScale;
		int yupper = getHeight() - yrange;
		int xrange = (getWidth() / mGestureSettings.mXScale);
		int xupper = getWidth() - xrange;

		// Only a double tap strictly inside the center area runs an action. For example, a width
		// of 480 with an X scale of 3 gives xrange 160 and xupper 320, so x must lie between 161
		// and 319; anywhere else the method returns false.
		if ((x > xrange) && (x < xupper) && (y > yrange) && (y < yupper)) {

			ret = mHtmlBrowser.handleGestures(mGestureSettings.mDBClickCenterScreen, false, false, false,
					Gravity.CENTER);
		}
		return ret;
	}

	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	public boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}

	public void saveScrollXYPercent() {
		mLastScrollX = getScrollXPercent();
		mLastScrollY = getScrollYPercent();
	}

	public boolean isTopScroll() {
		return getScrollY() == 0;
	}

	public boolean isBottomScroll() {
		// The largest offset is range minus extent; using >= also counts content shorter than the
		// view, where the difference is zero or negative, as being at the bottom.
		return getScrollY() >= (computeVerticalScrollRange() - computeVerticalScrollExtent());
	}
	
	public boolean isLeftScroll() {
		return getScrollX() == 0;
	}
	
	public boolean isRightScroll() {
		return getScrollX() >= (computeHorizontalScrollRange() - computeHorizontalScrollExtent());
	}

	public float getScrollXPercent() {
		// The offset is divided by the full range, not by range minus extent, so the fraction
		// stays below 1 even at the far end: an offset of 600 in a range of 1000 gives 0.6. A zero
		// range or zero offset yields 0.
		float per = 0;
		int range = computeHorizontalScrollRange();
		int x = getScrollX();
		if ((range > 0) && (x > 0)) {
			per = (float) x / (float) range;
		}
		return per;
	}

	public float getScrollYPercent() {
		float per = 0;

		int y = getScrollY();
		int range = computeVerticalScrollRange();
		if ((y > 0) && (range > 0)) {
			per = (float) y / (float) range;
		}
		return per;
	}

	public void scrollXY(float xPer, float yPer) {

		// Reverses the percent getters by multiplying each fraction by the current range: 0.6 of a
		// range of 2000 scrolls to 1200. The product is truncated toward zero.
		float x = xPer * computeHorizontalScrollRange();
		float y = yPer * computeVerticalScrollRange();

		scrollTo((int) x, (int) y);
		invalidate();
	}

	public final boolean hasYScroll() {
		int range = computeVerticalScrollRange();
		int extent = computeVerticalScrollExtent();
		// True only when the content is taller than the visible extent.
		return (range - extent) > 0;
	}

	public void autoScrollY(float percent) {

		// The step is a fraction of the view height: 0.1 of 800 gives 80 pixels. A step that
		// truncates to 0 is raised to 1 so the page still moves.
		int y = (int) (getHeight() * percent);
		if (y == 0)
			y = 1;

		// Scrolls only while the content extends past the bottom of the view. For example, a range
		// of 3000, an offset of 2200 and a height of 800 leave exactly 800, which is not greater
		// than the height, so nothing scrolls.
		if ((computeVerticalScrollRange() - getScrollY()) > getHeight())
			scrollBy(0, y);
	}

	@Override
	public final void loadUrl(String url) {
		StreamServer server = StreamServer.getInstance();

		// Empty urls and the local server's own address show an error page instead.
		if ((url == null) || (url.length() < 1) || server.getHttpAddr().equalsIgnoreCase(url)) {
			// The error string is a format template filled in with the url, which can be null at
			// this point.
			String noEncodingUrl = getContext().getString(R.string.error_url_page);
			String noEncodedUrl = String.format(noEncodingUrl, url);

			String data = "<html><body><table width='100%25' height='100%25' border=0><tr><td align=center valign=middle><b><br><br>"
					+ noEncodedUrl + "</b></td></tr></table></body></html>";

			// Loads the page as UTF-8 HTML with a null base URL, then returns without calling the
			// base loadUrl.
			loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
			return;
		}
		// Any other url goes to the base WebView unchanged.
		super.loadUrl(url);
	}
}
