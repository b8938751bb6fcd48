/*
 * Decides whether, and then shows, one of three promotional dialogs: a gift-claim bottom sheet, a
 * withdrawal bottom sheet, or a newcomer gift dialog. It relies on a server response that is
 * fetched once and cached in memory, plus per-user preference flags and show counters. Callers
 * first ask the intercept checks, then fetch data through requestNewUserTaskData, then pass the
 * result to showDialog or showNewcomerMeetDialog. Button taps route to the welfare page, a message
 * to the shelf page, or a claim request that leads to the withdrawal page. Clearing the cache
 * after a claim forces the next fetch to hit the network.
 */
package com.torbedor.iReader.eva.evaWelfare

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.vellelor.iReaderFree.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.torbedor.app.net.api.IHttp
import com.torbedor.app.net.api.getHttp
import com.torbedor.iReader.DB.SPHelperTemp
import com.torbedor.iReader.ab.EvaWelfareAB
import com.torbedor.iReader.account.Account
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.app.IreaderApplication
import com.torbedor.iReader.app.URL
import com.torbedor.iReader.bookshelf.manager.MainTabConfig
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf
import com.torbedor.iReader.eva.bean.EvaReadTaskBean
import com.torbedor.iReader.eva.bean.EvaRetentionPopInfo
import com.torbedor.iReader.plugin.PluginRely
import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT
import com.torbedor.iReader.tools.LOG
import com.torbedor.iReader.tools.Util
import com.torbedor.iReader.ui.activity.EvaActivityContainer
import com.torbedor.net.HttpChannel
import com.torbedor.web.business.business.WelfareFragment
import common.SpKeySuffix
import app.stat.SensorsAnalytics
import app.shelf.tab.ToastUtil2
import java.util.HashMap
import java.util.LinkedList
import org.json.JSONArray
import org.json.JSONObject

/**
 * 留存弹框管理类 访问接口 /eva_welfare/pop/new_user_task
 */
object EvaRetentionPopManager {
    private const val TAG = "EvaRetentionPopManager"
    /**
     * Both endpoints are built once, when the object is first touched, from the PHP host path, so
     * a host change after that is not picked up.
     */
    private val URL_NEW_USER_TASK = getHttp().getHostPath(IHttp.Host.PHP) + "/eva_welfare/pop/new_user_task"
    private val URL_REWARDS_RECEIVE = getHttp().getHostPath(IHttp.Host.PHP) + "/task_api/task/draw_gift"

    // 新人见面礼、提现弹窗接口数据缓存
    private var evaRetentionPopInfo: EvaRetentionPopInfo? = null
    /**
     * The boolean keys get the user name and SpKeySuffix appended, while the *_NUM keys get only
     * the user name, so the counters are shared across suffix values and the flags are not.
     */
    private const val SP_KEY_IS_REWARDED = "sp_key_is_rewarded"
    private const val SP_KEY_IS_WITHDRAW = "sp_key_is_withdraw"
    private const val SP_KEY_IS_REWARDED_NUM = "sp_key_is_rewarded_num"
    private const val SP_KEY_IS_WITHDRAW_NUM = "sp_key_is_withdraw_num"
    private const val SP_KEY_POP_NEWCOMER_MEET = "sp_key_pop_newcomer_meet"
    private const val SP_KEY_POP_NEWCOMER_MEET_NUM = "sp_key_pop_newcomer_meet_num"
    private const val SP_KEY_ENTERED_WELFARE = "sp_key_entered_welfare"

    // 跳转阅读器标记
    var isJumpReader = false

    // 书架页处理留存弹窗的消息what
    const val MSG_RETENTION_POP = 100001
    /**
     * Holds whichever bottom sheet showDialog last built; its dismiss listener resets it to null,
     * so a non-null value normally means a sheet is on screen.
     */
    private var mZyBottomSheetDialog: BottomSheetDialog? = null
    /**
     * Unlike the bottom sheet, this dialog has no dismiss listener, so the reference stays set
     * after dismissal and showing state must be read through isShowing.
     */
    private var mNewcomerMeetDialog: Dialog? = null

