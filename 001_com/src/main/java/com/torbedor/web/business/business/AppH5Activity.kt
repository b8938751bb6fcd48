/*
 * Extends H5Activity so its WebView also exposes an AppJavascriptAction bound to this activity,
 * after the base interfaces are added.
 */
package com.torbedor.web.business.business

import com.torbedor.eva.web.ui.H5Activity
import com.torbedor.web.business.AppJavascriptAction

class AppH5Activity : H5Activity() {

    override fun addJavascriptInterface() {
        super.addJavascriptInterface()
        webView?.apply {
            addJavascriptInterface(AppJavascriptAction(this@AppH5Activity, this), "")
        }
    }
}
