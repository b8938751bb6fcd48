/*
 * Wraps Android's AsyncTask so that subclasses override hooks that may throw checked exceptions,
 * instead of the lifecycle methods. prepare runs before the work, and process runs on the
 * background thread. onResult receives the result together with any exception that was captured,
 * and handleProgress receives progress updates. The final lifecycle overrides catch and log
 * whatever a hook throws, so a failing hook never reaches the framework. The listener hears of
 * completion from the default onResult and of cancellation from onCancelled.
 */
package net.belderix;

import android.os.AsyncTask;
import com.torbedor.iReader.tools.LOG;

public abstract class AsyncDiagnoseTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    public static final String TAG = "h";

    /**
     * Set only when process throws; onPostExecute then hands it to onResult along with a null
     * result.
     */
    public Exception error;

    public TaskListener listener;

    public void prepare() throws Exception{

    }

    public abstract Result process(Params... params) throws Exception;

    /**
     * A subclass that overrides this without calling super has to notify the listener itself.
     */
    public void onResult(Result t, Exception error) throws Exception{
        if (listener != null) {
            listener.onFinished();
        }
    }

    @Override
    public final Result doInBackground(Params... params) {
        try {
            return process(params);
        } catch (Exception e) {
            LOG.E(TAG, "[doInBackground]:: ", e);
            error = e;
        }
        return null;
    }

    @Override
    public final void onPostExecute(Result result) {
        try {
            onResult(result, error);
        } catch (Exception e) {
            LOG.E(TAG, "[onPostExecute]:: ", e);
        }
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        if (listener != null) {
            listener.onCancelled();
        }
    }

    @Override
    public final void onPreExecute() {
        try {
            prepare();
        } catch (Exception e) {
            LOG.E(TAG, "[onPreExecute]:: ", e);
        }
    }

    public void handleProgress(Progress... progress) throws Exception {
    }

    @Override
    public final void onProgressUpdate(Progress... values) {
        try {
            handleProgress(values);
        } catch (Exception e) {
            LOG.E(TAG, "[onProgressUpdate]:: ", e);
        }
    }

    public interface TaskListener{
        void onFinished();
        void onCancelled();
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }
}
