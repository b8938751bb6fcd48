package com.torbedor.iReader.ui.view.widget.titlebar;

import android.content.Context;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * One menu of a title bar. The bar hands it its context when the menu is added; getMenuView
 * builds the view from that context, keeping only a weak hold on it.
 */
public abstract class Menu<V extends View> {

    public WeakReference<Context> mContextRef;
    public V mView;
    public OnMenuClickListener mOnMenuClickListener;

    public interface OnMenuClickListener {
        void onClick(View view);
    }

    public void setContext(Context context) {
        mContextRef = context == null ? null : new WeakReference<>(context);
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        mOnMenuClickListener = listener;
    }

    public abstract V getMenuView();
}
