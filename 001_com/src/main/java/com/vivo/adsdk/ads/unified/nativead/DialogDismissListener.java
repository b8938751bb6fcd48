package com.vivo.adsdk.ads.unified.nativead;

import android.content.DialogInterface;

/**
 * 对话框消失监听器
 */
public interface DialogDismissListener extends DialogInterface.OnDismissListener {
}
