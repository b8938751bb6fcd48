// Stand-in for the ironSource SDK's rewarded-video listener hub (obfuscated name kept as
// its caller writes it): it keeps the last load and show errors and whether an ad is available; with no ad
// network here nothing else listens.
package com.ironsource.mediationsdk;

import com.ironsource.mediationsdk.logger.IronSourceError;

public class X {
    private static final X INSTANCE = new X();

    private IronSourceError lastLoadError;
    private IronSourceError lastShowError;
    private boolean available;
    public static X a() {
        return INSTANCE;
    }

    /** A load failed. */
    public synchronized void a(IronSourceError error) {
        lastLoadError = error;
    }

    /** Showing failed. */
    public synchronized void b(IronSourceError error) {
        lastShowError = error;
    }

    /** Whether a rewarded video is ready. */
    public synchronized void a(boolean available) {
        this.available = available;
    }

    public synchronized boolean isAvailable() {
        return available;
    }
    public synchronized IronSourceError getLastLoadError() {
        return lastLoadError;
    }

    public synchronized IronSourceError getLastShowError() {
        return lastShowError;
    }
}
