/*
 * Tracks one reading session inside the reader activity: time spent reading, chapter progress, how
 * many chapters are readable, and a background colour taken from the paper image, and it sends
 * each of these as analytics events. The constructor registers on the event bus, paints the
 * loading overlay from the theme and records the current reading settings. onResume and onPause
 * start and stop two timers posted on the main handler: a per-minute upload loop and a one-off
 * five-minute deep-read event. bindChapterProvider stores the book and fills the companion statics
 * that the event reporters read. The paper colour is computed asynchronously, with
 * backgroundLoading blocking a second load until a completion callback clears it, and
 * clearReaderState resets the statics and unregisters from the bus.
 */
package ralvolia

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import androidx.palette.graphics.Palette
import app.book.BaseBook
import app.bookopen.BookOpener
import bus.EventBusHelper
import cache.ReadCache
import app.util.ActivityChecker
import com.torbedor.iReader.DB.SPHelperTemp
import com.torbedor.iReader.JNI.parser.ChapterItem
import com.torbedor.iReader.JNI.runtime.LayoutCore
import com.torbedor.iReader.JNI.ui.JNIChapterPatchItem
import com.torbedor.iReader.JNI.ui.JNIEnum
import com.torbedor.iReader.JNI.ui.JNIMessageStrs
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.cache.VolleyLoader
import com.torbedor.iReader.fileDownload.UI.ActivityAllFont
import com.torbedor.iReader.read.Book.BookItem
import com.torbedor.iReader.read.Config.ConfigMgr
import com.torbedor.iReader.read.Config.Config_Read
import com.torbedor.iReader.read.Core.RenderConfig
import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT
import com.torbedor.iReader.task.TaskMgr
import com.torbedor.iReader.tools.LOG
import com.torbedor.iReader.tools.Util
import com.torbedor.read.R
import com.torbedor.read.kt.model.EventGotFeeUnit
import com.torbedor.read.kt.statistic.model.DeepReadEventModel
import com.torbedor.read.kt.statistic.model.EnterBookDetailEventModel
import com.torbedor.read.kt.statistic.model.EventModel
import com.torbedor.read.kt.statistic.model.FromPageParam
import com.torbedor.read.kt.statistic.model.ReadTimeEventModel
import com.torbedor.read.kt.statistic.model.clickReadpageBottomButton
import com.torbedor.read.kt.statistic.model.getReadpageSettingContent
import font.FontLanguage
import handler.MainHandler
import jd.LanguageUtil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import app.permission.StoragePermissions
import progress.ProgressReporter
import stats.AppPrefs
import kf.SensorsStats
import pg.EventTracker
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

/**
 * Activity_RalvoLia_TXT 内章节加载/进度与网络状态管理
 */
class ReaderHelper(private val reader: Activity_RalvoLia_TXT) {

    /**
     * Wall-clock milliseconds stamped in onResume; onPause subtracts it to get the whole seconds
     * sent as "read_time".
     */
    private var readStartTime = 0L
    /**
     * Written from palette callbacks and the async loader and read by resolveBackgroundColor. 0
     * means no colour has been derived yet, which makes the next resolve start a load.
     */
    @Volatile
    var backgroundColor: Int = 0
    /**
     * Set by applyPaperBitmap and cleared by every completion path: the early return in
     * loadPaperBitmap, applyPalette, applyPaletteWithExtend and loadPaperBackground.
     */
    @Volatile
    var backgroundLoading = false
    /**
     * Uptime in milliseconds when the current stay began. 0 means no stay is being timed, and
     * reportReadTime then sends nothing.
     */
    private var stayStartUptime = 0L
    /**
     * Wall-clock twin of stayStartUptime, reported as begin_time.
     */
    private var readStartWallTime = 0L
    /**
     * Posted 300000 ms (five minutes) after onResume while deepReadSent is false. Running it sends
     * the deep-read event and sets deepReadSent, so later resumes do not post it again.
     */
    var periodicRunnable: Runnable = Runnable { reportReadTime(true) }
    /**
     * putSetting sets this when any value changed; resetReadSettings clears it first and sends the
     * profile only when it is set.
     */
    var shouldReportConfig = false
    var isReady = false
    /**
     * Rebuilt by countMissingChapters. reportReadEnd hands this counter object itself to the
     * background task.
     */
    private var readChapterCount = AtomicInteger(0)
    /**
     * While true, scheduleUpload and uploadReadTime stop reposting the per-minute upload.
     */
    var isPaused = false
    var chapterProvider: BaseBook? = null
    var layoutCore: LayoutCore? = null
    private var progressReporter: ProgressReporter? = null
    var bookItem: BookItem? = null
    /**
     * These views are looked up once at construction, so they must already be in the activity's
     * layout when the helper is created.
     */
    private val loadingView: View = reader.findViewById(R.id.fl_load)
    private val progressView: View = reader.findViewById(R.id.md_progress)
    private val errorView: View = reader.findViewById(com.vellelor.iReader.R.id.tv_net_error)
    /**
     * Becomes true once the deep-read event has been sent, and stays true for this helper.
     */
    private var deepReadSent = false
    // Uploads the read time once a minute while reading is not paused
    private val uploadRunnable = Runnable {
        uploadReadTime(this)
    }

