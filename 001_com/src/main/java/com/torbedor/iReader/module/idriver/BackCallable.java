package com.torbedor.iReader.module.idriver;

import android.os.Bundle;

/**
 * Call back from a plugin page into the host: the plugin sends a command bundle and may get a
 * bundle (or an object) back.
 */
public interface BackCallable {
    Bundle onReply(Bundle params, Object... args);

    Object onReplyObject(Bundle params, Object... args);
}
