/*
 * Fetches a list of float-view and banner entries from the store API and sorts each entry into
 * fixed groups keyed by (pop_template, position). It then merges those groups into a JSON cache
 * file and writes the result back. The flow is loadData, then fetchRemoteData, then
 * convertToLocalData, then mergeWithCache, which calls readCachedData and saveCache. The cache
 * file stores a date next to the group list, and readCachedData accepts it only while that date
 * equals Util.getCurrDate(), so cached groups last until the day changes. Every failed fetch, bad
 * response or unreadable cache ends in deleteCache.
 */
package hf

import app.sign.HeaderParams
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.torbedor.iReader.JNI.Common
import com.torbedor.iReader.app.PATH
import com.torbedor.iReader.nativeBookStore.model.Result
import com.torbedor.iReader.tools.FILE
import com.torbedor.iReader.tools.MD5
import com.torbedor.iReader.tools.Util
import com.torbedor.read.kt.floatviewandbanner.model.FloatViewAndBannerData
import com.torbedor.read.kt.floatviewandbanner.model.FloatViewAndBannerLocalData
import com.torbedor.read.kt.floatviewandbanner.model.FloatViewAndBannerLocalDataItem
import repository.BaseRepository
import mg.StoreApiService
import kotlin.coroutines.cancellation.CancellationException

/**
 * The cache path is the only member, so all state lives in the cache file, and every merge and
 * read goes back to disk.
 */
class FloatViewAndBannerRepository : BaseRepository() {

    /**
     * 列表数据缓存文件路径
     */
    private val cacheFilePath: String
        get() = PATH.getCacheDir() + MD5.getMD5("list_data_for_float_view_and_banner")

    /**
     * The result is every cached group, each updated in place by its network counterpart, followed
     * by the network groups that had no cached match. It is never null, even when both inputs are
     * missing, in which case an empty list is saved.
     */
    private fun mergeWithCache(netData: MutableList<FloatViewAndBannerLocalData>?): MutableList<FloatViewAndBannerLocalData>? {
        val dataList = ArrayList<FloatViewAndBannerLocalData>()
        val cacheDataList = readCachedData()
        if (cacheDataList == null) {
            if (netData != null) {
                dataList.addAll(netData)
            }
        } else {
            dataList.addAll(cacheDataList)
            if (netData != null) {
                val usedCacheItems = ArrayList<FloatViewAndBannerLocalData>()
                for (item in netData) {
                    val cacheItem =
                        cacheDataList.find {
                            // Two groups share (8, 7), so a cached group already matched is skipped
                            // and the network's second (8, 7) group pairs with the second cached one.
                            it.position == item.position && it.pop_template == item.pop_template &&
                                usedCacheItems.none { used -> used === it }
                        }
                    if (cacheItem != null) {
                        usedCacheItems.add(cacheItem)
                        // dataList holds the same cached object references, so mergeData's changes
                        // reach the list that is saved and returned.
                        cacheItem.mergeData(item)
                    } else {
                        // An unmatched network group goes after all cached groups, so cached
                        // groups keep their earlier order.
                        dataList.add(item)
                    }
                }
            }
        }
        // The boolean from saveCache is ignored, so a failed write still returns the merged list
        // to the caller.
        saveCache(dataList)
        return dataList
    }