    /**
     * Order matters: register on the bus, paint the loading overlay, then compare the current
     * settings against the stored ones.
     */
    init {
        EventBusHelper.register(this)
        val theme = ConfigMgr.getInstance().getReadConfig().mRead_Theme
        // The image is used only when the theme enables it and gives a non-blank path; otherwise
        // the theme colour is used.
        if (theme.isUseBgImage && !theme.bgImage.isNullOrBlank()) {
            val bitmap = VolleyLoader.getInstance().get(APP.getAppContext(), theme.bgImage)
            if (bitmap != null) {
                loadingView.background = BitmapDrawable(reader.getResources(), bitmap)
                // Starts palette extraction on the same bitmap so that backgroundColor gets
                // filled.
                applyPaperBitmap(bitmap)
            } else {
                // No bitmap came back from the loader, so the overlay falls back to the theme
                // colour.
                loadingView.setBackgroundColor(theme.bgColor)
            }
        } else {
            loadingView.setBackgroundColor(theme.bgColor)
        }
        resetReadSettings()
    }

    /**
     * Builds "#" plus the result of Util.colorChangeAlpha; Color.parseColor throws
     * IllegalArgumentException if that string is not a valid colour.
     */
    fun parseColorWithAlpha(color: String, alpha: String): Int = Color.parseColor("#" + Util.colorChangeAlpha(color, alpha))

    /**
     * Sends book_read_end with way "home" only when the app is already in the background.
     */
    fun onHome() {
        if (APP.isInBackground()) {
            reportReadEnd("home")
        }
    }

    /**
     * Returns the ordinal of the matching JNIEnum value, so the native side must use the same enum
     * order. Any other key maps to KeyCode_Unknow; for example KEYCODE_CAMERA gives the ordinal of
     * KeyCode_Unknow.
     */
    fun mapKeyCode(ev: KeyEvent): Int {
        val keyCode = when (ev.keyCode) {
            KeyEvent.KEYCODE_BACK -> JNIEnum.KeyCode.Keycode_Back
            KeyEvent.KEYCODE_MENU -> JNIEnum.KeyCode.KeyCode_Menu
            KeyEvent.KEYCODE_SEARCH -> JNIEnum.KeyCode.KeyCode_Search
            KeyEvent.KEYCODE_VOLUME_UP -> JNIEnum.KeyCode.KeyCode_Volume_Up
            KeyEvent.KEYCODE_VOLUME_DOWN -> JNIEnum.KeyCode.KeyCode_Volume_Down
            else -> JNIEnum.KeyCode.KeyCode_Unknow
        }
        return keyCode.ordinal
    }

    /**
     * Only hides the loading overlay.
     */
    fun showWifiNote() {
        loadingView.visibility = View.GONE
    }

    /**
     * Always returns false.
     */
    fun handleNativeMessage(strs: JNIMessageStrs?): Boolean = false

    /**
     * JvmOverloads lets Java callers use the no-argument form. Without a bitmap, loadPaperBitmap
     * runs on a background task; with one, Palette generates asynchronously and calls
     * applyPalette. A call made while a load is pending returns at once.
     */
    @JvmOverloads
    fun applyPaperBitmap(bitmap: Bitmap? = null) {
        if (backgroundLoading) {
            return
        }
        backgroundLoading = true
        if (bitmap == null) {
            APP.runAsync { loadPaperBitmap(this) }
        } else {
            Palette.from(bitmap).generate { palette ->
                applyPalette(this, palette)
            }
        }
    }

    fun onText(s: String?) {
    }

    /**
     * Sets isPaused and removes both timers before reporting, so neither the upload loop nor the
     * deep-read event fires after the pause.
     */
    fun onPause() {
        isPaused = true
        MainHandler.get().removeCallbacks(uploadRunnable)
        MainHandler.get().removeCallbacks(periodicRunnable)
        val duration = (System.currentTimeMillis() - readStartTime) / 1000
        // Sub-second sessions are dropped. For example, resuming at 10 000 ms and pausing at 10
        // 800 ms gives 0 seconds, so no event is sent.
        if (duration >= 1L) {
            SensorsStats.track(
                "read_time", "book_id", bookId, "book_name",
                bookItem?.mName, "watch_time", duration
            )
        }
        // Sends the stay-time event and restarts the stay window.
        reportReadTime(false)
        EventTracker.flush2()
    }

