/*
 * Wraps AsyncTask so subclasses implement runInBackground and the optional onPreRun, onProgress
 * and onPostRun hooks, because the framework methods are final here. An exception thrown in the
 * background is logged and kept in the exception field, then handed with a null result to
 * onPostRun. Exceptions from the hooks are logged and swallowed, so none reaches the framework.
 */
package evrovia;

import android.os.AsyncTask;
import android.util.Log;

/**
 * 基础任务执行单元
 *
 */
public abstract class BaseAsyncTask<Params, Progress, Result>
                extends AsyncTask<Params, Progress, Result> {

    /**
     * 日志 TAG
     */
    public static final String logTag = BaseAsyncTask.class.getSimpleName();
    /**
     * 异常
     */
    public Exception exception;

    /**
     * 后台执行
     */
    @Override
    public final Result doInBackground(Params... params) {
        Result result = null;
        try {
            result = runInBackground(params);
        } catch (Exception e) {
            Log.e(logTag, "[doInBackground]:: ",
                            e);
            this.exception = e;
        }
        return result;
    }

    /**
     * The exception is non-null only when runInBackground threw, and the result is then null.
     */
    public void onPostRun(Result result, Exception exception) throws Exception {
    }

    /**
     * 执行结果
     */
    @Override
    public final void onPostExecute(Result result) {
        try {
            onPostRun(result,
                            this.exception);
        } catch (Exception e) {
            Log.e(logTag, "[onPostExecute]:: ",
                            e);
        }
    }

    /**
     * 预执行
     */
    @Override
    public final void onPreExecute() {
        try {
            onPreRun();
        } catch (Exception e) {
            Log.e(logTag, "[onPreExecute]:: ",
                            e);
        }
    }

    public void onPreRun() throws Exception {
    }

    /**
     * 中间值
     */
    @Override
    public final void onProgressUpdate(Progress... progress) {
        try {
            onProgress(progress);
        } catch (Exception e) {
            Log.e(logTag, "[onProgressUpdate]:: ",
                            e);
        }
    }

    public void onProgress(Progress... progress) throws Exception {
    }

    /**
     * 后台执行
     */
    public abstract Result runInBackground(Params... params) throws Exception;
}
