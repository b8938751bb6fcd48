/*
 * Receives the outcome of a create: the new id, or the limit.
 */
package app.booklist2;

public interface DialogCallback {

    /**
     * 添加成功
     **/
    void onCreated(int result);

    /**
     * 添加失败，达到上限
     */
    void onLimitReached();
}
