/*
 * Manages end-of-chapter book recommendations. For a chapter it either fetches a
 * ChapterRecommendBody from the server or reads a cached JSON file, removes books already on the
 * shelf, and keeps the result in memory. buildCardPatch then fills an HTML template from raw
 * resources to make a JNIChapterPatchItem for one book. onChapterChanged is the entry point: a
 * volatile loading flag stops overlapping loads, and a per-chapter timestamp in SPHelperTemp
 * chooses between the network and the cache. The network callbacks and the cache path clear
 * loading when they finish.
 */
package app.reader

import android.text.TextUtils
import androidx.collection.ArrayMap
import com.google.gson.Gson
import com.torbedor.iReader.DB.DBAdapter
import com.torbedor.iReader.JNI.ui.JNIChapterPatchItem
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.app.PATH
import com.torbedor.iReader.nativeBookStore.model.Result
import com.torbedor.iReader.read.Config.ConfigMgr
import com.torbedor.iReader.tools.FILE
import com.torbedor.iReader.tools.MD5
import com.torbedor.iReader.tools.RequestUtil
import com.torbedor.iReader.tools.Util
import com.torbedor.read.R
import com.torbedor.read.kt.model.ChapterRecommendBody
import com.torbedor.read.kt.model.RecommendBookItem
import jd.PlaceholderUtil
import com.torbedor.iReader.DB.SPHelperTemp
import mg.BookRepository
import org.jetbrains.annotations.NotNull
import org.jetbrains.annotations.Nullable
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File
import java.nio.charset.Charset
import kotlin.math.max

/**
 * 章末推荐数据管理与卡片构建。
 */
class ChapterRecommendManager {

    /**
     * Written from the Retrofit callback and the APP.execute task and read by callers, so volatile
     * makes the latest value visible across threads.
     */
    @Volatile
    private var loading = false
    /**
     * Mirrors the stored timestamp for the chapter last checked; it is only read back through
     * getLastLoadTime.
     */
    private var lastLoadTime = 0L
    private var body: ChapterRecommendBody? = null
    /**
     * fetchChapterRecommend reads this field rather than taking a parameter, so it must be set
     * before a fetch.
     */
    private var chapter = 0

    /** 默认起始章节 */
    private var defaultStartChapter = 4

    /** 默认展示间隔 */
    private var defaultIntervalChapter = 2

    fun setChapter(currentChapter: Int) {
        chapter = currentChapter
    }

    fun onChapterChanged(currentChapter: Int) {
        // Non-positive chapters are ignored without changing any state.
        if (currentChapter <= 0) return
        chapter = currentChapter
        if (loading) return
        // Set before the work is dispatched so that later chapter changes return early until a
        // fetch or cache path clears the flag.
        loading = true

        // The timestamp is kept per chapter, under the key of the chapter field that was just
        // assigned.
        lastLoadTime = SPHelperTemp.getInstance().getLong(cacheKey(chapter), 0L)
        // A stored value of 0 means never fetched. A value 25 hours old exceeds ONE_DAY (24 hours)
        // and refetches, while one 2 hours old uses the file cache.
        if (lastLoadTime == 0L || System.currentTimeMillis() - lastLoadTime > ONE_DAY) {
            fetchChapterRecommend()
        } else {
            APP.execute {
                // Runs before the read. A missing chapter file reads as blank and falls through to
                // a fetch.
                clearExpiredCache()
                val localFile = FILE.read(chapterFilePath(currentChapter))
                if (localFile.isNotBlank()) {
                    this.body = try {
                        Gson().fromJson(localFile, ChapterRecommendBody::class.java)
                    } catch (e: Exception) {
                        null
                    }
                    // Rewrites the cache file, dropping books added to the shelf since the last
                    // save.
                    saveFilteredBody(this.body, currentChapter)
                    // A parse failure or a body without data triggers a network fetch instead.
                    if (this.body?.data == null) {
                        fetchChapterRecommend()
                    } else {
                        loading = false
                    }
                } else {
                    fetchChapterRecommend()
                }
            }
        }
    }

    fun getBooks(): List<RecommendBookItem>? = body?.data

