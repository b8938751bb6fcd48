/*
 * Fetches launch-screen ad settings from StoreApiService and writes the results into
 * SplashAdManager. It also offers thin wrappers for the first-recharge, reward-video and ad-report
 * calls. fetchNewAdInfo copies the server's display count, time limits and ad id into
 * SplashAdManager field by field. fetchOpenScreenConfig starts a timer, resets three
 * SplashAdManager flags, then requests a current ad and a next ad. If the reply comes before the
 * timer, current is handed over for display and next is cached; if it comes after, the reply only
 * refreshes the cached ad. Image downloads run on IO coroutines and report back through
 * ImageListener callbacks, and every outcome ends by setting a splash state: 0 after a handled
 * body, 4 on a non-ok reply, 5 on any exception.
 */
package mg

import repository.BaseRepository
import com.torbedor.iReader.DB.SPHelperTemp
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.cache.ImageContainer
import com.torbedor.iReader.cache.ImageListener
import com.torbedor.iReader.cache.VolleyLoader
import com.torbedor.iReader.cache.base.ErrorVolley
import com.torbedor.iReader.fileDownload.FileDownloadConfig
import com.torbedor.iReader.tools.LOG
import fe.SplashAdManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Every endpoint goes through api<StoreApiService>() from BaseRepository. The two fetch methods
 * return nothing and report only through SplashAdManager, logs and one SPHelperTemp flag.
 */
class LaunchAdRepository : BaseRepository() {

    private val tag = "AdRepository"

    /**
     * Only this method and reportAd suspend. The three wrappers below are plain functions that
     * return whatever the service call returns.
     */
    suspend fun getAdConfig() = api<StoreApiService>().getAdConfig()

    fun fetchIsFirstRecharge() = api<StoreApiService>().getIsFirstRecharge()

    fun queryRewardVideo() = api<StoreApiService>().getRewardVideoInfo()

    fun receiveRewardVideo(day: Int) = api<StoreApiService>().receiveRewardVideo(day)

    /**
     * 获取广告配置信息
     */
    fun fetchNewAdInfo() {
        // Launches on a new Main-dispatcher scope that is not stored anywhere, so the caller
        // cannot wait on or cancel the request. A thrown exception ends only in the error log.
        CoroutineScope(Dispatchers.Main).launch {
            runCatching {
                api<StoreApiService>().getOpenScreen().let {
                    if (it.isOk()) {
                        LOG.I(tag, "getNewAdInfo() ok " + it.body)
                        LOG.I(tag, "showAdView() startTimes: " + it.body?.displayCount)
                        // 告知成功过一次
                        SPHelperTemp.getInstance().setBoolean("key_get_ad_config", true)
                        // Each setting below is copied only when both the body and that field are
                        // non-null. A missing field skips its setter, so SplashAdManager keeps its
                        // previous value.
                        it.body?.displayCount?.let { data ->
                            SplashAdManager.setSplashDayTimes(data)
                        }
                        it.body?.hotStartLimitTime?.let { data ->
                            SplashAdManager.setHotStartLimitTime(data)
                        }
                        it.body?.displayTime?.let { data ->
                            SplashAdManager.setSplashTimeout(data)
                        }
                        it.body?.openScreenTimeOut?.let { data ->
                            SplashAdManager.setGoogleAdTimeout(data)
                        }
                        it.body?.google_adId_android?.let { data ->
                            SplashAdManager.setGoogleAdId(data)
                        }

                    } else {
                        // A reply that is not ok is only logged with its code. Neither the
                        // key_get_ad_config flag nor SplashAdManager is touched.
                        LOG.I(
                            tag, "getNewAdInfo() failed: ret " +
                                    it.code
                        )
                    }
                }
            }.onFailure {
                LOG.E(
                    tag,
                    "getNewAdInfo() runCatching onFailure"
                )
            }
        }
    }

