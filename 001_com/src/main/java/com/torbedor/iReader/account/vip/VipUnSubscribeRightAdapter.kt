/*
 * Binds a list of PkRightShow rows into VipUnSubscribeRightHolder views inflated from
 * VipUnsubscribeRightViewBinding, showing each row's icon URL and content text. The displayType
 * fixed at construction sets every row's text color. For type 3 it also makes tapping a row log an
 * EnterVipEventModel and open VipHomeActivity. Rows and the item count both come from currentList,
 * which starts as the constructor list and can be swapped with replaceList.
 */
package com.torbedor.iReader.account.vip

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.torbedor.iReader.app.APP
import com.torbedor.read.R
import com.torbedor.read.databinding.VipUnsubscribeRightViewBinding
import com.torbedor.read.kt.model.PkRightShow
import com.torbedor.read.kt.statistic.model.EnterVipEventModel
import com.torbedor.read.kt.subscribe.adapter.holder.VipUnSubscribeRightHolder
import com.torbedor.read.kt.subscribe.model.VipProductCashier

import nb.ImageUtil

import pg.EventTracker

class VipUnSubscribeRightAdapter(var list: List<PkRightShow>, val displayType : Int) :
    RecyclerView.Adapter<VipUnSubscribeRightHolder>() {
    var currentList: List<PkRightShow> = list
    var cashierListener: ((VipProductCashier) -> Unit)? = null
    var parentView: ViewGroup? = null

    override fun getItemCount() = currentList.size
    override fun onBindViewHolder(holder: VipUnSubscribeRightHolder, position: Int) {
        val currentRight = currentList[position]
        // Type 3 rows open the VIP home page when tapped
        if (displayType == 3){
            holder.binding.root.setOnClickListener {
                EventTracker.trackEvent(EnterVipEventModel(0, "mine"))
                VipHomeActivity.start(APP.getCurrActivity())
            }
        }
        // Type 0 gets the dark color_cc_333333 text; every other type, 3 included, gets white.
        if (displayType==0){
            holder.binding.content.setTextColor(APP.getAppColor(R.color.color_cc_333333))
        }else{
            holder.binding.content.setTextColor(APP.getAppColor(R.color.white))
        }
        ImageUtil.loadImage(holder.binding.icon, currentRight.imgUrl)
        holder.binding.content.text = currentRight.content
    }

    /**
     * Only swaps the reference without notifying the adapter, so visible rows change once the
     * caller triggers a notify or rebind.
     */
    fun replaceList(list: List<PkRightShow>){
        currentList = list
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): VipUnSubscribeRightHolder {
        val itemViewBinding = VipUnsubscribeRightViewBinding
            .inflate(LayoutInflater.from(parent.context), parent, false)
        // Overwritten on each holder creation, so it holds the most recent parent.
        this.parentView = parent
        return VipUnSubscribeRightHolder(itemViewBinding)
    }

}
