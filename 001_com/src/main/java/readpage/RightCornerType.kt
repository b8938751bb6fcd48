/*
 * Pairs an Int type code with optional untyped data; the companion defines the type constants 1 to
 * 5, and toString prints a fixed label.
 */
package readpage

data class RightCornerType(
    val type: Int,
    val data: Any?){
    override fun toString(): String {
        return "ReadPageRightCornerActivityType(type=$type, data=$data)"
    }
    companion object {
        const val TYPE_1 = 0X01
        const val TYPE_2 = 0X02
        const val TYPE_3 = 0X03
        const val TYPE_4 = 0X04
        const val TYPE_5 = 0X05
    }
}
