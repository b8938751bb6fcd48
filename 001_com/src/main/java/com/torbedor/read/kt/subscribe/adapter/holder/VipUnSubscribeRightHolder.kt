/*
 * Wraps a VipUnsubscribeRightViewBinding, passes its root to SubscribeViewHolder and keeps the
 * binding public.
 */
package com.torbedor.read.kt.subscribe.adapter.holder

import com.torbedor.read.databinding.VipUnsubscribeRightViewBinding

class VipUnSubscribeRightHolder constructor(val binding: VipUnsubscribeRightViewBinding) : SubscribeViewHolder(binding.root)
