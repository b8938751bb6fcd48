/*
 * Draws a fixed-size card that either stays flat on its unflipped artwork or turns 180 degrees
 * about its vertical axis, changing to the claimed artwork with its value and title partway
 * through. FlipAnimation writes its interpolated time into the shared progress field, and onDraw
 * turns that value into a Camera rotation and depth push. Callers set the value, the state and, if
 * needed, the listener before calling startAnimation, because the listener is copied into the
 * animation at start. Only a state other than STATE_DEFAULT makes onDraw rotate the card;
 * STATE_DEFAULT always draws the flat background.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.animation.IreaderAnimation;
import com.torbedor.read.R;

/**
 * 金币券3D翻转View
 * 翻转同时会改变为已使用或为获得状态
 */
@SuppressLint("UseCompatLoadingForDrawables")
public class SignCardView extends View
{
    /** 默认状态，未激活 */
    public static final int STATE_DEFAULT= 0;
    /** 已激活，未使用状态 */
    public static final int STATE_ACTIVE = 1;
    /** 已使用状态 */
    public static final int STATE_USED = 2;
    /** 翻转动画时长 */
    public static int ANIMATION_DURATION = 1000;

    /** 金币卷状态 */
    public int state;
    /** 卡片面值  */
    public int value;
    /** 卡片背景图 */
    public BitmapDrawable cardDrawable;
    /** 标题文字的画笔 */
    public TextPaint subtitlePaint;
    /** 面值文字的画笔 */
    public TextPaint valuePaint;
    /** 标题文字的排版布局 */
    public StaticLayout titleLayout;
    /** 面值文字的排版布局 */
    public StaticLayout valueLayout;
    /** 记录当前是否翻转过 */
    public boolean flipped;
    /** 翻转动画进度 */
    public float progress = 0f;
    /** 翻转动画 */
    /** how long a card flip (and the move after it) takes, in ms */
    public static final long FLIP_DURATION = 1000L;
    /**
     * Inner (non-static) animation, so its callbacks can write progress and invalidate this view.
     */
    public FlipAnimation flipAnimation = new FlipAnimation();
    /** 动画进度监听 */
    public IreaderAnimation.IreaderAnimationListener listener;
    /** 内部使用的矩阵驱动 */
    public Camera camera;
    /** 内部使用的矩阵对象 */
    public Matrix matrix;

    public SignCardView(Context context)
    {
        super(context);
        init();
    }

