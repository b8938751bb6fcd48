/*
 * Reward-ad report: gift amount, optional id, claim status, and remaining versus total reward
 * counts.
 */
package com.torbedor.read.kt.model

data class AdReportBody(
        val gift_amount: Int,
        val id: Int?,
        // 激励领取的状态
        val receive_status: Int,
        //当前剩余次数
        val remain_count: Int,
        // 奖励的总次数
        val total_count: Int)
