package app.mission.callback;

import app.promo2.GiftSection;

/**
 * The campaign gift page as its presenter sees it: loading starts (onCleared), the campaign arrives
 * in one of two styles (onStyleLoaded), loading fails (onReset), the spinner goes (hideLoading).
 */
public interface ShelfActionListener {
    void onStyleLoaded(int style, GiftSection section);

    void onReset();

    void hideLoading();

    void onCleared();
}
