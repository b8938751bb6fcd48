/*
 * Contract for a task priority: an int value and an after-run hook.
 */
package kj;

public interface Prioritized {
    int priority();

    void afterRun();
}
