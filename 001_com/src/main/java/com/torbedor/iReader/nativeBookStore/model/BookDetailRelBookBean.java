/*
 * Keep-annotated reference to a related book by its string id and integer type.
 */
package com.torbedor.iReader.nativeBookStore.model;

import androidx.annotation.Keep;

@Keep
public class BookDetailRelBookBean {

    public String id;
    public int type;

}