    fun showLoading() {
        loadingView.visibility = View.VISIBLE
    }

    /**
     * Always returns null.
     */
    fun getChapterPatches(i: Int): List<JNIChapterPatchItem>? = null

    /**
     * Clears the reporter's state, and reportProgress may then set it again. This does nothing to
     * the reporter if none has been created yet.
     */
    fun refreshProgress() {
        progressReporter?.updateState(0)
        reportProgress()
    }

    /**
     * The mask appears only when guides are enabled, the "guideNew3" flag is true and the mask has
     * not been shown before.
     */
    fun checkGuide() {
        if (!APP.guideDisabled
            && SPHelperTemp.getInstance().getBoolean("guideNew3", false)
            && !AppPrefs.getBoolean("HAS_SHOWN_READ_NEW_FEATURE_MASK", false)
        ) {
            reader.showNewFeatureMask()
        }
    }

    /**
     * isPaused must be false before scheduleUpload, which returns early while paused.
     * updateStayStart restarts stay timing for the new visible session.
     */
    fun onResume() {
        readStartTime = System.currentTimeMillis()
        updateStayStart()
        isPaused = false
        scheduleUpload()
        if (!deepReadSent) {
            MainHandler.get().postDelayed(periodicRunnable, 300000L)
        }
        // When the current page is the HTML fee page, the theme background is reapplied on the
        // main thread.
        if (layoutCore?.isHtmlFeePageCur() == true) {
            APP.runOnMain { initChapterReading(this) }
        }
    }

    /**
     * The tick argument is ignored; this only reports progress.
     */
    fun refreshOnTick(i: Int) {
        reportProgress()
    }

    /**
     * Sends book_read_begin after 2000 ms. An empty error means is_success_enter is true;
     * showMissingParams passes a message, which makes it false.
     */
    fun showError(error: String = "") {
        APP.postDelayed(2000L) {
            reportBookReadBegin(this, error)
        }
    }

    /**
     * Fills the companion statics that the reporters read. If the provider gives no book, the
     * statics keep their earlier values while bookItem becomes null.
     */
    fun bindChapterProvider(provider: BaseBook?) {
        chapterProvider = provider
        val item = provider?.getBook()
        if (item != null) {
            bookId = "" + item.mBookID
            bookTags = item.mTags ?: ""
            bookAuthor = item.mAuthor ?: ""
        }
        bookItem = item
        // The chapter count is rebuilt 50 ms later rather than inline.
        APP.postDelayed(50L) {
            refreshChapterCount(this)
        }
        showError()
        reportProgress()
    }

    /**
     * Synchronized because it runs both from a post on the main handler and from
     * reportChapterExposeNow on an executor. It counts chapters that the layout core does not flag
     * as missing; with no core, every chapter counts. For example, 10 chapters with 3 flagged
     * gives 7, which is both returned and stored.
     */
    @Synchronized
    private fun countMissingChapters(): Int {
        var validCount = 0
        // The counter is zeroed before counting, so a recount never adds onto a previous total.
        readChapterCount.set(0)
        val chapterList = chapterProvider?.getChapterList(false)
        if (chapterList != null) {
            // Iterates over a snapshot copy rather than the provider's list.
            val copy = ArrayList<ChapterItem>().apply { addAll(chapterList) }
            for (item in copy) {
                // A NullPointerException while checking one chapter leaves that chapter out of the
                // count.
                try {
                    val core = layoutCore
                    if (core == null || !core.isMissingChap(item.getId())) {
                        validCount++
                        readChapterCount.incrementAndGet()
                    }
                } catch (e: NullPointerException) {
                }
            }
        }
        return validCount
    }

    /**
     * Returns "" when there is no core or chapter list, when the current index is outside the
     * list, or when the entry or its name is null.
     */
    private fun getCurrentChapterName(): String {
        var name = ""
        val core = layoutCore ?: return ""
        val chapters = chapterProvider?.getChapterList(false)
        val index = core.getChapIndexCur()
        if (index >= 0 && chapters != null && chapters.size > index) {
            val item = chapters[index]
            if (item != null && item.mName != null) {
                name = item.mName
            }
        }
        return name
    }

    /**
     * Starts stay timing if none is running, then reports progress.
     */
    fun onPageUpdated() {
        ensureStayStart()
        reportProgress()
    }

