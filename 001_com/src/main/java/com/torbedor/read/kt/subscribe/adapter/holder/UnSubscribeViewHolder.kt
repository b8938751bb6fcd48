/*
 * Wraps an UnsubscribeCardViewBinding, passes its root to SubscribeViewHolder and keeps the
 * binding public.
 */
package com.torbedor.read.kt.subscribe.adapter.holder

import com.torbedor.read.databinding.UnsubscribeCardViewBinding

class UnSubscribeViewHolder constructor(val binding: UnsubscribeCardViewBinding) : SubscribeViewHolder(binding.root)
