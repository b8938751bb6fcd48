/*
 * Groups a position's sections and limit, and checks whether the position can be used.
 */
package com.torbedor.read.kt.subscribe.model

data class OperationRecPosition(
    val id: Int,            //运营推荐位id
    val name: String,    //备注名称
    val sectionIds: String,      //区域id
    val sectionList: List<SubscribeSection>,   //区域列表
    val uvCountLimit: Int,  //限制数
) {

    fun isAvailable(): Boolean {
        // Needs exactly 8 sections plus a non-blank name and sectionIds, so a list of 7 or 9
        // sections gives false.
        return sectionList.isNotEmpty() && sectionList.size == 8 && name.isNotBlank() && sectionIds.isNotBlank()
    }
}
