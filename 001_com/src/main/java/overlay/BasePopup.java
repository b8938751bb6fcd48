/*
 * Makes a PopupWindow take over input on its content view. Each constructor passes the view to
 * attachListeners, which installs a key listener and a touch listener that both consume their
 * events, then refreshes focus through the overridden update. Keys go to handleKey, which
 * dismisses on a menu or search press and on a back release. Touches go to the subclass's
 * handleTouch. Each show method turns focus back on before delegating to PopupWindow, so key
 * events keep reaching the content view.
 */
package overlay;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 弹出Popup基类
 * 点击屏幕和back键取消
 * 屏蔽下层 onkey和ontouch事件
 */
public abstract class BasePopup extends PopupWindow implements View.OnClickListener {
	//button事件监听
	public View.OnKeyListener keyListener = new View.OnKeyListener() {
		
		@Override
		public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {
			// Returning true consumes every key, so nothing beneath the popup sees it; handleKey
			// only decides whether to dismiss.
			handleKey(keyCode, event);
			return true;
		}
	};
	
	//当前窗口 正在下面 屏蔽下面的touch事件
	public View.OnTouchListener touchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Every touch is consumed, whatever handleTouch does with it.
			handleTouch(v, event); 
			return true;
		}
	};
	
	public BasePopup(View view) {
		super(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		attachListeners(view);
	}
	
	public BasePopup(View view, int width, int height) {
		super(view, width, height, true);
		attachListeners(view);
	}

	public BasePopup(View view, int width, int height, boolean popup) {
		super(view, width, height, popup);
		attachListeners(view);
	}
	
	/**
	 * 初始化监听事件
	 */
	public final void attachListeners(View view) {
		// Focus lets the content view's key listener receive key events.
		setFocusable(true);
		setOutsideTouchable(true);
		view.setOnKeyListener(keyListener);
		view.setOnTouchListener(touchListener);
		// The overridden update also makes the content view focusable in touch mode, so keys still
		// arrive after the user has touched the screen.
		update();
	}
	
	
	public void handleKey(int keyCode, KeyEvent event) {
		// Menu and search dismiss on press and back on release; other keys and other actions do
		// nothing.
		switch (event.getAction()) {
		case KeyEvent.ACTION_DOWN:
			if (keyCode == KeyEvent.KEYCODE_MENU
					|| keyCode == KeyEvent.KEYCODE_SEARCH) {
				this.dismiss();
			}
			break;
		case KeyEvent.ACTION_UP:
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				this.dismiss();
			}
			break;
		}
	}
	
	public abstract void handleTouch(View view, MotionEvent event);
	
	/**
	 * 判断坐标是否在屏幕外
	 */
	public boolean isOffscreen(int coord) {
		// Only negative values count, so a coordinate past the right or bottom edge returns false.
		return coord < 0;
	}
	
	/**
	 * 加载view
	 */
	static public View inflateView(Context context, int layout) {
		LayoutInflater inflater  = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null root, the layout's top-level layout_ attributes have no parent to apply to.
		return inflater.inflate(layout, null);
	}
	
	public int getContentHeight() {
		// Returns 0 until the content view has been laid out.
		return getContentView().getHeight();
	}
	
	public abstract void onShown(View parent);
	public abstract void onHidden();
	
	public void showAtBottom(View parent) {
		setFocusable(true);
		super.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	public void showAtOffset(View parent, int y) {
		setFocusable(true);
		// With no gravity, y is an offset from the top-left of the parent's window.
		super.showAtLocation(parent, Gravity.NO_GRAVITY, 0, y);
	}
	
	public void showAsDropDown(View anchor) {
		setFocusable(true);
		super.showAsDropDown(anchor);
	}
	
	public void showAsDropDown(View anchor, int xOffset, int yOffset) {
		setFocusable(true);
		super.showAsDropDown(anchor, xOffset, yOffset);
	}
	
	public void showAtLocation(View parent, int gravity, int x, int y) {
		setFocusable(true);
		super.showAtLocation(parent, gravity, x, y);
	}
	
	@Override
	public void update() {
		setFocusable(true);
		getContentView().setFocusableInTouchMode(true);
		getContentView().setFocusable(true);
		super.update();
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void onClick(View v) {
		
	}
	
}
