/*
 * Shows four style icons in one row and marks the current one with a selection drawable drawn over
 * it, tinting icons with a night-mode colour filter when night mode was on at creation. onLayout
 * spaces square icons across the width; onDraw re-positions and re-tints the selection drawable
 * before painting. The index changes by tap, by selectNext and selectPrevious, which wrap around
 * and always notify the listener, or by setCurrentIndex, which does not notify. A tap picks the
 * icon under the finger on down and selects it on up if the finger is still inside it.
 */
package com.torbedor.iReader.Platform.Share;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.List;

public class ShareTabView extends View {

    public static final int STYLE_0 = 0;
    public static final int STYLE_1 = 1;
    public static final int STYLE_2 = 2;
    public static final int STYLE_3 = 3;
    public int currentIndex;
    public Drawable selectedIcon;
    public List<Drawable> styleIcons;

    public OnSelectListener onSelectListener;
    public Drawable touchedIcon;
    public Paint overlayPaint;
    public int lastIndex;
    public boolean nightMode;

    public ShareTabView(Context context) {
        super(context);
        initView();
    }

    public ShareTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ShareTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ShareTabView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    public final void initView() {
        // Night mode is read only here, so a later change in the setting does not re-tint this
        // view until it is recreated.
        nightMode = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
        styleIcons = new ArrayList<>();
        Drawable icon1 = getResources().getDrawable(R.drawable.icon_share_style1);
        Drawable icon2 = getResources().getDrawable(R.drawable.icon_share_style2);
        Drawable icon3 = getResources().getDrawable(R.drawable.icon_share_style3);
        Drawable icon4 = getResources().getDrawable(R.drawable.icon_share_style4);
        styleIcons.add(icon1);
        styleIcons.add(icon2);
        styleIcons.add(icon3);
        styleIcons.add(icon4);

        selectedIcon = getResources().getDrawable(R.drawable.icon_share_style_selected);

        ColorMatrixColorFilter matrixColorFilter = Util.getNightModeColorFilter();

        for (int i = 0; i < styleIcons.size(); i++) {
            Drawable icon = styleIcons.get(i);
            // Each icon gets the night filter or has any filter cleared, matching the mode read
            // above.
            if (nightMode) {
                icon.setColorFilter(matrixColorFilter);
            } else {
                icon.setColorFilter(null);
            }
        }

        overlayPaint = new Paint();
        overlayPaint.setColor(Color.parseColor("#99000000"));
        currentIndex = 0;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;

    }

    /**
     * Runs on finger up with the icon found on down; it selects only if the finger is still inside
     * that icon, a listener is set and the icon differs from the current one, so re-tapping the
     * current icon or tapping without a listener changes nothing.
     */
    public final void selectTouchedIcon(MotionEvent event) {
        if (touchedIcon != null) {
            Rect bounds = touchedIcon.getBounds();
            boolean contains = bounds.contains((int) event.getX(), (int) event.getY());
            if (contains && onSelectListener != null) {
                // indexOf gives the touched icon's position in styleIcons, the same index used for
                // drawing and passed to the listener.
                int which = styleIcons.indexOf(touchedIcon);
                if (currentIndex != which) {
                    currentIndex = which;
                    onSelectListener.onIconSelected(which);

                    if (currentIndex < styleIcons.size()) {
                        Drawable icon = styleIcons.get(currentIndex);
                        Rect bounds1 = icon.getBounds();
                        selectedIcon.setBounds(bounds1);
                    }
                    invalidate();
                }
            }
        }
    }


    public void selectNext() {
        ++currentIndex;
        // Wraps from 3 back to 0, and the listener is always notified.
        if (currentIndex > 3) {
            currentIndex = 0;
        }
        if (currentIndex < styleIcons.size()) {
            Drawable icon = styleIcons.get(currentIndex);
            Rect bounds1 = icon.getBounds();
            selectedIcon.setBounds(bounds1);
        }
        if (onSelectListener != null) {
            onSelectListener.onIconSelected(currentIndex);
        }
        invalidate();

    }

    public void setCurrentIndex(int which) {
        // The modulo keeps an index such as 6 inside the four icons as 2; unlike selectNext this
        // does not notify the listener.
        currentIndex = which % 4;
        if (currentIndex < styleIcons.size()) {
            Drawable icon = styleIcons.get(currentIndex);
            Rect bounds1 = icon.getBounds();
            selectedIcon.setBounds(bounds1);
        }
        invalidate();
    }

