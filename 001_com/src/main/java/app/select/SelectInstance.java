/*
 * Describes the object that clauses work with while registered in a select: it exposes the
 * continuation that receives the result, reports whether selection or cancellation has happened,
 * and accepts nodes, resumption attempts and completion handlers.
 */
package app.select;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.InternalCoroutinesApi;
import kotlinx.coroutines.internal.LockFreeLinkedListNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.coroutines.CompletionHandle;
import app.internal.ResultHolder;

@InternalCoroutinesApi
public interface SelectInstance<R> {

    @NotNull
    public abstract Continuation<R> getCompletion();

    public abstract boolean isSelected();

    @Nullable
    public abstract Object tryAddNode(@Nullable LockFreeLinkedListNode.d_2 node);

    @Nullable
    public abstract Object tryResume(@NotNull ResultHolder idempotent);

    public abstract void invokeOnCompletion(@NotNull CompletionHandle handler);

    public abstract void cancelWith(@NotNull Throwable cause);

    public abstract boolean isCancelled();
}
