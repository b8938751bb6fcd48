/*
 * Models one comment with its author, vote, agree and reply counts and an optional list of
 * replies. It reports item type 9 and inherits the position and book-detail deletion flags from
 * the shared comment base.
 */
package com.torbedor.read.kt.bookdetail.model

import com.torbedor.read.kt.model.RepliedUser
import com.torbedor.read.kt.model.User

data class BookModelItemComment(
        val content: String,
        val create_time: String,
        val id: String,
        val user: User?,
        val vote: Int,
        val agree: Int = 0, //点赞数
        val parent_id: Int = 0,
        val replied_user: RepliedUser? = null,
        val reply: Int = 0, //评论回复数
        var reply_all: Int = 0,
        val reply_list: List<BookModelItemCommentReply>? = null,
        val status: String = "" //删除状态
) : BookModelItemCommentBase() {

    override val type: Int get() {
        return 9
    }

    /**
     * Only the exact, case-sensitive string "delete" counts as deleted, so the default empty
     * status means the comment is live.
     */
    fun isDeleted(): Boolean {
        return "delete" == status
    }
}
