/*
 * Shows a horizontal strip of categories, each wrapped with a selected flag. Binding a cell loads
 * its cover, hides its title, and paints the indicator from isSelected. A tap forwards the
 * category's category_ids, or "" when either the bean or its ids are null, together with the
 * position to OnCategoryClick. The adapter never changes isSelected itself, so a new selection
 * only appears after the caller updates the flags and rebinds.
 */
package com.torbedor.read.kt.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vellelor.iReader.R
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVHolder
import com.torbedor.read.kt.model.CategoryItemBean
import com.torbedor.read.kt.model.CategoryItemBeanWithSelected
import nb.ImageUtil

class CategoryHorScrollableAdapter(
    val context: Context,
    val items: List<CategoryItemBeanWithSelected>?,
    val categoryItemOnclick: OnCategoryClick
) : RecyclerView.Adapter<BaseRVHolder>() {
    override fun getItemCount(): Int {
        return items?.size?:0
    }

    override fun onBindViewHolder(holder: BaseRVHolder, position: Int) {
        items?.let {
            // Positions past the list leave the holder as it is.
            if (items.size > position) {
                val item = items[position].itemBean
                ImageUtil.loadImage(
                    holder.getView<ImageView>(R.id.iv_cover), item?.pic_url
                )
                holder.setText(R.id.tv_title, item?.name)
                (holder.getView<TextView>(R.id.tv_title)).visibility =
                    View.GONE

                // A selected cell gets the filled rounded indicator drawable; any other cell has
                // its indicator painted white, which also resets recycled cells.
                if (items[position].isSelected) {
                    holder.getView<View>(com.torbedor.read.R.id.item_indcator)
                        .background = context.resources.getDrawable(com.torbedor.read.R.drawable.bg_corner_1_5_fill_md_color)
                } else {
                    holder.getView<View>(com.torbedor.read.R.id.item_indcator)
                        .setBackgroundColor(context.resources.getColor(com.torbedor.read.R.color.white))
                }
                // Reports the position captured at bind time, along with the category's ids.
                holder.itemView.setOnClickListener(fun(v: View) {
                    onItemClick(item, position, v)
                })
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRVHolder {
        val view = BaseRVHolder.create(
            context,
            LayoutInflater.from(context)
                .inflate(com.torbedor.read.R.layout.category_top_banner_hor_scrollable_hor_item, parent, false)
        )
        return view
    }

    private fun onItemClick(item: CategoryItemBean?, position: Int, view: View) {
        categoryItemOnclick.onCategoryClick(item?.category_ids?:"", position)
    }

    interface OnCategoryClick {
        fun onCategoryClick(id: String, position: Int)
    }
}
