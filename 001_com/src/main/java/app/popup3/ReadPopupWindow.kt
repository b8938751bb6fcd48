/*
 * Manages server-driven popups for the home tabs and the reader, as a full-screen PopupWindow that
 * the individual popups are built on. Popup info and popup lists come from PopupSystemViewModel
 * LiveData observed on the activity. Each response either shows a popup at once, posts an
 * EventDispatcher event, or stores a JSON config in the "popup" MMKV store for a later show* call
 * to read and consume. popupPosition, falling and guide are shared state: observePopupsFor sets
 * them, canShowFor and dismissGuideFor read them, and dismissGuideFor resets them. observePopups
 * has to run first so that the show* methods find their stored configs.
 */
package app.popup3

import android.app.Activity
import android.os.Build
import android.view.Gravity
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.tencent.mmkv.MMKV
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.home.HomeActivity
import com.torbedor.iReader.read.Book.BookItem
import com.torbedor.read.R
import com.torbedor.read.kt.model.EventCancelRewardGuideCountDown
import com.torbedor.read.kt.model.EventPopupRequestFinish
import com.torbedor.read.kt.model.EventShowCommonPopup
import com.torbedor.read.kt.model.EventShowRecommendBook
import com.torbedor.read.kt.model.EventStartRewardGuideCountDown
import com.torbedor.read.kt.model.EventVipSubscriceFailed
import com.torbedor.read.kt.model.PopupBean
import com.torbedor.read.kt.model.PopupListConfig
import com.torbedor.read.kt.model.PopupRecommondBookListConfig
import com.torbedor.read.kt.model.PopupWelfareConfig
import com.torbedor.read.kt.read.recommond.RecommondPopup
import com.torbedor.read.kt.statistic.model.EnterBookMallEventModel
import com.torbedor.read.kt.statistic.model.EnterBookShelfEventModel
import com.torbedor.read.kt.statistic.model.EnterMineEventModel
import com.torbedor.read.kt.statistic.model.EnterRankingModel
import com.torbedor.read.kt.statistic.model.EnterVipEventModel
import com.torbedor.read.kt.statistic.model.WelfareHomeEventModel
import com.torbedor.read.kt.viewmodel.CancelAccountViewModel
import com.torbedor.read.kt.viewmodel.PopupSystemViewModel
import event.EventDispatcher
import java.util.concurrent.atomic.AtomicInteger
import com.google.gson.Gson

class ReadPopupWindow(var activity: Activity) : PopupWindow() {

    /**
     * -1 means no GiftPopup is pending. Otherwise it holds the bean.position of the pending one,
     * which is compared with mapTabToIndex values; 0 matches every tab.
     */
    @Volatile
    @JvmField
    var popupPosition = AtomicInteger(-1)

    /**
     * The MMKV store named "popup". It is nullable, so every access goes through a safe call. Each
     * value is a JSON string, and saving null is how every clear* method empties a key.
     */
    private val cache: MMKV?
    var viewModel: PopupSystemViewModel? = null
    /**
     * True while a popup-info request is outstanding: it is set in init and at the start of
     * observePopupsFor, and cleared when the observer fires. While it is true, canShowFor allows
     * every tab.
     */
    private var falling = true
    /**
     * The GiftPopup built from the latest observePopupsFor response, held back until
     * dismissGuideFor shows it.
     */
    private var guide: GiftPopup? = null

    init {
        cache = MMKV.mmkvWithID("popup")
        if (activity is ViewModelStoreOwner) {
            viewModel = ViewModelProvider(activity as ViewModelStoreOwner).get(PopupSystemViewModel::class.java)
        }
        // isAttachedInDecor only exists from API 22, so older devices keep the platform default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            isAttachedInDecor = false
        }
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT

