/*
 * Wraps a raw response string whose JSON holds code, msg and body, each parsed lazily on first
 * access. The body is parsed by http.parseObject into the stored type, and a parse failure is kept
 * so requireBody can rethrow it. getBodyOrNull and requireBody return the body only when code
 * equals CODE_OK, unless told to ignore it.
 */
package com.torbedor.app.net.api

import java.lang.reflect.Type
import org.json.JSONException
import org.json.JSONObject

// 定义一个通用结果类
class GenericResult<Body>(
    val rawBody: String?,
    private val type: Type
) {
    companion object {
        // http 请求成功，后台逻辑成功时的 get 能获得 body
        const val CODE_OK = 0

        // json 本身就没获取到的 默认 code
        const val CODE_UNKNOWN = -1
    }

    /**
     * A null or malformed rawBody becomes an empty JSONObject, so code falls back to -1 and msg to
     * "".
     */
    val json by lazy { try { JSONObject(rawBody ?: "") } catch (e: JSONException) { JSONObject() } }
    val code by lazy { json.optInt("code", -1) }
    val msg by lazy { json.optString("msg") }

    private var parseError: HttpParseException? = null
    /**
     * parseError is set only after body has been read once; requireBody reads body before it
     * checks parseError.
     */
    val body: Body? by lazy { try {
        http.parseObject(json.optString("body"), type)
    } catch (e: HttpParseException) {
        parseError = e
        null
    } }

    /**
     * CODE_OK 或者忽略判断 才返回
     */
    fun getBodyOrNull(ignoreCode: Boolean = false): Body? {
        if (ignoreCode || code == CODE_OK) return body
        return null
    }

    /**
     * CODE_OK 或者忽略判断才不报错
     */
    fun requireBody(ignoreCode: Boolean = false): Body {
        // Example: code 1001 throws HttpParseException(1001, msg) even if the body would parse.
        if (!ignoreCode && code != CODE_OK) throw HttpParseException(code, msg) // 如果逻辑上失败优先逻辑错误
        return body ?: throw parseError ?: HttpParseException(code, "body == null") // 获取不到
    }
}
