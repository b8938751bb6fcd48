/*
 * Keeps operation-position data for banners, floats and popups in memory and drives a host
 * ImageWithDelete view from it. It holds two lists: cachedData, filled by reload(), and
 * pendingData, filled by reloadWithFlag(). reloadWithFlag() also sets loading and posts
 * EventLoadFloatAndBannerResult once its data lands on the main thread. showInView() picks one
 * item for a position and template and rotates through the in-time, non-deleted entries by a
 * stored lastShowIndex. It then binds the image, the click and close handlers and the statistics
 * tags onto the view. Closing an item marks it deleted in pendingData and saves the list through
 * the repository, and shows and clicks report to several analytics sinks.
 */
package quamevo

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import hf.FloatViewAndBannerRepository
import com.torbedor.iReader.DB.SPHelperTemp
import com.torbedor.iReader.Platform.Collection.behavior.BEvent
import com.torbedor.read.R
import com.torbedor.read.kt.floatviewandbanner.model.FloatViewAndBannerLocalData
import com.torbedor.read.kt.floatviewandbanner.model.FloatViewAndBannerLocalDataItem
import com.torbedor.read.kt.floatviewandbanner.view.ImageWithDelete
import com.torbedor.read.kt.model.EventLoadFloatAndBannerResult
import com.torbedor.read.kt.model.EventLoadFloatAndBannerRemove
import com.torbedor.read.kt.statistic.model.BannerEventModels
import com.torbedor.read.kt.statistic.model.ClickSignBannerEventModel
import com.torbedor.read.kt.statistic.model.ClickWelfareBannerEventModel
import com.torbedor.read.kt.statistic.model.EnterBookMallEventModel
import com.torbedor.read.kt.statistic.model.EnterBookShelfEventModel
import com.torbedor.read.kt.statistic.model.EnterMineEventModel
import com.torbedor.read.kt.statistic.model.EnterSignEventModel
import com.torbedor.read.kt.statistic.model.PopupWindowEventModel
import com.torbedor.read.kt.statistic.model.WelfareHomeEventModel
import event.EventPoster
import nb.ImageUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import listener.OnImageWithDeleteClickListener
import org.json.JSONObject
import router.DeepLinkRouter
import kf.SensorsStats
import pg.EventTracker
import q8.UrlJumpHelper
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedHashMap
import java.util.concurrent.atomic.AtomicBoolean

object FloatViewAndBannerManager {
    /**
     * Preference key under which show() stores whether the position 1 banner was shown; both
     * reload paths reset it to false when no data comes back.
     */
    const val KEY_LAST_TIME_SHOW = "is_last_time_show"

    private val repository: FloatViewAndBannerRepository = FloatViewAndBannerRepository()

    /**
     * reload() 加载到的数据
     */
    private var cachedData: List<FloatViewAndBannerLocalData>? = null

    /**
     * reloadWithFlag() 加载到的数据，显示 banner/浮标 时从这里取数据
     */
    private var pendingData: List<FloatViewAndBannerLocalData>? = null

    /**
     * False from the start of reloadWithFlag() until its result is applied on the main thread.
     * show() reads it only for position 1, to return the remembered flag instead of drawing while
     * data is still missing.
     */
    var loading: AtomicBoolean = AtomicBoolean(false)

    private fun setCachedData(cachedData: List<FloatViewAndBannerLocalData>?) {
        this.cachedData = cachedData
    }

    private fun setPendingData(pendingData: List<FloatViewAndBannerLocalData>?) {
        this.pendingData = pendingData
    }

    /**
     * Label for analytics: 8 gives "banner" and any other value gives the float label, so popups
     * of type 9 are also reported under it.
     */
    private fun getTypeName(type: Int): String {
        return if (type == 8) {
            "banner"
        } else "浮标"
    }

