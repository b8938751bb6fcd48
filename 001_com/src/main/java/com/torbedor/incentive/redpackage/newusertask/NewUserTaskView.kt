/*
 * Dialog offering the new-user reward, built on BaseDialogView. A caller fills it with
 * setTotalMoney, which stores the bean and shows its new-user amount, and then calls show. show
 * asks NewUserTaskManager.canShow, which records the display day, before the base dialog appears.
 * Tapping the background opens the welfare page directly for a logged-in user. Otherwise it starts
 * login with the reward amounts and opens the page only if login then succeeds; either way the
 * dialog closes. Taps on close or background, and each successful show, are sent to viewTrack as
 * tracking events.
 */
package com.torbedor.incentive.redpackage.newusertask

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.common.AppContext
import com.torbedor.app.net.api.IHttp
import com.torbedor.app.net.api.getHttp
import com.torbedor.eva.web.api.IWebProvider
import web.WebProviderLocator
import com.torbedor.incentive.redpackage.R
import com.torbedor.incentive.redpackage.base.dialog.BaseDialogView
import com.torbedor.incentive.redpackage.base.utils.TrackUtils
import track.H5EventDispatcher
import track.TrackEventListener
import com.torbedor.iReader.tools.LOG
import org.json.JSONObject

class NewUserTaskView(context: Context, private var viewTrack: TrackEventListener) :
    BaseDialogView(context) {

    private var newUserTotalMoney: TextView? = null

    /**
     * Built once per view from the H5 host; used only when isOpenWelfareByActivity is true.
     */
    private val welfareUrl =
        "${getHttp().getHostPath(IHttp.Host.H5)}/fe-app/fengyi/welfare.html?redPacket=open"
    private var taskInfo: NewUserTaskBean? = null

    //是否以活动形式打开福利页
    private var isOpenWelfareByActivity = false

    /**
     * Adds the tapped button label to the fixed window and page fields, then sends a click_window
     * event.
     */
    private fun clickTrack(button_content: String) {
        val ext = JSONObject()
        H5EventDispatcher.putValue(ext, "window_name", "新人见面礼")
        H5EventDispatcher.putValue(ext, "content", button_content)
        H5EventDispatcher.putValue(ext, "page", "精选页")
        H5EventDispatcher.putValue(ext, "page_type", "feature")
        TrackUtils.track(viewTrack, "click_window", ext)
    }

    override fun initView(contentView: View?) {
        contentView?.findViewById<ImageView>(R.id.new_user_task_close)?.setOnClickListener {
            dismiss()
            // 关闭
            clickTrack("关闭")
        }

        newUserTotalMoney = contentView?.findViewById(R.id.new_user_total_money)

        contentView?.findViewById<View>(R.id.new_user_task_bg)?.setOnClickListener {
            // Set before either branch, so both dismissals below carry this flag.
            isDismissByToOtherPage = true
            // 打开红包
            //判断登录情况
            if (WebProviderLocator.getWebProvider().isLogin()) {
                //已登录
                jumpToWelfare()
                dismiss()
            } else {
                //未登录
                val bundle = Bundle()
                if (taskInfo != null) {
                    bundle.putInt("loginSources", 2)
                    bundle.putDouble("incomeAmount", taskInfo!!.month_total_money.toDouble())
                    bundle.putDouble("receiveAmount", taskInfo!!.new_user_total_money.toDouble())
                }
                // dismiss follows right after this call. The callback uses only the web provider
                // and welfareUrl, not any view of this dialog.
                WebProviderLocator.getWebProvider().jumpToLogin(bundle, true, object : IWebProvider.ProviderLoginCallback {
                    override fun onLoginResult(result: JSONObject?) {
                        // The welfare page opens only after a confirmed login.
                        if (WebProviderLocator.getWebProvider().isLogin()) {
                            jumpToWelfare()
                        }
                    }
                })
                dismiss()
            }
            clickTrack("打开红包")
        }
    }

    /**
     * 跳转福利页
     */
    internal fun jumpToWelfare() {
        // True opens welfareUrl as a web page through the provider; false restarts MainActivity
        // natively.
        if (isOpenWelfareByActivity) {
            //以webview形式打开福利页
            WebProviderLocator.getWebProvider().startToH5(welfareUrl)
        } else {
            //以直接跳转natvie打开福利页
            val it = Intent()
            // NEW_TASK is required because the application context, not an activity, starts it.
            // SINGLE_TOP with CLEAR_TOP reuses an existing MainActivity, removes activities above
            // it and delivers these extras as a new intent.
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            //复用 MainActivity ！！
            it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            it.putExtra("navPosition", 2)
            it.putExtra("redOpen", true)
            it.setClassName("com.app.fengyiFree", "com.torbedor.tv.MainActivity")
            AppContext.getApplication().startActivity(it)
        }

    }

    private fun showTrack() {
        val ext = JSONObject()
        H5EventDispatcher.putValue(ext, "window_name", "新人见面礼")
        H5EventDispatcher.putValue(ext, "page", "精选页")
        H5EventDispatcher.putValue(ext, "page_type", "feature")
        TrackUtils.track(viewTrack, "pop_window", ext)
    }

    @SuppressLint("SetTextI18n")
    fun setTotalMoney(taskInfo: NewUserTaskBean?): NewUserTaskView {
        newUserTotalMoney?.text = taskInfo?.new_user_total_money
        this.taskInfo = taskInfo
        return this@NewUserTaskView
    }

    override fun show() {
        // canShow is the only gate, and it also records today as shown. A second show on the same
        // day therefore shows nothing.
        if (NewUserTaskManager.canShow()) {
            showTrack()
            super.show()
        } else {
            LOG.log("NewUserTaskView", "条件不足，无法展示")
        }
    }

    override fun getLayoutId(): Int {
        // isLandScape is inherited and picks the landscape layout.
        return if (isLandScape) R.layout.new_user_task_l else R.layout.new_user_task
    }

    /**
     * jumpToWelfare reads this flag at tap time, so it must be set before the tap to take effect.
     */
    fun setIsOpenWelfareByActivity(isOpenWelfareByActivity: Boolean) {
        this.isOpenWelfareByActivity = isOpenWelfareByActivity
    }
}
