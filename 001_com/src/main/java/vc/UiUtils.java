/*
 * Static view helpers: unit conversion, screen size, showing and hiding the soft keyboard, status
 * bar styling chosen by API level, pressed-state drawables, a double-click filter and keyword
 * highlighting into Spanned HTML. Only isFastDoubleClick keeps state, in the static lastClickTime
 * shared by all of its callers.
 */
package vc;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.torbedor.iReader.search.R;

public class UiUtils {
	/**
	 * Adds 1 before truncating, so 10 dp at density 1.5 gives 16 px, where dp2pxByDensity gives
	 * 15.
	 */
	public static final int dp2px(Context cxt, int dp) {
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, cxt.getResources().getDisplayMetrics()) + 1);
	}

	public static final int sp2px(Context cxt, int sp) {
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
				cxt.getResources().getDisplayMetrics()) + 1);
	}

	public static final int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getWidth();
	}

	public static final int getScreenHeight(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getHeight();
	}

	public static final int dp2px(Context cxt, float dp) {
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, cxt.getResources().getDisplayMetrics()) + 1);
	}
	
	public static final int dp2px(Resources resource, int dp) {
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, resource.getDisplayMetrics()) + 1);
	}

	public static final int dp2pxByDensity(Context cxt, int dp) {
		final float scale = cxt.getResources().getDisplayMetrics().density;
		// Rounds to nearest instead: 10 dp at density 1.5 is 15.0 plus 0.5, truncated to 15.
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * hide softInput
	 * 
	 * @param activity
	 */
	public static void hideSoftInput(Activity activity) {
		View v = activity.getWindow().getDecorView();
		// The decor view's token covers the whole window whatever view holds focus, and flags 0
		// put no condition on hiding.
		if (v != null) {
			((InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	/**
	 * hide softInput and take the focus from the target editText
	 * 
	 * @param activity
	 * @param edit
	 */
	public static void hideSoftInput(Activity activity, EditText edit) {
		if (null == activity || null == edit) {
			return;
		}
		hideSoftInput(activity);
		edit.clearFocus();
		// The field stays unfocusable afterwards and cannot take focus by touch until
		// setFocusable(true) is called again.
		edit.setFocusable(false);
	}

	/**
	 * hide soft input
	 * 
	 * @param context
	 * @param view
	 */
	public static void hideSoftInput(Context context, View view) {
		if (null == context || null == view) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			// HIDE_NOT_ALWAYS leaves on screen a keyboard opened with SHOW_FORCED, as
			// showSoftInput here opens it.
			imm.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * show softInput when click one editText
	 * 
	 * @param activity
	 * @param edit
	 */
	public static void showSoftInput(Activity activity, EditText edit) {
		if (null == activity || null == edit) {
			return;
		}
		InputMethodManager manager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (null != manager) {
			manager.showSoftInput(edit, InputMethodManager.SHOW_FORCED);
		}
	}

	public static void setTranslucentStatusBar(Activity activity) {
		if (activity == null)
			return;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = activity.getWindow();
			int flag = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

			window.addFlags(flag);
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
				// On Lollipop and later the translucent flag just added is cleared again; content
				// is laid out behind a status bar the window draws transparent.
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
						| WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

				try {
					window.getDecorView().setSystemUiVisibility(
							View.SYSTEM_UI_FLAG_LAYOUT_STABLE
									| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
				} catch (Exception e) {
					e.printStackTrace();
				}
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(Color.TRANSPARENT);
			} else {
				// 设置假状态栏
				ViewGroup contentView = (ViewGroup) window.getDecorView();
				// Only on KitKat: a view of dp2px(activity, 24) height with a tinted background is
				// added as the decor's last child.
				View localView = new View(activity);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, dp2px(activity, 24));
				localView.setBackgroundColor(0x44000000);
				// 添加到DecorView
				contentView.addView(localView, params);
			}

			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
				View decor = activity.getWindow().getDecorView();
				// setSystemUiVisibility replaces the whole flag set, so on M and later
				// LAYOUT_STABLE from above is dropped and dark status bar icons are requested.
				decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			}
		}
	}

	public static Drawable createPressedSelector(Drawable normal,
			Drawable pressed) {
		StateListDrawable drawable = new StateListDrawable();
		// StateListDrawable uses the first state set that matches, and the empty set matches every
		// state, so the pressed entry must be added first.
		drawable.addState(new int[] { android.R.attr.state_pressed }, pressed);
		// 默认状态
		drawable.addState(new int[] {}, normal);
		return drawable;
	}

	public static long lastClickTime;
	public static final long DEFAULT_CLICK_INTERVAL = 500;

	/**
	 * Check if click is too fast. Normally use in check onClick.
	 */
	public static boolean isFastDoubleClick(long timeout) {
		long time = System.currentTimeMillis();
		if (timeout == 0) {
			timeout = DEFAULT_CLICK_INTERVAL;
		}
		// A timeout of 0 selects the 500 ms default. Example: calls at 1000 and 1300 ms give 300
		// <= 500, true. The first call compares against 0 and is false.
		boolean rst = (time - lastClickTime <= timeout);
		Log.e("doubleClickFilter", "timeout : " + timeout
				+ "time - mLastClickTime :" + (time - lastClickTime));
		// Updated on every call, even a filtered one, so taps that each come within the window of
		// the previous one keep returning true.
		lastClickTime = time;
		return rst;
	}

	/**
	 * 高亮关键词
	 */
	public static Spanned highlight(Context context, String text,
			String keyword) {

		if (TextUtils.isEmpty(keyword)) {
			return Html.fromHtml(text);
		} else {

			try {
				String txt = TextUtils.htmlEncode(keyword);
				if (text.contains(keyword)) {
					String hex = Integer.toHexString(context.getResources()
							.getColor(R.color.app_theme_color));
					if (hex.length() > 6) {
						// Keeps the low six hex digits and drops alpha: ffaabbcc becomes aabbcc
						// for the font color.
						hex = hex.substring(hex.length() - 6);
					}
					// Pattern.quote makes the keyword literal, and the lookahead rejects matches
					// followed by '>' with no '<' between, so text inside tags is untouched;
					// quoteReplacement keeps $ and backslash literal.
					String rstStr = text.replaceAll(Pattern.quote(keyword) + "(?![^<]*>)",
							Matcher.quoteReplacement("<font color=#" + hex
							+ ">" + txt + "</font>"));
					return Html.fromHtml(rstStr);
				} else {
					// Used when the exact keyword is absent: the first character is uppercased and
					// that form is highlighted in a fixed color. replaceFirst reads the character
					// as a regex, so a keyword starting with '(' throws into the catch.
					String keyword_1 = keyword.replaceFirst(keyword.charAt(0)
							+ "", Character.toUpperCase(keyword.charAt(0)) + "");

					String rstStr = text.replaceAll(Pattern.quote(keyword_1) + "(?![^<]*>)",
							Matcher.quoteReplacement("<font color=#333333>"
							+ TextUtils.htmlEncode(keyword_1) + "</font>"));
					return Html.fromHtml(rstStr);
				}
			} catch (Exception e) {
				return Html.fromHtml(text);
			}
		}
	}
}
