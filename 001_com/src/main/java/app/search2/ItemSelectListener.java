/*
 * Receives the non-null SearchBook of a tapped row in SearchDialog's result list.
 */
package app.search2;

import searchmodel.SearchBook;

public interface ItemSelectListener {
    void onItemSelect(SearchBook book);
}
