/*
 * A ranking rule option inside a category. It carries the ids used to select it and button images
 * for the normal and selected states.
 */
package com.torbedor.read.kt.rank.model

data class RankRuleData(val rankingRuleId: String,
                        val categoryId: String?,
                        val rankingName: String?,
                        val rankingTypeName: String,
                        val rankingType: String,
                        val buttonPicUrl: String?,
                        val selectedButtonPicUrl: String?,
                        val rankingId: String,
                        val content: String?
){
     /**
      * Returns the selected or normal button image URL; either may be null.
      */
     fun getUrl(isSelected: Boolean) = if (isSelected) selectedButtonPicUrl else buttonPicUrl
}
