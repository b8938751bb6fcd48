/*
 * Acts as a placeholder panel whose own layout height follows the soft keyboard, so the views
 * around it move up when the keyboard opens. A global-layout listener runs
 * checkKeyboardVisibility. The listener is added on attach and removed on detach or pause.
 * checkKeyboardVisibility compares the visible window height with the previous one
 * (lastWindowHeight) to work out the keyboard height, stores it through ZyEditorHelper and passes
 * it to applyKeyboardHeight, which resizes the view and calls the SoftKeyboardListener. While
 * keyboardEnabled is true the computed panel height is 0, whatever keyboard height was measured.
 * pauseKeyboard and resumeKeyboard work as a pair: pause sets shouldRestore, and resume does
 * nothing unless it is set.
 */
package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;

import app.util5.DisplayUtils;

/**
 * 软键盘占位面板: 
 * 1.继承自{@link View},通过直接设定本view高度的方式实现软键盘面板 (使界面布局随键盘高度变化),
 * 		详见{@link #applyKeyboardHeight(int)}.</br>
 * 2.监听窗口可见区域的变化计算键盘高度,见{@link #checkKeyboardVisibility()}.</br>
 * 3.{@link #keyboardEnabled}为true时,面板高度为0.</br>
 * 4.{@link #pauseKeyboard()}时隐藏软键盘并停止监听, {@link #resumeKeyboard()}时延时重新弹出软键盘并恢复监听.
 */
public class ViewSoftKeyboard extends View {

	/**
	 * 面板高度传入-1时,预设的底部边距(dp)
	 */
	private static final int KEYBOARD_HEIGHT_DEFAULT_NEW_DEVICES = 400;
	public Context context;
	/** 键盘高度 */
	public int keyboardHeight;
	/** 导航条高度 */
	public int navigationBarHeight;
	/** 导航条高度阈值,超过时导航条高度按0计算 */
	public int navigationHeightThreshold;

	/** 上一次的窗口可见高度 */
	public int lastWindowHeight;
	/**
	 * Copy of lastWindowHeight taken when keyboardEnabled turns true and written back when it
	 * turns false, so the height baseline survives the enabled period.
	 */
	public int savedWindowHeight;
	public InputMethodManager inputMethodManager;
	public EditText editText;
	public SoftKeyboardListener keyboardListener;//软键盘事件
	public boolean heightNotified;//是否已经回调过软键盘变更
	/**
	 * Set by pauseKeyboard while the view is visible; resumeKeyboard clears it and returns early
	 * when it is false.
	 */
	public boolean shouldRestore;//是否需要恢复
	/** true:面板高度为0 false:面板高度为键盘高度 */
	public boolean keyboardEnabled;
	public ViewTreeObserver treeObserver;
	public ViewTreeObserver.OnGlobalLayoutListener layoutListener;

	public ViewSoftKeyboard(Context context) {
		super(context);
		init(context);
	}

