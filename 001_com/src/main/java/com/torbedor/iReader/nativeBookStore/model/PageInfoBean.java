/*
 * Paging metadata from a response: the current page and size plus total page and record counts,
 * with @Keep keeping the class from being shrunk or renamed.
 */
package com.torbedor.iReader.nativeBookStore.model;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class PageInfoBean implements Serializable {
    public static final long serialVersionUID = 1996455911534314641L;

    public int current_page;

    public int current_size;

    public int page_count;

    public int record_count;
}