    /**
     * 判断是否拦截留存弹窗
     */
    fun isInterceptRetentionPop(): Boolean {
        // Starts as true, so any path that does not reach the end of the inner block reports
        // "intercept".
        var isIntercept = true
        // 未命中AB或弹窗展示期间，拦截
        if (EvaWelfareAB.getInstance().isHitEvaWelfareAB && !isRetentionDialogShowing) {
            // 接口返回已领见面礼且已提现，拦截
            if (evaRetentionPopInfo?.rewarded == true && evaRetentionPopInfo?.withdraw == true) {
                return isIntercept
            }
            // 见面礼弹窗已弹过或已满3次，且接口返回未领取，拦截
            if ((isRewarded() || getRewardedNum() >= 3) && evaRetentionPopInfo?.rewarded == false) {
                return isIntercept
            }
            // 提现弹窗已弹过或已满3次，且接口返回未提现，拦截
            if ((isWithdraw() || getWithdrawNum() >= 3) && evaRetentionPopInfo?.withdraw == false) {
                return isIntercept
            }
            isIntercept = false
        }
        return isIntercept
    }

    /**
     * 是否拦截新人见面礼弹窗
     */
    fun isInterceptNewcomerPop(): Boolean {
        var isIntercept = true
        // 命中AB、弹窗未展示、未弹出过且未满3次、未进过福利中心、且不在福利中心tab
        if (EvaWelfareAB.getInstance().isHitEvaWelfareAB && !isNewcomerMeetDialogShowing && !isNewcomerMeet()
            && getNewcomerMeetNum() < 3 && !isEnteredWelfare() && MainTabConfig.selectedTabType != 2
        ) {
            // 未领取见面礼、非跳转阅读器后的书架页、且不在阅读器时不拦截
            if (evaRetentionPopInfo?.rewarded != true && (!isJumpReader || !isActivityBookShelfPage)
                && !isActivityRalvoLiaTXT
            ) {
                isIntercept = false
            }
        }
        return isIntercept
    }

    /**
     * Each dialog is dismissed only if it is showing, and its reference is then cleared. A
     * newcomer dialog that was already closed keeps its reference.
     */
    fun dismiss() {
        if (isRetentionDialogShowing) {
            mZyBottomSheetDialog?.dismiss()
            mZyBottomSheetDialog = null
        }
        if (isNewcomerMeetDialogShowing) {
            mNewcomerMeetDialog?.dismiss()
            mNewcomerMeetDialog = null
        }
    }

    /**
     * 请求新人任务弹窗数据(有缓存时直接回调缓存)
     */
    fun requestNewUserTaskData(callback: EvaRetentionPopCallback?) {
        // The cache short-circuits the callback, so it runs synchronously here but asynchronously
        // from the listener on a fresh fetch.
        if (evaRetentionPopInfo != null) {
            LOG.D(TAG, "使用缓存 不拉取接口")
            callback?.callBack(evaRetentionPopInfo)
            return
        } else {
            LOG.D(TAG, "开始拉取是否领取见面红包/红包未提现数据")
        }
        val url = URL_NEW_USER_TASK
        val http = HttpChannel()
        http.setListener { _, code: Int, response ->
            when (code) {
                // Event 0 is treated as a failed request and reports null. The cache stays empty,
                // so the next call tries again.
                0 -> {
                    callback?.callBack(null)
                    LOG.E(TAG, response.toString())
                }

                // Event 5 carries the response string. Only a JSON body whose "code" is 0 fills
                // the cache. A missing code defaults to -1 and reports null, as does any parse
                // error caught below.
                5 -> {
                    try {
                        LOG.D(TAG, "获取到是否领取见面红包/红包未提现数据 : $response")
                        val jsonObject = JSONObject(response as String)
                        val codeNum = jsonObject.optInt("code", -1)
                        if (codeNum == 0) {
                            val body = jsonObject.getJSONObject("body")
                            evaRetentionPopInfo = JSON.parseObject(body.toString(), EvaRetentionPopInfo::class.java)
                            callback?.callBack(evaRetentionPopInfo)
                        } else {
                            callback?.callBack(null)
                        }
                    } catch (e: Throwable) {
                        callback?.callBack(null)
                        LOG.E(TAG, e.toString())
                    }
                }
            }
        }
        // The URL is finalised with parameters first, because the signed header is computed from
        // this exact string.
        val resultUrl = URL.appendURLParamNoSign(url)
        http.addHeaders(
            PluginRely.getSignHeaderEva(resultUrl, null)
        )
        http.getString(resultUrl)
    }

