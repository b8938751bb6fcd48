/*
 * Holds coin-task and ad data for the video task features, each in a private field that doubles as
 * a cache. Task data is written both to its field and to the MMKV store named by MMKV_CONFIG_NAME
 * under its own key. Getters decode from MMKV only while the field is still null, so after the
 * first read or any save they return the same in-memory object. Ad data lives only in memory and
 * is never written to MMKV, so it is gone after the process restarts and must be saved again
 * before its getter returns anything.
 */
package com.torbedor.incentive.redpackage.floatView.coinTask

import com.tencent.mmkv.MMKV
import com.torbedor.incentive.redpackage.floatView.coinTask.bean.AdData
import com.torbedor.incentive.redpackage.floatView.coinTask.bean.AllVideoTaskDatas
import com.torbedor.incentive.redpackage.floatView.coinTask.bean.FullScreenTaskData
import com.torbedor.incentive.redpackage.floatView.coinTask.bean.FullscreenAdData
import com.torbedor.incentive.redpackage.floatView.coinTask.bean.GoldTaskData
import com.torbedor.incentive.redpackage.floatView.coinTask.bean.SingleVideoTaskDatas

object VideoTaskKVStorage {

    /**
     * Every read and write goes to this single MMKV store, and each kind of data is told apart by
     * its key constant.
     */
    private const val MMKV_CONFIG_NAME = "video_task"

    /**
     * Null means either not loaded yet or nothing stored; in both cases the matching getter tries
     * MMKV again.
     */
    private var goldTask: GoldTaskData? = null
    private var goldAd: AdData? = null
    private var singleVideoTaskDatas: SingleVideoTaskDatas? = null
    private var adFullscreenUnlock: FullscreenAdData? = null

    const val GOLD_NAME = "gold_task"
    const val SINGLE_TASK_NAME = "single_video_task"
    const val GOLD_AD_NAME = "gold_ad_data"

    /**
     * 以下用于记录每一个任务的数据
     */

    private var allVideoTaskDatas: AllVideoTaskDatas? = null
    const val ALL_TASK_NAME = "all_video_task"

    private var fullscreenTask: FullScreenTaskData? = null
    const val FULL_SCREEN_TASK_NAME = "full_screen_task"

    private var unlockVideoTask: GoldTaskData? = null
    private var unlockVideoAd: AdData? = null
    const val UNLOCK_VIDEO_TASK_NAME = "unlock_video_task"

    private var goldVideoTask: GoldTaskData? = null
    private var goldVideoAd: AdData? = null
    const val GOLD_VIDEO_TASK_NAME = "gold_video_task"

    private var insertVideoTask: GoldTaskData? = null
    private var insertVideoAd: AdData? = null
    const val INSERT_VIDEO_TASK_NAME = "insert_video_task"

    /**
     * Has no key constant: like the other ad fields, it is kept only in memory.
     */
    private var videoAgainAd: AdData? = null

    fun getUnlockVideoAdData() = unlockVideoAd

    fun getVideoAgainAdData() = videoAgainAd

    fun getGoldVideoAdData() = goldVideoAd

    fun getInsertVideoAdData() = insertVideoAd

    /**
     * Sets the cache before encoding, so later reads return this object without decoding.
     */
    fun saveAllVideoTaskData(value: AllVideoTaskDatas) {
        allVideoTaskDatas = value
        MMKV.mmkvWithID(MMKV_CONFIG_NAME, 0).encode(ALL_TASK_NAME, value)
    }

    fun getAllVideoTaskData(): AllVideoTaskDatas? {
        // If the key was never written, decodeParcelable yields null, so the cache stays null and
        // the next call decodes again.
        if (allVideoTaskDatas == null) {
            allVideoTaskDatas = MMKV.mmkvWithID(MMKV_CONFIG_NAME, 0).decodeParcelable(ALL_TASK_NAME, AllVideoTaskDatas::class.java)
        }
        return allVideoTaskDatas
    }

