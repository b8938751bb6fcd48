/*
 * A ListView that remembers where the current touch gesture started and last moved, and uses this
 * to report over-scrolls to an optional listener as a request to load results forward (past the
 * bottom) or back (past the top). onTouchEvent records the Y positions, and onOverScrolled reads
 * them only when the over-scroll offset is zero. It also carries an arbitrary tag object and can
 * tell whether its last child reaches the bottom edge.
 */
package com.torbedor.iReader.read.Search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.torbedor.iReader.tools.LOG;

public class SearchListView extends ListView
{
    public interface OnLoadListener
    {
        void onLoadForward();
        void onLoadBack();
    }
    
    public OnLoadListener onLoadListener = null;
    
    public float downY = 0;
    public float lastY = 0;
    public boolean touchFlag = false;
    public Object tag = null;


    public SearchListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    
    public SearchListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public SearchListView(Context context)
    {
        super(context);
    }

    
    public Object getSearchTag()
    {
        return tag;
    }
    
    public void setOnLoadListener(OnLoadListener listener)
    {
        onLoadListener = listener;
    }
    
    public void setSearchTag(Object tag)
    {
        this.tag = tag;
    }
    
    /**
     * A positive scrollY counts as forward and a negative one as back. With a zero offset, a
     * finger moving from Y 100 to Y 300 gives dy = 200, so onLoadBack runs, while dy = 0 triggers
     * nothing. The superclass is called in every case so normal over-scroll handling still
     * happens.
     */
    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY)
    {
        if(onLoadListener == null)
        {
            super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
            return;
        }
        
        if(scrollY > 0)
            onLoadListener.onLoadForward();
        else if(scrollY < 0)
            onLoadListener.onLoadBack();
        else
        {
            // no scroll offset: use the direction of the finger movement
            float dy = lastY - downY;
            if(dy > 0)
                onLoadListener.onLoadBack();
            else if(dy < 0)
             onLoadListener.onLoadForward();
        }
        
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    /**
     * Only records positions and always hands the event to the superclass, so scrolling and item
     * clicks behave as in a plain ListView.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        switch(ev.getAction())
        {
            case MotionEvent.ACTION_DOWN :
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_UP :
                LOG.E("test scroll","ACTION_UP: ");
                lastY = ev.getY();
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Returns false when no child views are attached. Otherwise it checks whether the last
     * attached child ends at or below the view's measured height.
     */
    public boolean isAtBottom()
    {
        int count = getChildCount();
        if(count == 0)
            return false;
        
        View view = getChildAt(count - 1);
        return view.getBottom() >= getMeasuredHeight();
    }
}
