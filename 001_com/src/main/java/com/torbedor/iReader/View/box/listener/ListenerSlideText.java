package com.torbedor.iReader.View.box.listener;

import android.view.View;

/** A text row or menu item was clicked; the view carries its Aliquot as tag where it has one. */
public interface ListenerSlideText {
    void onSlideClick(View view);
}
