// Part of the Google Mobile Ads stand-in: hands a load callback the "no fill" error on the main
// thread, as the SDK answers when it has no ad.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class NoFill {
    public interface Target {
        void onFailed(LoadAdError error);
    }

    public static void post(final Target target) {
        new Handler(Looper.getMainLooper()).post(() -> target.onFailed(LoadAdError.noFill()));
    }
}
