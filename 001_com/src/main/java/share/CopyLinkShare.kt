/*
 * Copies the link from a book or link share request to the system clipboard, then shows a success
 * toast and posts a share result with code 0. Of the ShareBase hooks, author does nothing and
 * isSessionValid always returns true, so onShare does all the work.
 */
package share

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.core.content.ContextCompat
import com.torbedor.iReader.Platform.Share.MessageReq
import com.torbedor.iReader.Platform.Share.MessageReqBook
import com.torbedor.iReader.Platform.Share.MessageReqLink
import com.torbedor.iReader.Platform.Share.ShareBase
import com.torbedor.iReader.app.APP
import com.torbedor.read.R
import com.torbedor.read.kt.model.EventShareResult
import event.postSafely

/**
 * 描述:复制链接功能
 */
class CopyLinkShare(context: Context, req: MessageReq) : ShareBase(context, req) {
    val shareContext: Context = context

    override fun author() {
    }

    override fun isSessionValid(): Boolean {
        return true
    }

    override fun onShare() {
        // A request that is neither MessageReqBook nor MessageReqLink yields an empty string, and
        // that empty text is still copied.
        val url: String = when (mReq) {
            is MessageReqBook -> {
                val book = mReq as MessageReqBook
                book.mLinkURL
            }
            is MessageReqLink -> {
                val link = mReq as MessageReqLink
                link.mLinkURL
            }
            else -> ""
        }

        val clipboardManager = ContextCompat.getSystemService(
            shareContext,
            ClipboardManager::class.java
        )
        // If no clipboard service is returned, nothing is copied, yet the toast and the code 0
        // result below still follow.
        clipboardManager?.setPrimaryClip(ClipData.newPlainText(null, url))
        APP.showToast(R.string.copy_success)
        EventShareResult("copylink", 0).postSafely()
    }
}
