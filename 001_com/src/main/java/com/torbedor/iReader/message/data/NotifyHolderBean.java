/*
 * A book with its notify switch, which defaults to on; its style name "TYPE_NOTIFY" is not a key
 * in the type map of BaseRecyclerViewAdapter.
 */
package com.torbedor.iReader.message.data;

public class NotifyHolderBean extends BaseHolderBean {
    public String bookName;
    public String bookId;
    public boolean notifyOn = true;

    @Override
    public String getStyleName() {
        return "TYPE_NOTIFY";
    }
}