    /**
     * Always returns the same 15 groups, empty ones included. Each group wraps its item list by
     * reference, so items added to a list after the group is built still end up in that group.
     */
    private fun convertToLocalData(data: List<FloatViewAndBannerData>): MutableList<FloatViewAndBannerLocalData> {
        val localDataList = ArrayList<FloatViewAndBannerLocalData>()

        // 每组数据按 (pop_template, position) 区分
        val template8Position1Items: MutableList<FloatViewAndBannerLocalDataItem> = ArrayList()
        val template8Position1Data = FloatViewAndBannerLocalData(template8Position1Items, 0, 8, 1)
        val template8Position6Items: MutableList<FloatViewAndBannerLocalDataItem> = ArrayList()
        val template8Position6Data = FloatViewAndBannerLocalData(template8Position6Items, 0, 8, 6)
        val template9Position6Items: MutableList<FloatViewAndBannerLocalDataItem> = ArrayList()
        val template9Position6Data = FloatViewAndBannerLocalData(template9Position6Items, 0, 9, 6)
        val template8Position7Items: MutableList<FloatViewAndBannerLocalDataItem> = ArrayList()
        val template8Position7Data = FloatViewAndBannerLocalData(template8Position7Items, 0, 8, 7)
        val template8Position8Items: MutableList<FloatViewAndBannerLocalDataItem> = ArrayList()
        val template8Position8Data = FloatViewAndBannerLocalData(template8Position8Items, 0, 8, 8)
        val template9Position1Items: MutableList<FloatViewAndBannerLocalDataItem> = ArrayList()
        val template9Position1Data = FloatViewAndBannerLocalData(template9Position1Items, 0, 9, 1)
        val template9Position2Items: MutableList<FloatViewAndBannerLocalDataItem> = ArrayList()
        val template9Position2Data = FloatViewAndBannerLocalData(template9Position2Items, 0, 9, 2)
        val template9Position4Items: MutableList<FloatViewAndBannerLocalDataItem> = ArrayList()
        val template9Position4Data = FloatViewAndBannerLocalData(template9Position4Items, 0, 9, 4)
        val template8Position16Items: MutableList<FloatViewAndBannerLocalDataItem> = ArrayList()
        val template8Position16Data = FloatViewAndBannerLocalData(template8Position16Items, 0, 8, 16)
        val template17Position16Items: MutableList<FloatViewAndBannerLocalDataItem> = ArrayList()
        val template17Position16Data = FloatViewAndBannerLocalData(template17Position16Items, 0, 17, 16)
        val template18Position16Items: MutableList<FloatViewAndBannerLocalDataItem> = ArrayList()
        val template18Position16Data = FloatViewAndBannerLocalData(template18Position16Items, 0, 18, 16)
        val template17Position7Items: MutableList<FloatViewAndBannerLocalDataItem> = ArrayList()
        val template17Position7Data = FloatViewAndBannerLocalData(template17Position7Items, 0, 17, 7)
        val template18Position7Items: MutableList<FloatViewAndBannerLocalDataItem> = ArrayList()
        val template18Position7Data = FloatViewAndBannerLocalData(template18Position7Items, 0, 18, 7)
        val template18Position4Items: MutableList<FloatViewAndBannerLocalDataItem> = ArrayList()
        val template18Position4Data = FloatViewAndBannerLocalData(template18Position4Items, 0, 18, 4)
        // This second (8, 7) group gets items only through an explicit position 7. Position 0
        // fills the first (8, 7) group but not this one.
        val template8Position7SecondItems: MutableList<FloatViewAndBannerLocalDataItem> = ArrayList()
        val template8Position7SecondData = FloatViewAndBannerLocalData(template8Position7SecondItems, 0, 8, 7)

        for (item in data) {
            // 每次添加都创建新的条目
            val createItem = {
                FloatViewAndBannerLocalDataItem(
                    item.id,
                    item.img_url,
                    item.native_url,
                    item.priority,
                    item.start_time,
                    item.end_time,
                    false,
                    item.title,
                    item.sub_title
                )
            }
            // Entries with a pop_template other than 8, 9, 17 or 18 are dropped, and so are
            // positions that no branch lists.
            when (item.pop_template) {
                8 -> {
                    // Position 10 fills the group labelled position 16 and is checked apart from
                    // the 0 branch. For example, [0, 10] lands in (8,16) and in (8,1), (8,6),
                    // (8,7) and (8,8).
                    if (item.position.contains(10)) {
                        template8Position16Items.add(createItem())
                    }
                    // When 0 is present the else branch is skipped, so [0, 1] adds the entry to
                    // (8,1) once, not twice.
                    if (item.position.contains(0)) {
                        template8Position1Items.add(createItem())
                        template8Position6Items.add(createItem())
                        template8Position7Items.add(createItem())
                        template8Position8Items.add(createItem())
                    } else {
                        // Repeated positions add repeated items. For example, [7, 7] puts two
                        // items in each (8, 7) group.
                        for (position in item.position) {
                            when (position) {
                                1 ->
                                    template8Position1Items.add(createItem())

                                6 ->
                                    template8Position6Items.add(createItem())

                                7 -> {
                                    template8Position7Items.add(createItem())
                                    template8Position7SecondItems.add(createItem())
                                }

                                8 ->
                                    template8Position8Items.add(createItem())
                            }
                        }
                    }
                }

                9 -> {
                    // Position 0 fans out to groups 1, 2, 6 and 4 of template 9.
                    if (item.position.contains(0)) {
                        template9Position1Items.add(createItem())
                        template9Position2Items.add(createItem())
                        template9Position6Items.add(createItem())
                        template9Position4Items.add(createItem())
                    } else {
                        for (position in item.position) {
                            when (position) {
                                1 ->
                                    template9Position1Items.add(createItem())

                                2 ->
                                    template9Position2Items.add(createItem())

                                4 ->
                                    template9Position4Items.add(createItem())

                                6 ->
                                    template9Position6Items.add(createItem())
                            }
                        }
                    }
                }

                // Templates 17 and 18 have no fan-out for position 0, so only the listed positions
                // place an entry.
                17 -> {
                    if (item.position.contains(10)) {
                        template17Position16Items.add(createItem())
                    }
                    if (item.position.contains(7)) {
                        template17Position7Items.add(createItem())
                    }
                }

                18 -> {
                    if (item.position.contains(10)) {
                        template18Position16Items.add(createItem())
                    }
                    if (item.position.contains(4)) {
                        template18Position4Items.add(createItem())
                    }
                    if (item.position.contains(7)) {
                        template18Position7Items.add(createItem())
                    }
                }
            }
        }

        // Only template 8 and 9 groups are sorted, ascending by priority. All ten comparators
        // compare priority the same way, and sortWith keeps equal priorities in input order. The
        // 17 and 18 groups keep the server's order.
        if (!template8Position1Items.isNullOrEmpty() && template8Position1Items.size > 1) {
            template8Position1Items.sortWith(PriorityKeyComparator<FloatViewAndBannerLocalDataItem>())
        }
        if (!template8Position6Items.isNullOrEmpty() && template8Position6Items.size > 1) {
            template8Position6Items.sortWith(PriorityValueComparator<FloatViewAndBannerLocalDataItem>())
        }
        if (!template8Position7Items.isNullOrEmpty() && template8Position7Items.size > 1) {
            template8Position7Items.sortWith(PriorityListComparator<FloatViewAndBannerLocalDataItem>())
        }
        if (!template8Position8Items.isNullOrEmpty() && template8Position8Items.size > 1) {
            template8Position8Items.sortWith(PriorityFallingComparator<FloatViewAndBannerLocalDataItem>())
        }
        if (!template9Position1Items.isNullOrEmpty() && template9Position1Items.size > 1) {
            template9Position1Items.sortWith(PriorityRainComparator<FloatViewAndBannerLocalDataItem>())
        }
        if (!template9Position2Items.isNullOrEmpty() && template9Position2Items.size > 1) {
            template9Position2Items.sortWith(PriorityOrderComparator<FloatViewAndBannerLocalDataItem>())
        }
        if (!template9Position6Items.isNullOrEmpty() && template9Position6Items.size > 1) {
            template9Position6Items.sortWith(PrioritySortComparator<FloatViewAndBannerLocalDataItem>())
        }
        if (!template9Position4Items.isNullOrEmpty() && template9Position4Items.size > 1) {
            template9Position4Items.sortWith(PriorityJustComparator<FloatViewAndBannerLocalDataItem>())
        }
        if (!template8Position16Items.isNullOrEmpty() && template8Position16Items.size > 1) {
            template8Position16Items.sortWith(PriorityWhatComparator<FloatViewAndBannerLocalDataItem>())
        }
        if (!template8Position7SecondItems.isNullOrEmpty() && template8Position7SecondItems.size > 1) {
            template8Position7SecondItems.sortWith(PriorityItemComparator<FloatViewAndBannerLocalDataItem>())
        }

        // The order matters for mergeWithCache. Its find scans the cache in list order, so the
        // first (8, 7) group here pairs with the first cached (8, 7) group, and the second pairs
        // with the second.
        localDataList.add(template8Position1Data)
        localDataList.add(template8Position6Data)
        localDataList.add(template8Position7Data)
        localDataList.add(template8Position8Data)
        localDataList.add(template9Position1Data)
        localDataList.add(template9Position2Data)
        localDataList.add(template9Position4Data)
        localDataList.add(template8Position16Data)
        localDataList.add(template17Position16Data)
        localDataList.add(template18Position16Data)
        localDataList.add(template17Position7Data)
        localDataList.add(template18Position7Data)
        localDataList.add(template18Position4Data)
        localDataList.add(template8Position7SecondData)
        localDataList.add(template9Position6Data)

        return localDataList
    }

