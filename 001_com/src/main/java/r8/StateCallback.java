/*
 * Callback that receives one integer state, and declares constants valued one and two.
 */
package r8;

public interface StateCallback {
    int TYPE_ONE = 1;
    int TYPE_TWO = 2;
    void onState(int state);
}
