/*
 * Shows a tip over an activity's content and later takes it away. One view is cached in
 * mPrivacyTip and reused: showReadPhoneStateTip sets its text at once, attaches and shakes it 300
 * ms later on MessageDispatcher's handler, and hides and detaches it 5000 ms after the call.
 */
package com.torbedor.web.business.permission

import android.animation.ObjectAnimator
import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import app.common.MessageDispatcher
import app.common.ViewVisibilityUtil
import com.torbedor.iReader.tools.Util
import com.torbedor.web.business.R

object PermissionHead {
    private var mPrivacyTip: View? = null

    // Shakes the view horizontally
    private fun privacyAnim(view: View?) {
        if (view == null) return
        val offset = Util.dpToPxDefault(10).toFloat()
        // The keyframes swing left then right of the resting spot and return to it; repeatCount 2
        // plays the 300 ms cycle three times, about 900 ms.
        val anim = ObjectAnimator.ofFloat(
            view, "translationX", 0.0f, -offset, 0.0f, offset, 0.0f
        )
        anim.duration = 300
        anim.repeatCount = 2
        anim.interpolator = LinearInterpolator()
        anim.start()
    }

    fun removeView() {
        if (mPrivacyTip == null) return
        val parent = if (mPrivacyTip != null) mPrivacyTip!!.getParent() else null
        if (parent != null) {
            (parent as ViewGroup).removeView(mPrivacyTip)
        }
    }

    fun showReadPhoneStateTip(activity: Activity, tip: String) {
        if (mPrivacyTip == null) {
            // Inflated once with no root, so the delayed attach's params decide its placement.
            mPrivacyTip = View.inflate(activity.getApplicationContext(), R.layout.layout_privacy_phone_tip, null)
        }
        if (mPrivacyTip != null) {
            val textView: TextView? = mPrivacyTip!!.findViewById(R.id.permission_tip)
            textView?.setText(tip)
        }
        // Show the tip after 300 ms, hide it again after 5 s
        MessageDispatcher.getHandler().postDelayed({ ->
            removeView()
            // The removeView call just above is needed because a View can have only one parent;
            // addContentView throws if the tip is still attached from an earlier call.
            val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            layoutParams.topMargin = Util.dpToPxDefault(75)
            layoutParams.leftMargin = Util.dpToPxDefault(35)
            layoutParams.rightMargin = Util.dpToPxDefault(35)
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL
            activity.addContentView(mPrivacyTip, layoutParams)
            ViewVisibilityUtil.show(mPrivacyTip)
            privacyAnim(mPrivacyTip)
        }, 300)
        MessageDispatcher.getHandler().postDelayed({ ->
            ViewVisibilityUtil.hide(mPrivacyTip)
            removeView()
        }, 1000 * 5)
    }
}