    /**
     * Replaces the spinner with the error text on the overlay. A tap retries through
     * openBookFromError, and book_read_begin is sent with the failure message.
     */
    fun showMissingParams(bookId: String, i: Int) {
        loadingView.visibility = View.VISIBLE
        progressView.visibility = View.GONE
        errorView.visibility = View.VISIBLE
        errorView.setOnClickListener { openBookFromError(this, bookId, i) }
        showError("打开书籍必须参数错误:" + bookId + "," + i)
    }

    /**
     * Only down, up and move are mapped. Other action values, such as ACTION_POINTER_DOWN or
     * ACTION_CANCEL, give the ordinal of TouchAction_Unknow.
     */
    fun mapTouchAction(ev: MotionEvent): Int {
        val action = when (ev.action) {
            MotionEvent.ACTION_DOWN -> JNIEnum.TouchAction.TouchAction_Down
            MotionEvent.ACTION_UP -> JNIEnum.TouchAction.TouchAction_Up
            MotionEvent.ACTION_MOVE -> JNIEnum.TouchAction.TouchAction_Move
            else -> JNIEnum.TouchAction.TouchAction_Unknow
        }
        return action.ordinal
    }

    /**
     * Returns the selected colour unless a paper image is in use. In that case it returns the
     * palette colour once one is known; until then it starts a load and returns the selected
     * colour.
     */
    fun resolveBackgroundColor(renderConfig: RenderConfig): Int {
        var color = renderConfig.getSelection()
        if (renderConfig.usesPaperImage()) {
            if (backgroundColor != 0) {
                color = backgroundColor
            } else {
                applyPaperBitmap()
            }
        }
        return color
    }

    /**
     * Returns true only when the value differs from the one stored under the same key and was put
     * into the payload. For example, a stored font_size of "3" with "3" now returns false, while
     * "4" adds it, sets shouldReportConfig and stores "4".
     */
    private fun putSetting(obj: JSONObject, key: String, value: String): Boolean {
        return if (SensorsStats.getString(key, "") != value) {
            runCatching { obj.put(key, value) }.isSuccess.also { ok ->
                if (ok) {
                    shouldReportConfig = true
                    SensorsStats.putString(key, value)
                    true
                } else {
                    false
                }
            }
        } else {
            false
        }
    }

    /**
     * Comma-joins the English family, the main family and the other family, skipping empty parts.
     * For example, "", "A" and "B" give "A,B".
     */
    private fun buildFontFamily(read: Config_Read): String {
        val family = StringBuilder(read.mFontEnFamily)
        if (read.mFontFamily != null && read.mFontFamily.length > 0) {
            if (family.length > 0) {
                family.append(",")
            }
            family.append(read.mFontFamily)
        }
        if (read.mFontOtherFamily != null && read.mFontOtherFamily.length > 0) {
            if (family.length > 0) {
                family.append(",")
            }
            family.append(read.mFontOtherFamily)
        }
        return family.toString()
    }

    /**
     * Called from the constructor and from clearReaderState. Only settings whose values changed go
     * into the payload, and the profile is sent only when at least one did.
     */
    private fun resetReadSettings() {
        shouldReportConfig = false
        val readConfig = ConfigMgr.getInstance().getReadConfig()
        val renderConfig = readConfig.buildRenderConfig()
        val payload = JSONObject()

        // Uses "" when the style or its indent is null.
        putSetting(payload, "space_value", readConfig.mRead_Style?.indent?.toString() ?: "")
        putSetting(
            payload,
            "font_name",
            buildFontFamily(readConfig)
        )
        putSetting(payload, "font_size", readConfig.mFontSizeLevel.toString())
        // Automatic brightness is recorded as "-1".
        putSetting(
            payload,
            "brightness_number",
            if (readConfig.mEnableAutoBrightness) {
                "-1"
            } else {
                readConfig.mBrightness.toString()
            }
        )
        // With a paper image this records the image path; otherwise it records the selected colour
        // in hex, so 0xFFF6F5F3 gives "fff6f5f3".
        putSetting(
            payload,
            "background",
            if (renderConfig.usesPaperImage()) {
                renderConfig.bookTitle
            } else {
                Integer.toHexString(renderConfig.getSelection())
            }
        )
        // Effect modes 3, 1 and 2 get their own labels; any other mode gets the "none" label.
        putSetting(
            payload,
            "turn_page_type",
            when (ConfigMgr.getInstance().getReadConfig().mBookEffectMode) {
                3 -> "滑动"
                1 -> "仿真"
                2 -> "覆盖"
                else -> "无"
            }
        )

        if (shouldReportConfig) {
            SensorsStats.profileSet2(payload)
        }
    }

