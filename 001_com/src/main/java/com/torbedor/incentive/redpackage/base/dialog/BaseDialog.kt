/*
 * Dialog base that shows without taking focus and, outside portrait, re-applies immersive
 * full-screen flags. show sets FLAG_NOT_FOCUSABLE around super.show and clears it afterwards.
 * After a successful dismiss, a posted task re-applies immersive mode to the top activity's
 * window. The orientation passed to setOrientation gates fullScreenImmersive, which does nothing
 * in portrait, the default.
 */
package com.torbedor.incentive.redpackage.base.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.view.View
import android.view.Window
import android.view.WindowManager

import app.common.ActivityStack
import app.common.MessageDispatcher

open class BaseDialog : Dialog {

    private var orientation = Configuration.ORIENTATION_PORTRAIT

    constructor(context: Context) : super(context)

    constructor(context: Context, theme: Int) : super(context, theme) {
        // Only the theme constructor removes the title bar; the one-argument constructor leaves
        // it.
        window?.requestFeature(Window.FEATURE_NO_TITLE)
    }

    override fun dismiss() {
        var context: Context? = context
        // One wrapper layer is unwrapped so an Activity behind a ContextWrapper is found; deeper
        // wrapping is not unwrapped.
        if (context is ContextWrapper) context = context.baseContext
        if (context is Activity) {
            // On a finishing or destroyed activity the dismissal is skipped entirely, so no
            // immersive re-apply is posted either.
            if (context.isDestroyed || context.isFinishing) return
            super.dismiss()
            // Posted rather than run directly, so it targets whichever activity is on top after
            // the dismissal.
            MessageDispatcher.post {
                fullScreenImmersive(ActivityStack.getInstance().topActivity?.window)
            }
        } else {
            // Without an Activity context, any exception from dismissal is swallowed and the
            // immersive re-apply is not posted.
            try {
                super.dismiss()
                MessageDispatcher.post {
                    fullScreenImmersive(ActivityStack.getInstance().topActivity?.window)
                }
            } catch (t: Throwable) {
            }
        }
    }

    override fun show() {
        try {
            // The window is non-focusable while it is added; the flag is cleared only after the
            // immersive flags are applied.
            window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            )
            super.show()
        } catch (t: Throwable) {
            // If show throws, the flag is cleared and the remaining steps still run.
            window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        }

        setCanceledOnTouchOutside(false)
        fullScreenImmersive(window)
        window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
    }

    @Suppress("DEPRECATION")
    private fun fullScreenImmersive(window: Window?) {
        // Portrait is the default, so nothing changes until setOrientation passes another value.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) return
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        val decorView = window?.decorView
        decorView?.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }

    fun setOrientation(orientation: Int) {
        this.orientation = orientation
    }
}
