/*
 * Adapts BaseAsyncTask for work without parameters: runInBackground ignores its arguments and
 * returns the result of call().
 */
package evrovia;

public abstract class CallTask<T> extends BaseAsyncTask<Object, Object, T> {
    /**
     * 执行方法。转交给call()
     */
    @Override
    public T runInBackground(Object... params) throws Exception {
        return call();
    }

    /**
     * 后台执行的具体任务
     */
    public abstract T call() throws Exception;
}
