package com.torbedor.read.kt.topup.model

data class RechargeWayWrapV2(
    val way: RechargeWayV2,
    val showType: Int,
    val drawableId: Int = -1
) {
    /**
     * Ways 76 and 127 also compare jump_url, so two entries with the same id but different links
     * stay distinct. hashCode uses the same fields as equals.
     */
    override fun equals(other: Any?): Boolean {
        return if (other != null && other is RechargeWayWrapV2) {
            if (way.id == 76 || way.id == 127) {
                way.id == other.way.id && way.jump_url == other.way.jump_url
            } else {
                way.id == other.way.id
            }
        } else false
    }

    override fun hashCode(): Int {
        return if (way.id == 76 || way.id == 127) {
            31 * way.id.hashCode() + (way.jump_url?.hashCode() ?: 0)
        } else {
            way.id.hashCode()
        }
    }

    /**
     * 方式 76 / 127 的 jump_url 不是已保存卡片的 token 链接时，需要调整名称 textView 的长度
     */
    fun needResizeNameView(): Boolean {
        // A null jump_url counts as not a saved card, so it also needs resizing.
        if (way.id == 76 && (way.jump_url == null || !way.jump_url!!.startsWith(
                "mastCardToken://"))) {
            return true
        }
        return if (way.id == 127 && (way.jump_url == null || !way.jump_url!!.startsWith(
                "payMaxCardToken://"))) {
            true
        } else false
    }
}
