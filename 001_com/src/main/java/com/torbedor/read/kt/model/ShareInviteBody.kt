/*
 * Bundles invite data: four nullable user lists, a voucher map keyed by string, a rule text and
 * two totals.
 */
package com.torbedor.read.kt.model

/**
 * Fields use snake_case names, so name-based mapping matches them exactly as written.
 */
data class ShareInviteBody(
        val id: Int,
        val user_list: ArrayList<InviteUserBean>?,
        val charge_user_list: ArrayList<InviteUserBean>?,
        val read_user_list: ArrayList<InviteUserBean>?,
        val recent_user_list: List<RecentUser>?,
        val voucher_map: Map<String, Int>,
        val rule: String,
        val total_new_user: Int,
        val total_voucher: Int
)
