/*
 * Wraps a nullable RecommendBook in a reassignable var property.
 */
package com.torbedor.read.kt.model

import com.torbedor.iReader.nativeBookStore.model.RecommendBook

class EventShowRecommendBook(bookBean: RecommendBook?){
    var recommendBook : RecommendBook? = bookBean
}
