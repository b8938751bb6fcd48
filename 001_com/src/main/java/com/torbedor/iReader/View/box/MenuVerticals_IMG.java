/*
 * Stacks Aliquot items vertically, one Line_Aliquots row per item, each as wide as this view. The
 * gravity argument is used both in each row's layout params and for the item inside the row.
 * listenerAliquot and paddingSpace are read only while rows are built, so they must be set before
 * addAliquots.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;

import app.view.callback.AliquotListener;

/**
 * 集合多个Alquots
 *
 * @see #addAliquots(ArrayList, int)
 * @see AliquotListener
 */
public class MenuVerticals_IMG extends ABSPluginView {

    public AliquotListener listenerAliquot;
    public int    paddingSpace;

    public MenuVerticals_IMG(Context context) {
        this(context, null);
    }

    /**
     * 设置间隔
     *
     * @param space 间隔
     */
    public void setSpace(int space) {
        this.paddingSpace = space;
    }

    public MenuVerticals_IMG(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * layout大小<p>
     * 注意每个Aliquot的{@link LinearLayout.LayoutParams} 大小需要独立
     *
     * @param list
     * @param gravity gravity位置
     */
    public void addAliquots(ArrayList<Aliquot> list, int gravity) {

        int size = list == null ? 0 : list.size();

        for (int i = 0; i < size; i++) {
            Aliquot item = list.get(i);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = gravity;

            Line_Aliquots line = new Line_Aliquots(getContext());

            // A value of zero leaves the row's own spacing untouched, so a space of 0 cannot be
            // forced through here.
            if (paddingSpace != 0) {
                line.setSpace(paddingSpace);
            }

            line.addSingleAliquot(item, true, gravity);
            line.setListenerAliquot(listenerAliquot);

            addView(line, params);
        }
    }

    @Override
    public void init(Context context, AttributeSet attrs, int defStyle) {
        super.init(context, attrs, defStyle);
        // Orientation is set after the base class's init, so rows always stack vertically.
        setOrientation(VERTICAL);
    }

    public void setListenerAliquot(AliquotListener listenerAliquot) {
        this.listenerAliquot = listenerAliquot;
    }

}
