package app.select;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.InternalCoroutinesApi;

import org.jetbrains.annotations.NotNull;

/**
 * Clause without additional parameters that does not select any value.
 */
public interface SelectClause0 {
    /**
     * block receives only the continuation, because this clause selects no value.
     */
    @InternalCoroutinesApi
    public abstract <R> void registerSelectClause0(@NotNull SelectInstance<? super R> select,
            @NotNull Function1<? super Continuation<? super R>, ? extends Object> block);
}
