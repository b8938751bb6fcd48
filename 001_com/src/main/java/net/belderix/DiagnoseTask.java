/*
 * The base for one network diagnostic step aimed at a target string. A subclass starts its work in
 * execute and stops it in cancel, and reports the outcome through callback. It reports completion
 * or cancellation through listener, which is how DiagnoseTaskQueue starts the next task.
 */
package net.belderix;

import com.torbedor.iReader.networkDiagnose.item.DiagnoseException;

/**
 * 诊断任务
 *
 */
public abstract class DiagnoseTask<T> {

    public DiagnoseCallback<T> callback;
    public String target;

    public DiagnoseListener listener;

    public DiagnoseTask(DiagnoseCallback<T> callback, String target) {
        this.callback = callback;
        this.target = target;
    }

    public abstract void execute();

    public abstract void cancel();

    public void setListener(DiagnoseListener listener) {
        this.listener = listener;
    }

    public interface DiagnoseListener {

        void onFinished();

        void onCancelled();
    }

    public interface DiagnoseCallback<T> {

        void onSuccess(T result);

        void onError(DiagnoseException diagnoseException);

    }
}
