/*
 * Callback that receives the start notice, then the outcome and error code.
 */
package account;

public interface ResultListener {
    void onStart();
    void onResult(boolean ok, int errorCode);
}
