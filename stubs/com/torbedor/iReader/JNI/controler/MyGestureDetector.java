// Stand-in for the native engine's gesture detector on its page view: the platform detector.
package com.torbedor.iReader.JNI.controler;

import android.content.Context;
import android.view.GestureDetector;

public class MyGestureDetector extends GestureDetector {
    public MyGestureDetector(Context context, OnGestureListener listener) {
        super(context, listener);
    }
}
