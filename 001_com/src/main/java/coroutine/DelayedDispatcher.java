/*
 * Abstract main coroutine dispatcher that also implements Delay. It forwards delay and
 * invokeOnTimeout to Delay.DefaultImpls, the Java-visible holder of the interface's default
 * bodies.
 */
package coroutine;

import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.DisposableHandle;
import kotlinx.coroutines.Delay;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.DeprecationLevel;
import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

/**
 * Delay and timeout handling use the Delay defaults. Subclasses supply only getDispatcher.
 */
public abstract class DelayedDispatcher extends MainCoroutineDispatcher implements Delay {
    public DelayedDispatcher() {}

    /**
     * Hidden from callers at error level and kept only to satisfy Delay.
     */
    @kotlin.Deprecated(level = DeprecationLevel.ERROR, message = "Deprecated without replacement as an internal method never intended for public use")
    @Override
    @Nullable
    public Object delay(long timeMillis, @NotNull Continuation<? super Unit> continuation) {
        return Delay.DefaultImpls.delay(this, timeMillis, continuation);
    }

    @Override
    @NotNull
    public DisposableHandle invokeOnTimeout(long timeMillis, @NotNull Runnable block, @NotNull CoroutineContext context) {
        // The timeout block runs through the interface's default scheduling, not through this
        // dispatcher.
        return Delay.DefaultImpls.invokeOnTimeout(this, timeMillis, block, context);
    }

    /**
     * The marker is ignored; this overload only chains to the no-argument constructor.
     */
    public DelayedDispatcher(DefaultConstructorMarker marker) {
        this();
    }

    /**
     * Which dispatcher is returned is left to each subclass.
     */
    @NotNull
    public abstract DelayedDispatcher getDispatcher();
}
