/*
 * Adapts AsyncDiagnoseTask for argument-free work by ignoring the parameters and returning
 * compute().
 */
package net.belderix;

public abstract class CallableDiagnoseTask<T> extends AsyncDiagnoseTask<Object, Object, T> {

    public abstract T compute() throws Exception;

    @Override
    public T process(Object... args) throws Exception {
        return compute();
    }
}
