/*
 * Single shared observable for download button text: getInstance creates it lazily under a class
 * lock, and setDownloadButtonTex pushes each text to all registered observers.
 */
package com.vivo.adsdk.ads.unified.nativead;

import java.util.Observable;

public class ButtonTextObservable extends Observable {

    private static volatile ButtonTextObservable sButtonTextObservable;

    public void setDownloadButtonTex(String text) {
        // Without setChanged, notifyObservers returns without notifying anyone.
        setChanged();
        notifyObservers(text);
    }

    public static ButtonTextObservable getInstance() {
        if (sButtonTextObservable == null) {
            synchronized (ButtonTextObservable.class) {
                if (sButtonTextObservable == null) {
                    sButtonTextObservable = new ButtonTextObservable();
                }
            }
        }
        return sButtonTextObservable;
    }

    private ButtonTextObservable() {

    }
}
