/*
 * A floating progress panel showing a bar and a percent label at the bottom-left, added through
 * WindowManager over the owner view's window. Child views are inflated lazily on the first show.
 * Until then, setProgress, hide and postDelayHide do nothing, because mProgressBar is still null.
 * A non-null mLayoutParams.token marks the panel as added: hide removes the panel and clears the
 * token, so the next show adds it again.
 */
package com.vellelor.iReader.ui.extension.control;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vellelor.iReader.R;

/**
 * @class FloatProgressBar
 * @ingroup Controls
 * @brief 浮动进度条
 */
public final class FloatProgressBar extends FrameLayout {
	/**
	 * Used as the delay for postDelayHide and as the fade duration.
	 */
	static final private long TIMEOUT = 500; // ms
	private static final int SHOW_MSG = 0;
	
	Context mContext;
	Handler mHandler;
	Runnable mShow;
	Runnable mHide;
	WindowManager mWM;
	WindowManager.LayoutParams mLayoutParams;
	
	View mOwnerView;
	ProgressBar mProgressBar;
	TextView mText;
	
	/**
	 * Constructor
	 * @param context
	 */
	public FloatProgressBar(Context context, View owner) {
    	this(context, owner, null);
    }

	/**
	 * Constructor
	 * @param context
	 * @param attrs
	 */
    public FloatProgressBar(Context context, View owner, AttributeSet attrs) {
		super(context, attrs);
		
		mContext = context;
		mOwnerView = owner;
    	mHandler = new Handler();
    	mLayoutParams = new WindowManager.LayoutParams();
    	
		// Stays invisible until show makes it visible.
		setVisibility(View.INVISIBLE);
		
		// show reposts this runnable to retry while the owner view has no window token yet.
		mShow = new Runnable() {
			public void run() {
				show();
			}
		};

		mHide = new Runnable() {
			public void run() {
				hide();
			}
		};
	}
    
    /**
     * create self
     */
	private void create(Context context, AttributeSet attrs) {
		// setup layout
		mLayoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
		// The panel never takes focus or touches, so input passes to the window beneath it.
		// NO_LIMITS lets it extend past the screen edges.
		mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
					| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
					| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
		mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mLayoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
		mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
		mLayoutParams.format = PixelFormat.TRANSPARENT;
		mLayoutParams.windowAnimations = android.R.style.Animation_Toast;
        setLayoutParams(mLayoutParams);
	
        setMeasureAllChildren(true);
        
        // setup view 
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this layout lets findViewById on this view find the inflated children
		// below.
		inflater.inflate(R.layout.htmlprogressctrl, this, true);
		
	    // "window" is the value of Context.WINDOW_SERVICE.
	    mWM = (WindowManager) context.getSystemService("window");  
	    
		mText = (TextView) findViewById(R.id.htmlprogress_text);
		mProgressBar = (ProgressBar) findViewById(R.id.htmlprogress_bar);
	}
	
	/**
	 * Fade the popup.
	 */
	private void fade(int visibility, float startAlpha, float endAlpha) {
		AlphaAnimation anim = new AlphaAnimation(startAlpha, endAlpha);
		anim.setDuration(TIMEOUT);
		startAnimation(anim);

		setVisibility(visibility);
	}
	
    /**
     * update progress bar
     */
    public void setProgress(int newProgress) {
    	if(mProgressBar != null){
    	    // A value of 42 sets the label to "42%"; the bar and label are updated together.
    	    mText.setText(newProgress + "%");
    		mProgressBar.setProgress(newProgress);
    	}
    }
    
	/**
	 * Starts the popup.
	 */
	public void show() {
		if(mProgressBar == null) {
			create(mContext, null);
		}
		
		// Drops any pending retry, so repeated calls leave at most one queued show.
		mHandler.removeCallbacks(mShow);
		// 宿主窗口尚未就绪时稍后重试
		if (mLayoutParams.token == null) {
			// If the owner is not attached yet, show posts itself and returns, retrying on each
			// message-loop pass until a token appears.
			if (mOwnerView.getWindowToken() == null) {
				mHandler.post(mShow);
				return;
			}
			mLayoutParams.token = mOwnerView.getWindowToken();
			mWM.addView(this, mLayoutParams);
		}
		
		setVisibility(View.VISIBLE);
	}

	/**
	 * Stops the popup.
	 */
	public void hide() {
		if(mProgressBar != null){
			// Cancels a pending delayed hide so it cannot run again after this explicit hide.
			mHandler.removeCallbacks(mHide);

			setVisibility(View.GONE);

			// removeView is called only when the panel is attached and was added, avoiding a
			// removal of a view the window manager does not hold.
			if (getParent() != null && (mLayoutParams.token != null)) {
				mWM.removeView(this);
			}

			mLayoutParams.token = null;
		}
	}

	/**
	 * Is showing(visible) ?
	 */
	public boolean isVisible() {
		return (VISIBLE == getVisibility());
	}

    /**
     * 延迟隐藏
     */
    final public void postDelayHide() {
    	if(mProgressBar != null){
    		mHandler.removeCallbacks(mHide);
    		// Each call restarts the 500 ms countdown, so frequent calls keep pushing the hide
    		// back.
    		mHandler.postDelayed(mHide, TIMEOUT);
    	}
    }
}
