package com.vivo.adsdk.ads.unified.nativead;

import android.widget.PopupWindow;

/**
 * @Description: 弹窗消失监听
 **/
public interface PopupWindowDismissListener extends PopupWindow.OnDismissListener {
}
