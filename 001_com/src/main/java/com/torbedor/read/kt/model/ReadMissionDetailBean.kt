/*
 * Holds a reading mission's detail data and flattens it into one ordered list of typed items.
 * toList emits a top summary, the progress entries, a rules text, a books header, rows of up to
 * three books, then a closing item of type 8; it writes itemType onto the progress entries
 * themselves.
 */
package com.torbedor.read.kt.model

data class ReadMissionDetailBean(
    val book_info: List<ReadMissionDetailBookInfo>?,
    val book_title: String,
    val close_time: String,
    val count_down: Int,
    val countdown_title: String,
    val create_time: String,
    val finished_target: String,
    val process_info: List<ReadMissionDetailProcessInfo>?,
    val process_title: String,
    val rule: String,
    val rule_info: String,
    val status: String,
    val end_title: String
) {
    /**
     * 业务层拼接
     */
    fun toList(): List<BaseReadMissionDetailItem> {
        val list: MutableList<BaseReadMissionDetailItem> = ArrayList()
        // 顶部概览
        list.add(
            ReadMissionDetailTop(
                close_time,
                count_down,
                countdown_title,
                finished_target,
                process_title,
                end_title
            )
        )
        // Type 2 marks the first entry, 4 the last and 3 the rest; a single entry gets 2 because
        // index 0 is matched first.
        process_info?.forEachIndexed { index, item ->
            item.itemType = when (index) {
                // 进度首项
                0 -> 2
                // 最后一项
                process_info.lastIndex -> 4
                // 中间项
                else -> 3
            }
            list.add(item)
        }
        // 规则
        list.add(ReadMissionDetailText(rule, rule_info))
        list.add(ReadMissionDetailBooksTop(book_title))
        book_info?.let {
            // An empty list gives lastIndex -1, so no book rows are added.
            val lastIndex = it.indices.last
            if (lastIndex >= 0) {
                // 每三本书一行
                (0..lastIndex step 3).forEach {
                    // Each row starts at a multiple of three; seven books give rows of 3, 3 and 1.
                    val booksBean = ReadMissionDetailThreeBooks(mutableListOf(book_info[it]))
                    val booksList = booksBean.books as MutableList<ReadMissionDetailBookInfo>?
                    if (book_info.size > it + 1 && booksList != null) {
                        booksList.add(book_info[it + 1])
                    }
                    if (book_info.size > it + 2 && booksList != null) {
                        booksList.add(book_info[it + 2])
                    }
                    list.add(booksBean)
                }
            }
        }
        // 底部项
        list.add(BaseReadMissionDetailItem(8))
        return list
    }
}
