/*
 * Callback pair for reporting a cancel or a confirm choice.
 */
package q8;

public interface ActionListener {
    void onCancel();
    void onConfirm();
}
