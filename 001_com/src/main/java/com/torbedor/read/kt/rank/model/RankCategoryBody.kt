package com.torbedor.read.kt.rank.model

/**
 * 全部榜单
 */
data class RankCategoryBody(val rankingInfoList: List<RankCategoryItem>,
                            val ruleContent: String)
