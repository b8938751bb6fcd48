/*
 * Carries a success flag together with an ArrayList of books that may be null.
 */
package com.torbedor.read.kt.model

class EventGetInitBooksBack(val isSuccess: Boolean, val books: ArrayList<Book>?) {
}
