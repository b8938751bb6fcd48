package com.torbedor.iReader.View.box.listener;

import android.view.View;

/** Progress of a seek row: adjust while it moves, onSeek once the user lets go. */
public interface ListenerSeek {
    void adjust(View view, int progress, int max);

    void onSeek(View view, int progress, int max);
}
