/*
 * Wraps a SubscribeItemViewInMineBinding, passes its root to SubscribeViewHolder and keeps the
 * binding public.
 */
package com.torbedor.read.kt.subscribe.adapter.holder

import com.torbedor.read.databinding.SubscribeItemViewInMineBinding

class SubscribeViewInMineHolder constructor(val binding: SubscribeItemViewInMineBinding) :
    SubscribeViewHolder(binding.root) {

}
