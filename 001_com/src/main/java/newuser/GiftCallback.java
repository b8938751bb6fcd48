/*
 * Single-method callback, onClaim, taking no arguments.
 */
package newuser;

public interface GiftCallback {
    void onClaim();
}