    fun getFullscreenTaskData(): FullScreenTaskData? {
        if (fullscreenTask == null) {
            fullscreenTask = MMKV.mmkvWithID(MMKV_CONFIG_NAME, 0).decodeParcelable(FULL_SCREEN_TASK_NAME, FullScreenTaskData::class.java)
        }
        return fullscreenTask
    }

    /**
     * Unlike the other setters, this encodes the field rather than the parameter; both hold the
     * same reference at that point.
     */
    fun saveFullscreenTaskData(fullScreenTaskData: FullScreenTaskData?){
        this.fullscreenTask = fullScreenTaskData
        MMKV.mmkvWithID(MMKV_CONFIG_NAME, 0).encode(FULL_SCREEN_TASK_NAME, fullscreenTask)
    }

    fun saveUnlockVideoTaskData(value: GoldTaskData?){
        this.unlockVideoTask = value
        MMKV.mmkvWithID(MMKV_CONFIG_NAME, 0).encode(UNLOCK_VIDEO_TASK_NAME, value)
    }

    fun saveGoldVideoTaskData(value: GoldTaskData?){
        this.goldVideoTask = value
        MMKV.mmkvWithID(MMKV_CONFIG_NAME, 0).encode(GOLD_VIDEO_TASK_NAME, value)
    }

    fun getGoldVideoTaskData(): GoldTaskData? {
        if (goldVideoTask == null) {
            goldVideoTask = MMKV.mmkvWithID(MMKV_CONFIG_NAME, 0).decodeParcelable(GOLD_VIDEO_TASK_NAME, GoldTaskData::class.java)
        }
        return goldVideoTask
    }

    fun saveInsertVideoTaskData(value: GoldTaskData?){
        this.insertVideoTask = value
        MMKV.mmkvWithID(MMKV_CONFIG_NAME, 0).encode(INSERT_VIDEO_TASK_NAME, value)
    }

    /**
     * Memory only: the value is not encoded, so it is lost with the process.
     */
    fun saveGoldVideoAdData(adData: AdData?){
        this.goldVideoAd = adData
    }

    fun saveInsertVideoAdData(adData: AdData?){
        this.insertVideoAd = adData
    }

    fun saveUnlockVideoAdData(adData: AdData?){
        this.unlockVideoAd = adData
    }

    fun saveVideoAgainAdData(adData: AdData?) {
        this.videoAgainAd = adData
    }

    fun saveFullscreenUnlockAdData(adData: FullscreenAdData?){
        this.adFullscreenUnlock = adData
    }

    fun getFullscreenUnlockAdData(): FullscreenAdData?{
        return adFullscreenUnlock
    }

    fun getGoldTaskData(): GoldTaskData? {
        if (goldTask == null) {
            goldTask = MMKV.mmkvWithID(MMKV_CONFIG_NAME, 0).decodeParcelable(GOLD_NAME, GoldTaskData::class.java)
        }
        return goldTask
    }

    fun getGoldAdData(): AdData? {
        return goldAd
    }

    /**
     * Returns the cached instance itself, so callers that change its tasks in place change what
     * later calls see, even before saving.
     */
    fun getSingleVideoTaskData(): SingleVideoTaskDatas? {
        if (singleVideoTaskDatas == null) {
            singleVideoTaskDatas = MMKV.mmkvWithID(MMKV_CONFIG_NAME, 0).decodeParcelable(SINGLE_TASK_NAME, SingleVideoTaskDatas::class.java)
        }
        return singleVideoTaskDatas
    }

    fun saveGoldTaskData(value: GoldTaskData?) {
        goldTask = value
        MMKV.mmkvWithID(MMKV_CONFIG_NAME, 0).encode(GOLD_NAME, value)
    }

    fun saveGoldAdData(adData: AdData?) {
        goldAd = adData
    }

    fun saveSingleVideoTaskData(value: SingleVideoTaskDatas) {
        singleVideoTaskDatas = value
        MMKV.mmkvWithID(MMKV_CONFIG_NAME, 0).encode(SINGLE_TASK_NAME, value)
    }

}
