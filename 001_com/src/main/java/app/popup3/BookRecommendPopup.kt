package app.popup3

import android.view.LayoutInflater
import app.bookopen.BookOpener
import app.launch.ViewHelper
import com.torbedor.iReader.app.DeviceInfor
import com.torbedor.read.databinding.ReadExitStayPopupWindowBinding
import com.torbedor.read.databinding.ReadExitStayPopupWindowItemBinding
import com.torbedor.read.kt.model.PopupListConfig

/**
 * Exit-stay popup of style 2: one button per book the view model recommended for the book being
 * left; a tap closes the popup and opens that book.
 */
class BookRecommendPopup(
    popup: ReadPopupWindow,
    private val bookId: String,
    val config: PopupListConfig,
    arrivePage: String,
) : BasePopup(popup) {

    init {
        val inflater = LayoutInflater.from(popup.activity)
        val root = ReadExitStayPopupWindowBinding.inflate(inflater, null, false)
        setContentView(root.root)
        ViewHelper.applyNavBarPadding(root.clContainer, DeviceInfor.getNavBarHeight())
        root.llContainer.removeAllViews()
        setType(config.popType.toString())
        setFrameId(config.popId)
        setName(config.title)
        subtitle = arrivePage
        popup.viewModel?.recommendData?.value?.data?.forEach { book ->
            val btn = ReadExitStayPopupWindowItemBinding.inflate(inflater, root.llContainer, false).root
            btn.text = book.display_book_name
            btn.setOnClickListener {
                setTip(book.book_id.toString())
                popup.dismiss()
                onConfirmClicked()
                BookOpener.getInstance().openBook(book.book_id.toString(), book.display_book_name, book.book_type, 0, "read_exit_stay")
            }
            root.llContainer.addView(btn)
        }
    }

    override fun setupData() {
        setTip(bookId)
    }

    companion object {
        /** The recommendation request asks for one page of three books; fewer show nothing. */
        const val minCount = 3
    }
}
