package com.torbedor.read.kt.model

//规则文案||读上几章了
data class ReadMissionDetailText(
    val rule: String = "",
    val rule_info: String
) : BaseReadMissionDetailItem(5)
