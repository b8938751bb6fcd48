/*
 * Base for slide-in popup windows built on a RelativeLayout: each constructor runs the subclass's
 * initView, and show() and dismiss() either play an animation that the subclass builds or skip it,
 * depending on showAnimation. Two shared Animation listeners turn the platform's animation
 * callbacks into integer codes and send them to both optional listeners: 1 and 2 for the start and
 * end of showing, 3 and 4 for the start and end of dismissing. statusListener hears onShow on
 * every show(), but hears onDismiss only when dismissing without animation. So when animation is
 * on, the end of a dismiss is known only through code 4. closeListener is stored here for
 * subclasses to fire.
 */
package com.torbedor.iReader.bookCityWindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import l8.AnimationListener;
import l8.BkshAnimationListener;
import l8.CloseIconListener;
import l8.WindowListener;

public abstract class AbsCommonWindow extends RelativeLayout
{
    /**
     * When true, show() and dismiss() play the subclass animations. Subclasses may clear it at run
     * time, as a touch-to-close does, so that the following dismiss() is immediate; it then stays
     * false for later shows too.
     */
    public boolean              showAnimation             = true;

    /**
     * Receives codes 1 to 4 from the two Animation listeners below, and so does
     * bkshAnimationListener; either may be null and is then skipped.
     */
    public AnimationListener animationListener;

    public BkshAnimationListener bkshAnimationListener;
    
    public WindowListener      statusListener;

    public CloseIconListener   closeListener;

    public AbsCommonWindow(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // initView runs inside the constructor chain, before any field initializers of a subclass
        // run. Views that a subclass assigns in initView must therefore be fields without an
        // initializer, or the initializer would overwrite them. The listener fields of this class
        // are already set at this point.
        initView(context);

    }

    public AbsCommonWindow(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    public AbsCommonWindow(Context context)
    {
        super(context);
        initView(context);
    }

    /**
     * 初始化窗口
     * 
     * @param context
     */
    public abstract         void initView(Context context);

    /**
     * 创建显示动画Animation
     * 
     * @return
     */
    public abstract Animation createShowAnimation();

    /**
     * 创建退出动画Animation
     * 
     * @return
     */
    public abstract Animation createDismissAnimation();

    /**
     * 开始显示动画
     */
    private void startShowAnimation()
    {
        // Attaching showAnimationListener makes the start and end of this run report codes 1 and
        // 2.
        Animation anim = createShowAnimation();
        anim.setAnimationListener(showAnimationListener);
        startAnimation(anim);
    }

    /**
     * 开始退出动画
     */
    private void startDismissAnimation()
    {
        // Attaching dismissAnimationListener makes this run report codes 3 and 4. The view itself
        // is not hidden or removed here; whoever listens for code 4 has to do that.
        Animation anim = createDismissAnimation();
        anim.setAnimationListener(dismissAnimationListener);
        this.startAnimation(anim);
    }

    /**
     * 显示窗口
     */
    public void show()
    {
        // onShow fires right after the animation starts, not when it ends. With showAnimation
        // false the view just appears, and onShow is the only signal.
        if (showAnimation)
        {
            startShowAnimation();
        }
        if (statusListener != null)
        {
            statusListener.onShow();
        }
    }

    /** 是否显示动画 */
    public boolean isShowAnimation()
    {
        return showAnimation;
    }

    /** 设置动画监听 */
    public void setAnimationListener(AnimationListener animationListener)
    {
        this.animationListener = animationListener;
    }
    
    public void setBkshAnimationListener(BkshAnimationListener listener) {
    	bkshAnimationListener = listener;
    }

    /**
     * 设置显示和退出窗口时是否带动画
     */
    public void setShowAnimation(boolean bool)
    {
        this.showAnimation = bool;
    }

    /** 状态监听：显示时触发onShow()，无动画退出时触发onDismiss() */
    public void setStatusListener(WindowListener statusListener)
    {
        this.statusListener = statusListener;
    }

    /**
     * 退出窗口，是否关闭动画
     */
    public void dismiss()
    {        
        // With animation on, onDismiss is never called and removal must be driven by code 4.
        // Without animation, onDismiss is the signal, and nothing happens at all if statusListener
        // is null.
        if (showAnimation)
        {
            startDismissAnimation();
        }
        else if (statusListener != null)
        {
            statusListener.onDismiss();
        }
    }

    /**
     * Reports 1 when the show animation starts and 2 when it ends, to each listener that is set.
     * Repeats report nothing.
     */
    public Animation.AnimationListener showAnimationListener = new Animation.AnimationListener()
                                                      {

                                                          @Override
                                                          public void onAnimationStart(Animation animation)
                                                          {
                                                              if (animationListener != null)
                                                              {
                                                                  animationListener.onAnimation(1);
                                                              }
                                                              if (bkshAnimationListener != null) {
                                                              	bkshAnimationListener.onAnimation(1);
                                                              }
                                                          }

                                                          @Override
                                                          public void onAnimationRepeat(Animation animation)
                                                          {

                                                          }

                                                          @Override
                                                          public void onAnimationEnd(Animation animation)
                                                          {
                                                              if (animationListener != null)
                                                              {
                                                                  animationListener.onAnimation(2);
                                                              }
                                                              if (bkshAnimationListener != null) {
                                                              	bkshAnimationListener.onAnimation(2);
                                                              }
                                                          }
                                                      };

    /**
     * Counterpart of showAnimationListener for dismissing: 3 on start and 4 on end, with repeats
     * ignored.
     */
    public Animation.AnimationListener dismissAnimationListener = new Animation.AnimationListener()
                                                         {
                                                             @Override
                                                             public void onAnimationStart(Animation animation)
                                                             {
                                                                 if (animationListener != null)
                                                                 {
                                                                     animationListener.onAnimation(3);
                                                                 }
                                                                 if (bkshAnimationListener != null) {
                                                                 	bkshAnimationListener.onAnimation(3);
                                                                 }
                                                             }

                                                             @Override
                                                             public void onAnimationRepeat(Animation animation)
                                                             {

                                                             }

                                                             @Override
                                                             public void onAnimationEnd(Animation animation)
                                                             {
                                                                 if (animationListener != null)
                                                                 {
                                                                     animationListener.onAnimation(4);
                                                                 }
                                                                 if (bkshAnimationListener != null) {
                                                                 	bkshAnimationListener.onAnimation(4);
                                                                 }
                                                             }
                                                         };

}
