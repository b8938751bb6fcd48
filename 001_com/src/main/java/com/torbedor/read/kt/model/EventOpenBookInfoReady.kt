package com.torbedor.read.kt.model

/**
 * Takes path and chapId in the constructor; chapFilePath and bookId are mutable and start as an
 * empty string and 0.
 */
class EventOpenBookInfoReady(val path: String, val chapId: Int) {
    var chapFilePath = ""
    var bookId = 0
}
