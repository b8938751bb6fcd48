/*
 * Listener with two callbacks, onCheck and onUpdate, each handed a ReleaseInfo.
 */
package g9;

public interface UpdateListener {
    void onCheck(ReleaseInfo release);
    void onUpdate(ReleaseInfo release);
}
