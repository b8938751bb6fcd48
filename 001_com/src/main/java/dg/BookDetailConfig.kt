/*
 * Keeps an add-to-shelf page threshold and a chapter threshold in the MMKV store with ID ab_test;
 * saveAddToShelfTest writes both, and the getters read them back.
 */
package dg

import com.tencent.mmkv.MMKV

class BookDetailConfig {

    companion object {

        const val bookDetailTag = "BOOK_DETAIL"

        /**
         * Opens the store on every read and yields 0 when isEnabled is false, the store is null or
         * the key was never saved.
         */
        val addToShelfChapter
            get() =
                if (isEnabled()) {
                    val mmkv = MMKV.mmkvWithID("ab_test")
                    mmkv?.decodeInt("KEY_AB_TEST_BOOK_ADD_TO_SHELF_CHAPTER", 0)
                            ?: 0
                } else 0
        val addToShelfPage
            get() =
                if (isEnabled()) {
                    val mmkv = MMKV.mmkvWithID("ab_test")
                    mmkv?.decodeInt("KEY_AB_TEST_BOOK_ADD_TO_SHELF_PAGE", 0)
                            ?: 0
                } else 0

        fun saveAddToShelfTest(page: Int, chapter: Int) {
            with(MMKV.mmkvWithID("ab_test")) {
                this?.encode("KEY_AB_TEST_BOOK_ADD_TO_SHELF_PAGE", page)
                this?.encode("KEY_AB_TEST_BOOK_ADD_TO_SHELF_CHAPTER", chapter)
            }
        }

        fun isEnabled() = true

    }
}
