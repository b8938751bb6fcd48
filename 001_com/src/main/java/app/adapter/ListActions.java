/*
 * Contract for lists that can reload their content and release their resources.
 */
package app.adapter;

public interface ListActions {
    public void refresh();
    public void release();
}
