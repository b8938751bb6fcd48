/*
 * Describes a clause that yields a value of type Q; registering it gives a select instance the
 * block that receives that value.
 */
package app.select;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.InternalCoroutinesApi;

import org.jetbrains.annotations.NotNull;

/**
 * Clause that selects a value of type [Q].
 */
public interface SelectClause1<Q> {
    @InternalCoroutinesApi
    public abstract <R> void registerSelectClause1(@NotNull SelectInstance<? super R> select,
            @NotNull Function2<? super Q, ? super Continuation<? super R>, ? extends Object> block);
}