    /**
     * The parameter shadows the cached field of the same name. The money text in the sheet is
     * still read from the cached field inside createWechatWithdrawalDialog.
     */
    fun showDialog(evaRetentionPopInfo: EvaRetentionPopInfo?) {
        evaRetentionPopInfo ?: return
        runCatching {
            // The gift sheet takes precedence. The withdrawal branch is reached only when rewarded
            // is true or null, and at most one sheet is built per call.
            if (evaRetentionPopInfo.rewarded == false) {
                if ((!isRewarded() && getRewardedNum() < 3) && PluginRely.getCurrActivity() != null) {
                    //领取见面礼弹窗
                    saveRewarded()
                    saveRewardedNum()
                    // A non-null current activity is checked above, but it is fetched again here,
                    // so the activity passed in can differ if it changes in between.
                    mZyBottomSheetDialog = createWechatWithdrawalDialog(
                        PluginRely.getCurrActivity(),
                        getRewardedPopTitle(),
                        R.drawable.ic_eva_receive,
                        APP.getString(R.string.eva_rewarded_pop_subtitle),
                        APP.getString(R.string.eva_rewarded_pop_label),
                        APP.getString(R.string.eva_rewarded_pop_content),
                        APP.getString(R.string.eva_rewarded_pop_btn),
                        true
                    )
                    mZyBottomSheetDialog?.show()
                    enterRetentionPopEvent(getWindowName(true), "")
                    LOG.D(TAG, "")
                }
            } else if (evaRetentionPopInfo.withdraw == false) {
                // Same gating as the gift branch, but with its own withdrawal flag and counter, so
                // each sheet can appear up to three times independently.
                if ((!isWithdraw() && getWithdrawNum() < 3) && PluginRely.getCurrActivity() != null) {
                    saveWithdraw()
                    saveWithdrawNum()
                    //提现弹窗
                    mZyBottomSheetDialog = createWechatWithdrawalDialog(
                        PluginRely.getCurrActivity(),
                        getWithdrawPopTitle(),
                        R.drawable.ic_eva_withdrawal,
                        APP.getString(R.string.eva_withdraw_pop_subtitle),
                        APP.getString(R.string.eva_withdraw_pop_label),
                        APP.getString(R.string.eva_withdraw_pop_content),
                        APP.getString(R.string.eva_withdraw_pop_btn),
                        false
                    )
                    mZyBottomSheetDialog?.show()
                    enterRetentionPopEvent(getWindowName(false), "")
                    LOG.D(TAG, "")
                }
            }
        }.onFailure {
            LOG.E(TAG, it.toString())
        }
    }

