// Stand-in for the native engine's base view: a plain view with the handle of the engine object
// it draws (0: none bound, so nothing native is drawn) and the UI thread's handler.
package com.torbedor.iReader.JNI.controler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class BaseView extends View {
    protected long mHandler;
    protected final Thread mUiThread = Looper.getMainLooper().getThread();
    protected final Handler mThreadHandler = new Handler(Looper.getMainLooper());

    public BaseView(Context context) {
        super(context);
    }
}
