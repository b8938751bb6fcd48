package com.torbedor.iReader.module.idriver;

import android.os.Bundle;

/** A module's service entry: commands go in as bundles (or an int code plus an object). */
public interface IBinder {
    Bundle transact(Bundle args, Callback callback);

    Object transactObject(int args, Object params, Callback callback);
}