    /**
     * 创建微信提现对话框
     * @param context 上下文对象，用于获取资源
     * @param title 标题文本
     * @param imageResId 图片资源ID
     * @param subtitle 副标题文本
     * @param moneyInfoText 金额信息文本
     * @param contentText 内容描述文本
     * @param btnText 按钮文本
     * @param isRewardedPop 是否是见面礼弹框
     * @return 配置好的BottomSheetDialog实例
     */
    private fun createWechatWithdrawalDialog(
        context: Context,
        title: String,
        imageResId: Int,
        subtitle: String,
        moneyInfoText: String,
        contentText: String,
        btnText: String,
        isRewardedPop: Boolean,
    ): BottomSheetDialog {
        // Inflated with a null parent, so the root layout params from the XML are not applied
        // until setContentView.
        val layout = LayoutInflater.from(context).inflate(R.layout.wechat_withdrawal_dialog_layout, null)
        val titleTv = layout.findViewById<TextView>(R.id.tv_title)
        titleTv.text = title

        val imageView = layout.findViewById<ImageView>(R.id.image)
        imageView.setImageResource(imageResId)

        val subtitleTv = layout.findViewById<TextView>(R.id.tv_sub_title)
        subtitleTv.text = subtitle

        val moneyTv = layout.findViewById<TextView>(R.id.tv_money)
        // A null cache or null amount makes this display the text "null", because toString is
        // called on a nullable value.
        moneyTv.text = evaRetentionPopInfo?.newUserMeetMoney.toString()

        // Looked up but never changed, so the unit label keeps whatever the layout defines.
        val moneyUnitTv = layout.findViewById<TextView>(R.id.tv_yuan) //单位

        val moneyInfoTv = layout.findViewById<TextView>(R.id.tv_money_label)
        moneyInfoTv.text = moneyInfoText

        val contentTv = layout.findViewById<TextView>(R.id.content)
        contentTv.text = contentText

        val actionBtn = layout.findViewById<TextView>(R.id.btn)
        actionBtn.text = btnText

        val closeIv = layout.findViewById<ImageView>(R.id.iv_close)

        val dialog = BottomSheetDialog(context)
        dialog.setContentView(layout)

        // Closing records a click event and then dismisses. The dismiss listener below then clears
        // the stored sheet reference.
        closeIv.setOnClickListener {
            clickRetentionPopEvent(getWindowName(isRewardedPop), "", "")
            dialog.dismiss()
        }

        // The sheet is dismissed before navigation, so the shared reference is cleared before any
        // new screen or message could trigger another sheet.
        actionBtn.setOnClickListener {
            dialog.dismiss()
            if (isRewardedPop) {
                jumpToWelfare(context)
            } else {
                jumpToWithdrawal(context)
            }
            clickRetentionPopEvent(
                getWindowName(isRewardedPop), if (isRewardedPop) {
                    ""
                } else {
                    ""
                }, ""
            )
        }
        // This listener is what keeps isRetentionDialogShowing accurate after any kind of
        // dismissal, including back press or an outside tap.
        dialog.setOnDismissListener {
            mZyBottomSheetDialog = null
        }
        return dialog
    }

    private fun getWindowName(isRewardedPop: Boolean) = if (isRewardedPop) "" else ""

    /**
     * 根据页面和tab类型获取弹窗标题
     */
    private fun getRewardedPopTitle(): String {
        // The default title is chosen only when the shelf activity is in front with tab type 2
        // selected. Any other screen gets the shared retention title.
        return if (PluginRely.getCurrActivity() is ActivityBookShelf && MainTabConfig.selectedTabType == 2) {
            APP.getString(R.string.eva_rewarded_pop_default_title)
        } else {
            APP.getString(R.string.eva_retention_pop_title)
        }
    }

    private fun getWithdrawPopTitle(): String {
        return if (PluginRely.getCurrActivity() is ActivityBookShelf && MainTabConfig.selectedTabType == 2) {
            APP.getString(R.string.eva_withdraw_pop_default_title)
        } else {
            APP.getString(R.string.eva_retention_pop_title)
        }
    }

    /**
     * 进入福利中心
     */
    private fun jumpToWelfare(context: Context?) {
        context ?: return
        // Three routes. On the shelf with tab type 2, the shelf's handler gets MSG_RETENTION_POP.
        // In the reader, the gift is claimed directly. Any other Activity opens the welfare page
        // with a flag in the bundle.
        if (context is ActivityBookShelf && MainTabConfig.selectedTabType == 2) {
            //书架福利中心tab  发消息交给书架页处理
            APP.getCurrHandler().sendEmptyMessage(MSG_RETENTION_POP)
        } else if (context is Activity_RalvoLia_TXT) {
            //阅读器  直接领取红包，成功后跳转到提现页
            requestEvaWelfareTabBubbleData(context)
        } else {
            //跳转福利中心页
            (context as? Activity)?.let {
                val mBundle = Bundle()
                mBundle.putBoolean("is_from_retention_pop", true)
                PluginRely.jumpToWelfarePage(it, 2, mBundle)
            }
        }
    }