    public SignCardView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    private void init()
    {
        camera = new Camera();
        matrix = new Matrix();

        // Card artwork and text are inset by these paddings, because both draw methods set the
        // drawable bounds from them.
        int leftPadding = Util.dipToPixel(getContext(), 5);
        int topPadding = Util.dipToPixel(getContext(), 6.5625f);
        setPadding(leftPadding, topPadding, leftPadding, topPadding);

        cardDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.sign_card_unclick);
        //用于绘签到卡上面值文字的画笔
        valuePaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        valuePaint.setTextSize(Util.sp2px(getContext(), 28f));
        valuePaint.setFakeBoldText(true);
        //用于绘签到卡上标题文字的画笔
        subtitlePaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        subtitlePaint.setTextSize(Util.sp2px(getContext(), 10f));
    }

    public IreaderAnimation.IreaderAnimationListener getIreaderAnimationListener()
    {
        return listener;
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        // Called before anything reads progress, so the rotation below uses whatever the animation
        // has passed to applyTransformation by this point.
        flipAnimation.onCallDraw(this);
        //初始化标题文字排版布局
        if (titleLayout == null)
        {
            // Built once at the first draw and sized to the width at that moment; nothing clears
            // it afterwards, unlike valueLayout.
            titleLayout = new StaticLayout(getResources().getString(R.string.voucher), subtitlePaint, getWidth(), Layout.Alignment.ALIGN_CENTER, 1f, 1f, true);
        }
        //初始化面值文字排版布局
        if (valueLayout == null)
        {
            valueLayout = new StaticLayout(String.valueOf(value), valuePaint, getWidth(), Layout.Alignment.ALIGN_CENTER, 1f, 1f, true);
        }
        if (state == STATE_DEFAULT)
        {
            drawBackground(canvas);
        } else
        {
            // Progress runs from 0 to 1, so a progress of 0.25 gives 45 degrees and 0.75 gives 135
            // degrees.
            float rotationY = progress * 180;
            float translateZ;
            if (rotationY <= 90)//卡片翻转角度，[0, 90]表示卡片背面，(90, 180]表示卡片正面
            {
                flipped = false;
                // Uses the drawable bounds from the previous draw. With a width of 200, progress
                // 0.25 pushes the card 25 units away, reaching 50 at the halfway point.
                translateZ = (cardDrawable.getBounds().width() / 2f) * progress;
            } else
            {
                flipped = true;
                // The depth falls back to 0 at progress 1. For example, with a width of 200 at
                // progress 0.75 the depth is 100 - 75 = 25, matching the back-face case. Adding
                // 180 turns 135 degrees into 315 degrees, so the front face is not drawn mirrored.
                translateZ = cardDrawable.getBounds().width() / 2f - (cardDrawable.getBounds().width() / 2f) * progress;
                rotationY = 180 + rotationY;

                //正面换成已领取卡片图
                if (state == SignCardView.STATE_ACTIVE)
                {
                    // The drawable is reloaded on every frame past the halfway point; mutate()
                    // keeps the alpha change on this instance instead of on state shared with
                    // other drawables loaded from the same resource.
                    cardDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.sign_card_lucky).mutate();
                    cardDrawable.setAlpha(255);
                } else if (state == SignCardView.STATE_USED)
                {
                    cardDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.sign_card_lucky).mutate();
                    cardDrawable.setAlpha(128);
                }
            }
            camera.save();
            matrix.reset();
            camera.translate(0f, 0f, translateZ);
            camera.rotateY(rotationY);
            camera.getMatrix(matrix);
            camera.restore();

            //将矩阵前置(0,0)的值移动到view中心。
            int centerX = getWidth() / 2;
            int centerY = getHeight() / 2;
            // Rotation happens about the view centre rather than the top-left corner. For example,
            // with a 200-wide view the points are shifted by -100, rotated, and then shifted back
            // by +100.
            matrix.preTranslate(-centerX, -centerY);
            //将矩阵后置(0,0)位置的值移动到view中心。
            matrix.postTranslate(centerX, centerY);

            //将上面操作的矩阵应用在画布上。
            canvas.concat(matrix);

            if (flipped)
            {
                drawFront(canvas);
            } else
            {
                drawBackground(canvas);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Ignores the parent's measure specs and always takes the dimension resources as its exact
        // size.
        setMeasuredDimension(MeasureSpec.makeMeasureSpec((int) getResources().getDimension(R.dimen.sign_card_width), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((int) getResources().getDimension(R.dimen.sign_card_height), MeasureSpec.EXACTLY));
    }

    /** 设置翻转动画的延时启动值 */
    public void setAnimationOffset(int startOffset)
    {
        flipAnimation.setStartOffset(startOffset);
    }

    /** 设置动画监听器 */
    public void setIreaderAnimationListener(IreaderAnimation.IreaderAnimationListener listener)
    {
        this.listener = listener;
    }

    /** 设置签到卡状态(特指翻转后的状态) */
    public void setState(int state)
    {
        this.state = state;
        valuePaint.setColor(getResources().getColor(R.color.color_780000));
        subtitlePaint.setColor(getResources().getColor(R.color.color_A6780000));
        if (state == STATE_ACTIVE)
        {
            // Set after setColor, because setColor also replaces the alpha with the colour's own.
            // In STATE_DEFAULT the colour's own alpha stays.
            valuePaint.setAlpha(255);
        } else if (state == STATE_USED)
        {
            valuePaint.setAlpha(128);
        }
    }

    /** 设置签到卡的面值 */
    public void setValue(int value)
    {
        // Clearing the layout makes the next onDraw rebuild it with the new number.
        valueLayout = null;
        this.value = value;
    }

    /**
     * 绘翻转后的纹理、面值和标题
     */
    private void drawFront(Canvas canvas)
    {
        //绘纹理
        cardDrawable.setBounds(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        cardDrawable.draw(canvas);

        //绘面值
        canvas.save();
        // Places the value text near the upper third. For example, a height of 300 and a layout
        // height of 60 give 100 - 20 = 80.
        canvas.translate(0, getHeight() / 3f - valueLayout.getHeight() / 3f);
        valueLayout.draw(canvas);
        canvas.restore();

        //绘标题
        canvas.save();
        // Uses integer division. With the same numbers the title starts at 100 + 30 plus 3dp, just
        // below the value.
        canvas.translate(0, getHeight() / 3 + valueLayout.getHeight() / 2 + Util.dipToPixel(getContext(), 3));
        titleLayout.draw(canvas);
        canvas.restore();
    }

    /**
     * 绘翻转前纹理
     */
    private void drawBackground(Canvas canvas)
    {
        //绘纹理
        cardDrawable.setBounds(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        cardDrawable.draw(canvas);
    }

    /** 开始翻转动画 */
    public void startAnimation()
    {
        // Reset before setting duration and listener, so every call restarts the flip from the
        // start. The listener is read from the field at this point, so later calls to
        // setIreaderAnimationListener do not reach an animation that is already running.
        flipAnimation.reset();
        flipAnimation.setDuration(FLIP_DURATION);
        flipAnimation.setAnimationListener(listener);
        flipAnimation.start();
        invalidate();
    }

    public class FlipAnimation extends IreaderAnimation
    {
        @Override
        public void applyTransformation(float interpolatedTime)
        {
            // This is the only writer of progress apart from cancel and the field's initial value.
            progress = interpolatedTime;
        }

        @Override
        public void cancel()
        {
            super.cancel();
            // Returns the card to the unrotated pose for the next draw.
            progress = 0;
        }

        @Override
        public void initialize()
        {
            super.initialize();
            // Forces a redraw so onDraw can drive the animation from its first frame.
            SignCardView.this.invalidate();
        }
    }
}
