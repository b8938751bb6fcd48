/*
 * Feeds a horizontal carousel of welfare activities, where each item's activity_type picks both
 * the row layout and what a tap does. Type 0 rows also get a notification toggle button. That
 * button's on state needs both system notification permission and the stored sign-notify config
 * flag, and changes are reported back to the owning HomeWelfareFragment. The last bound toggle
 * button is kept, so the outer adapter can redraw it later through refreshNotifyButton without
 * rebinding. Every bind also sends show and expose analytics events.
 */
package com.torbedor.read.kt.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.torbedor.iReader.Platform.Collection.behavior.BEvent
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.nativeBookStore.activity.ActivitySign
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVHolder
import com.torbedor.iReader.read.Config.ConfigMgr
import com.torbedor.iReader.tools.Util
import com.torbedor.read.R
import com.torbedor.read.kt.fragment.HomeWelfareFragment
import com.torbedor.read.kt.model.IWelfareActivityListItem
import com.torbedor.read.kt.model.WelfareItem

import df.ConfirmDialog

import app.util.openNotificationSettings

import app.launch.drawableStart

import kf.AppPrefs
import kf.SensorsStats

import nb.ImageUtil

class HomeWelfareActivityAdapter(var fragment: HomeWelfareFragment) :
    RecyclerView.Adapter<BaseRVHolder>() {

    /**
     * Assigning a new list replaces the whole list and redraws every row; a null list counts as
     * empty in getItemCount.
     */
    var items: List<IWelfareActivityListItem>? = null
        @SuppressLint("NotifyDataSetChanged") set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Resolved once, at construction, and falls back to the app's current activity when the
     * fragment has none.
     */
    val activity: Activity = fragment.activity ?: APP.getCurrActivity()

    /**
     * Holds the most recently bound sign-in action button, so refreshNotifyButton's default
     * argument can reach it from outside.
     */
    var signTextView: TextView? = null
    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        if (items.isNullOrEmpty()) {
            return -1
        }
        // onCreateViewHolder maps this value to a layout: 0 gets the sign-in layout and every
        // other value gets the plain layout.
        return (items!![position] as WelfareItem).activity_type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRVHolder {
        val layoutId =
            if (viewType == 0) R.layout.home_welfare_item_earn_voucher_item_sign else R.layout.home_welfare_item_earn_voucher_item
        return BaseRVHolder.create(
            APP.getCurrentContext(),
            LayoutInflater.from(APP.getCurrentContext()).inflate(layoutId, parent, false).also { view ->
                view.setTag(R.id.rv_decor_type, 1)
            })
    }

    override fun onBindViewHolder(holder: BaseRVHolder, p: Int) {
        if (items.isNullOrEmpty()) {
            return
        }
        // Skips positions at or beyond the current list size.
        if (p >= itemCount) {
            return
        }
        // Position tag: 4 for a lone item, 1 for the first, 2 for the last and 3 in between; three
        // items at positions 0, 1 and 2 get 1, 3 and 2.
        holder.itemView.setTag(
            R.id.rv_decor_postion,
            when {
                itemCount == 1 -> 4
                p == 0 -> 1
                p == itemCount - 1 -> 2
                else -> 3
            }
        )
        val item = (items!![p] as WelfareItem)

        when (item.activity_type) {
            // 0: sign-in entry
            0 -> {
                // Only type 0 gets the toggle button wiring; all types share the cover and click
                // binding below.
                bindSignItem(holder)
            }
        }

        holder.findView<ImageView>(com.vellelor.iReader.R.id.iv_cover).also {
            val layoutParams = (it.layoutParams as ViewGroup.MarginLayoutParams)
            it.layoutParams = layoutParams
        }.let {
            ImageUtil.loadImage(it, item.pic_url)
        }
        // When doubleClickFilter returns true, navigation is suppressed, but type 0 still tracks
        // its click and every type still sends the firebase click event.
        holder.itemView.setOnClickListener {
            when (item.activity_type) {
                0 -> {
                    if (!Util.doubleClickFilter(0L)) {
                        ActivitySign.launch(activity, "福利模块")
                    }
                    SensorsStats.INSTANCE.track(
                        "activity_module_click",
                        "module_name", item.name,
                        "module_id", item.id.toString()
                    )
                }

                // 1: earn-voucher activity
                1 -> {
                    if (!Util.doubleClickFilter(0L)) {
                        fragment.jumpToActivity(
                            fromType = 0,
                            nameStr = item.name.orEmpty(),
                            id = item.id.toString()
                        )
                    }
                }
            }
            BEvent.firebaseEvent(
                "gift_click",
                "gift_click",
                item.id.toString(),
                item.name
            )
        }

        // These run on every bind, so a row scrolled back into view reports its show and expose
        // events again.
        BEvent.firebaseEvent(
            "gift_click",
            "gift_show",
            item.id.toString(),
            item.name
        )
        SensorsStats.INSTANCE.track(
            "activity_module_expose",
            "module_name", item.name,
            "module_id", item.id.toString()
        )
    }

    private fun bindSignItem(holder: BaseRVHolder) {
        val tvAction = holder.findView<TextView>(R.id.tv_action)
        signTextView = tvAction
        signTextView?.run {
            visibility = View.VISIBLE
            refreshNotifyButton(this)
            setOnClickListener {
                // With system notifications allowed, a tap flips the stored flag and redraws with
                // clicked set; otherwise a dialog offers the system settings and leaves the flag
                // untouched.
                if (Util.isNotificationEnabled(activity)) {
                    ConfigMgr.getInstance().generalConfig.setSignNotifyEnabled(
                        !ConfigMgr.getInstance().generalConfig.signNotifyEnabled
                    )
                    refreshNotifyButton(this, true)
                } else {
                    ConfirmDialog(activity).setMessage(APP.getString(R.string.dialog_desc_sign_notify))
                        .setConfirmText(APP.getString(R.string.tanks_tip)).setLayoutMode(true)
                        .withClickListener {
                            activity.openNotificationSettings()
                        }.show()
                }
            }
        }
    }

    fun refreshNotifyButton(textView: TextView? = signTextView, clicked: Boolean = false) {
        textView?.run {
            // The button reads as on only when both conditions hold, e.g. flag true but system
            // notifications off shows the off text and icon.
            var isOn = Util.isNotificationEnabled(activity) &&
                    ConfigMgr.getInstance().generalConfig.signNotifyEnabled
            val hasInit = AppPrefs.getBoolean(
                "HAS_INITIALIZED_SIGN_NOTIFICATION_SWITCH_STATUS",
                false
            )
            // Until that prefs flag is set, every refresh pushes the raw config value to the
            // fragment; nothing in this class sets it.
            if (!hasInit) {
                fragment.updateNotifySwitch(ConfigMgr.getInstance().generalConfig.signNotifyEnabled)
            }
            if (clicked) {
                // After a tap the fragment receives the combined state, not the raw config flag.
                fragment.updateNotifySwitch(isOn)
            }
            text = APP.getString(if (isOn) R.string.btn_not_notify_me else R.string.btn_notify_me)
            drawableStart = ContextCompat.getDrawable(
                activity,
                if (isOn) R.drawable.icon_alarm_bright else R.drawable.icon_alarm
            )
        }
    }
}
