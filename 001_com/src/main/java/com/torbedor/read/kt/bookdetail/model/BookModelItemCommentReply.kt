/*
 * A deprecated model of one reply to a comment, holding its text, author, counts and status. It
 * reports item type 10 and shares the position and deletion flags of the comment base.
 */
package com.torbedor.read.kt.bookdetail.model

import com.torbedor.read.kt.model.RepliedUser
import com.torbedor.read.kt.model.User

@Deprecated("not useful from now on")
data class BookModelItemCommentReply(
        val content: String,
        val create_time: String,
        val id: String,
        val user: User?,
        val vote: Int = 0,
        val agree: Int = 0, //点赞数
        val parent_id: Int = 0,
        val replied_user: RepliedUser? = null,
        val reply: Int = 0, //评论回复数
        val reply_all: Int = 0, //评论回复数
        val status: String = "" //删除状态
) : BookModelItemCommentBase() {

    override val type: Int get() {
        return 10
    }

    /**
     * Only the exact string "delete" counts as deleted, so the default empty status means the
     * reply is live.
     */
    fun isDeleted(): Boolean {
        return "delete" == status
    }
}
