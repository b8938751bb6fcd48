package com.torbedor.iReader.JNI;

import android.os.Handler;

/** Gives the layout engine the handler its messages go to. */
public interface JNIHandler {
    Handler getHandler();
}
