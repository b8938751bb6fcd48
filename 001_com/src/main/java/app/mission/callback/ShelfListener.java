package app.mission.callback;

import java.util.List;

import app.promo2.WelfareTab;

/**
 * The welfare page as its tab loader sees it: loading starts (onDismiss shows the spinner), the
 * tabs arrive or fail, and the spinner goes.
 */
public interface ShelfListener {
    void onLoadFailed();

    void onDataLoaded(List<WelfareTab> tabs);

    void onDismiss();

    void hideLoading();
}
