/*
 * An IOException subtype that carries only an optional message and no cause.
 */
package app.io;

import androidx.annotation.Nullable;

import java.io.IOException;

public final class AppIoException extends IOException {

    public AppIoException(@Nullable String message) {
        super(message);
    }
}
