/*
 * Mutable book record extending LoadMoreBean; strings start empty, ints start at zero, and every
 * string except book_name may be null.
 */
package com.torbedor.read.kt.model

import com.torbedor.iReader.nativeBookStore.model.LoadMoreBean

class BookInfo : LoadMoreBean() {

    var book_id: String? = ""

    var book_name: String = ""

    var book_type: Int = 0

    var content: String? = ""

    var image_url: String? = ""

    var book_full_name: String? = ""

    var jump_url: String? = ""

    var id: Int = 0

}