    /**
     * Maps a position code to its analytics label; codes not listed, such as 3 or 5, yield an
     * empty string.
     */
    private fun getPositionName(position: Int): String {
        when (position) {
            1 -> return "书架"
            2 -> return "书城"
            4 -> return "我的"
            6 -> return "福利"
            7 -> return "充值页"
            8 -> return "充值弹框"
        }
        return ""
    }

    /**
     * Null, empty and unknown page names all fall back to "none"; known names resolve to the
     * page-arrive key held by the matching event model.
     */
    private fun getPageArriveKey(page: String?): String {
        if (TextUtils.isEmpty(page)) {
            return "none"
        }

        when (page) {
            "mine_user_center" -> return EnterMineEventModel.s_page_arrive_key
            "welfare" -> return WelfareHomeEventModel.s_page_arrive_key
            "bookmall" -> return EnterBookMallEventModel.s_page_arrive_key
            "bookshelf" -> return EnterBookShelfEventModel.s_page_arrive_key
        }
        return "none"
    }

    /**
     * Returns null only when the entry or its item list is null. Otherwise it returns a fresh
     * list, possibly empty, with deleted items left out, so callers must handle both null and
     * empty.
     */
    private fun notDeletedItems(data: FloatViewAndBannerLocalData?): List<FloatViewAndBannerLocalDataItem>? {
        val all = data?.data ?: return null

        val newList = mutableListOf<FloatViewAndBannerLocalDataItem>()

        all.forEach {
            if (!it.isDeleted) {
                newList.add(it)
            }
        }

        return newList

    }

    /**
     * Matches on both pop_template and position and returns the first match in list order, so
     * later entries with the same pair are never used. For example, two entries with template 8
     * and position 2 give only the earlier one.
     */
    private fun findData(dataArr: List<FloatViewAndBannerLocalData>?, position: Int, type: Int): FloatViewAndBannerLocalData? {
        if (dataArr == null) {
            return null
        }

        val dataMatched = mutableListOf<FloatViewAndBannerLocalData>()

        dataArr.forEach {
            if (it.pop_template == type && it.position == position) {
                dataMatched.add(it)
            }
        }

        if (dataMatched.isEmpty()) {
            return null
        }

        return dataMatched[0]

    }

    private fun findCachedData(position: Int, type: Int): FloatViewAndBannerLocalData? {
        return findData(cachedData, position, type)
    }

    private fun findPendingData(position: Int, type: Int): FloatViewAndBannerLocalData? {
        return findData(pendingData, position, type)
    }

    fun getCachedBannerItems(position: Int): List<FloatViewAndBannerLocalDataItem>? {
        val bannerData = findCachedData(position, 8)
        return notDeletedItems(bannerData)
    }

    /**
     * Float and popup lookups read cachedData with templates 17 and 18, whereas showPopup draws
     * from pendingData with template 9.
     */
    fun getFloatItems(position: Int): List<FloatViewAndBannerLocalDataItem>? {
        val floatViewData = findCachedData(position, 17)
        return notDeletedItems(floatViewData)
    }

    fun getPopupItems(position: Int): List<FloatViewAndBannerLocalDataItem>? {
        val popupData = findCachedData(position, 18)
        return notDeletedItems(popupData)
    }

    /**
     * Reads the same cachedData entry as getCachedBannerItems and returns the same filtered
     * result.
     */
    fun getVisibleBannerItems(position: Int): List<FloatViewAndBannerLocalDataItem>? {
        val bannerData = findCachedData(position, 8)

        return notDeletedItems(bannerData)
    }

    /**
     * Reads pendingData, so it reflects the last reloadWithFlag() result rather than reload().
     */
    fun getPendingBannerItems(position: Int): List<FloatViewAndBannerLocalDataItem>? {
        val bannerData = findPendingData(position, 8)
        return notDeletedItems(bannerData)
    }

    /**
     * Called after each successful showInView() so the next automatic show moves to the following
     * item. It also steps forward when byUser picked the index, and it writes the whole
     * pendingData list back through the repository.
     */
    private fun advanceLastShowIndex(position: Int, type: Int) {
        val data = findPendingData(position, type) ?: return

        val s = data.data

        if (s != null && s.isNotEmpty()) {
            data.lastShowIndex = data.lastShowIndex + 1
            repository.saveCache(pendingData)
        }
    }

