package coroutine;

import dispatch.BaseDispatcher;
import dispatch.CancelHandle;
import dispatch.DelaySupport;

import jvm.DefaultConstructorMarker;

import lang.DeprecationLevel;
import lang.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import continuation.Continuation;
import continuation.CoroutineContext;

/**
 * Delay and timeout handling use the DelaySupport defaults. Subclasses supply only getDispatcher.
 */
public abstract class DelayedDispatcher extends BaseDispatcher implements DelaySupport {
    public DelayedDispatcher() {}

    /**
     * Hidden from callers at error level and kept only to satisfy DelaySupport.
     */
    @kotlin.Deprecated(level = DeprecationLevel.ERROR, message = "Deprecated without replacement as an internal method never intended for public use")
    @Override
    @Nullable
    public Object delay(long timeMillis, @NotNull Continuation<? super Unit> continuation) {
        return DelaySupport.Defaults.defaultDelay(this, timeMillis, continuation);
    }

    @Override
    @NotNull
    public CancelHandle invokeOnTimeout(long timeMillis, @NotNull Runnable block, @NotNull CoroutineContext context) {
        return DelaySupport.Defaults.defaultInvokeOnTimeout(this, timeMillis, block, context);
    }

    /**
     * The marker overload only chains to the no-argument constructor.
     */
    public DelayedDispatcher(DefaultConstructorMarker marker) {
        this();
    }

    @NotNull
    public abstract DelayedDispatcher getDispatcher();
}
