/*
 * Callback that Notifier.dispatch calls with a notifier's outcome.
 */
package app.task2;

public interface StateObserver {

    void onResult(Notifier notifier, boolean result, Object inputParams);

}
