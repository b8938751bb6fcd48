package com.vellelor.iReader.ui.extension.control;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.vellelor.iReader.listener.OnFloatControlListener;

/**
 * @class AbsFloatControl
 * @ingroup Controls
 * @brief 浮动控制控件抽象基类
 */
public abstract class AbsFloatControl extends FrameLayout {
	/**
	 * Delay, in milliseconds, before the hide check runs again.
	 */
	static final private long TIMEOUT = 2000; 
	
	View mOwnerView;
	Context mContext;
	Handler mHandler;
	Runnable mRunnable;
	OnFloatControlListener mListener;
	WindowManager mWM;
	WindowManager.LayoutParams mLayoutParams;
	int mMin;
	int mMax;
	
	/**
	 * Constructor
	 * @param context
	 */
	public AbsFloatControl(Context context, View owner) {
    	this(context, null, owner);
    }

	/**
	 * Constructor
	 * @param context
	 * @param attrs
	 * @param owner
	 */
    public AbsFloatControl(Context context, AttributeSet attrs, View owner) {
		super(context, attrs);
		
		mOwnerView = owner;
    	newHandler();
    	
		mContext = context;
		mLayoutParams = new WindowManager.LayoutParams();
	}

    /**
     * 定时检查
     */
    final protected void runnable(){
		// While the control holds focus, the check re-posts itself every TIMEOUT; the first time
		// it runs without focus, it hides the control and stops.
		mRunnable = new Runnable(){
			public void run(){
				if (!hasFocus()) {
					hide();
				}else{
					mHandler.removeCallbacks(mRunnable);
					mHandler.postDelayed(mRunnable, TIMEOUT);
				}
			}
		};
    }
    
    /**
     * 延迟隐藏
     */
    final public void postDelayHide() {
    	// Does nothing until runnable() has built mRunnable.
    	if (null != mRunnable) {
    		mHandler.removeCallbacks(mRunnable);
    		mHandler.postDelayed(mRunnable, TIMEOUT);
    	}
    }

	/**
	 * Get the min value of progress 
	 * @return min value 
	 */
    final public int getMin() {
    	return mMin;
    }
    
	/**
	 * Get the max value of progress 
	 * @return max value 
	 */
    final public int getMax() {
    	return mMax;
    }
    
	/**
	 * Get the range of progress 
	 * @return range of values
	 */
    final public int getRange() {
    	// Assumes mMax is at least mMin; otherwise the range is negative.
    	return mMax - mMin;
    }
    
	/**
	 * Get the progress
	 * @return the progress
	 */
    public abstract int getProgress();
    
	/**
	 * Show the info text when the control is showing
	 */
	public abstract void showInfo(String info);
    
	/**
	 * Show the control
	 */
    public abstract void show();
	
	/**
	 * Hide the control
	 */
    public abstract void hide();
    
    /**
     * 浮动滚动条监听器
     */
    final public void setListener(OnFloatControlListener listener) {
		mListener = listener;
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
		// Both message cases are empty, so messages sent here have no effect.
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
