/*
 * Binds the rows built by ActivityFontDialog and applies a tapped font to the read config. Each
 * row shows its name in that font's own typeface and shows a check mark when the row matches the
 * configured family for fontType. A tap saves the family through ConfigChanger, refreshes every
 * row and sends a local font-changed broadcast. fontType picks the config field: 0 uses
 * mFontFamily, 1 uses mFontEnFamily, 5 uses mFontThFamily, and any other value uses
 * mFontOtherFamily.
 */
package com.torbedor.read.kt.font

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.read.Config.ConfigChanger
import com.torbedor.iReader.read.Config.ConfigMgr
import com.torbedor.iReader.tools.FILE
import com.torbedor.read.R
import com.torbedor.read.databinding.FontListItemBinding
import download.DownloadItem

class FontAdapter : RecyclerView.Adapter<FontViewHolder>() {
    private val defaultFontName:String = "系统默认"

    /**
     * Every assignment rebinds all rows, even when the new list has the same contents.
     */
    var fontList: List<DownloadItem>? = null
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var fontType = 1

    /**
     * Position 0 returns null, which leaves the default typeface. Other rows build a Typeface from
     * the task file path on every bind, or get null when the file is missing.
     */
    private fun getTypeface(i: Int): Typeface? {
        if (i == 0) return null
        val file = fontList?.get(i)?.task?.filePath ?: ""
        return if (FILE.isExist(file)) Typeface.createFromFile(file) else null
    }

    /**
     * This goes through LocalBroadcastManager, so only receivers registered with it in this
     * process get it.
     */
    private fun sendFontChangedBroadcast() {
        val intent = Intent("com.torbedor.iReader.read.font_changed")
        LocalBroadcastManager.getInstance(APP.getAppContext())
                .sendBroadcast(intent)
    }


    override fun getItemCount(): Int {
        return fontList?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FontViewHolder {
        val binding = FontListItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return FontViewHolder(binding)
    }

    /**
     * If a non-zero code's family is empty or equals the code-0 family, it reports systemFontName.
     * Example: mFontFamily and mFontEnFamily both "X" give systemFontName for code 1, so the
     * system row is the one checked.
     */
    private fun getFontFamily(i: Int): String {
        return when (i) {
            0 -> {
                val family = ConfigMgr.getInstance().getReadConfig().mFontFamily
                if (TextUtils.isEmpty(family)) defaultFontName else family
            }

            1 -> {
                val family = ConfigMgr.getInstance().getReadConfig().mFontEnFamily
                if (TextUtils.isEmpty(family) || family == getFontFamily(0)) ActivityFontDialog.systemFontName
                else family
            }

            5 -> {
                val family = ConfigMgr.getInstance().getReadConfig().mFontThFamily
                if (TextUtils.isEmpty(family) || family == getFontFamily(0)) ActivityFontDialog.systemFontName
                else family
            }

            else -> {
                val family = ConfigMgr.getInstance().getReadConfig().mFontOtherFamily
                if (TextUtils.isEmpty(family) || family == getFontFamily(0)) ActivityFontDialog.systemFontName
                else family
            }
        }
    }

    /**
     * Only type 4096 items are saved, and getFontList builds every row with that type.
     */
    private fun applyFont(item: DownloadItem?, i: Int) {
        if (item?.type == 4096)
        {
            saveFont(item.name, i)
            sendFontChangedBroadcast()
        }
    }

    override fun onBindViewHolder(holder: FontViewHolder, i: Int) {
        fontList?.get(i)?.let { item ->
            holder.binding.fontNameText.text = item.name
            holder.binding.fontNameText.setTextColor(ConfigMgr.getInstance().getReadConfig().getFontColorWithTrans(0.7f))

            holder.binding.fontNameText.typeface = getTypeface(i)
            holder.binding.selectIcon.apply {
                visibility = if (isSelected(item, fontType)) View.VISIBLE else View.GONE
            }
            holder.binding.selectIcon.setImageTintList(ColorStateList.valueOf(APP.getColor(R.color.app_theme_color)))
            holder.binding.divider.setBackgroundColor(ConfigMgr.getInstance().getReadConfig().getFontColorWithTrans(0.1f))

            // The listener reads fontType when the row is tapped, not when it is bound.
            holder.binding.root.setOnClickListener {
                applyFont(item, fontType)
            }
        }
    }


    /**
     * A match is found by task file path, but the position passed to notifyItemChanged comes from
     * indexOf on the given item, or is 0 when fontList is null.
     */
    fun refreshItem(item: DownloadItem?) {
        if (item == null) return
        val itme = fontList?.find { font -> font.task.filePath == item.task.filePath }
        if (itme != null) {
            notifyItemChanged(fontList?.indexOf(item) ?: 0)
        }
    }

    /**
     * Empty names are ignored. For code 1, choosing the system entry first writes defaultFontName
     * and then writes the system name itself. The full refresh then moves the check mark.
     */
    private fun saveFont(s: String?, i: Int) {
        if (TextUtils.isEmpty(s)) return
        if (i == 1 && s == ActivityFontDialog.systemFontName) ConfigChanger().fontFamilyTo(defaultFontName,i)
        ConfigChanger().fontFamilyTo(s, i)
        notifyDataSetChanged()
    }

    /**
     * Example: with code 0 and an empty mFontFamily, the family is defaultFontName, which matches
     * the first code-0 row by name. The system row also matches when the family is
     * defaultFontName, and fontName gives a second chance to match.
     */
    private fun isSelected(item: DownloadItem?, i: Int): Boolean {
        if (item == null) return false
        val name = item.name
        val fontName = item.fontName
        if (TextUtils.isEmpty(name)) return false
        val family = getFontFamily(i)
        return (((ActivityFontDialog.systemFontName ==name && defaultFontName == family) || name == family) ||
                (!TextUtils.isEmpty(fontName) && fontName == family))
    }


}
