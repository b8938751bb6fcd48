/*
 * Click callback receiving an integer id, with two constants for item kinds.
 */
package listeners;

public interface ItemClickListener {
    int KIND_FIRST = 0;
    int KIND_SECOND = 1;

    /**
     * item的点击事件
     */
    void onClick(int id);
}
