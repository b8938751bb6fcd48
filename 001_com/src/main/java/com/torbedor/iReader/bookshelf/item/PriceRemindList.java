package com.torbedor.iReader.bookshelf.item;

import java.util.ArrayList;

/**
 * Price reminder answer from the server: a message and the books with their current prices.
 */
public class PriceRemindList {
    public String msg;
    public ArrayList<PriceRemindBook> bookLists;

    public int size() {
        return bookLists == null ? 0 : bookLists.size();
    }
}
