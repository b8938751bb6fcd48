/*
 * Item model holding nullable content text, reporting view type 14.
 */
package com.torbedor.read.kt.bookdetail.model

data class BookModelItemTrialContent(val content: String?) : BookModelItemCommentBase() {
    override val type: Int get() {
        return 14
    }
}
