package com.torbedor.iReader.nativeBookStore.model;

import java.util.List;

/** The volumes of a book (Korean editions come in volumes), shown as a row of books. */
public class BookKrVolumesBean {
    public boolean hasMore;
    public List<BookDetailBean> bookVolumesList;
}
