/*
 * Drives an ImageView's matrix from touch input. One finger drags the image, and two fingers more
 * than 10 px apart pinch-zoom it about their midpoint; double and single taps are checked before
 * either. Dragging with the finger within 10 px of the left edge tints the image red and dims it,
 * and lifting a finger in that state sends message 2 to the handler. Message 2 is also sent on a
 * double tap, and on a confirmed single tap while the last pinch ratio is 1.
 */
package app.popup2;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import i8.MotionEventAccessor;

/**
 * 图片点击监听（缩放，放大～～）
 */
public class ImageTouchListener implements View.OnTouchListener {
    public ImageView imageView;
    public Matrix matrix = new Matrix();   // Views画布的变换
    public Matrix savedMatrix = new Matrix();  // 当前变换信息，按下的时候

    public static final int MODE_NONE = 0;
    public static final int MODE_DRAG = 1;
    public static final int MODE_ZOOM = 2;
    /**
     * DOWN sets this to drag, a second finger sets it to zoom, and any finger lifting clears it;
     * MOVE acts only in the current mode.
     */
    public int mode = MODE_NONE;

    public PointF startPoint = new PointF();
    public PointF midPoint = new PointF();
    /**
     * Finger spacing when the second finger went down; it is the divisor for the zoom ratio and is
     * only used when it was above 10 px.
     */
    public float oldDist = 1f;

    public GestureDetector gestureDetector;

    public Handler handler;
    public int alpha;
    public boolean highlighted;

    public ImageTouchListener(Handler handler) {
        this.handler = handler;
        gestureDetector = new GestureDetector(new GestureListener());
        MotionEventAccessor.initMethods();
    }

    /**
     * Ratio from the latest pinch move, relative to the matrix saved when the second finger went
     * down; it is not reset when the fingers lift.
     */
    public float scale = 1f;

    public boolean onTouch(View v, MotionEvent event) {

        // Each event starts at full alpha; only a drag move into the left strip lowers it.
        alpha = 255;
        imageView = (ImageView) v;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);

        // 双击事件
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:

                matrix.set(imageView.getImageMatrix()); //MATRIX矩阵拷贝给当前矩阵
                savedMatrix.set(matrix);
                startPoint.set(event.getX(), event.getY());
                mode = MODE_DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = getFingerSpacing(event);
                if (oldDist > 10f) {
                    // Zoom starts from the matrix as it stands, including any drag so far.
                    savedMatrix.set(matrix);
                    getMidPoint(midPoint, event);
                    mode = MODE_ZOOM;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                mode = MODE_NONE;
                if (highlighted) {
                    handler.sendEmptyMessage(2);
                    highlighted = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:

                if (mode == MODE_DRAG) {
                    matrix.set(savedMatrix);
                    // The offset is measured from the DOWN point and applied to the saved matrix,
                    // so successive moves do not add up.
                    matrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);// 确定偏移地

                    if (event.getX() < 10) {
                        highlighted = true;
                        alpha = 120;
                    } else {
                        highlighted = false;
                        alpha = 255;
                    }
                } else if (mode == MODE_ZOOM) {
                    float newDist = getFingerSpacing(event);
                    if (newDist > 10f) {
                        matrix.set(savedMatrix);
                        // For example, fingers 100 px apart at the start and 150 px apart now give
                        // 1.5, applied about the midpoint to the saved matrix.
                        scale = newDist / oldDist; //确定缩放比例

                        matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    }
                }
                break;
        }


        imageView.setImageMatrix(matrix);   //重写设置imageview 中的MARTIX
        imageView.setAlpha(alpha);
        if (highlighted) {
            imageView.setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
        } else {
            imageView.setColorFilter(null);
        }
        return true;
    }


    /**
     * @param event 触碰结果
     * @return 两点间距
     */
    private float getFingerSpacing(MotionEvent event) {
        // Uses pointers 0 and 1 only, so a third finger is ignored.
        float x = MotionEventAccessor.getPointerX(event, 0) - MotionEventAccessor.getPointerX(event, 1);
        float y = MotionEventAccessor.getPointerY(event, 0) - MotionEventAccessor.getPointerY(event, 1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * @param point 缩放中点
     * @param event 触碰结果
     */
    private void getMidPoint(PointF point, MotionEvent event) {
        float x = MotionEventAccessor.getPointerX(event, 0) + MotionEventAccessor.getPointerX(event, 1);
        float y = MotionEventAccessor.getPointerY(event, 0) + MotionEventAccessor.getPointerY(event, 1);
        point.set(x / 2, y / 2);
    }

    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent event) {
            handler.sendEmptyMessage(2);
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            // scale keeps the last pinch ratio, so after any zoom a single tap sends nothing
            // unless that ratio was exactly 1.
            if (scale == 1)
                handler.sendEmptyMessage(2);
            return true;
        }
    }

}
