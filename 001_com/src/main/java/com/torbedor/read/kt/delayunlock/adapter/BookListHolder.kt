/*
 * Holds one inflated delay-unlock row binding so the adapter can fill its views.
 */
package com.torbedor.read.kt.delayunlock.adapter

import androidx.recyclerview.widget.RecyclerView
import com.torbedor.read.databinding.DelayUnlockBookListItemBinding

class BookListHolder(val binding: DelayUnlockBookListItemBinding) :
    RecyclerView.ViewHolder(binding.root)
