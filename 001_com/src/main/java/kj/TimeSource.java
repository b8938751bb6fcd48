/*
 * Abstract clock; subclasses supply a nanosecond reading through nanoTime.
 */
package kj;

public abstract class TimeSource {
    public abstract long nanoTime();
}
