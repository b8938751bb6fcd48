// Stand-in for the Shumei device-fingerprint SDK's id provider: the SDK is not here, so no
// fingerprint id is ever issued and getIdOrNull() answers null.
package com.torbedor.app.did.provider;

public final class ShumeiIdProvider {
    public static final ShumeiIdProvider INSTANCE = new ShumeiIdProvider();

    public String getIdOrNull() {
        return null;
    }
}
