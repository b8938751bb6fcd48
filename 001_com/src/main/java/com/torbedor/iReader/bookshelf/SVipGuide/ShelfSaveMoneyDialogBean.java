/*
 * Groups a button text and url, a total saved amount, and the SaveMoneyBook list that
 * SVIPGuideBooksAdapter displays. isDefault tells a caller whether these values hold real data.
 */
package com.torbedor.iReader.bookshelf.SVipGuide;

import java.util.List;

public class ShelfSaveMoneyDialogBean {

    private String button_url;
    private String button_text;
    private long save_amount;
    private List<SaveMoneyBook> books;

    public List<SaveMoneyBook> getBooks() {
        return books;
    }

    public String getButton_text() {
        return button_text;
    }

    public String getButton_url() {
        return button_url;
    }

    public long getSave_amount() {
        return save_amount;
    }


    /**
     * 判断数据是不是默认数据
     */
    public boolean isDefault() {
        // Returns false only when the amount is non-zero and at least one book is present. For
        // example, amount 120 with an empty list gives true, and amount 0 with three books also
        // gives true; a negative amount counts as non-zero.
        if (save_amount == 0 || books == null || books.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    public void setBooks(List<SaveMoneyBook> books) {
        this.books = books;
    }

    public void setButton_text(String button_text) {
        this.button_text = button_text;
    }

    public void setButton_url(String button_url) {
        this.button_url = button_url;
    }

    public void setSave_amount(long save_amount) {
        this.save_amount = save_amount;
    }

    @Override
    public String toString() {
        return "SaveMoneyOnShelfBean{" +
                "button_url='" + button_url + '\'' +
                ", button_text='" + button_text + '\'' +
                ", save_amount=" + save_amount +
                ", books=" + books +
                '}';
    }


}
