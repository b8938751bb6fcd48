/*
 * A floating bar with stop, back and forward image buttons, placed across the bottom of the owner
 * view's window through WindowManager. Buttons are inflated lazily by create, on the first show or
 * setVisible(true). Click listeners set earlier are kept in fields and attached at that point. A
 * non-null mLayoutParams.token means the bar was added. hide removes the bar and clears the token
 * so a later show can add it again.
 */
package com.vellelor.iReader.ui.extension.control;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.vellelor.iReader.R;

public final class FloatSearchBar extends FrameLayout {
	Context mContext;
	Handler mHandler;
	WindowManager mWM;
	WindowManager.LayoutParams mLayoutParams;

	/**
	 * Listener fields let callers set listeners before the buttons exist; create attaches them.
	 */
	OnClickListener mStopClickListener;
	OnClickListener mBackClickListener;
	OnClickListener mForwardClickListener;

	ImageButton mStopButton;
	ImageButton mBackButton;
	ImageButton mForwardButton;
	
	View mOwnerView;
	
	/**
	 * Constructor
	 * @param context
	 */
	public FloatSearchBar(Context context, View owner) {
    	this(context, null, owner);
    }

	/**
	 * Constructor
	 * @param context
	 * @param attrs
	 */
    public FloatSearchBar(Context context, AttributeSet attrs, View owner) {
		super(context, attrs);
		
		mOwnerView = owner;
    	newHandler();
    	
		mContext = context;
		mLayoutParams = new WindowManager.LayoutParams();;
	}
    
    /**
     * create self
     */
	protected void create(Context context, AttributeSet attrs) {
		// setup layout
		mLayoutParams.gravity = Gravity.FILL_HORIZONTAL | Gravity.BOTTOM;
		// Unlike the progress panel, touches are accepted so the buttons work. NOT_FOCUSABLE keeps
		// key input and focus with the window underneath.
		mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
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
		// Inflates into this layout, so the findViewById calls below search the bar's own
		// children.
		inflater.inflate(R.layout.floatsearch, this, true);
		
	    mWM = (WindowManager) context.getSystemService("window");  
	    
		mStopButton = (ImageButton) findViewById(R.id.stop);
		mBackButton = (ImageButton) findViewById(R.id.back);
		mForwardButton = (ImageButton) findViewById(R.id.forward);

		// Set listenner
		if(mStopClickListener != null) mStopButton.setOnClickListener(mStopClickListener);
		// Only listeners that were set before create are attached here; later ones are attached
		// directly by the setters.
		if(mBackClickListener != null) mBackButton.setOnClickListener(mBackClickListener);
		if(mForwardClickListener != null) mForwardButton.setOnClickListener(mForwardClickListener);
	}
	
	/**
	 * Fade the popup.
	 */
	private void fade(int visibility, float startAlpha, float endAlpha) {
		// Fixed 1000 ms alpha animation; the visibility is set at once, not when the animation
		// ends.
		AlphaAnimation anim = new AlphaAnimation(startAlpha, endAlpha);
		anim.setDuration(1000);
		startAnimation(anim);

		setVisibility(visibility);
	}
	
	/**
	 * Starts the popup.
	 */
	public void show() {
		// A null stop button means create has not run yet.
		if(mStopButton == null) {
			create(mContext, null);
		}
		
		if (mLayoutParams.token == null) {
			// Without an owner token nothing is added and no retry is scheduled, yet visibility is
			// still set to VISIBLE below.
			if (mOwnerView.getWindowToken() != null) {
				mLayoutParams.token = mOwnerView.getWindowToken();
				mWM.addView(this, mLayoutParams);
			}
		}
		
		setVisibility(View.VISIBLE);
	}

	/**
	 * Stops the popup.
	 */
	public void hide() {
		if(mStopButton != null){
			// Does nothing unless the bar was added by show, which is signalled by a non-null
			// token.
			if(mLayoutParams.token != null){
				fade(View.GONE, 1.0f, 0.0f);

				setVisibility(View.GONE);

				if (getParent() != null) {
					mWM.removeView(this);
				}

				// Clearing the token lets the next show call addView again.
				mLayoutParams.token = null;
			}
		}
	}

	/**
	 * Reflects only this view's visibility flag, not whether it is attached to the window manager.
	 */
	public boolean isVisible() {
		return (getVisibility() == View.VISIBLE);
	}
	
	/**
	 * Returns the window gravity, which create sets to FILL_HORIZONTAL combined with BOTTOM.
	 */
	final public int getGravity() {
		return mLayoutParams.gravity;
	}

	/**
	 * Showing here only creates the views and sets visibility, without adding the bar to the
	 * window manager. Hiding removes the bar first if it was created, then marks it INVISIBLE.
	 */
	public void setVisible(boolean visible) {
		if(visible){
			if(mStopButton == null){
				create(mContext, null);
			}
			setVisibility(View.VISIBLE);
		}else{
			if(mStopButton != null){
				hide();
			}
			setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Stores the listener for a later create and also applies it at once if the button already
	 * exists.
	 */
	final public void setStopListener(OnClickListener listener){
		mStopClickListener = listener;
		if(mStopButton != null) mStopButton.setOnClickListener(listener);
	}
	
	final public void setBackListener(OnClickListener listener){
		mBackClickListener = listener;
		if(mBackButton != null) mBackButton.setOnClickListener(listener);
	}

	final public void setForwardListener(OnClickListener listener){
		mForwardClickListener = listener;
		if(mForwardButton != null) mForwardButton.setOnClickListener(listener);
	}
	
	/**
	 * Needs create to have run, through show or setVisible(true), since mBackButton is null until
	 * then.
	 */
	final public void setBackButtonVisible(boolean visible){
		mBackButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}
	
	/**
	 * Like the back button, this needs create to have run first, since mForwardButton is null
	 * until then.
	 */
	final public void setForwardButtonVisible(boolean visible){
		mForwardButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}
	
    /**
     * 创建处理消息
     */    
    private static final int ADD_MSG = 0;
    private static final int REMOVE_MSG = 1;
    
    /**
     * create handler
     */
    private void newHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case ADD_MSG: {
				}
					break;

				case REMOVE_MSG: {
				}
					break;

				default:
					break;
				}
			}
		};
	}
}
