/*
 * Landscape variant of CoinTaskWebView: the same page with screenOrientation=landscape appended to
 * the URL.
 */
package com.torbedor.web.business.business

import com.torbedor.app.net.api.IHttp
import com.torbedor.app.net.api.getHttp

class CoinTaskHWebView : CoinTaskWebView() {

    init {
        originUrl = getHttp().getHostPath(IHttp.Host.H5) + "/fe-app/fengyi/welfare-half.html?screenOrientation=landscape"
        setCook()
    }

    /**
     * CoinTaskWebView.onCreate replaces originUrl with this method's result, so this override, not
     * the init block, decides the URL that is loaded.
     */
    override fun getOriginUrl(): String {
        return getHttp().getHostPath(IHttp.Host.H5) + "/fe-app/fengyi/welfare-half.html?screenOrientation=landscape"
    }
}
