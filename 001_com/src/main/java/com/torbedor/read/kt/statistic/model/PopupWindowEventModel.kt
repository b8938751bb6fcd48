/*
 * Models the popup_window analytics event and offers companion helpers that fill it for the
 * floating widget on the home page and bookshelf, then hand it to EventTracker. The init supplies
 * defaults for page, point id and time. Each helper sets the window name, type "9", config id and
 * arrive key, and mirrors the config id into page_key. The click helper instead fills a
 * ClickWindowEventModel with the same fields plus a content JSON string.
 */
package com.torbedor.read.kt.statistic.model

import com.torbedor.read.kt.floatviewandbanner.model.FloatViewAndBannerLocalDataItem
import app.util.ActivityChecker
import pg.EventTracker

class PopupWindowEventModel: EventModel() {

    var window_name: String = ""

    var window_type: String = ""

    var window_config_id: String = ""

    init {
        eventName = "popup_window"
        page_type = "popup_window"
        pointId = "968"
        page = "弹窗"
        event_time = ActivityChecker.timeByMode(4).toString()
    }

    override fun isPopWindowEvent(): Boolean {
        return true
    }

    companion object {

        //首页悬浮组件
        @JvmStatic
        fun trackFloatPopupWindow(localItem: FloatViewAndBannerLocalDataItem?, p_arrive_key: String) {

            // A null item records "none" for both name and config id, so page_key also becomes
            // "none".
            val eventModel = PopupWindowEventModel()
            eventModel.window_name = localItem?.title ?: "none"
            eventModel.window_type = "9"
            eventModel.window_config_id = localItem?.id?.toString() ?: "none"
            eventModel.page_key = eventModel.window_config_id
            eventModel.page_arrive_key = p_arrive_key
            EventTracker.trackEvent(eventModel)
        }

        //首页悬浮组件点击

        @JvmStatic
        fun trackFloatClickWindow(localItem: FloatViewAndBannerLocalDataItem?,buttonContent: String, p_arrive_key: String) {
            val eventModel = ClickWindowEventModel()
            eventModel.window_name = localItem?.title ?: "none"
            eventModel.window_type = "9"
            eventModel.window_config_id = localItem?.id?.toString() ?: "none"
            eventModel.page_key = eventModel.window_config_id
            eventModel.page_arrive_key = p_arrive_key
            // Content is built from the button text and the item's dataIndex, which falls back to
            // 0 when the item or the index is null.
            eventModel.content = ContentParam.toJsonStr(
                ContentParam(
                 buttonContent,
                    localItem?.dataIndex?:0,
                    "none",
                    "button",

                )
            )
            EventTracker.trackEvent(eventModel)
        }


        //首页悬浮组件弹窗
        @JvmStatic
        fun traceFloatPopupWindowByView(id: String, name: String) {

            val eventModel = PopupWindowEventModel()
            // page_type, page and pointId repeat the init values. This helper also sets
            // log_version and takes the book mall's arrive key.
            eventModel.page_type = "popup_window"
            eventModel.window_config_id = id
            eventModel.page_key = eventModel.window_config_id
            eventModel.page = "弹窗"
            eventModel.pointId = "968"
            eventModel.window_name = name
            eventModel.window_type = "9"
            eventModel.log_version = "1.0.1"
            eventModel.page_arrive_key = EnterBookMallEventModel.s_page_arrive_key
            EventTracker.trackEvent(eventModel)
        }


        //书架悬浮组件弹窗曝光
        fun trackFloatBookSelfPopupWindow(id: String, name: String) {

            // This helper is not marked @JvmStatic, so Java code calls it through
            // PopupWindowEventModel.Companion. The arrive key comes from the bookshelf model.
            val eventModel = PopupWindowEventModel()
            eventModel.window_name = name
            eventModel.window_type = "9"
            eventModel.window_config_id = id
            eventModel.page_key = eventModel.window_config_id
            eventModel.page_arrive_key = EnterBookShelfEventModel.s_page_arrive_key
            EventTracker.trackEvent(eventModel)
        }



    }


}