    /**
     * Like mapKeyCode, this relies on the native side sharing the enum order; actions other than
     * down and up map to KeyAction_Unknow.
     */
    fun mapKeyAction(ev: KeyEvent): Int {
        val action = when (ev.action) {
            KeyEvent.ACTION_DOWN -> JNIEnum.KeyAction.KeyAction_Down
            KeyEvent.ACTION_UP -> JNIEnum.KeyAction.KeyAction_Up
            else -> JNIEnum.KeyAction.KeyAction_Unknow
        }
        return action.ordinal
    }

    /**
     * Runs on the main thread and skips reporting while the activity is finishing or destroyed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventGotFeeUnit(event: EventGotFeeUnit) {
        if (!reader.isFinishing() && !reader.isDestroyed()) {
            reportProgress()
        }
    }

    /**
     * Only refreshes readChapterCount of the given helper; the returned count is discarded.
     */
    fun refreshChapterCount(helper: ReaderHelper) {
        helper.countMissingChapters()
    }

    /**
     * Collects values on the calling thread and sends them from APP.execute. A chapter counts as
     * paid when current >= reader.chapterIndex. For example, current 4, chapterIndex 5 and 5
     * chapters gives not paid but last, because 4 + 1 >= 5. With no provider the count is 0, so
     * last is always true.
     */
    fun reportReadEnd(way: String) {
        var current = 0
        val core = layoutCore
        if (core != null) {
            current = core.getChapIndexCur()
        }
        val paid = current >= this.reader.chapterIndex
        val last = current + 1 >= (chapterProvider?.getChapterCount() ?: 0)
        val item = bookItem
        val id = if (item == null) null else "" + item.mBookID
        val name = bookItem?.mName
        val source = SensorsStats.getDetailSource()
        val chapterName = getCurrentChapterName()
        // The counter object itself is passed, so the event carries whatever value it holds when
        // the task runs.
        val readCount = readChapterCount
        APP.execute {
            reportReadEndNow(source, id, name, readCount, current, chapterName, paid, last, way)
        }
    }

