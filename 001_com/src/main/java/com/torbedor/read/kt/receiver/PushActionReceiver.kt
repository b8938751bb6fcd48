/*
 * Handles push notification broadcasts with the same companion logic as PushActionActivity, but as
 * a BroadcastReceiver. The work runs inside onReceive, and any screen is started from the
 * application context. The click action decodes the PushMessage extra, reports it, and then
 * launches either a URL view or WelcomeActivity with a JSON payload from buildDataJson. The remove
 * action only logs a delete event. reportPushEvent routes every event to BEvent and, given a
 * message, on to SensorsStats and EventTracker through fillModel.
 */
package com.torbedor.read.kt.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.torbedor.iReader.Platform.Collection.behavior.BEvent
import com.torbedor.iReader.app.APP
import com.torbedor.read.kt.statistic.model.ClickPushEventModel
import com.torbedor.read.kt.statistic.model.ContentParam
import com.torbedor.read.kt.statistic.model.GetPushEventModel
import com.torbedor.read.ui.activity.WelcomeActivity
import org.json.JSONArray
import org.json.JSONObject
import push.PushMessage
import kf.SensorsStats
import pg.EventTracker
import app.util2.StringUtil

class PushActionReceiver : BroadcastReceiver() {
    /**
     * onReceive matches the two action strings and reads extras by these keys; the three event
     * types decide which model and which tracked name reportPushEvent uses.
     */
    companion object {
        const val RECEIVE_EVENT_TYPE = "receive"
        const val SHOW_EVENT_TYPE = "show"
        const val CLICK_EVENT_TYPE = "click"
        const val PUSH_ID_EXTRA = "push_id"
        const val PUSH_MSG_ID_EXTRA = "push_msg_id"
        const val CLICK_ACTION = "com.torbedor.read.push.click"
        const val REMOVE_ACTION = "com.torbedor.read.push.remove"
        const val DATA_MAP_EXTRA = "data_map"
        const val MESSAGE_EXTRA = "message"

        /**
         * The passed map, or a new one when it is null, gets the type entry and is always sent to
         * BEvent, so a caller's map is modified in place. Only when a message is given does
         * tracking go further. Receive tracks push_receive with no model, show fills a
         * GetPushEventModel and tracks push_expose, and click fills a ClickPushEventModel and
         * tracks push_click. Error, delete and unknown types stop after BEvent.
         */
        fun reportPushEvent(type: String, map: MutableMap<String, String>?, message: PushMessage? = null) {
            val eventMap = map ?: mutableMapOf()
            eventMap["type"] = type
            BEvent.iEvent("push_event", "push", eventMap)

            message?.let {
                val model = when (type) {
                    RECEIVE_EVENT_TYPE -> null
                    // Building the click model also sets the SensorsStats source to push_ plus
                    // pushId, e.g. push_42 for pushId 42.
                    CLICK_EVENT_TYPE -> ClickPushEventModel().apply {
                        SensorsStats.setSource("push_${message.pushId}")
                    }
                    SHOW_EVENT_TYPE -> GetPushEventModel()
                    else -> null
                }

                val name = when (type) {
                    RECEIVE_EVENT_TYPE -> "push_receive"
                    SHOW_EVENT_TYPE -> "push_expose"
                    CLICK_EVENT_TYPE -> "push_click"
                    else -> ""
                }
                // fillModel ignores a null model, which is the case for receive and unknown types.
                fillModel(model, message)
                if (name.isNotBlank()) {
                    SensorsStats.INSTANCE.track(name, "type", message.msgType, PUSH_ID_EXTRA, message.pushId, "name", message.title, "url", message.url, "book_id", message.bookId)
                }
            }
        }

        /**
         * Both model types arrive here as GetPushEventModel and get type, push_id and push_name
         * from the message. A non-empty bookId makes content refer to the book, e.g. bookId 7
         * gives ContentParam("none", 0, "7", "book"). An empty bookId falls back to the URL with
         * key page. The model is then sent to EventTracker.
         */
        private fun fillModel(model: GetPushEventModel?, message: PushMessage) {
            model?.let {
                model.type = message.msgType
                model.push_id = message.pushId
                model.push_name = message.title
                val key: String
                val value: String
                if (StringUtil.isEmpty(message.bookId)) {
                    value = message.url
                    key = "page"
                } else {
                    value = message.bookId
                    key = "book"
                }
                model.content = ContentParam.toJsonStr(
                        ContentParam("none", 0, value, key)
                )
                EventTracker.trackEvent(model)
            }
        }

        /**
         * 构建跳转数据：type、url、nativeUrl 以及 books（id、name、fileName、url）
         */
        private fun buildDataJson(message: PushMessage): String {
            // Errors during building are printed and turned into an empty string, so the caller
            // still launches WelcomeActivity with that empty data extra.
            return try {
                val rootJson = JSONObject()
                rootJson.put("type", message.type) // 添加type
                rootJson.put("url", message.url) // 添加url
                // 添加nativeUrl
                if (!TextUtils.isEmpty(message.nativeUrl)) {
                    // nativeUrl is nested as an object when it is valid JSON object text, kept as
                    // a string otherwise, and left out entirely when empty.
                    try {
                        // 优先按JSON对象解析
                        val nativeUrlJson = JSONObject(message.nativeUrl)
                        rootJson.put("nativeUrl", nativeUrlJson)
                    } catch (t: Exception) {
                        // 避免json解析崩溃，直接用字符串
                        rootJson.put("nativeUrl", message.nativeUrl)
                    }
                }
                // 添加books
                val books = JSONArray()
                val book = JSONObject()
                book.put("id", message.bookId)
                book.put("name", message.bookName)
                book.put("fileName", message.fileName)
                book.put("url", message.url)
                // The books array always contains a single entry describing the message's book.
                books.put(0, book)
                rootJson.put("books", books)

                rootJson.toString()
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
        }
    }

    /**
     * A null intent returns at once; everything else runs inside runCatching, so exceptions such
     * as a wrong data map type do not escape onReceive.
     */
    override fun onReceive(context: Context?, inIntent: Intent?) {
        inIntent ?: return
        runCatching {
            val dataMap = inIntent.getSerializableExtra(DATA_MAP_EXTRA) as MutableMap<String, String>?
            val pushMsgId = inIntent.getStringExtra(PUSH_MSG_ID_EXTRA)

            when (inIntent.action) {
                // 点击push推送之后进入应用的相关响应
                CLICK_ACTION -> {
                    // Failures while decoding the message or starting the activity land in
                    // onFailure, which reports an error event instead of launching.
                    runCatching {
                        val message = (inIntent.getSerializableExtra(MESSAGE_EXTRA)) as PushMessage
                        // Set before reporting; reportPushEvent sets the same source again while
                        // building the click model.
                        SensorsStats.setSource("push_${message.pushId}")
                        reportPushEvent(CLICK_EVENT_TYPE, dataMap, message)

                        val intent: Intent?
                        when (message.subAction?.toIntOrNull()) {
                            1 -> {
                                // H5页面
                                intent = Intent(Intent.ACTION_VIEW, Uri.parse(message.url))
                            }
                            2, 3 -> {
                                // 跳转应用内页面
                                val dataStr = buildDataJson(message)
                                // The extras give WelcomeActivity the raw subAction, the JSON
                                // data, push ids, title and a fromPush flag, along with a fixed
                                // data Uri.
                                intent = Intent(APP.getAppContext(), WelcomeActivity::class.java)
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                val bundle = Bundle()
                                bundle.putString("action", message.subAction)
                                bundle.putString("data", dataStr)
                                bundle.putString("pushId", inIntent.getStringExtra(PUSH_ID_EXTRA))
                                bundle.putString("pushType", "anis")
                                bundle.putString("pushMsgId", pushMsgId)
                                bundle.putString("title", message.title)
                                bundle.putBoolean("fromPush", true)
                                intent.putExtras(bundle)
                                intent.data = Uri.parse("three://push/getui")
                            }
                            else -> intent = Intent(APP.getAppContext(), WelcomeActivity::class.java)
                        }
                        // addFlags keeps CLEAR_TOP from the 2 and 3 branch and adds NEW_TASK,
                        // which a start from the application context requires.
                        intent!!.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        APP.getAppContext().startActivity(intent)
                    }.onFailure { throwable ->
                        throwable.message?.also {
                            // If the throwable has a message, the data entry becomes "error:
                            // <message>\ndata: <old data>", e.g. "error: boom\ndata: d".
                            dataMap?.put("data", "error: $it\ndata: ${dataMap["data"]}")
                        }
                        // Without a message argument, this error report goes only to BEvent.
                        reportPushEvent("error", dataMap)
                    }
                }
                // 清除离线Push消息通知 相关响应
                REMOVE_ACTION -> {
                    // A delete report reaches only BEvent, because no message is supplied.
                    reportPushEvent("delete", dataMap)
                }

                else -> {}
            }
        }
    }

}
