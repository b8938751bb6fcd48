package app.mission.callback;

import java.util.List;

import promo.PromoItem;

/**
 * Callbacks for a shelf opening, refreshing, receiving its item list and being dismissed.
 */
public interface ShelfListener {
    void onOpen();

    void onRefresh();

    void onData(List<PromoItem> list);

    void onDismiss();
}
