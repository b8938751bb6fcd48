/*
 * Carries out the delete entry of a chapter's pop-up: it closes the pop-up and, when the chapter
 * binder has an action listener, passes it the ChapterBean the menu was opened for.
 */
package com.torbedor.iReader.batch.adapter;

import android.view.View;
import android.widget.PopupWindow;

public class ChapterDeleteClickListener implements View.OnClickListener {
    public final ChapterMenuClickListener menuListener;
    public final PopupWindow popupWindow;

    public ChapterDeleteClickListener(ChapterMenuClickListener menuListener, PopupWindow popupWindow) {
        this.menuListener = menuListener;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
        if (menuListener.binder.itemActionListener != null) {
            menuListener.binder.itemActionListener.onDelete(menuListener.bean);
        }
    }
}
