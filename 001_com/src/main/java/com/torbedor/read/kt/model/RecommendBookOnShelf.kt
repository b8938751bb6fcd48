/*
 * Recommended shelf entry that converts into a BookHolder, building its file and cover paths from
 * the book name.
 */
package com.torbedor.read.kt.model

import androidx.annotation.Keep
import shelfholder.BookHolder
import shelfholder.DownloadState
import com.torbedor.iReader.app.PATH

@Keep
data class RecommendBookOnShelf(
      val bookId: Int,
      val bookName: String,
      val bookType: Int,
      val testPosition: Int,
      val testId: Int
)  {
      /**
       * Only bookId, bookName and bookType reach the holder; testPosition and testId are not
       * copied.
       */
      fun toBookHolder(): BookHolder {
            val listen = BookHolder()
            listen.bookId = bookId
            listen.name = bookName
            // Type 0 maps to an .ebk3 file and any other type to .epub; for example, bookType 2
            // gives PATH.rain() + bookName + ".epub".
            listen.path = PATH.rain() + bookName + if (bookType == 0) ".ebk3" else ".epub"
            listen.coverPath = PATH.getCoverPathByName(bookName)
            listen.type = bookType
            listen.bookId = bookId
            // State is fixed to 5 for every converted item, and each one gets a fresh download state.
            listen.downloadState = DownloadState()
            listen.downloadState.status = 5
            return listen
      }
}
