/*
 * Shares a request's title, its summary (or its content when the summary is null) and its link as
 * plain text through an ACTION_SEND intent bound to the Twitter package and wrapped in a chooser.
 * A missing package or a failed launch posts result code 1 with a not-installed toast. A launched
 * chooser posts code 0. author is empty and isSessionValid always returns true.
 */
package share

import android.content.Context
import android.content.Intent
import com.torbedor.iReader.Platform.Share.MessageReq
import com.torbedor.iReader.Platform.Share.MessageReqBook
import com.torbedor.iReader.Platform.Share.MessageReqLink
import com.torbedor.iReader.Platform.Share.ShareBase
import com.torbedor.iReader.app.APP
import com.torbedor.read.R
import com.torbedor.read.kt.model.EventShareResult
import event.postSafely
import apputil.ResourceUtil

class TwitterShare(context: Context, req: MessageReq) : ShareBase(context, req) {
    val shareContext: Context = context

    override fun author() {
    }

    override fun isSessionValid(): Boolean {
        return true
    }

    override fun onShare() {
        // A null version name counts as not installed and ends the share before any text or intent
        // is built.
        if (ResourceUtil.getInstalledVersionName(APP.getCurrActivity(), "com.twitter.android") == null) {
            EventShareResult("twitter", 1).postSafely()
            APP.showToast(R.string.tips_not_install_app)
            return
        }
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

        // Parts are joined with no separator, so title "T", summary "S" and url "U" give
        // "T\nS\nU".
        val value = listOf(mReq.mTitle, "\n", (mReq.mSummary ?: mReq.mContent), "\n", url)
        runCatching {

            val intent = Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_TEXT, value.joinToString(separator = ""))
                setPackage("com.twitter.android")
                type = "text/plain"
            }

            shareContext.startActivity(
                Intent.createChooser(
                    intent,
                    mReq.mTitle
                )
            )
            // Reached once startActivity returns, so code 0 means the chooser opened, not that
            // anything was posted.
            EventShareResult("twitter", 0).postSafely()

        }.onFailure {
            // Any exception from building or starting the intent is reported the same way as a
            // missing app.
            EventShareResult("twitter", 1).postSafely()
            APP.showToast(R.string.tips_not_install_app)
        }
    }
}
