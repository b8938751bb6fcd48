/*
 * Creates an SSLSocketFactory from a TLS SSLContext built with no key managers, the single
 * HttpClientHelper trust manager and a new SecureRandom.
 */
package net.telmelor;

import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import zd.HttpClientHelper;

import org.jetbrains.annotations.Nullable;

/**
 * Builds a TLS socket factory whose certificate checks go through
 * HttpClientHelper.TRUST_ALL_MANAGER.
 */
public final class TlsSocketFactories {
    @Nullable
    public static SSLSocketFactory createSocketFactory() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{HttpClientHelper.TRUST_ALL_MANAGER}, new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Throwable th) {
            return null;
        }
    }
}
