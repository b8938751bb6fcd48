/*
 * Callback that receives a string key paired with an integer value.
 */
package listeners;

public interface StringIntListener {
    void onStringInt(String key, int values);
}
