package net.telmelor;

import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import kotlin.Result;
import kotlin.ResultKt;

import org.jetbrains.annotations.Nullable;

/**
 * Builds a TLS socket factory whose certificate checks come from SslParams.trustManager instead of
 * the platform default trust store.
 */
public final class TlsSocketFactories {
    @Nullable
    public static SSLSocketFactory createSocketFactory() {
        Object result;
        Result.Companion companion;
        try {
            companion = Result.Companion;
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{SslParams.trustManager}, new SecureRandom());
            result = Result.constructor_impl(sslContext.getSocketFactory());
        } catch (Throwable th) {
            Result.Companion companion2 = Result.Companion;
            result = Result.constructor_impl(ResultKt.createFailure(th));
        }
        // Returns null when getInstance, init or getSocketFactory throws; callers must handle a
        // null factory.
        return (SSLSocketFactory) (Result.isFailure_impl(result) ? null : result);
    }
}
