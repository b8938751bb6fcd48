/*
 * Declares a router-supplied service for web screens, registered under PATH, which with MODULE
 * "vivo" is "/main/vivo/provider/". The static insOrNull passes this interface and that path to
 * the router's insOrNull and can return null.
 */
package com.torbedor.web.business.selfprovider

import android.app.Activity
import android.content.Context
import android.view.View
import android.webkit.WebView
import com.torbedor.router.api.IProvider
import com.torbedor.router.api.insOrNull
import kotlin.jvm.JvmStatic

interface IVivoProvider : IProvider {
    companion object {
        const val MODULE = "vivo"
        const val PATH = "/main/$MODULE/provider/"
        @JvmStatic
        fun insOrNull(): IVivoProvider? {
            return insOrNull(IVivoProvider::class, PATH)
        }
    }

    fun webActivityGoBack(activity: Activity?)

    fun setOppoUA(webView: WebView)

    fun getStateView(context: Context): View

    fun translateAction(compatNavigation: View?, tagDrawerOpen: String?, toggle: View.OnClickListener?)

    fun showToast(msg: String)
}
