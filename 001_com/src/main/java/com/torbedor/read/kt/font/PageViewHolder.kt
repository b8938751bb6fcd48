/*
 * Holds one page-list row's view binding for PageAdapter.
 */
package com.torbedor.read.kt.font

import androidx.recyclerview.widget.RecyclerView
import com.torbedor.read.databinding.PageListItemBinding

class PageViewHolder(val binding: PageListItemBinding) : RecyclerView.ViewHolder(binding.root)
