/*
 * Keeps at most one local and one network search running. startSearch cancels and drops any
 * previous pair, then starts new LocalBookSearch and NetBookSearch threads with the same listener.
 * cancel stops both and clears the references.
 */
package search;

import callback.SearchListener;

public final class SearchManager {
    public static SearchManager instance = null;
    public LocalBookSearch localSearch;
    public NetBookSearch netSearch;

    /**
     * Creates the single instance on first use, locking only while it is still null.
     */
    public static SearchManager getInstance() {
        if (instance == null) {
            synchronized (SearchManager.class) {
                if (instance == null) {
                    instance = new SearchManager();
                }
            }
        }
        return instance;
    }

    public void startSearch(SearchListener listener, String path, String keyword, boolean fuzzy) {
        if (localSearch != null) {
            localSearch.cancel();
            localSearch = null;
        }
        if (netSearch != null) {
            netSearch.cancel();
            netSearch = null;
        }
        // The keyword is passed as the local search's suffix, so the same text drives the
        // file-name match and the network query.
        localSearch = new LocalBookSearch(path, keyword, fuzzy);
        localSearch.start(listener);
        netSearch = new NetBookSearch(keyword);
        netSearch.start(listener);
    }

    public void cancel() {
        if (localSearch != null) {
            localSearch.cancel();
        }
        if (netSearch != null) {
            netSearch.cancel();
        }
        // Cancelled threads are not joined; they wind down on their own after the references are
        // cleared.
        netSearch = null;
        localSearch = null;
    }

}
