/*
 * Manages one float view on an activity. with() wraps the view in a view wrapper or a dialog
 * wrapper, depending on userView, and registers a lifecycle observer. show() and the temp-hide
 * methods pass on to whichever wrapper exists, and hide() tears everything down. with() must run
 * before show(), because show() returns null while no float view is set. hide() also runs on
 * ON_DESTROY and clears every reference, so with() is needed again before reuse. A half-screen
 * fragment fetched from the router is added, shown or hidden in a container of the activity.
 */
package com.torbedor.incentive.redpackage.floatView.floatManager

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.torbedor.incentive.redpackage.R
import com.torbedor.incentive.redpackage.floatView.AvatarFloatView
import com.torbedor.incentive.redpackage.floatView.BaseFloatView
import com.torbedor.incentive.redpackage.floatView.FloatManagerProxy
import com.torbedor.incentive.redpackage.floatView.dialog.FloatDialogWrapper
import com.torbedor.incentive.redpackage.floatView.dialog.FloatViewWrapper
import com.torbedor.router.api.Router

/**
 * The activity and views held in fields are dropped in hide(), which the destroy observer also
 * calls.
 */
@SuppressLint("StaticFieldLeak")
class FloatManager {

    private var floatDialogWrapper: FloatDialogWrapper? = null
    private var floatViewWrapper: FloatViewWrapper? = null
    private var mActivity: FragmentActivity? = null
    private var mFloatView: BaseFloatView? = null
    /**
     * Half-screen fragment from the router; it is fetched lazily and cleared in hide().
     */
    private var welfareHalf: Fragment?  = null
    /**
     * Last orientation given to show(); with() passes it to the new wrapper, and getAnimations()
     * branches on it.
     */
    private var orientation = Configuration.ORIENTATION_PORTRAIT
    /**
     * Picks the wrapper in with(): true builds a FloatViewWrapper inside rootView, false a
     * FloatDialogWrapper.
     */
    private var userView = true

    /**
     * @param activity      Activity
     * @param floatView     要展示的FloatView
     * @return 当前 FloatManager
     */
    fun with(activity: FragmentActivity, floatView: BaseFloatView?, rootView: FrameLayout): FloatManager {
        if (userView) {
            floatViewWrapper = FloatViewWrapper().initView(activity, floatView, rootView, orientation)
        } else {
            floatDialogWrapper = FloatDialogWrapper().initDialog(activity, floatView, orientation)
        }
        mActivity = activity
        mFloatView = floatView
        // Registering here lets ON_DESTROY call hide(), so the held activity is released when it
        // is destroyed.
        addLifecycle(activity)
        return this
    }

    private fun addLifecycle(activity: FragmentActivity?) {
        activity?.lifecycle?.addObserver(mLifecycleEventObserver)
    }

    private val portraitAnim = kotlin.Pair(
        R.anim.anim_web_bottom_in,
        R.anim.anim_web_bottom_out)
    private val landAnim = kotlin.Pair(
        R.anim.anim_web_right_in,
        R.anim.anim_web_right_out)

    private fun getAnimations(): kotlin.Pair<Int, Int> {
        return if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            portraitAnim
        } else {
            portraitAnim
        }
    }

    fun isShowing(): Boolean {
        // With no float view set this is false, since null never equals VISIBLE.
        return mFloatView?.visibility == View.VISIBLE
    }

    /**
     * @return 当前 FloatManager，未设置 FloatView 时返回 null
     */
    fun show(orientation: Int): FloatManager? {
        // The orientation is stored before the null check, so it is kept even when the call
        // returns null.
        this.orientation = orientation
        if (mFloatView == null) {
            return null
        }

        floatDialogWrapper?.show(orientation)
        floatViewWrapper?.show(orientation)

        // Fetching here keeps the fragment ready for showWelfareHalf(); an existing instance is
        // reused.
        if (welfareHalf == null) {
            welfareHalf = Router.getInstance().getFragment("/main/web/coinTask/")
        }
        return this
    }

    fun hide() {
        if (mFloatView != null && floatDialogWrapper?.isShowing() == true) {
            floatDialogWrapper?.dismiss()
        }
        floatViewWrapper?.tempHide()

        // This runs before mFloatView is cleared, because the float name comes from the view.
        FloatManagerProxy.removeFloatManager(mFloatView?.getFloatName() ?: "")

        mFloatView?.release()
        mFloatView= null

        // The observer is removed before mActivity is cleared, since the lifecycle is reached
        // through it.
        mActivity?.lifecycle?.removeObserver(mLifecycleEventObserver)
        mActivity = null

        floatDialogWrapper = null
        floatViewWrapper = null
        welfareHalf = null
    }

    /**
     * Hides regardless of orientation; unlike hide(), it keeps every reference, so show() can
     * bring the view back.
     */
    fun tempForceHide() {
        floatDialogWrapper?.tempHide()
        floatViewWrapper?.tempHide()
    }

    /**
     * Hides only outside portrait; a portrait call does nothing.
     */
    fun tempHide(orientation: Int) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return
        }else{
            floatDialogWrapper?.tempHide()
            floatViewWrapper?.tempHide()
        }
    }


    fun setClick(listener: BaseFloatView.OnFloatClickListener): FloatManager {
        mFloatView?.setOnFloatClickListener(listener)
        return this
    }

    private val mLifecycleEventObserver: LifecycleEventObserver = LifecycleEventObserver { source, event ->
        if (event == Lifecycle.Event.ON_DESTROY) {
            hide()
        }
    }

    fun showWelfareHalf(activity: FragmentActivity?, coinweb: Int) {
        if (welfareHalf == null) {
            welfareHalf = Router.getInstance().getFragment("/main/web/coinTask/")
        }
        val floatView = mFloatView
        if (floatView is AvatarFloatView) {
            floatView.halfAlpha(false)
        }

        val fragment = welfareHalf ?: return
        // The first call adds the fragment to container coinweb; later calls only show it again.
        if (!fragment.isAdded) {
            activity?.supportFragmentManager
                ?.beginTransaction()
                ?.setCustomAnimations(getAnimations().first,
                    getAnimations().second)
                ?.add(coinweb, fragment)
                ?.commit()
        } else {
            activity?.supportFragmentManager
                ?.beginTransaction()
                ?.setCustomAnimations(getAnimations().first,
                    getAnimations().second)
                ?.show(fragment)
                ?.commit()
        }
    }

    fun hideWelfareHalf(activity: FragmentActivity?) {
        welfareHalf?.run {
            activity?.supportFragmentManager
                ?.beginTransaction()
                ?.setCustomAnimations(getAnimations().first,
                    getAnimations().second)
                ?.hide(this)
                ?.commit()
        }
    }

    fun isWelfareHalfShowing(): Boolean {
        // True only when the fragment is added and not hidden; a null fragment gives false.
        return welfareHalf?.isAdded?:false && welfareHalf?.isHidden == false
    }

}
