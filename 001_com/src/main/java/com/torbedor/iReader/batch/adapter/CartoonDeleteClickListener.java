/*
 * Handles a tap on the delete entry of a cartoon's pop-up menu: it closes the pop-up, then passes
 * the menu's ParserPaints to the binder's action listener as a deletion request.
 */
package com.torbedor.iReader.batch.adapter;

import android.view.View;
import android.widget.PopupWindow;

public class CartoonDeleteClickListener implements View.OnClickListener {
    public final CartoonMenuClickListener menuListener;
    public final PopupWindow popupWindow;

    public CartoonDeleteClickListener(CartoonMenuClickListener menuListener, PopupWindow popupWindow) {
        this.menuListener = menuListener;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        // Dismissing first means the pop-up closes even when no listener is set.
        popupWindow.dismiss();
        if (menuListener.binder.itemActionListener != null) {
            menuListener.binder.itemActionListener.onDelete(menuListener.paints);
        }
    }
}
