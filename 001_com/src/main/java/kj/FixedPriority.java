/*
 * Priority that returns the value given at construction and does nothing after a task runs.
 */
package kj;

public final class FixedPriority implements Prioritized {
    public final int priority;

    @Override
    public int priority() {
        return this.priority;
    }

    @Override
    public void afterRun() {
    }

    public FixedPriority(int priority) {
        this.priority = priority;
    }
}
