/*
 * Callback that receives an integer type with a string, and declares constants one and two.
 */
package r8;

public interface TypeStringCallback {
    int TYPE_ONE = 1;
    int TYPE_TWO = 2;

    void onEvent(int type, String string);
}
