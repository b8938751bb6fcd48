/*
 * A SeekBar that paints loadingDrawable, stretched over its padded content area, beneath the
 * normal bar and thumb. It can also ignore presses that start away from the thumb. Each
 * constructor reads the scaled touch slop, which widens the thumb's hit area in onTouchEvent.
 * setThumb keeps the thumb drawable so its bounds can be tested, and setIsJustDownThumb turns that
 * test on.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.SeekBar;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;

public class IreaderSeekBar extends SeekBar {
	public int touchSlop;

    /**
     * Loaded from the app's resources when the view is built; setmBackgroundDrawable replaces it.
     */
    public Drawable loadingDrawable = APP.getResources().getDrawable(R.drawable.seek_bar_second_loading);
    public Drawable thumbDrawable;
    public boolean justDownThumb = false; // 只对拖动条有效，为true，只能在滑块上滑动才有效，否者任何地方都有效
    
    public IreaderSeekBar(Context context) {
        super(context);
        initTouchSlop(context);
    }
    
    public IreaderSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop(context);
    }
    
    public IreaderSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTouchSlop(context);
    }
    
    public final void initTouchSlop(Context context){
    	ViewConfiguration  conf = ViewConfiguration.get(context);
    	touchSlop = conf.getScaledTouchSlop();    	
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        canvas.save();
        
        canvas.translate(this.getPaddingLeft(), this.getPaddingTop());
        // Moves the origin to the centre of the content area so the bounds below can be symmetric:
        // 200px wide with 10px padding each side gives a 180px span, origin at x=100, bounds
        // -90..90.
        canvas.translate((this.getWidth() - this.getPaddingLeft() - this.getPaddingRight()) >> 1, (this.getHeight() - this.getPaddingTop() - this.getPaddingBottom()) >> 1);
        loadingDrawable.setBounds(-(this.getWidth() - this.getPaddingLeft() - this.getPaddingRight()) >> 1, 
        		-(this.getHeight() - this.getPaddingTop() - this.getPaddingBottom()) >> 1, 
        		((this.getWidth() - this.getPaddingLeft() - this.getPaddingRight()) >> 1), 
        		(this.getHeight() - this.getPaddingTop() - this.getPaddingBottom()) >> 1);
        loadingDrawable.draw(canvas);
        canvas.restore();
        // The canvas is restored first so the translation does not shift the bar and thumb drawn
        // on top.
        super.onDraw(canvas);
    }
 
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	float x = event.getX();
    	// A press whose x is more than touchSlop outside the thumb's bounds (shifted by the thumb
    	// offset) returns false, so the gesture is not taken; moves after an accepted press pass
    	// through normally.
    	if(justDownThumb && event.getAction() == MotionEvent.ACTION_DOWN && thumbDrawable != null &&((x > thumbDrawable.getBounds().right + this.getThumbOffset()+ touchSlop)||
    			(x < thumbDrawable.getBounds().left + this.getThumbOffset()- touchSlop))){
    		return false;
    	}else{
    		return super.onTouchEvent(event);    		
    	}
    }
    
    @Override
    public void setThumb(Drawable thumb){
    	this.thumbDrawable = thumb;
    	// A null thumb is recorded, which disables the hit test, but it is not passed to SeekBar,
    	// which keeps drawing its previous thumb.
    	if(thumb != null)
    		super.setThumb(thumb);
    }
    
    public void setIsJustDownThumb(boolean isJustDownThumb){
    	justDownThumb = isJustDownThumb;
    }
    
    public void setmBackgroundDrawable(Drawable mBackgroundDrawable){
    	loadingDrawable = mBackgroundDrawable;
    }
}