        // With no background and MATCH_PARENT in both directions, the window covers the whole
        // screen.
        setBackgroundDrawable(null)
        animationStyle = R.style.dialog_style
        falling = true
    }

    fun clearRechargeConfig() {
        saveConfig(RECHARGE_CONFIG_KEY, null)
    }

    /**
     * Shows the held GiftPopup when its position fits the given tab, then clears the pending
     * state. It fits when the position is shelf (1), mine (4), 0, or the tab's own index. Example:
     * the position is 3 and tabId is home_store, whose index is 2; 3 matches none of 1, 4, 2 or 0,
     * so nothing happens and guide is kept. With home_welfare the index is 3, so the popup shows
     * with the welfare page-arrive key as subtitle.
     */
    fun dismissGuideFor(tabId: Int) {
        if (popupPosition.get() >= 0 && (popupPosition.get() == mapTabToIndex(R.id.home_shelf)
                        || popupPosition.get() == mapTabToIndex(R.id.home_mine)
                        || mapTabToIndex(tabId) == popupPosition.get()
                        || popupPosition.get() == 0)) {
            guide?.let {
                it.setSubtitle(pageArriveKey(tabId))
                it.show()
            }
            guide = null
            popupPosition.set(-1)

            // Posted whenever the position matched, even if guide was already null.
            EventDispatcher.postSafely(EventCancelRewardGuideCountDown())
        }
    }

    /**
     * Returns silently when there is no view model. If the activity is not a LifecycleOwner,
     * nothing is observed and falling stays true, so canShowFor keeps returning true for every
     * tab.
     */
    fun observePopupsFor(position: Int, dismissListener: OnDismissListener?) {
        (viewModel ?: return).apply {
            falling = true
            if (activity is LifecycleOwner) {
                // Drops observers that an earlier call left on itemData, so repeated calls do not
                // stack observers there.
                itemData.removeObservers(activity as LifecycleOwner)
                loadPopupInfo(position).observe(activity as LifecycleOwner,
                        { it ->

                            it?.let {
                                // The branches are checked in order: vipStatus 2 first, then
                                // launch_book_list (only for position 1), then popInfo.
                                if (it.vip_status?.vipStatus == 2) {
                                    //订阅失败
                                    EventDispatcher.postSafely(EventVipSubscriceFailed())
                                } else if (it.launch_book_list != null && position == 1) {
                                    EventDispatcher.postSafely(EventShowRecommendBook(it.launch_book_list!!))
                                } else {
                                    // result is non-null only when a popup was created; a null
                                    // result starts the reward-guide countdown below.
                                    val result = it.popInfo?.let { bean ->
                                        if (bean.pop_template == 1) {
                                            if (APP.getCurrActivity() is HomeActivity &&
                                                    HomeActivity.currentTabId != R.id.home_mine) {

                                                EventDispatcher.postSafely(EventCancelRewardGuideCountDown())

                                                NewUserPopup(this@ReadPopupWindow,
                                                        this,
                                                        pageArriveKey(HomeActivity.currentTabId))
                                                        .setDismissListener(dismissListener).show()
                                                return@let bean
                                            }
                                            return@let null
                                        }

                                        // A null template counts as 0. Templates below 10 other
                                        // than 1 build a GiftPopup without showing it; it waits in
                                        // guide for dismissGuideFor. Example: template 6 gives a
                                        // held GiftPopup, while template 11 gives null and the
                                        // countdown starts.
                                        if ((bean.pop_template ?: 0) < 10) {
                                            GiftPopup(this@ReadPopupWindow,
                                                    bean,
                                                    this).apply {
                                                setDismissListener(dismissListener)
                                                guide = this
                                                popupPosition.set(bean.position)
                                                // Only the event is suppressed during account
                                                // cancellation; guide and popupPosition are still
                                                // set.
                                                if (!CancelAccountViewModel.isCancelling()) {
                                                    EventDispatcher.postSafely(EventShowCommonPopup(bean.position))
                                                }
                                            }
                                        } else null
                                    }

                                    // 没有弹窗信息时开始奖励引导倒计时
                                    if (result == null) {
                                        EventDispatcher.postSafely(EventStartRewardGuideCountDown())
                                    }
                                }
                            }

                            // Runs on every emission, including a null one. So falling is always
                            // cleared and EventPopupRequestFinish is always posted, whatever the
                            // outcome.
                            falling = false
                            EventDispatcher.postSafely(EventPopupRequestFinish())
                        }
                )
            }
        }
    }

    /**
     * Any exception thrown by PopupWindow.dismiss is dropped here.
     */
    override fun dismiss() {
        runCatching { super.dismiss() }
    }

    /**
     * While a request is pending every tab is allowed. Afterwards a tab is allowed when its index
     * equals popupPosition, or when popupPosition is 0. With the position at -1, only unmapped
     * tabs pass, because they map to index 0, which -1 does not equal... no tab passes.
     */
    fun canShowFor(tabid: Int): Boolean {
        if (falling) {
            return true
        }
        return popupPosition.get() == mapTabToIndex(tabid) || popupPosition.get() == 0
    }

    fun getPopupPosition(): Int {
        return popupPosition.get()
    }

    /** 本地缓存 */
    private fun saveConfig(key: String, value: String?) {
        cache?.encode(key, value)
    }

    /**
     * A missing or empty value gives null; anything else is parsed by Gson into c.
     */
    private fun <T> loadConfig(key: String, c: Class<T>): T? {
        val json = cache?.decodeString(key, "")
        if (json.isNullOrEmpty()) return null; return Gson().fromJson(json!!, c)
    }

    fun clearReadConfig() {
        saveConfig(READ_CONFIG_KEY, null)
    }

    // 阅读
    val readConfig: PopupWelfareConfig?
        get() = loadConfig(READ_CONFIG_KEY, PopupWelfareConfig::class.java)

    /**
     * Takes a raw MMKV key, such as one of the companion constants.
     */
    fun removeConfig(config: String) {
        if (cache == null) return
        cache.remove(config)
    }

    fun clearRecommendBookConfig() {
        saveConfig(RECOMMEND_BOOK_CONFIG_KEY, null)
    }

    fun getRechargeConfig(): PopupWelfareConfig? {
        return loadConfig(RECHARGE_CONFIG_KEY, PopupWelfareConfig::class.java)
    }

    /**
     * Same lookup as loadConfig, written inline for the recommend-book key.
     */
    fun getRecommendBookConfig(): PopupRecommondBookListConfig? {
        val json = cache?.decodeString(RECOMMEND_BOOK_CONFIG_KEY, "")
        if (json.isNullOrEmpty()) return null; return Gson().fromJson(json!!,
                PopupRecommondBookListConfig::class.java)
    }

    /** 页面相关 */
    fun pageArriveKey(tabId: Int): String {
        // home_vip and home_rank have page keys here but no index in mapTabToIndex. Unknown tab
        // ids give "none".
        return when (tabId) {
            R.id.home_welfare -> WelfareHomeEventModel.s_page_arrive_key
            R.id.home_store -> EnterBookMallEventModel.s_page_arrive_key
            R.id.home_shelf -> EnterBookShelfEventModel.s_page_arrive_key
            R.id.home_mine -> EnterMineEventModel.s_page_arrive_key
            R.id.home_vip -> EnterVipEventModel.s_page_arrive_key
            R.id.home_rank -> EnterRankingModel.s_page_arrive_key
            else -> "none"
        }
    }

    /**
     * Replaces any earlier observer on popupListData, then handles each list that
     * loadPopupList(tip) emits.
     */
    fun observePopups(tip: String?) {
        if (activity is LifecycleOwner) {
            viewModel?.let {
                it.popupListData.removeObservers(activity as LifecycleOwner)
                it.loadPopupList(tip)
                        .observe(activity as LifecycleOwner, { list ->
                            handlePopupList(tip, list)
                        })
            }
        }
    }

    /**
     * A null list stores default read and recharge configs built from string resources with popId
     * -1, and leaves the recommend key untouched. An empty list clears all three keys. A non-empty
     * list clears them and then refills them by template, so a later item with the same template
     * overwrites an earlier one. The exit-stay, exit-style-2 and recharge-cancel keys are not
     * cleared first; they stay until their show method consumes them.
     */
    private fun handlePopupList(tip: String?, list: List<PopupBean>?) {
        when {
            // 走默认
            list == null -> {
                saveConfig(RECHARGE_CONFIG_KEY, Gson().toJson(PopupWelfareConfig(APP.getString(R.string.popup_title_recharge),
                        APP.getString(R.string.popup_desc_recharge),
                        APP.getString(R.string.popup_tips_common),
                        -1,
                        READ_RECHARGE_TEMPLATE)))
                saveConfig(READ_CONFIG_KEY, Gson().toJson(PopupWelfareConfig(APP.getString(R.string.popup_title_read),
                        APP.getString(R.string.popup_desc_read),
                        APP.getString(R.string.popup_tips_common),
                        -1,
                        READ_TEMPLATE)))
            }
            // 空列表
            list.isEmpty() -> {
                saveConfig(RECHARGE_CONFIG_KEY, null)
                saveConfig(READ_CONFIG_KEY, null)
                saveConfig(RECOMMEND_BOOK_CONFIG_KEY, null)
            }
            else -> {
                saveConfig(READ_CONFIG_KEY, null)
                saveConfig(RECHARGE_CONFIG_KEY, null)
                saveConfig(RECOMMEND_BOOK_CONFIG_KEY, null)
                for (it in list) {
                    // Templates without a branch, such as 1, are skipped.
                    when (it!!.pop_template) {
                        READ_TEMPLATE -> {
                            val config = PopupWelfareConfig(it.title, it.sub_title, it.tip, it.id, it.pop_template)
                            saveConfig(READ_CONFIG_KEY, Gson().toJson(config))
                        }
                        READ_RECHARGE_TEMPLATE -> {
                            saveConfig(RECHARGE_CONFIG_KEY, Gson().toJson(PopupWelfareConfig(it.title, it.sub_title, it.tip, it.id, it.pop_template)))
                        }

                        RECOMMEND_TEMPLATE_A, RECOMMEND_TEMPLATE_B -> {
                            saveConfig(RECOMMEND_BOOK_CONFIG_KEY, Gson().toJson(PopupRecommondBookListConfig(
                                    it.gift_info,
                                    it.pop_template!!,
                                    it.id,
                                    it.title)))
                        }

                        SUBSCRIBE_TEMPLATE -> {
                            // Template 12 stores nothing in MMKV; it only sets
                            // FeedbackDialog.bookState.
                            FeedbackDialog.bookState.setFlag(true)
                            FeedbackDialog.bookState.setId(it.id)
                        }

                        RECHARGE_CANCEL_TEMPLATE -> {
                            // Stores the whole PopupBean, which showRechargeCancelPopup later
                            // reads back as a PopupBean.
                            saveConfig(READ_RECHARGE_CANCEL_CONFIG_KEY, Gson().toJson(it))
                        }

                        EXIT_STAY_TEMPLATE -> {
                            saveConfig(READ_EXIT_STAY_CONFIG_KEY, Gson().toJson(PopupListConfig(it.gift_info,
                                    it.pop_template!!,
                                    it.id,
                                    it.title)))
                        }

                        EXIT_STAYSTYLE_2_TEMPLATE -> {
                            saveConfig(READ_EXIT_STAYSTYLE_2_CONFIG_KEY, Gson().toJson(PopupListConfig(it.gift_info,
                                    it.pop_template!!,
                                    it.id,
                                    it.title)))
                            // Prefetches recommendData, which showExitStaystyle2Popup requires
                            // before it will show anything. With a blank tip, no prefetch happens.
                            if (!tip.isNullOrBlank()) {
                                viewModel?.let {
                                    it.loadRecommendBooks(tip, 1)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns early only when this window's own activity is current and is finishing or already
     * showing. When another activity is in front, the window is shown over that activity's content
     * view. An explicit container overrides both choices.
     */
    fun showAtCenter(container: ViewGroup? = null) {
        val currentActivity = APP.getCurrActivity()
        if (activity == currentActivity && (activity.isFinishing || isShowing)) {
            return
        }

        isClippingEnabled = false
        val parent: ViewGroup? = container ?: if (currentActivity != null && activity != currentActivity) {
            currentActivity.window.decorView.findViewById<ViewGroup>(android.R.id.content)
        } else {
            activity.window.decorView.findViewById<ViewGroup>(android.R.id.content)
        }
        if (parent != null) {
            try {
                // Exceptions from showAtLocation are dropped, so a failed show leaves no trace.
                showAtLocation(parent, Gravity.CENTER, 0, 0)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Unknown tabs map to 0, which canShowFor and dismissGuideFor treat as matching any tab.
     */
    fun mapTabToIndex(tabId: Int): Int {
        return when (tabId) {
            R.id.home_shelf -> 1
            R.id.home_store -> 2
            R.id.home_welfare -> 3
            R.id.home_mine -> 4
            else -> 0
        }
    }

    /**
     * The inverse of mapTabToIndex for 1 to 4; for example, home_welfare maps to 3 and back to
     * home_welfare. Any other index gives 0, not a view id.
     */
    fun mapIndexToTab(tabIndex: Int): Int {
        return when (tabIndex) {
            1 -> R.id.home_shelf
            2 -> R.id.home_store
            3 -> R.id.home_welfare
            4 -> R.id.home_mine
            else -> 0
        }
    }

    /**
     * Reports the popId through submitPopup. The welfare config itself stays stored; only the
     * recommend-book key is cleared here.
     */
    fun showWelfare(config: PopupWelfareConfig) {
        WelfarePopup(this, config).show()
        viewModel?.submitPopup(config.popId)
        clearRecommendBookConfig()
    }

    /**
     * Nothing is shown or reported when gift_info is null or empty. The book id is sent along with
     * the popId.
     */
    fun showRecommendBook(config: PopupRecommondBookListConfig, bookid:String) {
        if (config.gift_info == null || config.gift_info!!.isEmpty()) {
            return
        }
        RecommondPopup(this, config).show()
        viewModel?.submitPopup(config.popId, bookid)
        clearRecommendBookConfig()
    }

    /** 强留*/
    fun showExitPopup(dismissListener: OnDismissListener?): Boolean {
        // Consumes the stored exit-stay config: it is shown once, then cleared. With no config,
        // the method returns false.
        val config = loadConfig(READ_EXIT_STAY_CONFIG_KEY,
                PopupListConfig::class.java) ?: return false
        // The listener is set on this window, not on ReadExitPopup.
        setOnDismissListener(dismissListener)
        ReadExitPopup(this, config).show()
        viewModel?.submitPopup(config.popId)
        saveConfig(READ_EXIT_STAY_CONFIG_KEY, null)
        clearRecommendBookConfig()
        return true
    }

    /**退订挽留*/
    fun showRechargeCancelPopup(bookItem: BookItem?, dismissListener: OnDismissListener? = null): Boolean {
        // A null bookItem returns false before the stored config is read, so that config survives
        // for a later call.
        if(bookItem == null) return false
        val config = loadConfig(READ_RECHARGE_CANCEL_CONFIG_KEY,
                PopupBean::class.java) ?: return false
        setOnDismissListener(dismissListener)
        RechargeCancelPopup(this, config, bookItem).show()

        viewModel?.submitPopup(config.id)
        saveConfig(READ_RECHARGE_CANCEL_CONFIG_KEY, null)
        return true
    }

    /** 强留类型2: 弹窗*/
    fun showExitStaystyle2Popup(bookid:String, p_arrive_page:String, dismissListener: OnDismissListener?): Boolean {
        // Needs recommendData prefetched by handlePopupList with at least
        // BookRecommendPopup.minCount books. The config is cleared on every path after loading, so
        // a failed attempt is not retried with the same config. An exception while showing returns
        // false.
        val config = loadConfig(READ_EXIT_STAYSTYLE_2_CONFIG_KEY, PopupListConfig::class.java) ?: return false
        return try {
            val body = viewModel?.recommendData?.value
            val shown = if (body != null && (body.data?.size ?: 0) >= BookRecommendPopup.minCount) {
                setOnDismissListener(dismissListener)
                BookRecommendPopup(this, bookid, config, p_arrive_page).show()
                viewModel?.submitPopup(config.popId)
                saveConfig(READ_EXIT_STAYSTYLE_2_CONFIG_KEY, null)
                true
            } else {
                false
            }
            saveConfig(READ_EXIT_STAYSTYLE_2_CONFIG_KEY, null)

            shown
        } catch (ex: Exception) {
            saveConfig(READ_EXIT_STAYSTYLE_2_CONFIG_KEY, null)
            false
        }
    }

    /**
     * The template ids are compared with PopupBean.pop_template values from the server. The key
     * strings name MMKV entries stored on disk, so renaming a key leaves the configs already saved
     * under the old name unread.
     */
    companion object {

        const val COMPENSATE_TEMPLATE = 1

        const val READ_TEMPLATE = 6

        const val READ_RECHARGE_TEMPLATE = 7

        const val RECOMMEND_TEMPLATE_B = 10

        /** 推荐弹窗*/
        const val RECOMMEND_TEMPLATE_A = 11
        const val READ_CONFIG_KEY = "KEY_READ_CONFIG"
        const val READ_EXIT_STAYSTYLE_2_CONFIG_KEY = "KEY_READ_EXIT_STAYSTYLE_2_CONFIG"
        const val RECHARGE_CONFIG_KEY = "KEY_RECHARGE_CONFIG"
        const val RECOMMEND_BOOK_CONFIG_KEY = "KEY_RECOMMOND_BOOK_CONFIG"

        const val READ_EXIT_STAY_CONFIG_KEY = "KEY_READ_EXIT_STAY_CONFIG"
        const val READ_RECHARGE_CANCEL_CONFIG_KEY = "KEY_READ_RECHARGE_CANCEL_CONFIG"

        const val SUBSCRIBE_TEMPLATE = 12

        /** 强留*/
        const val EXIT_STAY_TEMPLATE = 13

        /** 强留*/
        const val EXIT_STAYSTYLE_2_TEMPLATE = 14

        /** 退订挽留*/
        const val RECHARGE_CANCEL_TEMPLATE = 15
    }
}
