package search;

/** An action of the in-book search panel: 1 new search, 2 load after the item, 3 load before it. */
public interface SearchCallback {
    void onAction(int actionID, Object item);
}
