/*
 * Four run states a task can be in: running, pending, paused, stopped.
 */
package g9;

public enum TaskState {
    RUNNING,
    PENDING,
    PAUSED,
    STOPPED
}
