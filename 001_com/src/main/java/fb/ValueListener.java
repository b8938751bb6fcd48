/*
 * Adds delivery of a single value of T to BaseListener's visibility callbacks.
 */
package fb;

public interface ValueListener<T> extends BaseListener {
    void onValue(T t);
}
