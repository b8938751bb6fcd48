package com.torbedor.iReader.ad;

import android.content.Context;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import adrect.AdRectHelper;

import com.vellelor.iReader.R;
import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT;
import com.torbedor.iReader.tools.Util;

/**
 * 插页广告容器
 * <ul>
 *     <li>广告显示时拦截点击事件</li>
 *     <li>根据小说正文和广告容器的尺寸，分发点击事件</li>
 * </ul>
 */
public class InsertPageAdContainerFrameLayout extends FrameLayout {

    public InsertPageAdContainerFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public InsertPageAdContainerFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public InsertPageAdContainerFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public ViewGroup adContainer;
    public Activity_RalvoLia_TXT activity;

    public void setActivity(Activity_RalvoLia_TXT activity) {
        this.activity = activity;
    }

    public int touchSlop;
    public Point downPoint = new Point();
    public boolean moved;

    public RectF htmlImageRect;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With no activity or ads off, touches follow normal FrameLayout dispatch.
        if (activity == null || !Util.isAdOn()) {
            return super.dispatchTouchEvent(ev);
        }
        if (adContainer == null) {
            adContainer = findViewById(R.id.ad_insert_page_container);
        }
        // The image rect is taken once per gesture at DOWN and cleared at UP or CANCEL, so every
        // mapping within one gesture uses the same rect.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && htmlImageRect == null) {
            htmlImageRect = activity.getHtmlImageRect();
        }
        int adContainerVisibility = View.GONE;
        if (adContainer != null) {
            adContainerVisibility = adContainer.getVisibility();
        }
        // With the ad hidden or missing, every event goes only to the top child and is consumed
        // here.
        if (adContainerVisibility != View.VISIBLE) {
            dispatchToTopChild(ev);
            if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                htmlImageRect = null;
            }
            return true;
        }
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downPoint.set(x, y);
                moved = false;
                // The page view always gets DOWN; the ad gets it too only when the touch is inside
                // the image, remapped to its coordinates.
                dispatchToTopChild(ev);
                if (isInHtmlImage(x, y)) {
                    ev.setLocation(mapToAdX(x, adContainer), mapToAdY(y, adContainer));
                    adContainer.dispatchTouchEvent(ev);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Once the finger has moved by the touch slop, moved stays true for the rest of
                // the gesture.
                if (Util.calculateA2B(downPoint, new Point(x, y)) >= touchSlop) {
                    moved = true;
                }
                if (moved) {
                    dispatchToTopChild(ev);
                    // After movement the ad only gets a CANCEL, offset by the image top but not
                    // scaled.
                    ev.setLocation(x, y - getHtmlImageTop());
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    adContainer.dispatchTouchEvent(ev);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (moved) {
                    dispatchToTopChild(ev);
                    if (isInHtmlImage(x, y)) {
                        ev.setLocation(mapToAdX(x, adContainer), mapToAdY(y, adContainer));
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                        adContainer.dispatchTouchEvent(ev);
                    }
                } else {
                    if (isInHtmlImage(x, y)) {
                        // A tap on the ad's rect within the image cancels the ad's own handling
                        // and goes through onAdTapped instead.
                        if (isInViewRect(x, y, adContainer)) {
                            // 点中广告了，只能走普通点击
                            ev.setAction(MotionEvent.ACTION_CANCEL);
                            adContainer.dispatchTouchEvent(ev);
                            onAdTapped();
                        } else {
                            ev.setLocation(mapToAdX(x, adContainer), mapToAdY(y, adContainer));
                            adContainer.dispatchTouchEvent(ev);
                            // The action is set to CANCEL after the ad has had the UP, so the page
                            // view below gets a CANCEL rather than an UP.
                            ev.setAction(MotionEvent.ACTION_CANCEL);
                        }
                    }
                    // The location is reset because the mapped ad coordinates would be wrong for
                    // the page view.
                    ev.setLocation(x, y);
                    dispatchToTopChild(ev);
                }
                htmlImageRect = null;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dispatchToTopChild(ev);
                adContainer.dispatchTouchEvent(ev);
                htmlImageRect = null;
                return true;
            default:
        }
        return true;
    }

    private void onAdTapped() {
    }

    private int getHtmlImageWidth() {
        if (activity == null) {
            return 0;
        }
        int htmlImageWidth = 0;
        if (htmlImageRect != null) {
            htmlImageWidth = (int) htmlImageRect.width();
        }
        return htmlImageWidth;
    }

    private int getHtmlImageHeight() {
        if (activity == null) {
            return 0;
        }
        int htmlImageHeight = 0;
        if (htmlImageRect != null) {
            htmlImageHeight = (int) htmlImageRect.height();
        }
        return htmlImageHeight;
    }

    public View touchTargetView;

    private void dispatchToTopChild(MotionEvent ev) {
        // Falls back to the book view. With more than two children the last child, the topmost
        // one, takes the events instead.
        if (touchTargetView == null || touchTargetView.getParent() == null) {
            touchTargetView = findViewById(R.id.bookview);
        }
        int childCount = getChildCount();
        if (childCount > 2) {
            touchTargetView = getChildAt(childCount - 1);
        }
        if (touchTargetView != null) {
            touchTargetView.dispatchTouchEvent(ev);
        }
    }

    /**
     * 以布局中心为基准，把 x 从图片宽度按比例缩放到广告容器宽度
     */
    private int mapToAdX(int x, View adContainer) {
        int srcW = getHtmlImageWidth();
        int dstW = adContainer.getWidth();
        int center = getWidth() / 2;
        if (x < center) {
            x = center - (int) ((center - x) * 1f * dstW / srcW);
        } else if (x > center) {
            x = (int) ((x - center) * 1f * dstW / srcW) + center;
        }
        return x;
    }

    /**
     * Moves y into the image's frame and then scales it by ad height over image height. For
     * example, top 100, image height 400, ad height 800: y=300 maps to 400.
     */
    private int mapToAdY(int y, View adContainer) {
        int imageTop = getHtmlImageTop();
        y -= imageTop;

        int srcH = getHtmlImageHeight();
        int dstH = adContainer.getHeight();

        return (int) (1f * y * dstH / srcH);
    }

    private int getHtmlImageTop() {
        if (activity == null) {
            return 0;
        }
        int imageTop = 0;
        if (htmlImageRect != null) {
            imageTop = (int) htmlImageRect.top;
        }
        return imageTop;
    }

    /**
     * Only counts as a hit when the activity says the image is clickable.
     */
    private boolean isInHtmlImage(int x, int y) {
        if (activity == null) {
            return false;
        }
        if (htmlImageRect == null) {
            return false;
        }
        if (!activity.isHtmlImageClickable()) {
            return false;
        }
        return htmlImageRect.contains(x, y);
    }

    /**
     * 获取 view 在 图片rect中的 rect。
     *
     * @param x        image rect x
     * @param y        image rect y
     * @param adLayout adLayout
     * @return r 为空或者 包含不了该点，就不包含
     */
    private boolean isInViewRect(int x, int y, View adLayout) {
        if (activity == null) {
            return false;
        }
        if (htmlImageRect == null) {
            return false;
        }
        RectF r = AdRectHelper.getRectInImage(adLayout, htmlImageRect);
        if (r == null) {
            return false;
        }
        return r.contains(x, y);
    }
}
