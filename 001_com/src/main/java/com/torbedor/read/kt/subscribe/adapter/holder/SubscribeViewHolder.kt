/*
 * Open base for the subscribe holders, handing a view to RecyclerView.ViewHolder.
 */
package com.torbedor.read.kt.subscribe.adapter.holder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

open class SubscribeViewHolder(view: View) : RecyclerView.ViewHolder(view)
