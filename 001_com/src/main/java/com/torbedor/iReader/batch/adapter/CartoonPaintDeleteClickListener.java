/*
 * Runs when delete is tapped in a paint's pop-up menu: it dismisses the pop-up and, if the binder
 * has an action listener, sends it the paint held by the menu listener.
 */
package com.torbedor.iReader.batch.adapter;

import android.view.View;
import android.widget.PopupWindow;

public class CartoonPaintDeleteClickListener implements View.OnClickListener {
    public final CartoonPaintMenuClickListener menuListener;
    public final PopupWindow popupWindow;

    public CartoonPaintDeleteClickListener(CartoonPaintMenuClickListener menuListener, PopupWindow popupWindow) {
        this.menuListener = menuListener;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
        if (menuListener.binder.itemActionListener != null) {
            menuListener.binder.itemActionListener.onDelete(menuListener.paint);
        }
    }
}
