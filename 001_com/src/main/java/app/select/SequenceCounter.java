/*
 * Hands out increasing long values through an atomic increment, so concurrent callers get distinct
 * values.
 */
package app.select;

import java.util.concurrent.atomic.AtomicLongFieldUpdater;

import org.jetbrains.annotations.NotNull;

public final class SequenceCounter {
    public static final AtomicLongFieldUpdater numberUpdater = AtomicLongFieldUpdater.newUpdater(SequenceCounter.class, "number");
    
    @NotNull
    private volatile long number = 1L;
    
    /**
     * Starts at 1, so the first call returns 2.
     */
    public final long next() {
        return numberUpdater.incrementAndGet(this);
    }
}
