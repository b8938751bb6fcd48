package com.torbedor.iReader.module.idriver;

import android.os.Bundle;

/** Reply of a module (ads, business, net) to a command sent to it. */
public interface Callback {
    void onReply(Bundle bundle, Object... args);
}
