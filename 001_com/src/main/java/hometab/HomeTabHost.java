package hometab;

/** The home screen as its pages see it: which tab is up, and a request to show the store tab. */
public interface HomeTabHost {
    boolean isHomeShelfSelected();

    boolean isHomeStoreSelected();

    void onStoreTabRequested(boolean show);
}
