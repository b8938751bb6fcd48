package router

/**
 * The way from a book in a list to its detail page: open runs the page's own opening of the
 * detail when the book can be opened (it has an id).
 */
class BookRouter {

    fun openBookDetail(bookName: String?, bookType: Int, bookId: String?, open: () -> Unit) {
        if (bookId.isNullOrEmpty()) {
            return
        }
        open()
    }

    companion object {
        @JvmField
        val navigator = BookRouter()
    }
}
