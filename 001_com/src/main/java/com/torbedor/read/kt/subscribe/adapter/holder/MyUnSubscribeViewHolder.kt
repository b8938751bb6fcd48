/*
 * Wraps an UnsubscribeCardViewV2Binding as a SubscribeViewHolder and keeps the binding public.
 */
package com.torbedor.read.kt.subscribe.adapter.holder

import com.torbedor.read.databinding.UnsubscribeCardViewV2Binding

class MyUnSubscribeViewHolder constructor(val binding:UnsubscribeCardViewV2Binding):SubscribeViewHolder(binding.root)