    /**
     * Returns null when there is no usable cache. A stale or unparsable file is deleted, but a
     * failed native read leaves the file in place.
     */
    fun readCachedData(): MutableList<FloatViewAndBannerLocalData>? {
        val filePath = cacheFilePath
        var size = FILE.getSize(filePath).toInt()
        if (size <= 2) {
            // 缓存文件为空
            return null
        }

        // The payload buffer is two bytes shorter than the file. For example, a 102-byte file
        // gives a 100-byte buffer.
        size -= 2
        val byteData = ByteArray(size)

        val ret = Common.FileLoadDataCRC(filePath, byteData, size)

        // A non-zero status from the native loader returns null and leaves the file on disk.
        if (ret != 0) {
            // 读文件失败
            return null
        }

        return try {
            val jsonObj = String(byteData, Charsets.UTF_8)
            val cacheJson: JsonObject = JsonParser.parseString(jsonObj).asJsonObject

            // If "date" is missing, get returns null and asString throws. The catch below then
            // deletes the cache.
            val cacheDate = cacheJson.get("date").asString
            val currDate = Util.getCurrDate().toString()
            // A cache written on an earlier day is removed, so the next save starts clean.
            if (TextUtils.isEmpty(cacheDate) || cacheDate != currDate) {
                deleteCache()
                return null
            }

            val cacheDataListJson = cacheJson.get("datalist").asJsonArray

            val cacheDataList = Gson().fromJson<MutableList<FloatViewAndBannerLocalData>>(cacheDataListJson,
                LocalDataListType().type)

            cacheDataList
        } catch (e: Throwable) {
            // Any parse or type error deletes the file, so the same broken content is never read
            // twice.
            deleteCache()
            null
        }
    }

