/*
 * Turns the aliquot row into a stepper. Each cell's mAliquotValue is added to currentValue, and
 * the result wraps around inside the range minValue to maxValue. A tap applies one step, and a
 * long press repeats the step every 100ms while the cell stays pressed. The value text updates on
 * every step, and seekListener gets onStart for each step. When stepping settles, cell enabled
 * states are refreshed, and a debounced message repaints the value and calls onUpdate.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

import app.view.callback.AliquotListener;
import app.view.callback.IntPositionListener;

/**
  *   Line_Seek 简单非定制化
 */
public class Line_Aliquots_Seek extends Line_Aliquots {
	public static final int MSG_UPDATE_VALUE = 2; // 更新显示的值
	public IntPositionListener seekListener;
	public int minValue;
	public int maxValue;
	public int currentValue;
	public boolean repeat;


	/**
	 * With no looper argument it handles messages on the thread that created the view. The
	 * pending-message removal before each send collapses bursts of steps into one update.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		    if(msg.what == MSG_UPDATE_VALUE){
		    	setShowValue(String.valueOf(currentValue));
		    	if(seekListener!=null){
		    		seekListener.onUpdate(minValue, maxValue, currentValue);
		    	}
		    }
		}
	};

	public Line_Aliquots_Seek(Context context) {
		this(context, null);
	}

    public Line_Aliquots_Seek(Context context, AttributeSet paramAttributeSet) {
        super(context, paramAttributeSet);
        // These listeners are installed before setupSeek builds the cells, so bindAliquot attaches
        // them. Calling setListenerAliquot afterwards replaces the stepping click behaviour.
        initListeners();
    }

    private void initListeners() {
        longClickListener = new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                handleAliquotPress(view, (Aliquot) view.getTag());
                return true;
            }
        };

        aliquotListener = new AliquotListener() {
            @Override
            public void onAliquot(View view, Aliquot aliquot) {
                changeValue(aliquot);
                updateSelection(aliquot);
            }
        };
        repeat = true;
    }

    public void setRepeat(boolean bool) {
    	repeat = bool;
	}

    /**
     * The range and start value are stored as given without checks, so a current value outside the
     * range is shown until the first step wraps it.
     */
    public void setupSeek(ArrayList<Aliquot> aliquots, int min, int max, int current) {
    	super.addAliquots(aliquots);
       	minValue = min;
       	maxValue = max;
       	currentValue = current;
       	setShowValue(String.valueOf(current));
    }


	public void setupSeek(ArrayList<Aliquot> aliquots, boolean selectMode, int min, int max, int current) {
		super.addAliquots(aliquots,selectMode);
		minValue = min;
		maxValue = max;
       	currentValue = current;
       	setShowValue(String.valueOf(current));
	}


	/**
	 * Example: with min 0, max 10 and current 9, a step of +2 gives 11, which is above max and
	 * wraps to 0. A step of -1 from 0 gives -1, which is below min and wraps to 10.
	 */
	public void changeValue(Aliquot aliquot) {
		int tempValue = currentValue;
		tempValue += aliquot.mAliquotValue;
		if(tempValue < minValue){
			tempValue = maxValue;
		}
		if( tempValue > maxValue ){
			tempValue = minValue;
		}
		currentValue = tempValue;
		setShowValue(String.valueOf(tempValue));
		if(seekListener != null) {
			seekListener.onStart(minValue, maxValue, currentValue);
		}
	}
       /**
        * 设置监听
        */
	public void setListenerAliquot_Seek(IntPositionListener seekListener) {
		this.seekListener = seekListener;
	}

    /**
     * 更新选中的aliquot
     * @param aliquot
     */
	private void updateSelection(Aliquot aliquot) {
		// Reaching either bound calls disableOthers with the pressed cell's id, which has an
		// effect only when the disabled flag is set. Any other value re-enables every cell.
		if(minValue == currentValue){
			disableOthers(aliquot.mAliquotId);
		}else{
		    if(maxValue == currentValue){
		    	disableOthers(aliquot.mAliquotId);
            }else{
            	enableAll();
            }
		}
		handler.removeMessages(MSG_UPDATE_VALUE);
		handler.sendEmptyMessageDelayed(MSG_UPDATE_VALUE, 100);
	}

	/**
	 * Returning true from the long-click listener consumes the press, so no click step follows on
	 * release. The repeat re-posts itself every 100ms, and the final pass after release, when
	 * repeat is off, or when the cell is disabled runs updateSelection once.
	 */
	private void handleAliquotPress(final View view, final Aliquot aliquot) {
		changeValue(aliquot);
		if (repeat && view.isPressed() && view.isEnabled()) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					handleAliquotPress(view, aliquot);
				}
			}, 100);
		} else {
			updateSelection(aliquot);
		}
	}

}
