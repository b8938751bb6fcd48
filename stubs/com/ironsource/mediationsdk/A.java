// Stand-in for the ironSource SDK's interstitial listener hub (obfuscated name kept as
// its caller writes it): it keeps the last load and show errors; with no ad
// network here nothing else listens.
package com.ironsource.mediationsdk;

import com.ironsource.mediationsdk.logger.IronSourceError;

public class A {
    private static final A INSTANCE = new A();

    private IronSourceError lastLoadError;
    private IronSourceError lastShowError;

    public static A a() {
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

    public synchronized IronSourceError getLastLoadError() {
        return lastLoadError;
    }

    public synchronized IronSourceError getLastShowError() {
        return lastShowError;
    }
}
