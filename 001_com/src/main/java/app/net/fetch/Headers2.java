/*
 * Looks up a header value by name; get may return null.
 */
package app.net.fetch;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Headers2 {
    @Nullable
    String get(@NotNull String name);
}