    fun hasBanner(position: Int): Boolean {
        return hasItem(position, 8)
    }

    /**
     * Looks only at pendingData with the automatic index, so it is true when at least one in-time,
     * non-deleted item exists for that pair.
     */
    fun hasItem(position: Int, type: Int): Boolean {
        return findItem(position, type) != null
    }

    /**
     * Loads with true on an IO coroutine and assigns the result on the main thread. Each call
     * starts its own scope, so when calls overlap the one that finishes last wins; a null or empty
     * result clears cachedData.
     */
    fun reload() {
        CoroutineScope(Dispatchers.IO).launch {
            val remoteData = repository.loadData(true)
            withContext(Dispatchers.Main) {
                if (remoteData == null || remoteData.isEmpty()) {
                    // 没有数据时清除上次显示的标志
                    SPHelperTemp.getInstance().setBoolean(KEY_LAST_TIME_SHOW, false);
                    setCachedData(null)
                } else {
                    setCachedData(remoteData)
                }

            }
        }

    }

    fun reloadWithFlag(containInGlobal: Boolean = false) {
        // Clearing first means showInView() returns false and hides its view until the new result
        // arrives.
        pendingData = null

        loading.set(false)
        CoroutineScope(Dispatchers.IO).launch {
            val newData = repository.loadData(containInGlobal)
            withContext(Dispatchers.Main) {
                // Set before pendingData is assigned and the result event is posted, all on the
                // main thread, so listeners see loading true together with the new data.
                loading.set(true)
                pendingData = if (newData == null || newData.isEmpty()) {
                    // 没有数据时清除上次显示的标志
                    SPHelperTemp.getInstance().setBoolean(KEY_LAST_TIME_SHOW, false);
                    null
                } else {
                    newData
                }

                // 派发数据准备就绪事件
                EventPoster.postSafely(EventLoadFloatAndBannerResult())
            }
        }

    }

    /**
     *
     * 删除当前数据（reload() 加载的数据）
     */
    fun deleteCachedItem(position: Int, type: Int) {
        val cached = findCachedData(position, type)
        if (cached == null) {
            return
        }

        val items = cached.data

        if (items == null || items.isEmpty()) {
            return
        }

        // Marks the first item with a positive id, not necessarily the one currently shown. It
        // persists cachedData.
        val target = items.firstOrNull { it -> it.id > 0 }

        if (target != null) {
            target.isDeleted = true
            // Steps the rotation index back so the following item is not skipped, the same
            // adjustment markPendingItemDeleted makes.
            cached.lastShowIndex = cached.lastShowIndex - 1
            repository.saveCache(cachedData)
        }
    }

    /**
     *
     * 删除当前数据（reloadWithFlag() 加载的数据）
     */
    fun deletePendingItem(position: Int, type: Int) {
        val pendingData = findPendingData(position, type)
        if (pendingData == null) {
            return
        }

        val items = pendingData.data
        if (items == null || items.isEmpty()) {
            return
        }

        val target = items.firstOrNull { it -> it.id > 0 }

        if (target != null) {
            target.isDeleted = true
            pendingData.lastShowIndex = pendingData.lastShowIndex - 1
            // this.pendingData is the whole list held by the object; the local of the same name
            // holds only the matched entry.
            repository.saveCache(this.pendingData)
        }
    }

    private fun markPendingItemDeleted(position: Int, type: Int, marked: FloatViewAndBannerLocalDataItem) {
        val pendingData = findPendingData(position, type)
        if (pendingData == null) {
            return
        }

        val items = pendingData.data

        if (items == null || items.isEmpty()) {
            return
        }

        // Matches by id, so the item is found even if the list was reloaded into new objects. If
        // no item has that id, nothing is changed or saved.
        val target = items.firstOrNull { it -> it.id == marked.id }

        if (target != null) {
            target.isDeleted = true
            // Steps the rotation index back by one to make up for the removed item, so the item
            // that followed the closed one is not skipped on the next show(). This can make
            // lastShowIndex negative; findItem wraps a negative index back into range.
            pendingData.lastShowIndex = pendingData.lastShowIndex - 1
            repository.saveCache(this.pendingData)
        }
    }

