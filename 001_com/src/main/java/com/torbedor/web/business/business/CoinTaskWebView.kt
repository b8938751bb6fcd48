/*
 * Hosts a half-screen task-center page in a BaseWebFragment with a transparent background and no
 * progress indicator. The URL comes from getOriginUrl() at onCreate, so subclasses change the page
 * by overriding that method. JavaScript can ask to go back through AppJavascriptAction; once
 * history runs out, the request becomes a dismiss callback to whoever set onDialogDismissListener.
 * A touch listener gives scroll gestures to the page or to its container, depending on the scroll
 * position.
 */
package com.torbedor.web.business.business

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup
import android.webkit.WebView
import com.torbedor.app.net.api.IHttp
import com.torbedor.app.net.api.getHttp
import com.torbedor.eva.web.ui.base.BaseWebFragment
import com.torbedor.web.business.AppJavascriptAction
import app.common.MessageDispatcher

/***
 * web任务中心半屏展现
 */
open class CoinTaskWebView : BaseWebFragment() {

    init {
        originUrl = getHttp().getHostPath(IHttp.Host.H5) + "/fe-app/fengyi/welfare-half.html"
        setCook()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun addJavascriptInterface() {
        super.addJavascriptInterface()
        webView?.apply {
            val appJavascriptAction = AppJavascriptAction(this@CoinTaskWebView, this)
            appJavascriptAction.setGoBackListener {
                val mRunnable = Runnable {
                    // Back steps through WebView history while needGoBack() is true; otherwise the
                    // host is told to dismiss.
                    if (needGoBack()) {
                        webView.goBack()
                    }else{
                        dialogDismiss()
                    }
                }
                // The back action is posted through MessageDispatcher rather than run inline, and
                // true is returned at once to report the request as handled.
                MessageDispatcher.post(mRunnable)
                return@setGoBackListener true
            }
            addJavascriptInterface(appJavascriptAction, "")
        }
        // When the page is scrolled down (scrollY != 0), the parent is told not to intercept, so
        // the page scrolls; at the top, the parent may take the gesture. Returning false lets the
        // WebView still handle the event.
        webView?.setOnTouchListener { v, event ->
            if (webView.scrollY != 0){
                (v as WebView).requestDisallowInterceptTouchEvent(true)
            }else{
                (v as WebView).requestDisallowInterceptTouchEvent(false)
            }
            return@setOnTouchListener false
        }
    }

    /**
     * Assigned before super.onCreate so the base fragment sees the overridable URL rather than the
     * one set in init.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        originUrl = getOriginUrl()
        super.onCreate(savedInstanceState)
    }

    private var listener: onDialogDismissListener? = null

    fun setOnDialogDismissListener(listener: onDialogDismissListener){
        this.listener = listener
    }

    interface onDialogDismissListener{
         fun onDialogDismiss()
    }

    override fun setWebProgress(newProgress: Int) {
        //不展示webprogress
    }

    override fun setWebRootViewParam(mRootView: ViewGroup) {
        webView.setBackgroundColor(Color.TRANSPARENT)
        (webView.parent as ViewGroup).setBackgroundColor(Color.TRANSPARENT)
    }

    override fun hideWebProgress() {

    }

    override fun showWebProgress() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    open fun getOriginUrl(): String {
        return getHttp().getHostPath(IHttp.Host.H5) + "/fe-app/fengyi/welfare-half.html"
    }

    fun dialogDismiss(){
        listener?.onDialogDismiss()
    }
}
