/*
 * Shows the effect options (Aliquot items) in a RecyclerView and puts a check icon on the one
 * matching the reader's current mBookEffectMode. Assigning items redraws the whole list. Each
 * row's text and divider colours come from the read config's font colour. Tapping a row sends a
 * local broadcast carrying the chosen item and then closes pageDialog, so pageDialog must be set
 * before any row can be tapped.
 */
package com.torbedor.read.kt.font

import android.content.Intent
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.torbedor.iReader.View.box.Aliquot
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.read.Config.ConfigMgr
import com.torbedor.read.R
import com.torbedor.read.databinding.PageListItemBinding
import com.torbedor.read.kt.pageMode.ActivityPageDialog

class PageAdapter : RecyclerView.Adapter<PageViewHolder>() {

    var items: List<Aliquot>? = null
        set(value) {
            field = value
            // The whole list is rebound because there is no diffing; assigning null empties it,
            // since getItemCount then returns 0.
            notifyDataSetChanged()
        }

    var pageDialog: ActivityPageDialog? = null

    /**
     * A null list shows no rows at all.
     */
    override fun getItemCount() = items?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
        val binding = PageListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return PageViewHolder(binding)
    }

    override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
        items?.let {

            val page = it[position]
            holder.binding.fontName.text = page.mContent

            // The title uses the reading font colour passed through getFontColorWithTrans with
            // 0.7f, so it follows the reader's colour theme.
            holder.binding.fontName.setTextColor(ConfigMgr.getInstance().readConfig.getFontColorWithTrans(0.7f))

            val type = getEffectType()
            // The check mark is shown on the row matching the current effect mode and hidden on
            // every other row.
            holder.binding.selectIcon.visibility = if (type == page.mAliquotId) View.VISIBLE else View.GONE


            holder.binding.selectIcon.imageTintList =
                ColorStateList.valueOf(ConfigMgr.getInstance().readConfig.getFontColorWithTrans(0.7f))
            holder.binding.selectIcon.imageTintList =
                ColorStateList.valueOf(APP.getColor(R.color.app_theme_color))

            // The divider uses 0.1f rather than the text's 0.7f.
            holder.binding.divider.setBackgroundColor(ConfigMgr.getInstance().readConfig.getFontColorWithTrans(0.1f))

            holder.binding.root.setOnClickListener {
                onPageSelected(page)
            }
        }
    }

    // Maps the current book effect mode to the matching page item id
    private fun getEffectType(): Int {
        // Any mode outside 0–3 leaves 0. In that case only an item whose mAliquotId is 0 gets the
        // check mark, and usually no row does. For example, mode 2 returns 5, which checks the row
        // with id 5.
        var type = 0
        when (ConfigMgr.getInstance().readConfig.mBookEffectMode) {
            0 -> {
                type = 3
            }
            1 -> {
                type = 4
            }
            2 -> {
                type = 5
            }
            3 -> {
                type = 6
            }
        }
        return type
    }

    private fun onPageSelected(page: Aliquot) {
        broadcastPageSelected(page)
    }

    private fun broadcastPageSelected(
        page: Aliquot
    ) {
        // Receivers must register for this exact action string and read the item back under the
        // "Page" extra key.
        val intent = Intent("com.torbedor.iReader.read.page_changed")
        intent.putExtra("Page", page)
        LocalBroadcastManager.getInstance(APP.getAppContext()).sendBroadcast(intent)
        // The broadcast has already gone out at this point. If pageDialog was never assigned, the
        // !! throws NullPointerException here.
        pageDialog!!.finish()
    }
}