    /**
     * The page type is "newbookdetail" while the detail page shows, otherwise "reading". The
     * settings go inside {"content": ..., "content_type": "setting"}, serialized as a string.
     */
    fun reportReadpageSetting() {
        val readpageSetting = getReadpageSettingContent()
        readpageSetting.page_type = "reading"
        if (this.reader.getBookDetailPage()?.isShowing() == true) {
            readpageSetting.page_type = "newbookdetail"
        }
        readpageSetting.page_key = "" + this.reader.bookId.toString()
        val page_arrive_key: String = EnterBookDetailEventModel.s_page_arrive_key
        readpageSetting.page_arrive_key = page_arrive_key
        readpageSetting.event_time = ActivityChecker.getEventTime().toString()
        val paramsObj = JSONObject()
        paramsObj.put("brightness", ConfigMgr.getInstance().getReadConfig().mBrightness.toString())
        paramsObj.put("font_size", ConfigMgr.getInstance().getReadConfig().mFontSizeLevel)
        val dex: Int = FontLanguage.languageIndex(LanguageUtil.getSavedLanguage())
        var fontType: String
        // Language indexes 1 and 5 read the English font family; others read the other family. An
        // empty value, or one equal to fontName(0), is reported as the default font name.
        if (dex == 1 || dex == 5) {
            fontType = ConfigMgr.getInstance().getReadConfig().mFontEnFamily
            if (TextUtils.isEmpty(fontType) || fontType == FontLanguage.fontName(0)) {
                fontType = ActivityAllFont.defaultFontName
            }
        } else {
            fontType = ConfigMgr.getInstance().getReadConfig().mFontOtherFamily
            if (TextUtils.isEmpty(fontType) || fontType == FontLanguage.fontName(0)) {
                fontType = ActivityAllFont.defaultFontName
            }
        }
        paramsObj.put("font_type", fontType)
        paramsObj.put("row_spacing", ConfigMgr.getInstance().getReadConfig().lineSpace.toString())
        var bgColor = "#FFFFFFFF"
        var themeName = ConfigMgr.getInstance().getReadConfig().mRead_Theme.themeName
        // A theme name written as a resource reference drops its eight-character "@string/" prefix
        // before the lookup.
        if (themeName.startsWith("@string/")) {
            themeName = themeName.substring(8)
        }
        when (themeName) {
            "cheme1" -> bgColor = "#FFF6F5F3"
            "cheme2" -> bgColor = "#FFE0D5C3"
            "cheme3" -> bgColor = "#FFD5BC83"
            "cheme4" -> bgColor = "#FFCFDAC1"
            "cheme5" -> bgColor = "#FF383435"
            "cheme6" -> bgColor = "#FF091A2A"
        }
        // Night mode overrides any theme colour.
        if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
            bgColor = "#FF0C0C0C"
        }
        paramsObj.put("bgcolor", bgColor)
        paramsObj.put(
            "slide_mode", when (ConfigMgr.getInstance().getReadConfig().mBookEffectMode) {
                3 -> APP.getString(R.string.pageturn_effect_scroll)
                1 -> APP.getString(R.string.pageturn_effect_page)
                2 -> APP.getString(R.string.pageturn_effect_full)
                else -> APP.getString(R.string.pageturn_effect_null)
            }
        )
        paramsObj.put("night_mode", if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) 1 else 0)
        // An indent below 1.0 reports "0"; anything else reports "3".
        paramsObj.put("text_alignment", if (ConfigMgr.getInstance().getReadConfig().mIndentLength < 1.0f) "0" else "3")
        // page_progress and percent_progress come from the same flag, so exactly one of them is 1.
        paramsObj.put("page_progress", if (ConfigMgr.getInstance().getReadConfig().mEnableShowPositionByPage) 1 else 0)
        paramsObj.put("percent_progress", if (!ConfigMgr.getInstance().getReadConfig().mEnableShowPositionByPage) 1 else 0)
        paramsObj.put("battery_percent", if (ConfigMgr.getInstance().getReadConfig().mEnableShowBottomInfobar) 1 else 0)
        paramsObj.put("screen_lock_time", ConfigMgr.getInstance().getReadConfig().mCustomLightUpTime)
        paramsObj.put("software_lock", if (ConfigMgr.getInstance().getGeneralConfig().enableSoftwareLock) 1 else 0)
        val contentObj = JSONObject()
        contentObj.put("content", paramsObj)
        contentObj.put("content_type", "setting")
        readpageSetting.content = contentObj.toString()
        EventTracker.trackEvent(readpageSetting)
    }

    /**
     * Falls back to the detail page's full_name when the item has no name. A bookId <= 0 is
     * labelled as a local book, and chapter index "0" is used when there is no core.
     */
    fun reportBottomButtonClick(button: String) {
        var bookName = reader.bookItem?.mName
        if (bookName.isNullOrBlank()) {
            bookName = reader.getBookDetailPage()?.getDetailBody()?.book_detail?.full_name ?: ""
        }
        val bookType = if (reader.bookId <= 0) "本地书" else "书城书"
        val chapterName = reader.readCore?.getChapterNameCur() ?: ""
        val chapterIndex = (reader.readCore?.getChapIndexCur() ?: 0).toString()
        val model: EventModel = clickReadpageBottomButton(bookType, bookName, chapterName, chapterIndex, button)
        model.event_time = ActivityChecker.getEventTime().toString()
        model.page_arrive_key = EnterBookDetailEventModel.s_page_arrive_key
        model.page_type = if (reader.getBookDetailPage()?.isShowing() == true) "newbookdetail" else "reading"
        model.page_key = reader.bookId.toString()
        EventTracker.trackEvent(model)
    }

    /**
     * Tracking runs on a background executor; z defaults to true, meaning a normal exposure.
     */
    fun reportChapterExpose(item: BookItem, i: Int, z: Boolean = true) {
        APP.execute { reportChapterExposeNow(item, this, i, z) }
    }

    /**
     * Sends nothing without a book, an opened core, a live activity and a running stay. z = true
     * sends the deep-read model and leaves the stay running; false sends a stay event and starts a
     * new window. For example, start uptime 100000 and now 160000 gives stay_time "60000".
     */
    private fun reportReadTime(z: Boolean = false) {
        val item = bookItem
        val core = layoutCore
        if (item != null && core != null && core.isBookOpened() && !reader.isDestroyed() && stayStartUptime > 0) {
            val eventModel: ReadTimeEventModel = if (z) DeepReadEventModel() else ReadTimeEventModel()
            eventModel.book_id = "" + item.mBookID
            eventModel.page_key = if (eventModel.book_id == null) "none" else eventModel.book_id
            eventModel.book_name = item.mName
            // Chapter ids are sent 1-based.
            eventModel.cid = "" + (core.getChapIndexCur() + 1)
            eventModel.begin_time = readStartWallTime.toString()
            eventModel.stay_time = (SystemClock.uptimeMillis() - stayStartUptime).toString()
            EventTracker.trackEvent(eventModel)
            if (z) {
                deepReadSent = true
            } else {
                resetStayStart()
                updateStayStart()
            }
        }
    }

    /**
     * At chapter index 0 with page index -1, the stay is cleared instead of started, so no time is
     * counted there; reportProgress skips the same position.
     */
    private fun updateStayStart() {
        val core = this.layoutCore
        if (core != null && core.getChapIndexCur() == 0 && core.getPageIndexCur() == -1) {
            resetStayStart()
        } else {
            stayStartUptime = SystemClock.uptimeMillis()
            readStartWallTime = System.currentTimeMillis()
        }
    }

    private fun ensureStayStart() {
        if (stayStartUptime <= 0L) {
            updateStayStart()
        }
    }

    private fun resetStayStart() {
        stayStartUptime = 0L
    }

    /**
     * Posts one run 60000 ms later. uploadReadTime reposts through here, which forms the
     * per-minute loop that onPause stops.
     */
    private fun scheduleUpload() {
        if (isPaused) {
            return
        }
        MainHandler.get().postDelayed(uploadRunnable, 60000L)
    }

    /**
     * Resets the shared statics and the settings profile, empties both way caches and unregisters,
     * so the bus stops delivering onEventGotFeeUnit here.
     */
    fun clearReaderState() {
        Companion.bookId = ""
        Companion.bookTags = ""
        Companion.bookAuthor = ""
        Companion.wordCount.set(0L)
        resetReadSettings()
        ReadCache.wayListCache.clearListCache()
        ReadCache.wayListCache.clearWayListCache()
        EventBusHelper.unregister(this)
    }

    /**
     * Checks run in order. A showing detail page clears the state; no core does nothing; no
     * chapters or the fee page clears the state; the chapter 0, page -1 position leaves the state
     * unchanged. Otherwise the reporter is created lazily and given the book id (0 if absent),
     * name, current chapter + 1 and chapterIndex + 1.
     */
    private fun reportProgress() {
        if (this.reader.getBookDetailPage().isShowing()) {
            progressReporter?.updateState(0)
            return
        }
        val core = layoutCore ?: return
        if (this.reader.chapterCount() == 0 || core.isHtmlFeePageCur()) {
            progressReporter?.updateState(0)
            return
        }
        if (core.getChapIndexCur() == 0 && core.getPageIndexCur() == -1) {
            return
        }
        if (progressReporter == null) {
            progressReporter = ProgressReporter()
        }
        progressReporter?.updateProgress(
            chapterProvider?.bookItem?.mBookID ?: 0,
            chapterProvider?.bookItem?.mName,
            core.getChapIndexCur() + 1,
            this.reader.chapterIndex + 1
        )
    }

    /**
     * Statics shared by every instance. bindChapterProvider fills the book fields,
     * clearReaderState empties them and zeroes wordCount, and the event reporters read them.
     */
    companion object {
        var bookId: String? = ""
        var bookTags: String? = ""
        var bookAuthor: String? = ""
        var wordCount: AtomicLong = AtomicLong(0L)

        /**
         * Returns without reposting while paused, which ends the per-minute loop. Otherwise it
         * uploads the daily time, schedules the next run and closes the current stay window.
         */
        private fun uploadReadTime(self: ReaderHelper) {
            if (self.isPaused) {
                return
            }
            TaskMgr.getInstance().uploadDailyReadTime(self.reader.bookHolder?.getBook())
            self.scheduleUpload()
            self.reportReadTime(false)
            LOG.info("auto upload read time just triggered!")
        }

        /**
         * Uses a fixed resource colour instead of a palette, then clears the loading flag and
         * refreshes the views.
         */
        private fun loadPaperBackground(self: ReaderHelper) {
            self.backgroundColor = APP.getResColor(R.color.read_bg_theme_paper_dominantswatch_color)
            self.reader.applyThemeBackground()
            self.reader.contentStrategy?.refreshBackground()
            self.backgroundLoading = false
            self.reader.getBookDetailPage().refresh()
        }

        /**
         * Runs on a background task started by applyPaperBitmap. It takes the render config from
         * the activity when available, or builds one. It clears the flag and stops when no paper
         * image is in use or no bitmap loads; the bundled paper path uses the resource colour, and
         * any other image goes through the palette.
         */
        private fun loadPaperBitmap(self: ReaderHelper) {
            val renderConfig = self.reader.configChanger?.getRenderConfig()
                ?: ConfigMgr.getInstance().getReadConfig().buildRenderConfig()
            val bitmap = VolleyLoader.getInstance().get(APP.getAppContext(), renderConfig.bookTitle)
            if (!renderConfig.usesPaperImage() || bitmap == null) {
                self.backgroundLoading = false
                return
            }
            if ("/assets/paper.jpg" == renderConfig.bookTitle) {
                self.reader.runOnUiThread { loadPaperBackground(self) }
            } else {
                Palette.from(bitmap).generate { palette ->
                    applyPaletteWithExtend(self, palette)
                }
            }
        }

        /**
         * Stores the dominant swatch colour, or 0 when there is no palette or swatch, which lets
         * resolveBackgroundColor start another load. Unlike applyPaletteWithExtend, it does not
         * reapply the theme background.
         */
        private fun applyPalette(self: ReaderHelper, palette: Palette?) {
            self.backgroundColor = if (palette == null) {
                0
            } else {
                palette.dominantSwatch?.getRgb() ?: 0
            }
            self.backgroundLoading = false
            self.reader.contentStrategy?.refreshBackground()
            self.reader.getBookDetailPage().refresh()
        }

        /**
         * Same colour rule as applyPalette, but it also reapplies the activity's theme background
         * before refreshing.
         */
        private fun applyPaletteWithExtend(self: ReaderHelper, palette: Palette?) {
            self.backgroundColor = if (palette == null) {
                0
            } else {
                palette.dominantSwatch?.getRgb() ?: 0
            }
            self.reader.applyThemeBackground()
            self.reader.contentStrategy?.refreshBackground()
            self.backgroundLoading = false
            self.reader.getBookDetailPage().refresh()
        }

        /**
         * Used by onResume when the fee page is current.
         */
        private fun initChapterReading(self: ReaderHelper) {
            self.reader.applyThemeBackground()
        }

        /**
         * Book status 1 is reported as finished and anything else as ongoing; the chapter count is
         * 0 without a provider.
         */
        private fun reportBookReadBegin(self: ReaderHelper, error: String) {
            SensorsStats.track(
                "book_read_begin",
                "source", SensorsStats.getDetailSource(),
                "book_id", bookId,
                "book_name",
                self.bookItem?.mName,
                "book_status",
                if (self.bookItem?.mBookOverStatus == 1) "完结" else "连载",
                "chapter_cnt",
                self.chapterProvider?.getChapterCount() ?: 0,
                "word_cnt",
                wordCount.get(),
                "is_success_enter",
                error.length == 0,
                "error_code", error
            )
        }

        /**
         * Runs on the executor and calls the synchronized countMissingChapters inline. A chapter
         * is paid when i >= chapterIndex. It is last when i + 1 equals the chapter count, so i 9
         * with 10 chapters is last; with no provider the comparison is false.
         */
        private fun reportChapterExposeNow(item: BookItem, self: ReaderHelper, i: Int, z: Boolean) {
            val cid = item.mBookID.toString()
            val source = SensorsStats.getDetailSource()
            val name = item.mName
            val status = if (item.mBookOverStatus == 1) "完结" else "连载"
            val chapterCount = self.chapterProvider?.getChapterCount() ?: 0
            val words = wordCount.get()
            val paidChapterId = self.reader.chapterIndex + 1
            val chapterId = i
            val isNormal = z
            val errorCode = if (z) "0" else "-1"

            SensorsStats.track(
                "chapter_expose",
                "source", source,
                "book_id", cid,
                "book_name", name,
                "book_status", status,
                "chapter_cnt", chapterCount,
                "word_cnt", words,
                "paidchapter_id", paidChapterId,
                "chapter_id", chapterId,
                "is_normal_expose", isNormal,
                "error_code", errorCode,
                "read_chapter", self.countMissingChapters(),
                "is_paid_chapter", i >= self.reader.chapterIndex,
                "is_last_chapter", i + 1 == self.chapterProvider?.getChapterCount()
            )
        }

        /**
         * Does nothing when the storage-permission check returns true. Otherwise it brings back
         * the spinner, hides the error and reopens the book from the reader page.
         */
        private fun openBookFromError(self: ReaderHelper, bookId: String, i: Int) {
            if (StoragePermissions.shouldSkipStoragePermission(APP.getCurrActivity())) {
                return
            }
            self.progressView.setVisibility(View.VISIBLE)
            self.errorView.setVisibility(View.GONE)
            BookOpener.getInstance().openBook(
                bookId, i, 0, false, "", "readPage", "",
                FromPageParam("阅读器", "reading", bookId)
            )
        }

        /**
         * read_chapter receives the AtomicInteger object rather than an int read from it.
         */
        private fun reportReadEndNow(
            source: String,
            id: String?,
            name: String?,
            readCount: AtomicInteger,
            i: Int,
            chapterName: String,
            isPaid: Boolean,
            isLast: Boolean,
            way: String
        ) {
            SensorsStats.track(
                "book_read_end",
                "source", source,
                "book_id", id,
                "book_name", name,
                "read_chapter", readCount,
                "chapter_id", i,
                "chapter_name", chapterName,
                "is_paid_chapter", isPaid,
                "is_last_chapter", isLast,
                "end_way", way
            )
        }
    }
}
