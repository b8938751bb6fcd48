/*
 * Shows a font picker panel anchored to the bottom of the reading screen. onCreate inflates the
 * binding, initViews positions and wires the panel, and loadFonts builds the rows for the app
 * language's font code and hands them to FontAdapter. getFontList reads FontManager's name-to-path
 * map, turns each entry into a DownloadItem, sorts the items by pinyin and puts a default entry
 * first. The companion's systemFontName is shared with the adapter and is set from resources
 * before the list is built. Tapping outside the panel or the back button closes it with a
 * slide-down animation.
 */
package com.torbedor.read.kt.font

import app.launch.dipToPixel
import android.os.Bundle
import android.text.TextUtils
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import app.launch.DrawableTinter
import app.util2.StringUtil
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.app.DeviceInfor
import com.torbedor.iReader.app.ui.FragmentActivityBase
import com.torbedor.iReader.nativeBookStore.ui.common.ExceptionLinearLayoutManager
import com.torbedor.iReader.read.Config.ConfigMgr
import com.torbedor.iReader.tools.FILE
import com.torbedor.iReader.tools.LOG
import com.torbedor.iReader.tools.Util
import com.torbedor.read.R
import com.torbedor.read.databinding.ActFontListDialogBinding
import com.torbedor.read.kt.model.HideReadMenu
import download.DownloadItem
import event.postSafely
import fontcode.FontCode
import app.core.FontManager
import jd.LanguageUtil
import locale.PinyinUtil

class ActivityFontDialog : FragmentActivityBase() {
    /**
     * Name of the code-0 default entry; FontAdapter keeps the same literal, and map keys equal to
     * it are skipped so that entry appears only once, at the top.
     */
    val defaultFontName:String = "系统默认"

    /**
     * Indexes a show-name-to-path map both ways: fileNameMap maps the part of the path's
     * FILE.getName result before its first dot back to the show name, so lookups by file name pass
     * through the show name. Example: if "Sans" maps to a path whose name is "sans.ttf",
     * fileNameMap holds "sans" -> "Sans" and getPathByFileName("sans") returns that path.
     */
    class FontNameMap(showNameMap: MutableMap<String, String>) {
        val showNameMap: MutableMap<String, String>? = showNameMap
        private val fileNameMap: HashMap<String, String> = HashMap()

        fun removeByShowName(showName: String?) {
            showNameMap?.remove(showName)
        }

        fun getPathByFileName(fileName: String): String? {
            return showNameMap?.get(fileNameMap[fileName])
        }

        fun getShowNameByFile(fileName: String): String? {
            return fileNameMap[fileName]
        }

        fun removeByFileName(fileName: String) {
            showNameMap?.remove(fileNameMap[fileName])
        }

        fun getPathByShowName(showName: String?): String? {
            return showNameMap?.get(showName)
        }

        fun getDisplayName(showName: String?): String {
            return FILE.getName(showNameMap?.get(showName))
        }

        fun isEmpty2(): Boolean {
            return showNameMap.isNullOrEmpty()
        }

        fun containsFileName(fileName: String): Boolean {
            return fileNameMap.containsKey(fileName)
        }

        fun containsShowName(showName: String): Boolean {
            return showNameMap?.containsKey(showName) == true
        }


        init {
            // index each show name by its font file name without extension
            this.showNameMap?.keys?.forEach {
                val fileName = FILE.getName(this.showNameMap?.get(it))
                if (TextUtils.isEmpty(fileName))
                    return@forEach

                // Only the text before the first dot is kept, so "a.b.ttf" is indexed as "a";
                // names without a dot are skipped, and when two files share a stem the later show
                // name overwrites the earlier one.
                val i = fileName.indexOf(".")
                if (i < 0)
                    return@forEach
                fileNameMap[fileName.substring(0, i)] = it
            }
        }

    }

    var binding: ActFontListDialogBinding? = null
    var language = "";
    var adapter = FontAdapter()

    override fun finish() {
        super.finish()
        Util.overridePendingTransition(this, R.anim.slide_in_bottom, R.anim.slide_out_bottom)
    }


    fun initViews() {
        // The top margin pushes the panel down. With orientation extra 0 it is a quarter of the
        // display width; otherwise it is the display height minus 326dp, which leaves about 326dp
        // of panel at the bottom.
        var mBottom = if (intent.getIntExtra("orientation", 1) == 0) DeviceInfor.DisplayWidth() / 4
        else DeviceInfor.DisplayHeight() - dipToPixel(326)
        var hight: Int = intent.getIntExtra("hight", 0)
        // A positive hight extra overrides both, putting the top edge hight plus 20dp above the
        // bottom of the current activity's display.
        if (hight > 0) {
            mBottom = APP.getCurrActivity().windowManager.defaultDisplay.height - hight - Util.dipToPixel(APP.getAppContext(), 20)
        }
        binding?.apply {
            (root.layoutParams as FrameLayout.LayoutParams).apply {
                topMargin = mBottom
                root.layoutParams = this
            }
            //跟布局点击体验退出
            if (root.parent is ViewGroup) {
                (root.parent as ViewGroup).setOnClickListener {
                    //点击系统字体外区域隐藏工具条
                    HideReadMenu().postSafely()
                    finish()
                }
            }
            backButton?.setOnClickListener { finish() }
            fontList?.apply {
                layoutManager = ExceptionLinearLayoutManager(binding!!.root.context)
                adapter = this@ActivityFontDialog.adapter
            }
            root.setBackgroundColor(ConfigMgr.getInstance().getBackgroundColor())
        }

    }

