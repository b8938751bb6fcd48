/*
 * Draws a dragged book image at a touch-driven offset and scale, and reports drag progress to
 * listeners. handleTouch turns move events into move reports (code 1) and the final event into an
 * end report (code 2). Each report goes to the grid, folder or shelf listener, chosen by inFolder
 * and gridMode. DragAnimation writes the same offset and scale fields over time and reports its
 * start (1) and end (2), with the side values, to dragAnimationListener. The image comes from
 * setImageDrawable and is drawn directly, with a night filter when the reader config enables night
 * mode.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.appcompat.widget.AppCompatImageView;

import com.torbedor.iReader.read.Config.ConfigMgr;

import r8.CodeListener;
import r8.DragAnimationListener;
import r8.DragOnBookFolderListener;
import r8.DragOnBookShelfListener;
import r8.RecycleFolderListener;
import r8.TouchMoveCallback;

public class BookDragView extends AppCompatImageView {
    // 未锁定状态：可以拖拽移动
    public static final int MODE_FREE = 0;
    // 锁定状态：不能拖拽移动
    public static final int MODE_LOCKED = 1;

    // 锁定模式：MODE_FREE（自由）或 MODE_LOCKED（锁定）
    public int mode = MODE_FREE;
    public boolean finished = false;
    // 任一为真时，动画会同时插值X和Y偏移量
    public boolean followTarget = false;
    /**
     * Cleared only by reset, so once set it keeps animations moving the offset until reset runs.
     */
    public boolean followTargetY = false;
    // 是否在网格模式下工作
    public boolean gridMode = false;
    // 是否在书架文件夹内
    public boolean inFolder = false;
    // 是否正在移动
    public boolean moving = true;
    // 当前绘制的图片
    public Drawable drawable;
    // 图片显示偏移量
    public float offsetX;
    public float offsetY;
    // 起始位置和目标位置（动画使用）
    public float startX, startY, targetX, targetY;
    // 上次触摸位置的Y坐标和事件时间
    public float touchY = 0f;
    /**
     * Saved after every handleTouch call, so on a move the grid listener receives the Y and time
     * of the previous event, not the current one.
     */
    public long touchTime = 0;

    // 缩放状态：当前缩放、起始缩放、目标缩放
    public float scale = 1f;
    public float startScale = 1f;
    public float targetScale = 1f;

    // 动画控制器
    public DragAnimation dragAnimation = new DragAnimation();
    // 监听器：文件夹回收
    public RecycleFolderListener recycleFolderListener;
    // 监听器：拖拽动画
    public DragAnimationListener dragAnimationListener;
    // 监听器：书架拖拽
    public DragOnBookShelfListener shelfDragListener;
    // 监听器：文件夹拖拽
    public DragOnBookFolderListener folderDragListener;
    // 监听器：网格拖拽
    public TouchMoveCallback gridDragListener;
    // 监听器：视图可见状态
    public CodeListener viewVisibleListener;
    // 监听器：视图状态变化
    public ViewStateChangeListener viewStateListener;


    public BookDragView(Context context) {
        super(context);
        setupNightFilter(context);
    }

    public BookDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupNightFilter(context);
    }

    public BookDragView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupNightFilter(context);
    }

    // 重置所有状态到初始值
    public void reset() {
        touchY = 0f;
        touchTime = 0;
        this.mode = MODE_FREE;
        finished = false;
        followTarget = false;
        followTargetY = false;
        gridMode = false;
        inFolder = false;
        moving = true;
        offsetX = 0f;
        offsetY = 0f;
        startX = 0f;
        startY = 0f;
        targetX = 0f;
        targetY = 0f;
        scale = 1f;
        startScale = 1f;
        targetScale = 1f;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (viewStateListener != null) {
            viewStateListener.onStateChange();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(offsetX, offsetY);
        if (scale != 1f) {
            canvas.scale(scale, scale);
        }
        if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
            // The filter stays on the drawable after it is set. When night mode is switched off,
            // this method removes it.
            drawable.setColorFilter(nightFilter);
        } else {
            drawable.setColorFilter(null);
        }
        drawable.draw(canvas);
        canvas.restore();
        // Reported after every draw, so the listener learns that the image has actually been
        // drawn.
        if (viewVisibleListener != null) {
            viewVisibleListener.onCode(1);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (moving) {
            return true;
        }
        if (mode == MODE_LOCKED) {
            return true;
        }
        onDragEnd(event);
        return true;
    }

    // 处理触摸事件：锁定模式下直接返回，否则根据动作类型处理拖拽
    public boolean handleTouch(MotionEvent event) {
        if (mode == MODE_LOCKED) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                moving = true;
                onDragMove(event);
                break;
            default:
                moving = false;
                onDragEnd(event);
                break;
        }
        touchY = event.getY();
        touchTime = event.getEventTime();
        return true;
    }

    // 拖拽结束：根据是否在文件夹内，分发到不同的监听器
    private void onDragEnd(MotionEvent event) {
        updateOffset(event);

        if (inFolder) {
            if (gridMode) {
                if (gridDragListener != null) {
                    gridDragListener.onTouchMove(2, event, -1f, -1);
                }
            } else {
                if (folderDragListener != null) {
                    folderDragListener.onDragOnBookFolder(2, event);
                }
            }
        } else {
            if (shelfDragListener != null) {
                shelfDragListener.onDragOnBookShelf(2, event);
            }
        }
    }

    // 拖拽移动：根据是否在文件夹内，分发到不同的监听器
    private void onDragMove(MotionEvent event) {
        if (inFolder) {
            if (gridMode) {
                if (gridDragListener != null) {
                    gridDragListener.onTouchMove(1, event, touchY, touchTime);
                }
            } else {
                if (folderDragListener != null) {
                    folderDragListener.onDragOnBookFolder(1, event);
                }
            }

        } else {
            if (shelfDragListener != null) {
                shelfDragListener.onDragOnBookShelf(1, event);
            }
        }
        updateOffset(event);
    }

    // 更新偏移量并重绘
    private void updateOffset(MotionEvent event) {
        offsetX = (int) event.getX();
        offsetY = (int) event.getY();
        postInvalidate();
    }

    // 黑夜模式滤镜
    public ColorMatrixColorFilter nightFilter;

    private void setupNightFilter(Context context) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.set(new float[]{
                0.50f, 0f, 0f, 0f, 0,
                0f, 0.50f, 0f, 0f, 0,
                0f, 0f, 0.50f, 0f, 0,
                0f, 0f, 0f, 1f, 0f
        });
        nightFilter = new ColorMatrixColorFilter(matrix);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    // 开始拖拽动画：设置起始/目标位置、缩放参数并启动动画
    public void startDragAnimation(float startX, float targetX, float startY, float targetY, float startScale, float targetScale, long duration, int startSide, int endSide) {
        dragAnimation.setAnimationValues(startX, targetX, startY, targetY, startScale, targetScale, startSide, endSide);
        dragAnimation.setDuration(duration);
        startAnimation(dragAnimation);
    }

    // 回收文件夹的通知
    public void notifyRecycleFolder() {
        if (recycleFolderListener != null) {
            recycleFolderListener.onRecycleFolder();
        }
    }

    /**
     * Called when the view is detached from its window.
     */
    public interface ViewStateChangeListener {
        void onStateChange();
    }

    public void setonViewStateChangeListener(ViewStateChangeListener viewStateChangeListener) {
        viewStateListener = viewStateChangeListener;
    }

    public void setmIRecyleFolderListener(RecycleFolderListener recyleFolderListener) {
        recycleFolderListener = recyleFolderListener;
    }

    public void setmIDragAnimationListener(DragAnimationListener animationListener) {
        dragAnimationListener = animationListener;
    }

    public void setmIDragOnBookShelfListener(DragOnBookShelfListener mIDragOnBookShelf) {
        shelfDragListener = mIDragOnBookShelf;
    }

    public void setmIDragOnBookFolderListener(DragOnBookFolderListener mIBookDragOnFolder) {
        folderDragListener = mIBookDragOnFolder;
    }

    public void setmIDragToGridShelfListener(TouchMoveCallback dragToGridShelf) {
        gridDragListener = dragToGridShelf;
    }

    public void setmIBookDragViewVisibleListener(CodeListener iBookDragViewVisibleListener) {
        viewVisibleListener = iBookDragViewVisibleListener;
    }

    public void setmMode(int mode) {
        this.mode = mode;
    }


    /**
     * Moves the view's own offset and scale fields rather than the view's transformation, so
     * onDraw renders every step.
     */
    public class DragAnimation extends Animation {
        public int startSide;
        public int endSide;

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            if (followTarget || followTargetY) {
                offsetX = startX + (targetX - startX) * interpolatedTime;
                offsetY = startY + (targetY - startY) * interpolatedTime;
            }
            scale = startScale + (targetScale - startScale) * interpolatedTime;
            postInvalidate();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            setInterpolator(new AccelerateInterpolator());
            setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    if (getDragAnimationListener(BookDragView.this) != null) {
                        getDragAnimationListener(BookDragView.this).onDragAnimation(1, getStartSide(DragAnimation.this), getEndSide(DragAnimation.this));
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (getDragAnimationListener(BookDragView.this) != null) {
                        getDragAnimationListener(BookDragView.this).onDragAnimation(2, getStartSide(DragAnimation.this), getEndSide(DragAnimation.this));
                    }
                }
            });
        }

        /**
         * The parameters shadow the outer view's fields of the same names, so the static setters
         * are used to write the view's values.
         */
        public void setAnimationValues(float startX, float targetX, final float startY, final float targetY, final float startScale, final float targetScale, int startSide, int endSide) {
            this.startSide = startSide;
            this.endSide = endSide;
            setStartX(BookDragView.this, startX);
            setTargetX(BookDragView.this, targetX);
            setStartY(BookDragView.this, startY);
            setTargetY(BookDragView.this, targetY);
            setStartScale(BookDragView.this, startScale);
            setTargetScale(BookDragView.this, targetScale);
        }

        public int getStartSide(DragAnimation dragAnimation) {
            return dragAnimation.startSide;
        }

        public int getEndSide(DragAnimation dragAnimation) {
            return dragAnimation.endSide;
        }

    }

    /**
     * These static accessors read or write one field of the given view. Each setter returns the
     * value it assigned.
     */
    public static float setTargetScale(BookDragView view, float param) {
        return view.targetScale = param;
    }

    public static float setTargetY(BookDragView view, float param) {
        return view.targetY = param;
    }

    public static float setOffsetX(BookDragView view, float param) {
        return view.offsetX = param;
    }

    public static float setStartX(BookDragView view, float param) {
        return view.startX = param;
    }


    public static float getTargetX(BookDragView view) {
        return view.targetX;
    }

    public static float setStartScale(BookDragView view, float param) {
        return view.startScale = param;
    }

    public static float setTargetX(BookDragView view, float param) {
        return view.targetX = param;
    }

    public static float setScale(BookDragView view, float param) {
        return view.scale = param;
    }

    public static float getStartY(BookDragView view) {
        return view.startY;
    }

    public static float setStartY(BookDragView view, float param) {
        return view.startY = param;
    }

    public static float setOffsetY(BookDragView view, float param) {
        return view.offsetY = param;
    }

    public static float getStartScale(BookDragView view) {
        return view.startScale;
    }

    public static DragAnimationListener getDragAnimationListener(BookDragView view) {
        return view.dragAnimationListener;
    }

    public static float getTargetScale(BookDragView view) {
        return view.targetScale;
    }

    public static float getTargetY(BookDragView view) {
        return view.targetY;
    }

    public static float getStartX(BookDragView view) {
        return view.startX;
    }
}