    /**
     * 获取开屏广告配置 V2
     */
    fun fetchOpenScreenConfig() {
        // The timer lambda, the coroutine and every ImageListener below capture this same local,
        // so all of them see one flag. The code only ever sets it from false to true.
        var isTimeOut = false
        // After getDelaySeconds() seconds the handler sets the flag; for example, a delay of 2
        // gives 2000 ms. The reply branch reads the flag once, when the reply is handled, to
        // choose between the timed-out path and the in-time path.
        APP.getCurrHandler().postDelayed({
            isTimeOut = true
        }, (SplashAdManager.getDelaySeconds() * 1000).toLong())
        LOG.E("LaunchScreen", "getAdOpenScreenConfigV2() " + isTimeOut)
        // These resets run before the request, so values from an earlier call cannot carry into
        // this one. Below, the cache checks and listeners only set skipAd and fullImageCached to
        // true, and showTimes becomes 4 or 3 depending on the outcome.
        SplashAdManager.setShowTimes(0)
        SplashAdManager.setFullImageCached(false)
        SplashAdManager.setSkipAd(false)
        CoroutineScope(Dispatchers.Main).launch {
            runCatching {
                api<StoreApiService>().getOpenScreenConfigV2().let {
                    if (it.isOk()) {
                        // These null checks only log. The code below still guards each field on
                        // its own.
                        if (it.body?.current != null) {
                            LOG.E("LaunchScreen", "ret.body?.current not null")
                        }else{
                            LOG.E("LaunchScreen", "getAdOpenScreenConfigV2()  it.current == null")
                        }
                        if (it.body?.next != null) {
                            LOG.E("LaunchScreen", "ret.body?.next not null")
                        }else{
                            LOG.E("LaunchScreen", "getAdOpenScreenConfigV2()  it.next == null")
                        }

                        /**
                         *  我们就不阻塞下载了
                         * */
                        it.body?.let { it1 ->
                            if (it1.next?.bookImgUrl != null) {
                                // The book images of both ads are fetched with no listener and are
                                // keyed by the hashed path of their URL. Nothing waits on these
                                // fetches; the timed-out branch requests next.bookImgUrl again,
                                // this time with a listener.
                                CoroutineScope(Dispatchers.IO).launch {
                                    VolleyLoader.getInstance().get(it1.next?.bookImgUrl, FileDownloadConfig.getDownloadFullIconPathHashCode(it1.next?.bookImgUrl), null)
                                }
                            }
                            if (it1.current?.bookImgUrl != null) {
                                CoroutineScope(Dispatchers.IO).launch {
                                    VolleyLoader.getInstance().get(it1.current?.bookImgUrl, FileDownloadConfig.getDownloadFullIconPathHashCode(it1.current?.bookImgUrl), null)
                                }
                            }
                            // Set as soon as a body exists, before the branch is chosen. A null
                            // body skips this whole block, which leaves showTimes at 0 and the
                            // splash state unchanged.
                            SplashAdManager.setShowTimes(4)
                            // True when the timer fired before this reply was handled. In that
                            // case nothing from the reply is shown on this launch and it only
                            // updates the cached ad; otherwise current is shown now and next is
                            // cached.
                            if (isTimeOut) { /**
                             * 已超时：更新缓存的广告
                             * */
                                if (it1.next?.imgUrl != null) {
                                    CoroutineScope(Dispatchers.IO).launch {
                                        VolleyLoader.getInstance().get(it1.next!!.imgUrl, FileDownloadConfig.getDownloadFullIconPathHashCode(it1.next?.imgUrl), object : ImageListener {
                                            override fun onResponse(response: ImageContainer?, isImmediate: Boolean) {
                                                if (!isTimeOut && response != null && response.bitmap != null && !response.bitmap.isRecycled) {
                                                    LOG.E("LaunchScreen", "it.next.imgUrl downloadFull")
                                                    SplashAdManager.setFullImageCached(true)
                                                }
                                            }

                                            override fun onErrorResponse(error: ErrorVolley?) {}
                                        })
                                    }
                                }
                                if (it1.next?.bookImgUrl != null) {
                                    CoroutineScope(Dispatchers.IO).launch {
                                        VolleyLoader.getInstance().get(it1.next?.bookImgUrl, FileDownloadConfig.getDownloadFullIconPathHashCode(it1.next?.bookImgUrl), object : ImageListener {
                                            override fun onResponse(response: ImageContainer?, isImmediate: Boolean) {
                                                if (!isTimeOut && response != null && response.bitmap != null && !response.bitmap.isRecycled) {
                                                    LOG.E("LaunchScreen", "it.current?.imgUrl downloadFull")
                                                    SplashAdManager.setSkipAd(true)
                                                }
                                            }

                                            override fun onErrorResponse(error: ErrorVolley?) {}
                                        })
                                    }
                                }
                                // These are synchronous lookups of 100 by 100 bitmaps, using the
                                // same hashed path keys as the downloads. If both of next's images
                                // come back non-null, skipAd and fullImageCached are set at once.
                                val nextBp = VolleyLoader.getInstance().get(FileDownloadConfig.getDownloadFullIconPathHashCode(it1.next?.imgUrl), 100, 100)
                                val nextBookBp = VolleyLoader.getInstance().get(FileDownloadConfig.getDownloadFullIconPathHashCode(it1.next?.bookImgUrl), 100, 100)
                                if (nextBp != null && nextBookBp != null) {
                                    SplashAdManager.setSkipAd(true)
                                    SplashAdManager.setFullImageCached(true)
                                    LOG.E("LaunchScreen", "保存成功")
                                }
                                LOG.E("LaunchScreen", "超过一秒  show 缓存  adType: " + it1.next?.adType + " , id: " + it1.next?.adId + ", ")
                                // Example: a cached ad with adId 7 and type 1, against a current
                                // ad with adId 7 and type 1, stores next. A cached adId 7 against
                                // a current adId 8 stores current, whatever next holds.
                                val currnetCacheAd = SplashAdManager.getCachedAd()
                                // current!! throws when current is absent. runCatching
                                // catches that and ends in onFailure, which sets splash state 5.
                                // If the cached ad matches current by id and type, current has
                                // already been cached, so next is stored in its place. Otherwise
                                // current is stored, so it can be shown on a later launch.
                                if (currnetCacheAd != null && currnetCacheAd.adId == it1.current!!.adId && currnetCacheAd.adType == it1.current!!.adType) {
                                    LOG.E("LaunchScreen", "超过一秒  show 缓存  1、当前和之前缓存一致，保存next,  adType: " + it1.next?.adType + " , id: " + it1.next?.adId + ", ")
                                    // When next is absent, setCachedAd(null) clears the cache
                                    // instead of keeping the older ad.
                                    if (it1.next != null) {
                                        SplashAdManager.setCachedAd(it1.next)
                                    } else {
                                        SplashAdManager.setCachedAd(null)
                                    }
                                } else {
                                    LOG.E("LaunchScreen", "超过一秒  show 缓存  2、当前和前缓存不一致，保存Current,  adType: " + it1.next?.adType + " , id: " + it1.next?.adId + ", ")
                                    if (it1.current != null) {
                                        SplashAdManager.setCachedAd(it1.current)
                                    } else {
                                        SplashAdManager.setCachedAd(null)
                                    }
                                }
                                // Nothing is handed over for display on this launch, yet the state
                                // ends at 0, the same as on the in-time path.
                                SplashAdManager.setOpAdConfig(null)
                                SplashAdManager.setSplashState(0)
                            } else {

                                /**
                                 * 未超时：展示 Current，缓存 next
                                 * */
                                if (it1.current?.bookImgUrl != null) {
                                    // These listeners set their flag only if the bitmap arrives
                                    // before the timer fires and is not recycled. A download that
                                    // finishes later leaves skipAd and fullImageCached false for
                                    // this launch.
                                    CoroutineScope(Dispatchers.IO).launch {
                                        VolleyLoader.getInstance().get(it1.current?.bookImgUrl, FileDownloadConfig.getDownloadFullIconPathHashCode(it1.current?.bookImgUrl), object : ImageListener {
                                            override fun onResponse(response: ImageContainer?, isImmediate: Boolean) {
                                                if (!isTimeOut && response != null && response.bitmap != null && !response.bitmap.isRecycled) {
                                                    LOG.E("LaunchScreen", "it.current?.imgUrl downloadFull")
                                                    SplashAdManager.setSkipAd(true)
                                                }
                                            }

                                            override fun onErrorResponse(error: ErrorVolley?) {}
                                        })
                                    }
                                }
                                if (it1.current?.imgUrl != null) {
                                    CoroutineScope(Dispatchers.IO).launch {
                                        VolleyLoader.getInstance().get(it1.current?.imgUrl, FileDownloadConfig.getDownloadFullIconPathHashCode(it1.current?.imgUrl), object : ImageListener {
                                            override fun onResponse(response: ImageContainer?, isImmediate: Boolean) {
                                                if (!isTimeOut && response != null && response.bitmap != null && !response.bitmap.isRecycled) {
                                                    LOG.E("LaunchScreen", "it.current?.imgUrl downloadFull")
                                                    SplashAdManager.setFullImageCached(true)
                                                }
                                            }

                                            override fun onErrorResponse(error: ErrorVolley?) {}
                                        })
                                    }
                                }
                                // These look up current's imgUrl and bookImgUrl. If both are
                                // already available from an earlier download, the flags are set
                                // right away, without waiting for the listeners above.
                                val nextBp = VolleyLoader.getInstance().get(FileDownloadConfig.getDownloadFullIconPathHashCode(it1.current?.imgUrl), 100, 100)
                                val nextBookBp = VolleyLoader.getInstance().get(FileDownloadConfig.getDownloadFullIconPathHashCode(it1.current?.bookImgUrl), 100, 100)
                                if (nextBp != null && nextBookBp != null) {
                                    SplashAdManager.setFullImageCached(true)
                                    SplashAdManager.setSkipAd(true)
                                    LOG.E("LaunchScreen", "保存成功")
                                }
                                // current becomes the config to show now. next, or null, becomes
                                // the cached ad for a later launch.
                                SplashAdManager.setOpAdConfig(it1.current)
                                if (it1.next != null) {
                                    SplashAdManager.setCachedAd(it1.next)
                                } else {
                                    SplashAdManager.setCachedAd(null)
                                }
                                SplashAdManager.setSplashState(0)
                                // current!! runs after state 0 has been set. If current is absent,
                                // this throws, and onFailure then overwrites the state with 5 and
                                // showTimes with 3.
                                LOG.E("LaunchScreen", "AdRepository 1秒之内  show 当前的Current 保存 next ,  adType: " + it1.current!!.adType + ", id: " + it1.current!!.adId)
                            }
                        }
                    } else {
                        LOG.E("LaunchScreen", "getAdOpenScreenConfigV2  !!!ret.isOk")
                        // A non-ok reply clears the display config and sets showTimes to 3 and the
                        // state to 4. It differs from the exception path only in that state value.
                        SplashAdManager.setShowTimes(3)
                        SplashAdManager.setOpAdConfig(null)
                        SplashAdManager.setSplashState(4)

                        LOG.I(
                            tag, "getAdInfo() failed:  ret: " +
                                    it.code
                        )
                    }
                }
            }.onFailure { it ->
                LOG.E("LaunchScreen", "getAdOpenScreenConfigV2  onFailure")
                // Reached on any exception thrown inside runCatching, including a failed request
                // or current!! on a missing current. IO downloads that were already launched keep
                // running.
                SplashAdManager.setShowTimes(3)
                SplashAdManager.setOpAdConfig(null)
                SplashAdManager.setSplashState(5)
                it.printStackTrace()

                LOG.E(
                    tag,
                    "getAdInfo() runCatching onFailure" + it.localizedMessage
                )
            }

        }
    }

    /**
     * 上报广告
     */
    suspend fun reportAd(reportUrl: String) = api<StoreApiService>().reportAd(reportUrl)

}
