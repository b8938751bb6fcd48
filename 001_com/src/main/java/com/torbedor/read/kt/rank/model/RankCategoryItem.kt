/*
 * A ranking category that resolves its chosen rule from list by matching selectRankId against
 * rankingId. A null or empty list gives no rule and an empty rule id.
 */
package com.torbedor.read.kt.rank.model

/**
 * 榜单分类
 */
data class RankCategoryItem(val categoryId: String,
                            val rankingName: String,
                            val list: List<RankRuleData>?,
                            var selectRankId:String = "") {

    fun getRankRuleId():String{
       return  getSelectRank()?.rankingRuleId ?: ""
    }
    fun hasRuleId(ruleId : String) = list?.any { it.rankingRuleId == ruleId } ?: false

    fun getSelectRank(): RankRuleData?{
        return if (list.isNullOrEmpty()) {
            null
        }else{
            // An unmatched selectRankId falls back to the first rule, so a non-empty list always
            // yields one.
            list.firstOrNull { it.rankingId == selectRankId } ?: list[0]
        }
    }
}