    /**
     * 跳转到提现页
     */
    private fun jumpToWithdrawal(context: Context) {
        // When already inside EvaActivityContainer, no second container is started.
        if (context !is EvaActivityContainer) {
            val intent = Intent(context, EvaActivityContainer::class.java)
            val bundle = Bundle()
            bundle.putBoolean("isShowTitle", false)
            bundle.putString("title", "")
            bundle.putString("open_url", WelfareFragment.getWithDrawUrl())
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    /**
     * 弹窗点击事件埋点
     */
    private fun clickRetentionPopEvent(windowName: String, intro: String, position: String) {
        try {
            // The click payload adds a contents array holding one object with the given intro,
            // which the exposure event below does not send.
            val obj = JSONObject()
            obj.put("window_name", windowName)
            obj.put("pointId", "6479")
            obj.put("position", position)
            val jsonArray = JSONArray()
            val jo = JSONObject()
            jo.put("content", intro)
            jsonArray.put(jo)
            obj.put("contents", jsonArray)
            SensorsAnalytics.track("click_window", obj)
            LOG.D(TAG, "showRetentionEvent: $obj")
        } catch (e: Exception) {
            LOG.E(TAG, "showRetentionEvent: " + e.message)
        }
    }

    /**
     * 弹窗曝光点位埋点
     */
    private fun enterRetentionPopEvent(windowName: String, position: String) {
        try {
            // Same window_name, pointId and position fields as the click event, sent under the
            // pop_window event name.
            val obj = JSONObject()
            obj.put("window_name", windowName)
            obj.put("pointId", "6479")
            obj.put("position", position)
            SensorsAnalytics.track("pop_window", obj)
            LOG.D(TAG, "showRetentionEvent: $obj")
        } catch (e: Exception) {
            LOG.E(TAG, "showRetentionEvent: " + e.message)
        }
    }

    /**
     * 新人见面礼弹窗记录
     */
    private fun isNewcomerMeet(): Boolean {
        return SPHelperTemp.getInstance().getBoolean(SP_KEY_POP_NEWCOMER_MEET + Account.getInstance().getUserName() + SpKeySuffix.getSuffix(), false)
    }

    // 记录已弹出新人见面礼弹窗
    private fun saveNewcomerMeet() {
        SPHelperTemp.getInstance().setBoolean(SP_KEY_POP_NEWCOMER_MEET + Account.getInstance().getUserName() + SpKeySuffix.getSuffix(), true)
    }

    /**
     * The counter key has no suffix, unlike the flag read by isNewcomerMeet.
     */
    private fun getNewcomerMeetNum(): Int {
        return SPHelperTemp.getInstance().getInt(SP_KEY_POP_NEWCOMER_MEET_NUM + Account.getInstance().getUserName(), 0)
    }

    private fun saveNewcomerMeetNum() {
        // Read-then-write increment. Example: a stored 2 becomes 3, after which
        // isInterceptNewcomerPop and showNewcomerMeetDialog both block.
        val num = getNewcomerMeetNum()
        SPHelperTemp.getInstance().setInt(SP_KEY_POP_NEWCOMER_MEET_NUM + Account.getInstance().getUserName(), num + 1)
    }

    /**
     * 见面礼弹窗记录
     */
    private fun isRewarded(): Boolean {
        return SPHelperTemp.getInstance().getBoolean(SP_KEY_IS_REWARDED + Account.getInstance().getUserName() + SpKeySuffix.getSuffix(), false)
    }

    // 记录已弹出见面礼弹窗
    private fun saveRewarded() {
        SPHelperTemp.getInstance().setBoolean(SP_KEY_IS_REWARDED + Account.getInstance().getUserName() + SpKeySuffix.getSuffix(), true)
    }

    private fun getRewardedNum(): Int {
        return SPHelperTemp.getInstance().getInt(SP_KEY_IS_REWARDED_NUM + Account.getInstance().getUserName(), 0)
    }

    private fun saveRewardedNum() {
        val num = getRewardedNum()
        SPHelperTemp.getInstance().setInt(SP_KEY_IS_REWARDED_NUM + Account.getInstance().getUserName(), num + 1)
    }

    /**
     * 提现弹窗记录
     */
    private fun isWithdraw(): Boolean {
        return SPHelperTemp.getInstance().getBoolean(SP_KEY_IS_WITHDRAW + Account.getInstance().getUserName() + SpKeySuffix.getSuffix(), false)
    }

    // 记录已弹出提现弹窗
    private fun saveWithdraw() {
        SPHelperTemp.getInstance().setBoolean(SP_KEY_IS_WITHDRAW + Account.getInstance().getUserName() + SpKeySuffix.getSuffix(), true)
    }

    private fun getWithdrawNum(): Int {
        return SPHelperTemp.getInstance().getInt(SP_KEY_IS_WITHDRAW_NUM + Account.getInstance().getUserName(), 0)
    }

    private fun saveWithdrawNum() {
        val num = getWithdrawNum()
        SPHelperTemp.getInstance().setInt(SP_KEY_IS_WITHDRAW_NUM + Account.getInstance().getUserName(), num + 1)
    }

    /**
     * 任务奖励领取回调
     */
    interface EvaRewardsReceiveCallback {
        /**
         * isSuc is true only for a response whose JSON "code" is 0. It is invoked on the HTTP
         * callback thread, so UI work must be posted by the caller.
         */
        fun callBack(isSuc: Boolean)
    }

    /**
     * 留存弹窗回调
     */
    interface EvaRetentionPopCallback {
        /**
         * info is null for any failure: a failed request, a non-zero code or a parse error.
         */
        fun callBack(info: EvaRetentionPopInfo?)
    }

    //判断是否在书架页
    private val isActivityBookShelfPage: Boolean
        get() = PluginRely.getCurrActivity() is ActivityBookShelf

    //判断是在阅读页
    private val isActivityRalvoLiaTXT: Boolean
        get() = PluginRely.getCurrActivity() is Activity_RalvoLia_TXT

    //判断留存弹窗是否正在展示
    private val isRetentionDialogShowing: Boolean
        get() = mZyBottomSheetDialog?.isShowing == true

    /**
     * Public so other screens can check it. It is false when no dialog was ever made or the last
     * one is no longer showing.
     */
    val isNewcomerMeetDialogShowing: Boolean
        get() = mNewcomerMeetDialog?.isShowing == true

    fun showNewcomerMeetDialog(evaRetentionPopInfo: EvaRetentionPopInfo?) {
        // The local function captures the parameter. It returns without saving any flag when there
        // is no current activity, so the attempt does not count toward the three.
        fun createDialog() {
            val currActivity = PluginRely.getCurrActivity() ?: return
            val contentView = LayoutInflater.from(currActivity).inflate(R.layout.newcomer_meet_pop_layout, null)
            val image = contentView.findViewById<ImageView>(R.id.image)
            val tvMoney = contentView.findViewById<TextView>(R.id.tv_money)
            val close = contentView.findViewById<ImageView>(R.id.close_btn)
            tvMoney.text = evaRetentionPopInfo?.newUserTotalMoney.toString()
            // The close button and the image tap both dismiss through the stored field, which at
            // click time refers to the dialog created on this call.
            close.setOnClickListener {
                clickRetentionPopEvent("新福利见面礼红包弹窗", "", "新福利见面礼红包弹窗")
                mNewcomerMeetDialog?.dismiss()
            }
            image.setOnClickListener {
                mNewcomerMeetDialog?.dismiss()
                // The image tap claims the gift directly from whatever activity hosted the dialog,
                // and on success goes to the withdrawal page.
                requestEvaWelfareTabBubbleData(currActivity)
                clickRetentionPopEvent("新福利见面礼红包弹窗", "", "新福利见面礼红包弹窗")
            }
            mNewcomerMeetDialog = Dialog(currActivity, R.style.book_list__dialog_default)
            mNewcomerMeetDialog?.setContentView(contentView)
            // Outside taps do not close it, so only the two buttons or a back press dismiss it.
            mNewcomerMeetDialog?.setCanceledOnTouchOutside(false)
            mNewcomerMeetDialog?.show()

            // The exposure event is sent 2000 ms after show, whether or not the user has closed
            // the dialog by then.
            IreaderApplication.getInstance().mainHandler.postDelayed({
                enterRetentionPopEvent("新福利见面礼红包弹窗", "新福利见面礼红包弹窗")
            }, 2000)

            LOG.D(TAG, "显示新人见面礼弹窗")
            // Marked only after show() returns, so the flag and counter reflect a displayed
            // dialog.
            saveNewcomerMeet()
            saveNewcomerMeetNum()
        }

        // This repeats only part of isInterceptNewcomerPop, namely the null data, flag and counter
        // checks. The AB, tab, welfare and activity conditions must be checked by the caller.
        if (evaRetentionPopInfo == null || isNewcomerMeet() || getNewcomerMeetNum() >= 3) {
            LOG.D(TAG, "拦截新人见面礼弹窗")
            return
        }

        createDialog()
    }

    /**
     * 保存进入福利中心的标记
     */
    fun saveEnteredWelfare() {
        // Written only under the AB hit, so users outside it never get the flag that blocks the
        // newcomer dialog.
        if (EvaWelfareAB.getInstance().isHitEvaWelfareAB) {
            SPHelperTemp.getInstance().setBoolean(SP_KEY_ENTERED_WELFARE + Account.getInstance().getUserName() + SpKeySuffix.getSuffix(), true)
        }
    }

    /**
     * 检查是否已经进入过福利中心
     */
    private fun isEnteredWelfare(): Boolean {
        return SPHelperTemp.getInstance().getBoolean(SP_KEY_ENTERED_WELFARE + Account.getInstance().getUserName() + SpKeySuffix.getSuffix(), false)
    }

    /**
     * 加载见面礼任务并领取红包，成功后跳转提现页
     */
    private fun requestEvaWelfareTabBubbleData(context: Context) {
        // Asks for a single task key. The same key is used to pick that task out of the returned
        // map.
        val evaWelfareTabBubbleList = LinkedList<String>()
        evaWelfareTabBubbleList.add("new_user_greeting")
        EvaWelfareHelper.getInstance().loadTasks(evaWelfareTabBubbleList) { isResultOk, taskMap ->
            if (isResultOk && taskMap.isNotEmpty()) {
                val evaReadTaskBean: EvaReadTaskBean? = taskMap["new_user_greeting"]
                if (evaReadTaskBean != null) {
                    val taskId = evaReadTaskBean.id
                    requestRewardsReceive(taskId, object : EvaRewardsReceiveCallback {
                        override fun callBack(isSuc: Boolean) {
                            // The claim callback may arrive off the main thread, so navigation,
                            // the toast and the cache reset are posted to the UI thread.
                            PluginRely.runOnUiThread {
                                if (isSuc) {
                                    jumpToWithdrawal(context)
                                }
                                ToastUtil2.showText(if (isSuc) "" else "")
                                // Cleared on both success and failure, so the next
                                // requestNewUserTaskData fetches fresh rewarded and withdraw
                                // values.
                                clearEvaRetentionPopInfo()
                            }
                        }
                    })
                }
            }
        }
    }

    /**
     * 根据taskId领取红包
     */
    private fun requestRewardsReceive(taskId: String, callbackListener: EvaRewardsReceiveCallback) {
        val netListener = object : PluginRely.IPluginHttpListener {
            override fun <T> onHttpEvent(event: Int, data: Any?, vararg tag: Any?) {
                when (event) {
                    // Same event convention as the fetch: 0 is a failure, and 5 carries a string
                    // whose "code" must be 0 for success.
                    0 -> callbackListener.callBack(false)
                    5 -> {
                        val isSuc = try {
                            JSONObject(data as String).optInt("code", -1) == 0
                        } catch (e: Exception) {
                            false
                        }
                        callbackListener.callBack(isSuc)
                    }
                }
            }
        }
        try {
            LOG.D(TAG, "")
            // Only the first act id is sent. An empty list throws, which is caught below, and the
            // callback is then never invoked.
            val actId = EvaWelfareAB.getInstance().getmAbBean().actIdList[0]
            val params: MutableMap<String, String> = HashMap()
            params["act_id"] = actId
            params["task_id"] = taskId
            val urledParams = Util.getUrledParamStr(params)
            // The parameters are sent as a URL-encoded string in a POST body, using the listener
            // built above.
            PluginRely.postUrlString(false, URL_REWARDS_RECEIVE, netListener, null, urledParams)
        } catch (throwable: Throwable) {
            LOG.D(TAG, "" + throwable)
        }
    }

    /**
     * 清除EvaRetentionPopInfo缓存
     */
    fun clearEvaRetentionPopInfo() {
        // Also public, so other flows can force the next request to refetch the data.
        evaRetentionPopInfo = null
    }
}
