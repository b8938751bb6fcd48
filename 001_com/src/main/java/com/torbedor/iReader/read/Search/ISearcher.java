package com.torbedor.iReader.read.Search;

/** Search inside the open book and stepping through its hits. */
public interface ISearcher {
    boolean gotoNextPage();

    boolean gotoPrevPage();

    void reset();

    void searchFromCurrentPosition(String text, boolean forward);

    void searchMore(String text, boolean forward);

    void exit();

    void setListener(Searcher.OnSearchListener listener);

    boolean isSearching();

    void setSelectPosition(int position);

    int getSearchFlag();

    SearchResultData getSearchResultData();
}
