package evrovia;

import com.torbedor.iReader.networkDiagnose.item.DiagnoseException;

/**
 * One diagnostic step run by TaskQueue; every run must end with listener.onFinish or onCancel or
 * the queue stalls.
 */
public abstract class DiagnoseItem<T> {

    /**
     * Set by TaskQueue.start, or by TaskQueue.addTask while the queue runs; null when the item
     * runs on its own.
     */
    public DiagnoseListener listener;
    public DiagnoseResultCallback<T> callback;
    /**
     * Target of the check; DnsServerDiagnose passes null because it has no target.
     */
    public String host;

    public DiagnoseItem(DiagnoseResultCallback<T> callback, String host) {
        this.callback = callback;
        this.host = host;
    }

    public void setListener(DiagnoseListener listener) {
        this.listener = listener;
    }

    /**
     * 开始诊断
     */
    public abstract void execute();

    /**
     * 取消诊断
     */
    public abstract void cancel();

    public interface DiagnoseResultCallback<T> {
        void onSuccess(T result);

        void onError(DiagnoseException e);
    }

    public interface DiagnoseListener {
        /**
         * 执行完成
         */
        void onFinish();

        /**
         * 取消执行
         */
        void onCancel();
    }
}
