package com.vivo.adsdk.ads.unified.nativead;

import android.content.DialogInterface;

/**
 * 对话框显示监听器
 */
public interface DialogShowListener extends DialogInterface.OnShowListener {
}
