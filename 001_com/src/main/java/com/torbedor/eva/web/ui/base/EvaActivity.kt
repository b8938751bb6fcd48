/*
 * Base activity that installs a router-supplied FragmentFactory, tracks views under the content
 * root and can show a StateView whose retry checks the network. onCreate sets the factory before
 * super.onCreate and then creates mViewTrack, which onResume and the tracking callbacks rely on.
 * Subclasses that implement TrackInfo send a resume event and have page and page_type added to
 * tracked event data from getPageName and getPageType.
 */
package com.torbedor.eva.web.ui.base

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentFactory
import network.util.isNetworkConnected
import com.torbedor.eva.web.ui.base.stateview.StateView
import org.json.JSONObject
import track.H5EventDispatcher
import track.TrackEventListener
import track.TrackInfo
import track.TrackView
import track.ViewTrackImpl

abstract class EvaActivity : AppCompatActivity(), TrackEventListener {
    companion object {
        /**
         * Process-wide timestamp shared by all activities; it stays 0 until something calls
         * updateCurrentTime, which this class never does.
         */
        private var currentTime = 0L

        fun getCurrentTime() = currentTime

        fun updateCurrentTime() {
            currentTime = System.currentTimeMillis()
        }
    }


    var mStateView: StateView? = null

    lateinit var mViewTrack: TrackView

    /**
     * 路由提供的 FragmentFactory
     */
    val fragmentFactory: FragmentFactory? by lazy {
        // Resolved once per activity on first access; it is null when the router has no
        // FragmentFactory at the factory path.
        EvaFragment.createFragmentFactory()
    }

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
            // On retry the network is checked first: when connected the stateViewOnRetryClick hook
            // runs (a no-op by default), otherwise the retry page is shown again.
            setOnRetryClickListener {
                // 处理状态页点击重试
                if (this@EvaActivity.requireActivity().isNetworkConnected()) {
                    this@EvaActivity.stateViewOnRetryClick()
                } else {
                    this@EvaActivity.showStateViewRetry()
                }
            }
            showLoading()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The factory must be set before super.onCreate, because the FragmentManager recreates
        // saved fragments during that call.
        fragmentFactory?.also {
            supportFragmentManager.fragmentFactory = it
        }
        super.onCreate(savedInstanceState)
        val contentView: View = findViewById(android.R.id.content)
        // mViewTrack is lateinit and set only here, so it must not be read before onCreate has
        // run.
        mViewTrack = createViewTrack(contentView)
    }

    override fun onResume() {
        super.onResume()
        // 添加 track 回调信息
        if (this is TrackInfo) {
            H5EventDispatcher.sendEvent(mViewTrack, "__event_page_on_resume", fromH5 = false)
        }
    }

    open fun requireActivity(): Activity {
        return this
    }

    /**
     * 扩展 page 参数
     */
    override fun onTrackEvent(trackable: TrackEventListener, eventName: String, data: JSONObject?): Boolean {
        // 1. page_name
        // 2. page_type
        if (this is TrackInfo) {
            // Runs only for non-null data; for a TrackInfo activity both parameters come from the
            // overridable getters, and true is returned either way.
            data?.let { H5EventDispatcher.putParam(it, "page", getPageName()) }
            data?.let { H5EventDispatcher.putParam(it, "page_type", getPageType()) }
        }
        return true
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
