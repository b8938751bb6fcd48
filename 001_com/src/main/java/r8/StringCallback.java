/*
 * Callback that receives a single string result and returns nothing.
 */
package r8;

public interface StringCallback {
    void onResult(String str);
}
