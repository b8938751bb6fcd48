/*
 * Same shape as CodeCallback: one integer code and constants one and two.
 */
package r8;

public interface CodeListener {
    int TYPE_ONE = 1;
    int TYPE_TWO = 2;
    void onCode(int code);
}
