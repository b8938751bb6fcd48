/*
 * A ListView subclass whose three constructors each build a TextView, emptyView, styled as a
 * single 45 dp list row. The other fields only hold state and collaborators for use elsewhere;
 * nothing here reads them.
 */
package com.torbedor.iReader.cartoon.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.tools.Util;

import cartoonbook.BraviLioCallback;

import cartoonui.BraviLioListener;

public class BraviLioListView extends ListView {

    public int columnCount;
    public int itemHeight;
    public int itemPadding;
    public int rowCount;
    public int lastPosition;
    public LayoutInflater inflater = null;
    public int selectedIndex = -1;
    public int visibleStart;
    public BraviLioCallback downloadCallback;
    public BraviLioListener downloadListener;
    public View footerView;
    public TextView emptyView;
    public TextView titleView;
    public BookHighLight highlight;

    public BraviLioListView(Context context) {
        super(context);
        initEmptyView(context);
    }

    /**
     * Styles the row with a 15 dp left padding, 11 sp text, vertically centred content and a fixed
     * gray colour.
     */
    private void initEmptyView(Context context) {
        emptyView = new TextView(context);
        emptyView.setGravity(Gravity.CENTER_VERTICAL);
        int pix15 = Util.dipToPixel2(context, 15);
        emptyView.setPadding(pix15, 0, 0, 0);
        emptyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        emptyView.setTextColor(Color.parseColor("#bbbbbb"));
        int pix45 = Util.dipToPixel2(context, 45);
        // AbsListView.LayoutParams is the type a ListView expects on its rows, so this view can be
        // added as an item, header or footer with a full-width 45 dp height.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, pix45);
        emptyView.setLayoutParams(lp);
    }

    public BraviLioListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initEmptyView(context);
    }

    public BraviLioListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initEmptyView(context);
    }

}
