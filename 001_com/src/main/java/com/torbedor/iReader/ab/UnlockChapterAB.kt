/*
 * Fetches an A/B test result and saves it as the sp_is_show_unlock_chapter_ad flag in
 * SPHelperTemp. The single instance is reached through get(). requestAB uses mIsLoading to drop
 * calls made while a request is pending. requestABUrl and getId come from the base class, and the
 * overridden getResourceIds supplies the ids passed to getId.
 */
package com.torbedor.iReader.ab

import android.util.Log
import com.torbedor.iReader.DB.SPHelperTemp
import org.json.JSONObject

/**
 * @desc: 解锁章节AB测试
 */
class UnlockChapterAB private constructor() : BaseAB() {

    /**
     * Volatile, because the flag is set by the caller and cleared inside the callback, which may
     * run on another thread.
     */
    @Volatile
    var mIsLoading: Boolean = false

    fun requestAB() {
        if (mIsLoading)
            return
        mIsLoading = true;
        requestABUrl { requestTime, responseCode, responseData ->
            when (responseCode) {
                5 -> {      //成功返回
                    // A null body ends the request and leaves the stored flag as it was.
                    if (responseData == null) {
                        mIsLoading = false
                        return@requestABUrl
                    }
                    /**
                     * 请求的数据通过getId(String, String)方法获取
                     * 第一个参数是请求服务端后返回的String数据
                     * 第二个参数是通过getResourceIds()获取的ids
                     * 返回为ids中的id，被选中的id在位置0处
                     */
                    try {
                        val jsonObject = JSONObject(responseData as String)
                        val statusCode: Int = jsonObject.optInt("code", -1)
                        // Any other code leaves the previous flag value in place. This includes a
                        // missing code, which is read as -1.
                        if (statusCode == 0) {
                            //表示成功请求到数据
                            val id = getId(responseData, resourceIds)
                            // Only the first id decides the flag. "yes" in any letter case turns
                            // it on, and any other value turns it off.
                            if ("yes".equals(id[0], ignoreCase = true)) {
                                //开启 展示解锁章节广告 开关
                                SPHelperTemp.getInstance().setBoolean("sp_is_show_unlock_chapter_ad", true)
                            } else {
                                //关闭 展示解锁章节广告 开关
                                SPHelperTemp.getInstance().setBoolean("sp_is_show_unlock_chapter_ad", false)
                            }
                        }
                    } finally {
                        // Runs even when parsing throws, for example on a body that is not JSON,
                        // so a later requestAB can start again.
                        mIsLoading = false
                    }
                }
                0 -> {
                    //链接失败返回
                    mIsLoading = false
                    Log.e(TAG, "ab 测试接口请求失败")
                }
                else -> {}
            }
        }
    }

    override fun getResourceIds(): String {
        return RESOURCE_IDS
    }

    companion object {
        const val RESOURCE_IDS = "f_26031B1F437947AAA05C58F9D26531FD"
        const val TAG = "UnlockChapterAB"

        @JvmStatic
        @JvmName("get")
        fun get(): UnlockChapterAB = Holder.holder
    }

    /**
     * Kotlin creates this object on first access, so the instance is built the first time get() is
     * called.
     */
    object Holder {
        val holder = UnlockChapterAB()
    }
}
