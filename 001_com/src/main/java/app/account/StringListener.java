/*
 * Listener that is notified with one string value per call.
 */
package app.account;

public interface StringListener {
    void onValue(String s);
}
