/*
 * Declares how a select expression collects its clauses: each registration method pairs a clause
 * type with the block to run, and blocks that take a value receive the clause's result plus the
 * continuation for R. The nested DefaultImpls class gives onClauseWithDefaultParam a body, which
 * forwards to onClauseWithParam with a null param.
 */
package app.select;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.ExperimentalCoroutinesApi;

import org.jetbrains.annotations.NotNull;

/**
 * Registers clauses, each with the block to run when that clause is selected.
 */
public interface SelectBuilder<R> {
    public abstract <P, Q> void onClauseWithDefaultParam(@NotNull SelectClauseWith<? super P, ? extends Q> clause,
            @NotNull Function2<? super Q, ? super Continuation<? super R>, ? extends Object> block);

    public abstract void onClause0(@NotNull SelectClause0 clause,
            @NotNull Function1<? super Continuation<? super R>, ? extends Object> block);

    @ExperimentalCoroutinesApi
    public abstract void onTimeout(long timeMillis,
            @NotNull Function1<? super Continuation<? super R>, ? extends Object> block);

    public abstract <Q> void onClause1(@NotNull SelectClause1<? extends Q> clause,
            @NotNull Function2<? super Q, ? super Continuation<? super R>, ? extends Object> block);

    /**
     * param is passed through as given and is null when the call comes from the default-param
     * helper.
     */
    public abstract <P, Q> void onClauseWithParam(@NotNull SelectClauseWith<? super P, ? extends Q> clause, P param,
            @NotNull Function2<? super Q, ? super Continuation<? super R>, ? extends Object> block);

    final class DefaultImpls {
        /**
         * Registers the clause with a null param.
         */
        public static <R, P, Q> void onClauseWithDefaultParam(@NotNull SelectBuilder<? super R> builder,
                @NotNull SelectClauseWith<? super P, ? extends Q> clause,
                @NotNull Function2<? super Q, ? super Continuation<? super R>, ? extends Object> block) {
            // The null param goes only to the builder's own onClauseWithParam, so that
            // implementation decides what a null param means.
            builder.onClauseWithParam(clause, null, block);
        }
    }
}