	public ViewSoftKeyboard(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ViewSoftKeyboard(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public ViewSoftKeyboard(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
	}

	public final void init(Context context) {
		this.context = context;
		keyboardHeight = ZyEditorHelper.getKeyboardHeight();
		navigationHeightThreshold = ZyEditorHelper.getNavigationHeight(context);
		// The threshold is the helper's navigation height plus 1dp; updateNavigationHeight counts
		// any taller measured bar as 0.
		navigationHeightThreshold += Util.dipToPixel2(1);//多留1dp的余量
		keyboardEnabled = false;
		heightNotified = false;
	}

	/** 当前Activity为ActivityBase时,同步keyboardEnabled */
	public final void syncEnabledState() {
		// Only moves the flag from false to the global DisplayUtils value; once it is true this
		// method does not reset it, only setKeyboardEnabled does.
		if(!keyboardEnabled) {
			if (APP.getCurrActivity() != null) {
				if (APP.getCurrActivity() instanceof ActivityBase) {
					keyboardEnabled = DisplayUtils.softKeyboardEnabled;
				}
			}
		}
	}

	public final boolean isKeyboardEnabled() {
		return keyboardEnabled;
	}

	public void refreshHeight() {
		syncEnabledState();
		applyKeyboardHeight(computeKeyboardHeight());
	}

	public void setKeyboardEnabled(boolean enabled) {
		keyboardEnabled = enabled;
		if (keyboardEnabled) {
			// The baseline is saved before the panel collapses to 0 and restored after a later
			// disable, so checkKeyboardVisibility keeps comparing against the height from before
			// the enable.
			savedWindowHeight = lastWindowHeight;
		}
		if (getVisibility() == View.VISIBLE) {
			final int newHeight = computeKeyboardHeight();
			applyKeyboardHeight(newHeight);
		}
		if (!keyboardEnabled) {
			lastWindowHeight = savedWindowHeight;
		}
	}

	public void pauseKeyboard() {
		if (getVisibility() == View.VISIBLE) {
			shouldRestore = true;
			unregisterLayoutListener();
			// A height above 0 means the panel is standing in for an open keyboard, so only then
			// is the input method asked to hide.
			if (getLayoutParams().height > 0) {
				hideKeyboard();
			}
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		registerLayoutListener();
	}

	@Override
	public void onDetachedFromWindow() {
		unregisterLayoutListener();
		super.onDetachedFromWindow();
	}

	public void resumeKeyboard() {
		if (!shouldRestore) {
			return;
		}
		updateNavigationHeight();
		shouldRestore = false;
		int delay = 0;
		if (getVisibility() == View.VISIBLE) {
			// Refocusing and showing run after 200 ms, and the listener is re-registered after 500
			// ms, later than that show request; when the panel is 0 or the view is hidden, the
			// listener is re-registered on the next message-loop pass.
			if (getLayoutParams().height > 0) {
				//延时请求焦点并重新弹出软键盘
				postDelayed(new Runnable() {
					public void run() {
						if (editText != null) {
							editText.requestFocus();
							showKeyboard();
						}
					}
				}, 200);
				delay = 500;
			} else {
				delay = 0;
			}
		}
		postDelayed(new Runnable() {
			public void run() {
				registerLayoutListener();
			}
		}, delay);
	}

	/**
	 * Returns 0 while keyboardEnabled is true, otherwise the keyboard height last stored in
	 * ZyEditorHelper.
	 */
	public final int computeKeyboardHeight() {
		int newHeight = 0;
		boolean keyboardEnabled = isKeyboardEnabled();
		if (!keyboardEnabled) {
			newHeight = ZyEditorHelper.getKeyboardHeight();
		}
		return newHeight;
	}

	public final void registerLayoutListener() {
		// The observer is replaced when the view now reports a different ViewTreeObserver
		// instance; removing the old listener first also nulls layoutListener, so a new one is
		// added below.
		if (treeObserver == null || getViewTreeObserver() != treeObserver) {
			unregisterLayoutListener();
			treeObserver = getViewTreeObserver();
		}
		// A non-null layoutListener means it is already registered, so repeated calls do not add
		// duplicates.
		if (null == layoutListener) {
			layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					checkKeyboardVisibility();
				}
			};
			treeObserver.addOnGlobalLayoutListener(layoutListener);
		}
	}

	public final void unregisterLayoutListener() {
		if (layoutListener != null) {
			// Removal is skipped on a dead observer, but the reference is still cleared so the
			// next register call adds a fresh listener.
			if (treeObserver != null && treeObserver.isAlive()) {
				treeObserver.removeOnGlobalLayoutListener(layoutListener);
			}
			layoutListener = null;
		}
	}

	public final void checkKeyboardVisibility() {
		final Rect rect = new Rect();
		getRootView().getWindowVisibleDisplayFrame(rect);
		int windowHeight = (rect.bottom - rect.top);
		int rootViewHeight = getRootView().getHeight();
		int previous = 0;
		// The first measurement only records the baseline and windowHeight keeps the raw visible
		// height, e.g. 1900 on a 2000-pixel root, which is above 0.8 × 2000 = 1600 and so is
		// ignored below.
		if (lastWindowHeight == 0) {
			lastWindowHeight = windowHeight;
		} else {
			previous = lastWindowHeight;
			lastWindowHeight = windowHeight;
			// From here windowHeight holds the shrink amount: positive when the visible area got
			// smaller (keyboard shown), negative when it grew (keyboard hidden).
			windowHeight = previous - windowHeight;
		}

		// Worked case: root 2000, previous 1900 and now 1100 give a change of 800; 800 × 4 ≥ 2000
		// and 800 ≤ 1600, so the keyboard counts as shown with a raw height of 2000 − 1100 = 900
		// before the bars are subtracted.
		int diff = Math.abs(windowHeight);
		// 可见高度的变化至少为根视图高度的1/4,才视为软键盘弹出或收起
		if (diff * 4 >= rootViewHeight) {
			// 变化超过根视图高度的0.8时不处理
			if (!(windowHeight > rootViewHeight * 0.8)) {
				if (windowHeight > 0) {
					//可见高度变小,软键盘弹出
					int h = rootViewHeight - lastWindowHeight;
					/** 键盘高度 */
					int newKeyboardHeight = h;
					// In landscape the status bar height is subtracted only when the reader shows
					// the system bar; in portrait it is always read, and on the non-immersive path
					// a failure is ignored so the value stays 0.
					int statusBarHeight = 0;
					boolean isLandscape = ZyEditorHelper.isLandscape();
					if (isLandscape) {
						//横屏:启用显示状态栏时,去除状态栏高度; 否则为0
						if (ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
							statusBarHeight = PluginRely.getStatusBarHeight();
						}
					} else {
						if (context instanceof ActivityBase && ((ActivityBase) context).isTransparentStatusBarAble()) {
							//沉浸式除去状态栏高度
							statusBarHeight = PluginRely.getStatusBarHeight();
						} else {
							try {
								statusBarHeight = PluginRely.getStatusBarHeight();
							} catch (Exception e) {
							}
						}
					}
					newKeyboardHeight -= statusBarHeight;
					{
						// A zero navigation height is measured again here, because it may not have
						// been measured yet or a failed measurement may have left it at 0.
						if (navigationBarHeight == 0) {
							updateNavigationHeight();
						}
						newKeyboardHeight -= navigationBarHeight;
					}
					// Nothing is stored or applied when the derived height equals the current one,
					// so repeated layout passes do not trigger the resize again.
					if (newKeyboardHeight != keyboardHeight) {
						keyboardHeight = newKeyboardHeight;
						ZyEditorHelper.setKeyboardHeight(newKeyboardHeight);
						final int newHeight = computeKeyboardHeight();
						applyKeyboardHeight(newHeight);
					}
				} else {
					//可见高度变大,软键盘收起,面板高度为0
					applyKeyboardHeight(0);
				}
			}
		}
	}

	/** 刷新导航条高度,超过阈值时按0计算 */
	public final void updateNavigationHeight() {
		navigationBarHeight = 0;//缺省值为0
		try {
			// Any exception leaves the default 0; a bar taller than the threshold is also counted
			// as 0.
			navigationBarHeight = Util.getNavigationBarHeight(getContext());
			if (navigationBarHeight > navigationHeightThreshold) {
				navigationBarHeight = 0;
			}
		} catch (Exception e) {
		}
	}

	public final void hideKeyboard() {
		if (editText == null) {
			return;
		}
		if (inputMethodManager == null) {
			inputMethodManager = (InputMethodManager) APP.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		// The hide request is sent only when the input method reports itself active.
		if (inputMethodManager.isActive()) {
			inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	public void setEditText(EditText editText) {
		this.editText = editText;
	}

	public final void showKeyboard() {
		if (editText == null) {
			return;
		}
		if (inputMethodManager == null) {
			inputMethodManager = (InputMethodManager) APP.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		// If the first show request returns false it is retried once after 200 ms, and the retry's
		// result is not checked; runtime exceptions from the first request are swallowed.
		try {
			//弹出软键盘
			boolean succ = inputMethodManager.showSoftInput(editText, 0);
			if (!succ) {
				//失败时延时再试一次
				editText.postDelayed(new Runnable() {
					@Override
					public void run() {
						inputMethodManager.showSoftInput(editText, 0);
					}
				}, 200);
			}
		} catch (RuntimeException e) {
		}
	}

	/** 调整软键盘面板高度,使View布局上移(面板高度为0,可下移到底部) */
	public final void applyKeyboardHeight(final int newHeight) {
		/** 传入-1时只预设底部边距 */
		if (-1 == newHeight) {
			// -1 only sets a 400dp bottom margin and leaves the height, keyboardHeight and the
			// listener untouched; the next real height resets that margin to 0.
			if (getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
				((ViewGroup.MarginLayoutParams) getLayoutParams()).bottomMargin = Util.dipToPixel2(APP.getAppContext(), KEYBOARD_HEIGHT_DEFAULT_NEW_DEVICES);
			}
			return;
		}
		// Because the field is set here, keyboardHeight becomes 0 when the panel collapses, so the
		// next nonzero measurement differs from it and is applied.
		keyboardHeight = newHeight;
		if (getLayoutParams().height != keyboardHeight) {
			getLayoutParams().height = keyboardHeight;
			if (getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
				// 重置预设的底部边距
				ViewGroup.MarginLayoutParams p = ((ViewGroup.MarginLayoutParams) getLayoutParams());
				if (p.bottomMargin > 0) {
					p.bottomMargin = 0;
				}
			}
			requestLayout();
		}
		// Collapsing to 0 always calls hide and clears the edit text's focus, and it re-arms
		// heightNotified so the next nonzero height reports onHeightChanged again.
		if (newHeight == 0) {
			heightNotified = false;
			if (keyboardListener != null) {
				keyboardListener.hide();
			}
			if (null != editText) {
				editText.clearFocus();
			}
		} else {
			// Only the first nonzero height after a collapse is reported; later size changes while
			// the panel is open resize the view without a callback.
			if (!heightNotified) {
				heightNotified = true;

				if (keyboardListener != null) {
					keyboardListener.onHeightChanged(keyboardHeight);
				}
			}
		}
	}

	public void setKeyboardListener(SoftKeyboardListener listener) {
		keyboardListener = listener;
	}

	public interface SoftKeyboardListener {
		/** 软键盘面板高度更新 */
		void onHeightChanged(int newHeight);

		/** 面板高度变为0时回调 */
		void hide();

	}
}
