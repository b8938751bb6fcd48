package app.select;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.InternalCoroutinesApi;

import org.jetbrains.annotations.NotNull;

/**
 * Clause with a 'param' object that is given when the clause is registered.
 * @param P type of 'param'
 * @param Q selection result type
 */
public interface SelectClauseWith<P, Q> {
    /**
     * param comes from the registering call. block receives the selected Q and the continuation.
     */
    @InternalCoroutinesApi
    public abstract <R> void registerSelectClauseWith(@NotNull SelectInstance<? super R> select, P param,
            @NotNull Function2<? super Q, ? super Continuation<? super R>, ? extends Object> block);
}
