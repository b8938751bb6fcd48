/*
 * At construction, adds one SinglePrefContainer for each entry of PreferenceTables.getPageSize().
 * Each container is tagged with its entry, sized CONTAINER_WIDTH by the display height, and given
 * an initial layout from the first two padding arrays for that entry. Every child is laid out at
 * the top-left corner at its measured size, and the view itself measures as CONTAINER_WIDTH by the
 * display height. bindPresenter then gives every container the same listener, and child order
 * follows getPageSize().
 */
package com.vellelor.iReader.ui.activity.SelectBook.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torbedor.iReader.app.DeviceInfor;

import java.util.ArrayList;

import app.preference.AnimUtil;
import app.preference.Dimens;
import app.preference.PrefListener;
import app.preference.PreferenceTables;

public class PrefRootView extends FrameLayout {

    public PrefRootView(@NonNull Context context) {
        super(context);
        initContainers(context);
    }

    public PrefRootView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initContainers(context);
    }

    public PrefRootView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initContainers(context);
    }

    public final void initContainers(Context context) {
        SinglePrefContainer container;
        int[] pages = PreferenceTables.getPageSize();
        ArrayList<int[]> location;
        for (int index : pages) {
            container = new SinglePrefContainer(context);
            container.setTag(index);
            container.init();
            addView(container, Dimens.CONTAINER_WIDTH, DeviceInfor.DisplayHeight());
            location = PreferenceTables.getPaddings(index);
            AnimUtil.applyInitialLayout(container,0, location.get(0), location.get(1));
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View child;
        for (int i = 0; i < getChildCount(); i++) {
            child = getChildAt(i);
            // No per-child offset is applied here: every container is laid out starting at (0, 0).
            child.layout(0, 0, 0 + getChildAt(i).getMeasuredWidth(), 0 + getChildAt(i).getMeasuredHeight());
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super measures the children first, and only the group's own size is then overridden.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = DeviceInfor.DisplayHeight();
        setMeasuredDimension(Dimens.CONTAINER_WIDTH,height);
    }

    public void bindPresenter(PrefListener listener) {
        SinglePrefContainer child;
        for (int i = 0; i < getChildCount(); i++) {
            // The cast relies on every child being a SinglePrefContainer, which holds for the
            // children that initContainers adds.
            child = (SinglePrefContainer) getChildAt(i);
            child.setListener(listener);
        }
    }

}
