/*
 * Acts as the entry point for links that carry data. When the launching intent has a data URI, it
 * logs the URI and starts the app's launch activity; in every case it finishes at once without
 * showing any UI.
 */
package com.torbedor.iReader.online.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.torbedor.iReader.tools.LOG;

/**
 * 收到带数据的跳转时启动应用的入口界面，然后立即结束
 */
public class EmptyActivity extends Activity {
    public static final String TAG = "EmptyActivity";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG.D(TAG, "onCreate: execute jump and finish");
        if (getIntent() != null && getIntent().getData() != null) {
            Uri uri = getIntent().getData();
            LOG.D(TAG, "uri是 " + uri);
            // The URI itself is not passed on; the launch intent is started exactly as the package
            // manager returns it.
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            startActivity(intent);
        }
        finish();
    }
}
