/*
 * Abstract image view base for zoomable content. Subclasses decide through canZoom whether a URL
 * can be shown and map it with transformUrl. Because it implements Runnable without a run body
 * here, each concrete subclass must supply run.
 */
package com.torbedor.iReader.read.ui;

import android.content.Context;
import android.graphics.Point;

import androidx.appcompat.widget.AppCompatImageView;

import app.popup2.ReadyListener;

public abstract class AbsZoomView extends AppCompatImageView implements Runnable {

    public final static byte STATE_IDLE = 0;
    public final static byte STATE_ZOOMING = 2;

    public ReadyListener zoomListener;

    public AbsZoomView(Context context) {
        super(context);

    }

    public static AbsZoomView createZoomView(Context context, Point point) {
        return null;
    }

    public abstract boolean canZoom(String url);

    public abstract String transformUrl(String url);

    public void setListener_Zoom(ReadyListener l) {
        zoomListener = l;
    }
}