    public void selectPrevious() {
        --currentIndex;
        if (currentIndex < 0) {
            // Wraps from 0 back to 3.
            currentIndex = 3;
        }
        if (currentIndex < styleIcons.size()) {
            Drawable icon = styleIcons.get(currentIndex);
            Rect bounds1 = icon.getBounds();
            selectedIcon.setBounds(bounds1);
        }
        if (onSelectListener != null) {
            onSelectListener.onIconSelected(currentIndex);
        }
        invalidate();
    }

    public final void findTouchedIcon(MotionEvent event) {
        // Leaves touchedIcon unchanged when no icon contains the point; the first icon whose
        // bounds contain it wins.
        if (styleIcons == null || styleIcons.size() == 0) {
            return;
        }

        for (int i = 0; i < styleIcons.size(); i++) {
            Drawable icon = styleIcons.get(i);
            Rect bounds = icon.getBounds();
            boolean contains = bounds.contains((int) event.getX(), (int) event.getY());
            if (contains) {
                touchedIcon = icon;
                break;
            }
        }
    }

    public final void updateSelectedIcon(int currentIndex) {
        // Re-applies the selection bounds and the night tint on each draw, so they stay in step
        // with the current index and layout.
        currentIndex %= 4;
        Drawable icon = styleIcons.get(currentIndex);
        Rect bounds = icon.getBounds();
        selectedIcon.setBounds(bounds);

        ColorMatrixColorFilter matrixColorFilter = Util.getNightModeColorFilter();
        if (nightMode) {
            selectedIcon.setColorFilter(matrixColorFilter);
        } else {
            selectedIcon.setColorFilter(null);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        updateSelectedIcon(currentIndex);
        for (int i = 0; i < styleIcons.size(); i++) {
            Drawable icon = styleIcons.get(i);
            icon.draw(canvas);
            // The selection drawable is painted right after its icon so it sits on top of that
            // icon.
            if (i == currentIndex) {
                selectedIcon.draw(canvas);
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        int contentWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        int count = styleIcons.size();
        int top = getPaddingTop();
        int bottom = top + contentHeight;
        // Icons are square, as wide as the content height, and the leftover width is split into
        // three equal gaps; with 600 by 100 content the gap is 200 / 3 = 66.67 and icons start at
        // 0, 166, 333 and 500 past the left padding.
        int itemWidth = contentHeight;

        int itemSpace = contentWidth - itemWidth * styleIcons.size();
        float dis = itemSpace * 1.0f / (styleIcons.size() - 1);
        int left = getPaddingLeft();
        for (int i = 0; i < count; i++) {
            Drawable icon = styleIcons.get(i);
            left = (int) (getPaddingLeft() + i * (itemWidth + dis));
            icon.setBounds(left, top, left + itemWidth, bottom);
            if (currentIndex == i) {
                selectedIcon.setBounds(icon.getBounds());
            }
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isFinish = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Down remembers which icon was hit; move only toggles the pressed state depending
                // on whether the finger is still over it.
                findTouchedIcon(event);
                setPressed(true);
                break;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                selectTouchedIcon(event);
                isFinish = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchedIcon != null && touchedIcon.getBounds().contains((int) event.getX(), (int) event.getY())) {
                    setPressed(true);
                } else {
                    setPressed(false);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                isFinish = true;
                break;
        }
        // Asks the touched icon to redraw, which reaches this view through verifyDrawable; after
        // up or cancel the touched icon is forgotten so the next gesture starts with no icon.
        if (touchedIcon != null) {
            touchedIcon.invalidateSelf();
        }
        if (isFinish) {
            touchedIcon = null;
        }
        // Always consumes the event so the view keeps receiving the move and up events of the
        // gesture.
        return true;
    }

    @Override
    public boolean verifyDrawable(Drawable who) {
        if (styleIcons.size() > 0) {
            // Accepting the style icons lets their invalidateSelf calls, such as the one in
            // onTouchEvent, redraw this view.
            for (Drawable e : styleIcons) {
                if (e == who) {
                    return true;
                }
            }
        }
        return super.verifyDrawable(who);
    }

    public interface OnSelectListener {
        void onIconSelected(int index);
    }

}
