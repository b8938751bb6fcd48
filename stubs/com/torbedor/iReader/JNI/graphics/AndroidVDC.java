// Stand-in for the native engine's drawing context: holds the canvas the engine draws into.
package com.torbedor.iReader.JNI.graphics;

import android.graphics.Canvas;

public class AndroidVDC {
    private Canvas mCanvas;

    public void setCanvas(Canvas canvas) {
        mCanvas = canvas;
    }

    public Canvas getCanvas() {
        return mCanvas;
    }
}