    /**
     * @param position    从哪里来
     * @param type        类型
     * @param targetIndex 如果是自动逻辑那么应该设置为-1，此时使用上次显示的位置
     * @return 当前应显示的数据
     */
    private fun findItem(position: Int,
                         type: Int,
                         targetIndex: Int = -1
    ): FloatViewAndBannerLocalDataItem? {

        val data = findPendingData(position, type)

        if (data == null) {
            return null
        }

        val items = data.data
        if (items == null || items.isEmpty()) {
            return null
        }

        // Rotation counts only items whose time window contains now and that are not deleted, so
        // lastShowIndex indexes this filtered list rather than data.
        val same = items.filter { isInTimeRange(it.start_time, it.end_time) && !it.isDeleted }

        if (same.isNotEmpty()) {
            val size = same.size

            // A targetIndex of 0 or more overrides the stored index; -1 or lower uses
            // lastShowIndex.
            val index: Int = if (targetIndex > -1) {
                targetIndex
            } else {
                data.lastShowIndex
            }

            // The double modulo keeps the result between 0 and size-1 for any sign: with size 3,
            // index 5 gives 2 and index -1 gives (-1 + 3) % 3 = 2.
            val realShowIndex = ((index % size) + size) % size

            val bodyData = same[realShowIndex]

            // Records the chosen position within the filtered list on the item itself.
            bodyData.dataIndex = realShowIndex

            return bodyData
        }

        return null
    }

    /**
     * @param position 位置
     * @param delete   取消按钮
     */
    @JvmOverloads
    fun show(position: Int, delete: ImageWithDelete?, byUser: Int = -1, page: String = ""): Boolean {
        // Before reloadWithFlag() has delivered data, position 1 answers from the flag stored on
        // the previous show and leaves the view untouched.
        if (position == 1 && !loading.get()) {
            return SPHelperTemp.getInstance().getBoolean(KEY_LAST_TIME_SHOW, false)
        }
        val show = showInView(8, position, delete, byUser, page)
        // Only position 1 persists its result, so the early return above reflects whether the
        // latest real call showed anything.
        if (position == 1) {
            // 做标记，记录是否显示
            SPHelperTemp.getInstance().setBoolean(KEY_LAST_TIME_SHOW, show);
        }
        return show
    }

    /**
     * @param position 位置
     * @param delete   取消按钮
     */
    fun showPopup(position: Int, delete: ImageWithDelete?, page: String? = ""): Boolean {
        // Popups here use template 9, so findItem looks for pendingData entries with pop_template
        // 9.
        val type = 9
        return showInView(type, position, delete, -1, page)
    }

