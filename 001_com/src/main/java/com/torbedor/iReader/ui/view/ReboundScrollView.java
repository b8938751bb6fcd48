/*
 * Lets the single child of a ScrollView be dragged past the top or bottom edge, then slides it
 * back when the finger lifts. onInterceptTouchEvent records the down position and claims mostly
 * vertical drags when the content is exactly as tall as the view. onTouchEvent feeds every event
 * to handleTouch before normal scrolling. On MOVE at an edge, handleTouch saves the child's bounds
 * once in originalBounds and shifts the child by a third of the finger movement. On UP,
 * reboundToOrigin animates the child back and empties originalBounds, which is also the
 * "displaced" flag canRebound reads.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * 可以在上下滑动到边界的时候出现回弹效果
 */
public class ReboundScrollView extends ScrollView
{
   public static final String TAG = "ReboundScrollView";
   /**
    * Set from the first child in onFinishInflate; onTouchEvent skips handleTouch while it is null.
    */
   public View contentView; // 只有一个子View，是容器
   /**
    * Empty means the child sits at its normal place; filled on the first overdrag MOVE and emptied
    * again by reboundToOrigin.
    */
   public Rect originalBounds = new Rect();
   /**
    * Y of the last point the content followed, seeded on ACTION_DOWN during interception and
    * advanced by handleTouch.
    */
   public float lastTouchY;
   public GestureDetector gestureDetector;

   // --------------------- 初始化 ------------- // 

   public ReboundScrollView(Context context)
   {
      super(context);
      initGesture();
   }

   public ReboundScrollView(Context context, AttributeSet attrs)
   {
      super(context, attrs);
      initGesture();
   }

   public ReboundScrollView(Context context, AttributeSet attrs, int defStyle)
   {
      super(context, attrs, defStyle);
      initGesture();
   }

   public final void initGesture()
   {
      gestureDetector = new GestureDetector(getContext(), scrollGestureListener);
   }

   // --------------------- 回弹开放方法 ------------- // 

   public void reboundToOrigin()
   {
      // Animates from the current displacement back to zero; e.g. a child whose top was dragged
      // from 0 to 60 starts drawn 60 px down and slides up over 200 ms.
      Animation am = new TranslateAnimation(0, 0, contentView.getTop() - originalBounds.top, 0);
      am.setDuration(200);
      contentView.startAnimation(am);
      // The real bounds are restored at once; only the drawing of the child is shifted by the
      // running animation, so the view looks like it slides while layout is already back.
      contentView.layout(originalBounds.left, originalBounds.top, originalBounds.right, originalBounds.bottom);
      // Emptying the rect makes canRebound false and lets the next overdrag record fresh bounds.
      originalBounds.setEmpty();
   }

   public boolean canRebound()
   {
      return !originalBounds.isEmpty();
   }

   // --------------------- 监听Touch事件 ------------- // 

   @Override
   public void onFinishInflate()
   {
      super.onFinishInflate();

      // ScrollView只能有一个子View
      if (getChildCount() > 0)
         contentView = getChildAt(0);
   }

   @Override
   public boolean onInterceptTouchEvent(MotionEvent ev)
   {
      // false --> 不拦截事件； true --> 拦截，传递给onTouchEvent
      if (ev.getAction() == MotionEvent.ACTION_DOWN)
         lastTouchY = ev.getY();

      boolean result = false;
      // True only when the listener's onScroll sees more vertical than horizontal movement.
      result = gestureDetector.onTouchEvent(ev);
      
      // 竖直滑动且内容高度与自身相同时拦截
      result = result && contentView.getMeasuredHeight() == getHeight();
      // Anything not claimed here still goes through ScrollView's own interception, so ordinary
      // scrolling keeps working.
      return result || super.onInterceptTouchEvent(ev);
      
   }

   @Override
   public boolean onTouchEvent(MotionEvent ev)
   {
      if (contentView != null)
         handleTouch(ev);
      // ScrollView still handles every event, so the content scrolls normally whenever it is not
      // at an edge.
      return super.onTouchEvent(ev);
   }

   public void handleTouch(MotionEvent ev)
   {
      switch (ev.getAction())
      {
      case MotionEvent.ACTION_MOVE: // 用户手指一直按住，在屏幕上拖动
         float curTouchY = ev.getY();

         // This is the change since the point the content last followed, so each step moves the
         // content by a third of the finger movement and the remainder carries to the next MOVE.
         int offset = (int) (curTouchY - lastTouchY);
         // The child is displaced only when dragging further past the edge already reached, or
         // when the content cannot scroll at all.
         if (Math.abs(offset) != 0 && (isAtScrollEdge(offset) || isContentFullHeight()))
         {
            // 记录回弹前的原始位置
            if (originalBounds.isEmpty())
            {
               originalBounds.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(),
                     contentView.getBottom());
            }
            int step = offset / 3;
            int l = contentView.getLeft();
            int t = contentView.getTop() + step;
            int r = contentView.getRight();
            int b = contentView.getBottom() + step;
            contentView.layout(l, t, r, b);
            // Example: an offset of 10 gives step 3, so the child moves 3 px and lastTouchY
            // advances 9. An offset of -2 gives step 0 (integer division truncates), so nothing
            // moves until the drag reaches 3 px.
            lastTouchY += step * 3;
         }
         else
            lastTouchY = curTouchY;
         break;
      case MotionEvent.ACTION_UP: // 手指离开屏幕
         if (canRebound())
            reboundToOrigin();
         break;
      default:
         break;
      }
   }

   // --------------------- 事件处理 ------------- // 

   public final boolean isAtScrollEdge(int offset)
   {
      int contentHeight = contentView.getMeasuredHeight();
      int scrollViewHeight = getHeight();
      int scrollY = getScrollY();
      // return true表示到了上下边界
      if (scrollY == 0 && offset > 0)
         return true;
      // The bottom edge is the largest scrollY, content height minus view height; e.g. 1500 and
      // 1000 give 500.
      if (scrollY == contentHeight - scrollViewHeight && offset < 0)
         return true;
      return false;
   }

   public final boolean isContentFullHeight()
   {
      // 内容高度与ScrollView高度相同，无法滚动
      return contentView.getMeasuredHeight() == getHeight();
   }

   public GestureDetector.SimpleOnGestureListener scrollGestureListener = new GestureDetector.SimpleOnGestureListener()
   {


      // distanceX and distanceY are deltas since the previous scroll callback, so this judges the
      // current direction, not the whole drag.
      @Override
      public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
      {
         // 如果x方向上的位移超过y方向，就不拦截
         if (Math.abs(distanceX) < Math.abs(distanceY))
            return true;
         else
            return false;
      }

   };

}
