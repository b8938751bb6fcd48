package account;

/**
 * Called around an account switch with old and new identifiers.
 */
public interface AccountChangeListener {
    boolean onBeforeAccountChange(String prev, String next);
    boolean onAfterAccountChange(String prev, String next);

    /** Called when the profile's nickname or avatar changed. */
    default void onChange(String nickname, String avatar) {
    }
}
