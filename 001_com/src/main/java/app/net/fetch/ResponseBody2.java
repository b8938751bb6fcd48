package app.net.fetch;

import java.io.InputStream;

import org.jetbrains.annotations.Nullable;

/**
 * Each accessor may return null, so callers must check whichever form they read.
 */
public interface ResponseBody2 {
    @Nullable
    byte[] getBytes();

    @Nullable
    InputStream getStream();

    @Nullable
    String getText();
}
