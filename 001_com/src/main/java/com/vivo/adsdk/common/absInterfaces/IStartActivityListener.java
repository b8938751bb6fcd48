/*
 * Single-method callback; implementers receive the Intent and may change it in place before it is
 * used.
 */
package com.vivo.adsdk.common.absInterfaces;

import android.content.Intent;

/**
 * 在startActivity调用前，处理Intent
 */
public interface IStartActivityListener {

    void onProcessIntent(Intent intent);
}
