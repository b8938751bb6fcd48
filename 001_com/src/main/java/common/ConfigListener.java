package common;

import androidx.annotation.Nullable;

/** Told when a configuration the store pages are built from changed; where names the change. */
public interface ConfigListener {
    void onConfigChanged(@Nullable String where);
}
