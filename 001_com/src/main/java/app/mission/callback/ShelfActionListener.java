package app.mission.callback;

import app.promo2.GiftSection;

/**
 * Callbacks for selecting a gift section with a count, resetting, tapping and clearing.
 */
public interface ShelfActionListener {
    void onSelect(int count, GiftSection gift);

    void onReset();

    void onTap();

    void onCleared();
}
