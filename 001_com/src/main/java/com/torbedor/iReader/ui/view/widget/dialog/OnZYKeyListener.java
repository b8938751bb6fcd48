package com.torbedor.iReader.ui.view.widget.dialog;

import android.view.KeyEvent;

/** Sees a dialog's key events first; true consumes the event. */
public interface OnZYKeyListener {
    boolean onKeyCallback(ZYDialog dialog, int keyCode, KeyEvent event);
}
