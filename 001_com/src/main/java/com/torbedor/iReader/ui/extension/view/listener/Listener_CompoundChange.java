package com.torbedor.iReader.ui.extension.view.listener;

import android.view.View;

public interface Listener_CompoundChange {
    void onCompoundChangeListener(View view, CharSequence text, int index, Object value);
}
