/*
 * Callback that receives one integer code, and declares constants valued one and two.
 */
package r8;

public interface CodeCallback {
    int TYPE_ONE = 1;
    int TYPE_TWO = 2;

    void onCode(int code);
}
