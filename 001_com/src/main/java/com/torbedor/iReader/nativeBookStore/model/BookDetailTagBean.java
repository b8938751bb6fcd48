/*
 * Keep-annotated book tag that holds only a name string.
 */
package com.torbedor.iReader.nativeBookStore.model;

import androidx.annotation.Keep;

@Keep
public class BookDetailTagBean {

    public String name;

}
