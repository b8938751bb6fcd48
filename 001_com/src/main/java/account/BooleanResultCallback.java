/*
 * Single callback that reports whether a call succeeded, together with the resulting enabled
 * state.
 */
package account;

public interface BooleanResultCallback {
    void onResult(boolean success, boolean enabled);
}