    /**
     * Clamped to at least 1: a configured start_chapter of 0 gives 1, and no conf gives the
     * default 4.
     */
    fun getStartChapter(): Int {
        return max(1, body?.conf?.start_chapter ?: defaultStartChapter)
    }

    fun getIntervalChapter(): Int {
        // Negative intervals clamp to 0; with no conf the default 2 is used.
        return max(0, body?.conf?.interval_chapter ?: defaultIntervalChapter)
    }

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    fun setLastLoadTime(lastLoadTime: Long) {
        this.lastLoadTime = lastLoadTime
    }

    fun setBody(body: ChapterRecommendBody?) {
        this.body = body
    }

    @Nullable
    fun buildCardPatch(item: RecommendBookItem?): JNIChapterPatchItem? {
        item ?: return null
        // The template is read from the raw resource on every call.
        val stream = APP.getAppContext().resources
                .openRawResource(R.raw.book_recommend_card_root)
        return try {
            val rootHtml = Util.readString(stream)
            if (rootHtml.isNullOrEmpty()) {
                return null
            }
            val html = PlaceholderUtil.replacePlaceholders(rootHtml, buildTemplateParams(item))
            // The first two arguments are empty strings, and the filled HTML is passed as UTF-8
            // bytes.
            JNIChapterPatchItem("", "", html.toByteArray(Charset.forName("utf-8")))
        } catch (ex: Throwable) {
            // Any failure while reading or filling the template yields null, the same as a missing
            // item.
            null
        }
    }

    fun getChapter(): Int = chapter

    fun getLastLoadTime(): Long = lastLoadTime

    fun isLoading(): Boolean = loading

    fun getBody(): ChapterRecommendBody? = body

    /**
     * For example, chapter 12 gives "chapter_recommend_book_12".
     */
    private fun cacheKey(chapter: Int): String = "chapter_recommend_book_$chapter"

    private fun imageDir(): String = PATH.getChapterRecommendDir() + "img" + File.separator

    @NotNull
    fun chapterFilePath(chapter: Int?): String {
        return PATH.getChapterRecommendDir() + "$chapter.txt"
    }


    private fun coverPath(url: String?): String {
        // The cover file is named by the MD5 of its URL inside the img directory. An empty URL
        // returns "", which callers treat as having no cover.
        return if (!TextUtils.isEmpty(url)) {
            imageDir() + MD5.md5(url)
        } else {
            ""
        }
    }

    private fun fetchChapterRecommend() {
        if (chapter <= 0) {
            loading = false
            return
        }

        // Captured so that the reply is stored under the chapter that was requested, even if
        // chapter changes before the reply arrives.
        val requestChapter = chapter
        BookRepository().getChapterRecommend(requestChapter.toString()).enqueue(object : Callback<Result<ChapterRecommendBody>> {
            override fun onResponse(call: Call<Result<ChapterRecommendBody>>, response: Response<Result<ChapterRecommendBody>>) {
                // When the reply has no body, nothing is saved and no timestamp is written, so the
                // next chapter change tries the network again.
                response.body()?.body?.let { fetchedBody ->
                    body = fetchedBody
                    saveFilteredBody(body, requestChapter)
                    // The timestamp is written only after the save, which opens the one-day cache
                    // window for this chapter.
                    SPHelperTemp.getInstance().setLong(cacheKey(requestChapter), System.currentTimeMillis())
                    body?.data?.forEach { item ->
                        val localCoverPath = coverPath(item.pic_url)
                        // Downloads only covers that are not already on disk.
                        if (!TextUtils.isEmpty(localCoverPath) && !File(localCoverPath).exists()) {
                            RequestUtil.download(item.pic_url, localCoverPath, null)
                        }
                    }
                }
                loading = false
            }

            override fun onFailure(call: Call<Result<ChapterRecommendBody>>, t: Throwable) {
                loading = false
            }
        })
    }

    private fun clearExpiredCache() {
        // Scans only the top level of the recommend directory. An old img subdirectory is deleted
        // as a whole, with every cover inside it.
        val files = File(PATH.getChapterRecommendDir()).listFiles()
        try {
            files?.forEach { file ->
                if (file.exists() && System.currentTimeMillis() - file.lastModified() > SEVEN_DAY) {
                    if (file.isDirectory) {
                        file.deleteRecursively()
                    } else if (file.isFile) {
                        file.delete()
                    }
                }
            }
        } catch (e: Throwable) {
            // 清理失败时忽略
        }
    }

