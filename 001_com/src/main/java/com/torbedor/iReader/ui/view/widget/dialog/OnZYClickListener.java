package com.torbedor.iReader.ui.view.widget.dialog;

import android.view.View;

public interface OnZYClickListener {
    void onClick(ZYDialog dialog, View view);
}
