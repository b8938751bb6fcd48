/*
 * Helpers for HTTP work: appending and building URL query strings, copying a response stream into
 * a file with resume support, deleting and moving files, and describing requests for logs.
 * resumeDownload reads the Content-Range header through parseContentRange. It then calls
 * copyToFile with the start offset and adds that offset back to each progress value it passes to
 * the caller.
 */
package com.torbedor.app.net

import app.net.fetch.HttpResponse
import java.io.Closeable
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.RandomAccessFile
import java.net.URLEncoder
import net.telmelor.ByteArrayRequestBody
import net.telmelor.NetConfig
import okhttp3.Request

fun getUserAgent(): String {
    // Any exception thrown while reading the http.agent property yields an empty string.
    return runCatching {
        System.getProperty("http.agent")
    }.getOrDefault("")
}

/**
 * Only IOException is ignored; any other exception from close still propagates.
 */
fun Closeable.closeQuietly() {
    try {
        close()
    } catch (e: IOException) {
        // 忽略关闭时的异常
    }
}

/**
 * Example: "a.com/x" with "k=1" gives "a.com/x?k=1", and "a.com/x?a=1" gives "a.com/x?a=1&k=1". A
 * URL already ending in "?" or "&" gets no extra separator, and a null or blank query returns the
 * string unchanged.
 */
fun String.appendQuery(query: String?): String {
    if (!query.isNullOrBlank()) {
        var newUrl = this
        if (newUrl.indexOf('?') < 0) {
            newUrl += "?"
        }
        if (!newUrl.endsWith("&") && !newUrl.endsWith("?")) {
            newUrl += "&"
        }
        newUrl += query
        return newUrl
    }
    return this
}

/**
 * 将map以name=value形式转换为 name1=value1&name2=value2 的格式，空值会被跳过
 * @param sort 为true时，先对key进行排序，让结果具有唯一性
 * @param enCode 为true时，对每个value进行URL编码
 */
fun buildQueryString(map: Map<String, String>?, sort: Boolean = true, enCode: Boolean = true): String? {
    // A null map gives null, but a map whose values are all blank gives an empty string.
    map ?: return null
    val keys = map.keys.toList().let {
        // 将query参数按key的ASCII表顺序排序，使结果具有唯一性
        if (sort) it.sorted() else it
    }
    // Each pair is written with a leading "&", and the first character is cut off at the end.
    return StringBuilder()
        .run {
            for (key in keys) {
                // Blank values are checked both before and after encoding, so a key appears only
                // with a non-blank value. Example: {b="2", a="x y", c=""} sorted gives
                // "a=x+y&b=2".
                map[key]?.run {
                    takeIf { isNotBlank() }?.let {
                        if (enCode) {
                            URLEncoder.encode(it)
                        } else {
                            it
                        }
                    }
                }?.takeIf { it.isNotBlank() }?.let { value ->
                    append("&").append(key).append("=").append(value)
                }
            }
            let { if (it.isEmpty()) "" else it.substring(1) }
        }
}

/**
 * Returns true only for an existing regular file that was deleted; directories are never removed.
 */
fun File.deleteFile() = isFile && exists() && delete()

/**
 * 从stream中将数据全部读出写入file中。
 * @param progressBlock 进度通知。返回true表示继续，返回false表示停止读取
 * @param skipBytes 从要写入文件内容的第几个字节开始写入
 */
@Throws(IOException::class)
internal fun InputStream.copyToFile(file: File, skipBytes: Long, progressBlock: (read: Long) -> Boolean): Long {
    var count: Long = 0
    // Mode "rw" keeps existing bytes, so with a positive skipBytes the data after the seek
    // overwrites from skipBytes onward and the earlier part is preserved; otherwise the file is
    // emptied first.
    val fos = RandomAccessFile(file, "rw")
    try {
        if (skipBytes > 0) {
            fos.seek(skipBytes)
        } else {
            fos.setLength(0)
        }
        // count covers only the bytes written in this call and does not include skipBytes.
        val buffer = ByteArray(8 * 1024)
        var n: Int
        while (-1 != this.read(buffer).also { n = it }) {
            fos.write(buffer, 0, n)
            count += n.toLong()
            // When progressBlock returns false, the loop stops, both streams are still closed in
            // finally, and the bytes written so far are returned.
            if (!progressBlock(count)) {
                break
            }
        }
    } finally {
        // The source stream is closed here, so the caller cannot read from it afterwards.
        this.closeQuietly()
        fos.closeQuietly()
    }
    return count
}

fun HttpResponse.resumeDownload(file: File, callback: (Long, Long) -> Boolean): Long {
    val contentRange =  headers["Content-Range"]?.let {
        parseContentRange(it)
    }
    if (NetConfig.isDebugEnabled()) {
        NetConfig.log(6, NetConfig.getLogTag(), "解析后的 contentRange（null表示不支持断点续传）:$contentRange")
    }
    // Example: "bytes 100-199/500" gives start 100 and total 500, so after 40 bytes are read the
    // callback gets (140, 500). Without Content-Range, start is 0 and the total comes from
    // Content-Length, or 0 if that header is missing.
    val startPosition = contentRange?.first ?: 0L
    var totalSize = contentRange?.third ?: headers["Content-Length"]?.toLong() ?: 0L
    // Returns the bytes written by this call, not the full file size; a null body stream throws.
    return body.stream?.run {
        copyToFile(file, contentRange?.first ?: 0L, { readSize: Long ->
            callback(startPosition + readSize, totalSize)
        })
    } ?: throw Exception("body stream is null")
}

internal fun parseContentRange(contentRange: String): Triple<Long, Long, Long>? {
    // Only the exact "bytes start-end/total" form with digits matches; anything else returns null,
    // which resumeDownload treats as no resume.
    val matchResult = Regex("bytes (\\d+)-(\\d+)/(\\d+)").find(contentRange) ?: return null
    val (startPosition, endPosition, totalSize) = matchResult.destructured
    return Triple(startPosition.toLong(), endPosition.toLong(), totalSize.toLong())
}

fun File.moveFile(newFile: File): Boolean {
    if (this == newFile) {
        // 源文件与目标文件相同，无需移动
        return true
    }
    if (!exists()) {
        // 操作的原始文件又不存在了，无能为力
        return false
    }
    // Any regular file already at the target is deleted before the rename.
    newFile.deleteFile()
    setReadable(true)
    setWritable(true)
    newFile.setReadable(true)
    newFile.setWritable(true)
    newFile.parentFile?.let {
        if (!it.exists()) {
            it.mkdirs()
        }
    }
    // The result depends only on renameTo; permission and directory steps before it are not
    // checked.
    return renameTo(newFile)
}

fun Int?.integerToString(): String {
    return when {
        // Zero maps to an empty string; every other value goes through toString, so null gives
        // "null".
        this == 0 -> ""
        else -> toString()
    }
}

/**
 * 去除字符串空格
 */
fun String?.removeSpaces(): String {
    if (this == null) {
        return ""
    }
    let {
        // Only the plain space character is removed; tabs and other whitespace stay.
        val re = it.replace(" ", "")
        return re ?: ""
    }
}

fun Request.describeRequest(): String {
    // POST请求，我们记录post的字节字符串
    return toString().let {
        // The body is appended only for POST requests with a ByteArrayRequestBody, decoded with
        // the platform default charset.
        if (method() != "POST" || body() !is ByteArrayRequestBody) {
            "$it；\nheaders:${headers()}"
        } else {
            "$it；\nheaders:${headers()}；\npostBody:" + String((body() as ByteArrayRequestBody).postBody)
        }
    }
}
