/*
 * Base fragment matching the activity base: it tracks its own view, can show a StateView with a
 * network-aware retry, and adds page info to tracked events when the subclass implements
 * TrackInfo. Its companion resolves the FragmentFactory that the activity base installs.
 * mViewTrack is created in onViewCreated, so tracking and the resume event require the fragment to
 * have a view.
 */
package com.torbedor.eva.web.ui.base

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import network.util.isNetworkConnected
import com.torbedor.eva.web.ui.base.stateview.StateView
import com.torbedor.router.api.Router
import org.json.JSONObject
import track.H5EventDispatcher
import track.TrackEventListener
import track.TrackInfo
import track.TrackView
import track.ViewTrackImpl

abstract class EvaFragment : Fragment(), TrackEventListener {

    companion object {

        const val PATH_FACTORY_FRAGMENT = "/main/factory/fragment"

        /**
         * Accepts the router's provider only when it really is a FragmentFactory; any other
         * object, or none, yields null and the default factory stays in use.
         */
        fun createFragmentFactory(): FragmentFactory? {
            val provider = Router.getInstance().getProvider(PATH_FACTORY_FRAGMENT)
            return if (provider is FragmentFactory) {
                provider
            } else {
                null
            }
        }
    }


    var mStateView: StateView? = null

    lateinit var mViewTrack: TrackView

    open fun createViewTrack(view: View): TrackView {
        return ViewTrackImpl(this, view) { mTrackable, eventName, data ->
            onTrackEvent(mTrackable, eventName, data)
        }
    }

    /**
     * 状态页初始化
     */
    open fun initStateView(view: View) {
        mStateView = StateView.create(view).apply {
            // requireActivity throws if the fragment is detached; otherwise the retry reaches
            // stateViewOnRetryClick only while the network is connected.
            setOnRetryClickListener {
                // 处理状态页点击重试
                val activity = this@EvaFragment.requireActivity()
                if (activity.isNetworkConnected()) {
                    this@EvaFragment.stateViewOnRetryClick()
                } else {
                    this@EvaFragment.showStateViewRetry()
                }
            }
            // The state view starts in loading until the subclass calls one of the show methods.
            showLoading()
        }
    }

    override fun onResume() {
        super.onResume()
        // 添加 track 回调信息
        if (this is TrackInfo) {
            H5EventDispatcher.sendEvent(mViewTrack, "__event_page_on_resume", fromH5 = false)
        }
    }

    /**
     * 扩展 page 参数
     */
    override fun onTrackEvent(trackable: TrackEventListener, eventName: String, data: JSONObject?): Boolean {
        if (this is TrackInfo) {
            data?.let { H5EventDispatcher.putParam(it, "page", getPageName()) }
            data?.let { H5EventDispatcher.putParam(it, "page_type", getPageType()) }
        }
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Subclasses overriding onViewCreated must call super, or mViewTrack stays uninitialised
        // and onResume throws for TrackInfo fragments.
        mViewTrack = createViewTrack(view)
    }

    open fun getPageName(): String? {
        return null
    }

    open fun getPageType(): String? {
        return null
    }

    open fun stateViewOnRetryClick() {}

    open fun showStateViewContent() { mStateView?.showContent() }

    open fun showStateViewLoading() { mStateView?.showLoading() }

    open fun showStateViewRetry() { mStateView?.showRetry() }

    open fun showStateViewEmpty() { mStateView?.showEmpty() }
}