    /**
     * 从网络获取数据
     */
    private suspend fun fetchRemoteData(): Result<List<FloatViewAndBannerData>> {
        // HeaderParams signs a map holding pop_type 1. The call below sends the resulting sign,
        // client and timestamp together with that same value 1.
        val param = HeaderParams.buildParams(false, mapOf("pop_type" to "1"))

        val service = api<StoreApiService>()

        return service.getFloatViewAndBannerList(
            param.sign, param.client, param.timestamp, 1)
    }

    /**
     * 获取网络数据并与缓存合并
     *
     * @param isForceRefresh 强制刷新
     */
    suspend fun loadData(
        isForceRefresh: Boolean = false
    ): MutableList<FloatViewAndBannerLocalData>? {
        // Any failure other than cancellation clears the cache, so a later read cannot return stale groups.
        val result = try {
            fetchRemoteData()
        } catch (e: CancellationException) {
            // Rethrowing lets coroutine cancellation reach the caller instead of becoming a null
            // result.
            throw e
        } catch (e: Exception) {
            deleteCache()
            return null
        }

        return try {
            // The return inside this try leaves loadData itself, so it skips the merge.
            if (!result.isOk) {
                deleteCache()
                return null
            }
            // 读取返回数据
            if (result.body.isNullOrEmpty()) {
                deleteCache()
                return null
            }
            // With the file gone, readCachedData inside mergeWithCache returns null. The saved
            // result is then only the fresh network groups.
            if (isForceRefresh) {
                deleteCache()
            }

            // Not null here because of the isNullOrEmpty check above.
            val resultData = result.body!!
            mergeWithCache(convertToLocalData(resultData))
        } catch (e: Exception) {
            deleteCache()
            null
        }
    }

    /**
     * 删除缓存文件
     */
    fun deleteCache() {
        val filePath = cacheFilePath

        // Does nothing when the file is absent, so it may be called repeatedly.
        if (FILE.isExist(filePath)) {
            FILE.delete(filePath)
        }
    }

    /**
     * Writes today's date together with the list, so readCachedData accepts the file only until
     * the day changes. Returns true only when the native writer returns 0. Null data returns false
     * and leaves the existing file alone.
     */
    fun saveCache(data: List<FloatViewAndBannerLocalData>?): Boolean {
        val filePath = cacheFilePath
        val currDate = Util.getCurrDate().toString()

        if (data != null) {
            // LocalDataWildcardListType declares the same list type that readCachedData parses
            // with, so the saved JSON reads back into the same structure.
            val jsonObj = Gson().toJsonTree(data,
                LocalDataWildcardListType().type).asJsonArray

            val jsonforsave: JsonObject = JsonObject().also {
                it.addProperty("date", currDate)
                it.add("datalist", jsonObj)
            }
            val jsonStr = jsonforsave.toString()

            val jsonStrByte = jsonStr.toByteArray(Charsets.UTF_8)
            val fileRet = Common.FileSaveDataCRC(filePath, jsonStrByte, jsonStrByte.size)

            return fileRet == 0
        }

        return false
    }

    companion object {
        const val DEFAULT_INDEX = 1
    }

}
