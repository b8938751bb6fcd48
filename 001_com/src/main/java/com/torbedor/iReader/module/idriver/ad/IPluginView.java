package com.torbedor.iReader.module.idriver.ad;

import android.os.Bundle;

import com.torbedor.iReader.module.idriver.Callback;

/** A view handed out by a plugin module (e.g. the reading coin countdown); commands go to it as bundles. */
public interface IPluginView {
    Bundle transact(Bundle bundle, Callback callback);

    void onPause();

    void onResume();
}
