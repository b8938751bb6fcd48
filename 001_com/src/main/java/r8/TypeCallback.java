/*
 * Callback that receives one integer type, and declares constants valued one and two.
 */
package r8;

public interface TypeCallback {
    int TYPE_ONE = 1;
    int TYPE_TWO = 2;

    void onType(int type);
}
