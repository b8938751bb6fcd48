/*
 * Flattens a welfare page response into one ordered list of display items: the user block first,
 * then for each non-empty group an optional title plus either the group itself or its items.
 */
package com.torbedor.read.kt.model

import com.torbedor.read.kt.viewmodel.HomeWelfareViewModel

data class WelfarePageBody(
        val user_info: UserInfo?,
        val welfare_list: List<Welfare>?
) {
    fun convertWelfareModelList(viewModel:HomeWelfareViewModel):List<IWelfareListItem>{
        val list = mutableListOf<IWelfareListItem>()
        user_info?.let {
            viewModel.remainCount = it.ad_remain_count
            list.add(it)
        }
        welfare_list?.forEach {
            if (!it.item_list.isNullOrEmpty()) {
                if (!it.group_name.isNullOrBlank()) {
                    list.add(CommonTitleBarItemBean(it.group_name))
                }
                // Group type 0 stays one entry and records the ids of its type-1 activities; other
                // types add each item, tagged with its index.
                if (it.group_type == 0) {

                    it.item_list.forEach { item -> if (item.activity_type == 1) viewModel.recordActivityId(item.id) }

                    list.add(it)
                } else {
                    it.item_list.forEachIndexed { index, welfareItem ->
                        welfareItem.dataPosition = index
                        list.add(welfareItem)
                    }
                }
            }

        }
        return list
    }
}