    fun loadFonts() {
        language = LanguageUtil.getAPPLanguage()
        // The same font code chooses which map is listed and which config family the adapter reads
        // for the check mark and writes on tap.
        adapter.fontList = getFontList(FontCode.getFontCode(language))
        adapter.fontType = FontCode.getFontCode(language)
    }


    /**
     * Returns a non-null list for font code i whose first element is always the entry with no
     * path. When FontManager has no map, that entry is the only row.
     */
    fun getFontList(i: Int): MutableList<DownloadItem>? {
        LOG.E("font", "initDatas " + i)

        var fontMap: HashMap<String, String>? =
                FontManager.getInstance().getFontMap(i)
        // For code 0, fonts whose name contains the fixed marker substring are deleted from disk
        // and dropped from the map, except the current mFontFamily. Keys are collected first and
        // removed afterwards, because removing from a HashMap while iterating its keys throws
        // ConcurrentModificationException.
        if (i == 0 && fontMap != null) {
            val mFontFamily = ConfigMgr.getInstance().getReadConfig().mFontFamily
            val temp: ArrayList<String> = ArrayList()
            fontMap.keys.forEach {
                if (it.contains("羿创") && !it.equals(mFontFamily)) {
                    FILE.delete(fontMap[it])
                    temp.add(it)
                }
            }
            temp.forEach {
                fontMap.remove(it)

            }
        }
        var fonts: MutableList<DownloadItem> = mutableListOf()

        if (fontMap != null) {
            val fontNameMap = FontNameMap(fontMap)
            if (!(fontNameMap.isEmpty2())) {
                fontNameMap.showNameMap?.forEach { (key, value) ->
                    if (defaultFontName.equals(key)) return@forEach
                    // Type 4096 is what FontAdapter.applyFont checks before saving a choice. The
                    // path is the second argument and the show name is the name.
                    val font = DownloadItem(4096, value, "", "", "", "", 0.0, key, false)
                    font.task.status = 4
                    fonts.add(font)
                }
            }
        }
        // Pairs compare by pinyin, and a pair counts as equal if either side converts to empty.
        // Times New Roman is then moved to index 0, so [B, Times New Roman, A] becomes [Times New
        // Roman, A, B].
        if (fonts.size > 1) {
            fonts.sortWith(Comparator { lhs, rhs ->
                val lhsName = PinyinUtil.toPinyin(lhs.name)
                val rhsName = PinyinUtil.toPinyin(rhs.name)
                if (StringUtil.isEmpty(lhsName) || StringUtil.isEmpty(
                        rhsName
                    )
                ) 0 else lhsName.compareTo(rhsName)
            })
            val timesFont= fonts.find { it.name == "Times New Roman" }
            timesFont?.apply {
                fonts.remove(this)
                fonts.add(0, this)
            }
        }
        // The default entry has no path and goes in at index 0, ahead of Times New Roman, so the
        // example ends as [default, Times New Roman, A, B]. It is named defaultFontName for code 0
        // and systemFontName otherwise, and FontAdapter gives position 0 the default typeface.
        val font = DownloadItem(
            4096,
            "",
            "",
            "",
            "",
            "", 0.0,
            if (i == 0) defaultFontName else systemFontName,
            false
        )
        font.task.status = 4
        fonts.add(0, font)
        return fonts
    }

    companion object
    {
        // onCreate replaces this with the R.string.system_font text, and FontAdapter compares row
        // names and config families against it.
        var systemFontName: String = "System Font"

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // In immersive reading mode the dialog also goes fullscreen, so it does not bring the
        // status bar back.
        if (ConfigMgr.getInstance().getReadConfig().isImmersive()) {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            this.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            );
        }
        setGuestureEnable(false)
        // This must be set before loadFonts, because getFontList names the default entry with it
        // for codes other than 0.
        systemFontName=APP.getString(R.string.system_font)
        binding = ActFontListDialogBinding.inflate(layoutInflater)
        binding?.let { setContentView(it.root) }

        binding?.backButton?.setTextColor(ConfigMgr.getInstance().getReadConfig().getFontColorWithTrans(0.7f))
        binding?.backButton?.let {
            DrawableTinter.getDrawableStart(it)?.setTint(ConfigMgr.getInstance().getReadConfig().getFontColorWithTrans(0.7f))
        }

        // initViews needs the inflated binding: while binding is null, every step inside
        // binding?.apply is silently skipped.
        initViews()
        loadFonts()
    }
}
