/*
 * Callback that receives a key and a value, both as strings.
 */
package listeners;

public interface StringPairListener {

    void onPair(String key, String value);
}