    fun showInView(type: Int,
                   position: Int,
                   delete: ImageWithDelete?,
                   byUser: Int = -1,
                   page: String? = ""
    ): Boolean {
        // The view is required. With no pending data nothing is drawn, even for the position 7
        // banner that reads cachedData below.
        if (delete == null || pendingData == null || pendingData?.isEmpty() == true) {
            delete?.visibility = View.GONE
            return false
        }

        var retItem: FloatViewAndBannerLocalDataItem? = null
        // Position 7 banners skip rotation and time filtering: they take the first non-deleted
        // item of the reload() data.
        if (position == 7 && type == 8) {
            val item = getCachedBannerItems(7)

            if (item != null && item.size > 0) {
                retItem = item[0]
            }
        } else {
            // An exception from findItem leaves retItem null, which hides the view below.
            try {
                retItem = findItem(position, type, byUser)
            } catch (e: Exception) {

            }
        }

        // 福利页 banner 曝光事件单独埋点
        if (position != 6) {
            // Banner exposure here skips position 1 and popup exposure skips positions 1 and 2;
            // position 6 sends none of these.
            if (type == 8 && position != 1) {
                if (retItem != null) {
                    BannerEventModels.trackBannerEvent("get_", retItem, position, "banner")
                }
            }

            if (type == 9) {
                if (retItem != null && position != 2 && position != 1) {
                    PopupWindowEventModel.trackFloatPopupWindow(retItem, getPageArriveKey(page))
                }
            }
        }

        if (retItem == null) {
            delete.visibility = View.GONE
            return false
        }

        val targetItem = retItem

        // 有可能是banner 或图标，两者相同逻辑
        val bannerGroup = if (type == 9) {
            "float"
        } else {
            "banner"
        }
        val imgurl = retItem.img_url

        val pos = position

        // The listener captures targetItem and position from this call, so a later close or click
        // acts on the item shown now, even after the rotation index has moved on.
        delete.mListener = (object : OnImageWithDeleteClickListener {
            override fun onDeleteClick(delView: ImageView) {
                // 标记删除当前数据
                markPendingItemDeleted(position, type, targetItem)
                val tag = delete.tag
                // The tag holds the item id set below before the view was made visible, and that
                // id goes into the removal event.
                val targetItemIndex = tag as Int
                EventPoster.postSafely(EventLoadFloatAndBannerRemove(targetItemIndex, position, type))
                val bookId: String
                // The book id parsed from native_url is sent when present; otherwise the tip field
                // carries the URL itself.
                bookId = SensorsStats.parseBookIdFromUrl(targetItem.native_url)
                SensorsStats.INSTANCE.track("operation_click",
                        "position", getPositionName(pos),
                        "name", targetItem.title,
                        "type", getTypeName(type),
                        "operation_id", targetItem.id.toString(),
                        "button_click", "关闭",
                        "url", targetItem.native_url,
                        "book_id", bookId,
                        "tip", if (TextUtils.isEmpty(bookId))
                            targetItem.native_url
                        else
                            bookId
                )

                // For position 6 banners the close event depends on page: "welfare" and "sign"
                // each get their own model, and any other page sends none.
                if (position == 6 && type == 8) {
                    if ("welfare" == page) {
                        EventTracker.trackEvent(ClickWelfareBannerEventModel(targetItem.img_url!!, "close", "button").apply {
                            page_arrive_key = WelfareHomeEventModel.s_page_arrive_key
                        })
                    } else if ("sign" == page) {
                        EventTracker.trackEvent(ClickSignBannerEventModel(targetItem.img_url!!, "close", "button").apply {
                            page_arrive_key = EnterSignEventModel.s_page_arrive_key
                        })
                    }
                } else {
                    if (type == 8) {
                        BannerEventModels.trackBannerEvent("click_", targetItem, position, "button", "close")
                    } else if (type == 9) {
                        PopupWindowEventModel.trackFloatClickWindow(targetItem, "close", getPageArriveKey(page))
                    }
                }
            }

            override fun onImageClick(imageview: ImageView) {
                val bundle = Bundle()
                //给充值中心加上来源标示字段
                bundle.putString("recharge_sub_channel", "banner_" + targetItem.id)
                var bizUrl = targetItem.native_url
                // When native_url is non-empty, source and subSource parameters are appended after
                // the prefix buildQuerySuffix returns. subSource is popup_ for type 9 and banner_
                // otherwise, and an empty URL is opened unchanged.
                if (!TextUtils.isEmpty(targetItem.native_url)) {
                    val stringBuilder = UrlJumpHelper.buildQuerySuffix(targetItem.native_url)
                    stringBuilder.append("source=operationPosition")
                    if (type == 9) {
                        stringBuilder.append("&subSource=popup_" + targetItem.id)
                    } else {
                        stringBuilder.append("&subSource=banner_" + targetItem.id)
                    }
                    bizUrl += stringBuilder
                }
                DeepLinkRouter.openDeepLinkWithFlag(bizUrl, bannerGroup, true, bundle)

                logOperatingClick("operating_click", targetItem.id.toString(), bannerGroup, position.toString())

                val bookId: String
                bookId = SensorsStats.parseBookIdFromUrl(targetItem.native_url)
                SensorsStats.INSTANCE.track("operation_click",
                        "position", getPositionName(pos),
                        "name", targetItem.title,
                        "type", getTypeName(type),
                        "operation_id", targetItem.id.toString(),
                        "button_click", "完成",
                        "url", targetItem.native_url,
                        "book_id", bookId,
                        "tip", if (TextUtils.isEmpty(bookId))
                            targetItem.native_url
                        else
                            bookId
                )
                if (position == 6 && type == 8) {
                    if ("welfare" == page) {
                        EventTracker.trackEvent(ClickWelfareBannerEventModel(targetItem.img_url!!, targetItem.id.toString(), "banner").apply {
                            page_arrive_key = WelfareHomeEventModel.s_page_arrive_key
                        })
                    } else if ("sign" == page) {
                        EventTracker.trackEvent(ClickSignBannerEventModel(targetItem.img_url!!, targetItem.id.toString(), "banner").apply {
                            page_arrive_key = EnterSignEventModel.s_page_arrive_key
                        })
                    }
                } else {
                    if (type == 8) {
                        BannerEventModels.trackBannerEvent("click_", targetItem, position, "banner")
                    } else if (type == 9) {
                        PopupWindowEventModel.trackFloatClickWindow(targetItem, "sure", getPageArriveKey(page))
                    }
                }
            }
        })

        var cachedCacheKey: String = ""
        if (type == 9 || position == 1) {
            cachedCacheKey = "${type}_$position"
        }

        // The image is requested before the view becomes visible and its tag is set.
        ImageUtil.load(delete.imageSource, imgurl, 0, true)

        delete.visibility = View.VISIBLE

        // onDeleteClick casts this tag back to Int, so it must stay the item id.
        delete.tag = retItem.id

        // The index only moves once the item has been bound, so any early return above leaves the
        // rotation where it was.
        advanceLastShowIndex(position, type)

        logOperatingClick("operating_show", targetItem.id.toString(), bannerGroup, position.toString())
        // 添加曝光统计标记
        delete.setTag(R.id.statistic_mark_view_id, "")
        delete.setTag(R.id.statistic_exposure_event_id, "operation_expose")
        val jsonObject = JSONObject()
        jsonObject.put("position", getPositionName(pos))
        jsonObject.put("type", getTypeName(type))
        jsonObject.put("name", targetItem.title)
        jsonObject.put("url", targetItem.img_url)
        jsonObject.put("operation_id", targetItem.id.toString())
        delete.setTag(R.id.statistic_property_id, jsonObject.toString())
        return true
    }

    /**
     * @param type         operating_click、operating_show
     * @param id           运营位id
     * @param operatingUrl 运营位样式（banner/float）
     * @param location     运营位置：1书架，2书城，4我的,6福利,7充值,8充值弹窗
     */
    private fun logOperatingClick(type: String, id: String = "", operatingUrl: String = "", location: String = "") {
        // The Firebase event name is always operating_click; the type parameter separates shows
        // from clicks.
        val param = LinkedHashMap<String, String>()
        param["type"] = type
        param["id"] = id
        param["cellstyle"] = operatingUrl
        param["location"] = location
        BEvent.firebaseEvent("operating_click", param)
    }

    /**
     * 时间解析失败时视为在时间范围内
     */
    private fun isInTimeRange(starttime: String, endtime: String): Boolean {
        try {
            val now = Date()
            // Parses in the device's default time zone. Both bounds are exclusive, so the exact
            // start or end moment counts as outside the range.
            val startdate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(starttime)
            val enddate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(endtime)
            return now.after(startdate) && now.before(enddate)
        } catch (e: Exception) {

        }

        return true
    }

}