    private fun saveFilteredBody(data: ChapterRecommendBody?, targetChapter: Int) {
        // Assigns back into the passed body, so when this.body is passed the in-memory copy also
        // loses shelved books, not just the file.
        data?.data = data?.data?.filter {
            !DBAdapter.getInstance().queryBookIDIsExistQuickLy(it.book_id)
        }?.toMutableList()
        val result = Gson().toJson(data)
        FILE.writeFile(result.toByteArray(Charsets.UTF_8), chapterFilePath(targetChapter))
    }

    private fun buildTemplateParams(item: RecommendBookItem): ArrayMap<String, String> {
        val params = ArrayMap<String, String>()
        // Night mode selects the darker colour set further down.
        val isNight = ConfigMgr.getInstance().getGeneralConfig().mEnableNight
        params["bookName"] = buildBookName(item.book_name)
        params["bookAccout"] = buildDescription(item.desc)
        params["bookAuthor"] = buildAuthor(item.author_name)

        if (DBAdapter.getInstance().queryBookIDIsExistQuickLy(item.book_id)) {
            // The shelf icon reflects whether the book is already in the database when the card is
            // built.
            params["bookAddShelfImage"] = PATH.getReadResDir() + "icon_added_library.png"
        } else {
            params["bookAddShelfImage"] = PATH.getReadResDir() + "icon_add_library.png"
        }

        val localCoverPath = coverPath(item.pic_url)
        // With no cover URL, bookCoverPath is left unset in the map.
        if (!TextUtils.isEmpty(localCoverPath)) {
            if (File(localCoverPath).exists()) {
                params["bookCoverPath"] = localCoverPath
            } else {
                // Shows a default cover now and starts the download, so a later build can find the
                // local file.
                params["bookCoverPath"] = PATH.getReadResDir() + "img_chap_footer_cover_default.png"
                RequestUtil.download(item.pic_url, localCoverPath, null)
            }
        }

        // The action URIs carry the book id for the add-to-shelf and detail handlers.
        params["bookAddShelfAction"] = "iReaderAddShelf://${item.book_id}"
        params["bookDetailAction"] = "iReaderDetail://${item.book_id}"
        params["translate_btn_bg"] = PATH.getReadResDir() + "bg_shadow_footer_rec_book.9.png"
        params["bookFont1"] = "12px"
        params["bookFont2"] = "8px"
        if (isNight) {
            params["divBg"] = "#1AFFFFFF"
            params["imgMaskStyle"] = "mask-img"
            params["bookFontColor1"] = "#FF666666"
            params["bookFontColor2"] = "#A6666666"
        } else {
            params["divBg"] = "#33FFFFFF"
            params["imgMaskStyle"] = ""
            params["bookFontColor1"] = "#FF333333"
            params["bookFontColor2"] = "#A6333333"
        }


        return params
    }

    private fun buildBookName(name: String?): String {
        if (TextUtils.isEmpty(name)) {
            return ""
        }
        // Names longer than 24 characters keep their first 23 plus "...": a 30-character name
        // becomes 26 characters.
        return if (name!!.length > 24) name.substring(0, 23) + "..." else name
    }

    private fun buildDescription(description: String?): String {
        if (TextUtils.isEmpty(description)) {
            return ""
        }

        // Strips "</br>" first, then cuts anything over 108 characters to 108 plus "...".
        val cleaned = description!!.replace("</br>", "")
        return if (cleaned.length > 108) cleaned.substring(0, 108) + "..." else cleaned
    }

    private fun buildAuthor(author: String?): String {
        if (TextUtils.isEmpty(author)) {
            return ""
        }
        // Authors over 35 characters keep 34 plus "...".
        return if (author!!.length > 35) author.substring(0, 34) + "..." else author
    }

    companion object {
        /**
         * Durations are in milliseconds so they can be compared with currentTimeMillis and
         * lastModified: 604,800,000 for seven days and 86,400,000 for one.
         */
        private const val SEVEN_DAY = 7 * 24 * 60 * 60 * 1000L
        private const val ONE_DAY = 24 * 60 * 60 * 1000L
    }
}
