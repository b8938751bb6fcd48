/*
 * Single-method callback; DialogManager passes one to ButtonsDialog.setResultListener.
 */
package nd;

/**
 * 点击后退按键和取消键的对话提示
 *
 */
public interface DialogCancelListener {

    public void onCancel(Object obj);
}
