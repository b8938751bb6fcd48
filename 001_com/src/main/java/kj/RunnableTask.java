/*
 * Wraps a Runnable as a Task carrying a time and a Prioritized value, and runs the priority's hook
 * after each run.
 */
package kj;

import kotlinx.coroutines.DebugStringsKt;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.NotNull;

public final class RunnableTask extends Task {
    @JvmField
    @NotNull
    public final Runnable block;

    @Override
    public void run() {
        // afterRun sits in finally, so the hook fires even when the block throws, and the
        // exception still propagates.
        try {
            this.block.run();
        } finally {
            this.priority.afterRun();
        }

    }

    @NotNull
    @Override
    public String toString() {
        // Shows the block's simple class name and hex address, then the time and the priority.
        return "Task[" + DebugStringsKt.getClassSimpleName(this.block) + '@' + DebugStringsKt.getHexAddress(this.block) + ", " + this.time + ", " + this.priority + ']';
    }

    public RunnableTask(@NotNull Runnable block, long time, @NotNull Prioritized priority) {
        super(time, priority);
        this.block = block;
    }
}
