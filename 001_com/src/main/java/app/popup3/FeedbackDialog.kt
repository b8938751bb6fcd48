package app.popup3

/**
 * Holds the subscribe popup (template 12) the server last announced: ReadPopupWindow sets its flag
 * and id when the popup list carries one.
 */
object FeedbackDialog {
    @JvmField
    val bookState = State()

    class State {
        @JvmField
        var flag = false
        @JvmField
        var id = 0

        fun setFlag(flag: Boolean) {
            this.flag = flag
        }

        fun setId(id: Int) {
            this.id = id
        }
    }
}
