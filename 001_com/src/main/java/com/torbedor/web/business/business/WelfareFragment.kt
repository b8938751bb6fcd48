/*
 * Shows the welfare H5 page as a routed fragment built on RefreshH5Fragment. Before the JavaScript
 * interface is added, the WebView's user agent is adjusted through setOppoUA. An
 * AppJavascriptAction is then attached whose back request walks WebView history and, when none
 * remains, calls webActivityGoBack on the hosting activity. The page defaults to getWelfareUrl()
 * unless originUrl was already set, and a ToufangListener can be stored for other code to read.
 */
package com.torbedor.web.business.business

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torbedor.app.net.api.IHttp
import com.torbedor.app.net.api.getHttp
import com.torbedor.router.annotation.Module
import com.torbedor.router.annotation.Route
import com.torbedor.web.business.AppJavascriptAction
import com.torbedor.web.business.selfprovider.oppoProvider
import app.common.MessageDispatcher

/**
 * Registers this fragment under the router path /main/web/welfare/ in module web.
 */
@Route(path = "/main/web/welfare/")
@Module("web")
class WelfareFragment : RefreshH5Fragment() {

    override fun addJavascriptInterface() {
        super.addJavascriptInterface()
        val oppoProvider = oppoProvider()
        oppoProvider.setOppoUA(webView)
        webView?.apply {
            val appJavascriptAction = AppJavascriptAction(this@WelfareFragment, this)
            appJavascriptAction.setGoBackListener {
                val mRunnable = Runnable {
                    if (needGoBack()) {
                        webView.goBack()
                    }else{
                        oppoProvider().webActivityGoBack(activity)
                    }
                }
                // Work is posted via MessageDispatcher and true is returned right away, so
                // navigation does not run inside the JavaScript call.
                MessageDispatcher.post(mRunnable)
                return@setGoBackListener true
            }
            addJavascriptInterface(appJavascriptAction, "")
        }
    }

    var listener: ToufangListener? = null

    interface ToufangListener {
        fun openFail(msg: String)
        fun openSuccess()
    }

    companion object {
        /**
         * Builds the fragment with the given bundle as its arguments.
         */
        fun newInstance(bundle: Bundle): WelfareFragment {
            val fragment = WelfareFragment()
            fragment.arguments = bundle
            return fragment
        }

        fun getWelfareUrl(): String {
            return getHttp().getHostPath(IHttp.Host.H5) + "/vivo/freeMode/welfare.html"
        }
        fun getWithDrawUrl(): String {
            return getHttp().getHostPath(IHttp.Host.H5) + "/vivo/freeMode/withdraw.html"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // A URL set earlier, for example through setOriginUrl, is kept; only an empty or null one
        // falls back to getWelfareUrl().
        if (TextUtils.isEmpty(originUrl)) {
            originUrl = getWelfareUrl()
        }
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * Affects the default choice only when called before onCreate, which fills in the welfare URL
     * while this value is still empty.
     */
    fun setOriginUrl(url: String) {
        originUrl = url
    }

    fun getToufangListener(): ToufangListener? {
        return listener
    }

    fun setToufangListener(mlistener: ToufangListener?) {
        listener = mlistener

    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun reloadHtml() {
        super.reloadHtml()
    }
}
