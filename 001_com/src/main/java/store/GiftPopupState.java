package store;

/**
 * Whether the new-user gift popup is on screen (so it is not shown twice).
 */
public class GiftPopupState {
    public static volatile boolean isPending;
}
