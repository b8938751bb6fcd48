/*
 * Starts coroutine bodies on the calling thread and turns their first outcome into either a resume
 * of a completion continuation or a scope's completion state. The start functions share one
 * pattern: they wrap completion with probeCoroutineCreated and run the block until it first
 * suspends. If it throws, the wrapper is resumed with the failure; if it returns without
 * suspending, with the value; if it suspends, nothing happens here, since the body resumes the
 * wrapper later. The two Undispatched variants also apply the completion context's thread elements
 * around that first run. The resumeWith functions instead complete a ScopeCoroutine through
 * makeCompletingOnce and return COROUTINE_SUSPENDED or the final value.
 */
@file:JvmName("CoroutineStarter")
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package xp

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated

import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext

import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.unboxState

/*
 * Kotlin 协程启动/挂起辅助类
 */

/**
 * 无调度器启动协程：立即在当前线程执行 block
 */
fun <T> startCoroutineUndispatched(
    block: suspend () -> T,
    completion: Continuation<T>
) {
    // 探测协程创建（调试用）
    val wrappedBlock = probeCoroutineCreated(completion)
    // The value is either COROUTINE_SUSPENDED or the block's return value; a throw from the block
    // is caught below and does not reach the caller.
    val result = try {
        val context = completion.context
        // The previous thread state returned here must be restored in the finally even when the
        // block throws, or this thread would keep the coroutine's context values.
        val oldValue = updateThreadContext(context, null)
        try {
            // 执行协程 block（同步执行，直到挂起点）
            block.startCoroutineUninterceptedOrReturn(wrappedBlock)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        wrappedBlock.resumeWith(Result.failure(e))
        // Returning here keeps the success path below from resuming the completion a second time.
        return
    }
    // 若未挂起，直接以结果恢复 completion
    if (result !== COROUTINE_SUSPENDED) {
        wrappedBlock.resumeWith(Result.success(result as T))
    }
}

/**
 * 无调度器启动带参数的协程：立即在当前线程执行 block
 */
fun <R, T> startCoroutineUndispatchedWithReceiver(
    block: suspend (R) -> T,
    receiver: R,
    completion: Continuation<T>
) {
    val wrappedBlock = probeCoroutineCreated(completion)
    val result = try {
        val context = completion.context
        val oldValue = updateThreadContext(context, null)
        try {
            block.startCoroutineUninterceptedOrReturn(receiver, wrappedBlock)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        wrappedBlock.resumeWith(Result.failure(e))
        return
    }
    if (result !== COROUTINE_SUSPENDED) {
        wrappedBlock.resumeWith(Result.success(result as T))
    }
}

/**
 * 不切换线程上下文地启动协程：立即在当前线程执行 block
 */
fun <T> startCoroutineCancellable(
    block: suspend () -> T,
    completion: Continuation<T>
) {
    val wrappedBlock = probeCoroutineCreated(completion)
    val result = try {
        // No updateThreadContext call here, so the completion's thread-context elements are not
        // applied during the first run; otherwise this matches startCoroutineUndispatched.
        block.startCoroutineUninterceptedOrReturn(wrappedBlock)
    } catch (e: Throwable) {
        wrappedBlock.resumeWith(Result.failure(e))
        return
    }
    if (result !== COROUTINE_SUSPENDED) {
        wrappedBlock.resumeWith(Result.success(result as T))
    }
}

/**
 * 不切换线程上下文地启动带参数的协程：立即在当前线程执行 block
 */
fun <R, T> startCoroutineCancellableWithReceiver(
    block: suspend (R) -> T,
    receiver: R,
    completion: Continuation<T>
) {
    val wrappedBlock = probeCoroutineCreated(completion)
    val result = try {
        block.startCoroutineUninterceptedOrReturn(receiver, wrappedBlock)
    } catch (e: Throwable) {
        wrappedBlock.resumeWith(Result.failure(e))
        return
    }
    if (result !== COROUTINE_SUSPENDED) {
        wrappedBlock.resumeWith(Result.success(result as T))
    }
}

/**
 * 直接执行协程 block（无额外调度）
 */
fun <T> startCoroutineDirect(
    completion: Continuation<T>,
    block: (Continuation<T>) -> Any?
) {
    val wrappedBlock = probeCoroutineCreated(completion)
    val result = try {
        // The block gets the wrapped continuation directly and must return COROUTINE_SUSPENDED or
        // its final value, as a suspend function body would.
        block(wrappedBlock)
    } catch (e: Throwable) {
        wrappedBlock.resumeWith(Result.failure(e))
        return
    }
    if (result !== COROUTINE_SUSPENDED) {
        wrappedBlock.resumeWith(Result.success(result as T))
    }
}

/**
 * 在当前作用域中直接执行 block：立即完成则返回结果，否则返回挂起标记
 */
internal fun <T, R> resumeWithResult(
    cont: ScopeCoroutine<T>,
    value: R,
    block: suspend (R) -> T
): Any? {
    val result = try {
        // The scope itself is the continuation, so a resume after suspension completes the scope
        // rather than returning here.
        block.startCoroutineUninterceptedOrReturn(value, cont)
    } catch (e: Throwable) {
        // Wrapping the throwable instead of rethrowing lets makeCompletingOnce record the failure
        // as the scope's result.
        CompletedExceptionally(e, false)
    }
    return if (result === COROUTINE_SUSPENDED) {
        // 未完成，继续挂起
        COROUTINE_SUSPENDED
    } else {
        // 提交结果到协程
        val state = cont.makeCompletingOnce(result)
        // COMPLETING_WAITING_CHILDREN means children are still running and the scope finishes when
        // they do, so the caller is told to suspend.
        when {
            // 作用域仍在等待完成
            state === COMPLETING_WAITING_CHILDREN -> COROUTINE_SUSPENDED
            // A failed final state is rethrown in the caller's frame.
            state is CompletedExceptionally -> throw state.cause
            else -> state.unboxState()
        }
    }
}

/**
 * 超时场景专用恢复逻辑
 */
internal fun <T, R> resumeWithTimeoutResult(
    cont: ScopeCoroutine<T>,
    value: R,
    block: suspend (R) -> T
): Any? {
    val result = try {
        block.startCoroutineUninterceptedOrReturn(value, cont)
    } catch (e: Throwable) {
        CompletedExceptionally(e, false)
    }
    return if (result === COROUTINE_SUSPENDED) {
        COROUTINE_SUSPENDED
    } else {
        val state = cont.makeCompletingOnce(result)
        when {
            state === COMPLETING_WAITING_CHILDREN -> COROUTINE_SUSPENDED
            state is CompletedExceptionally -> {
                // 处理超时异常：若为当前协程的TimeoutCancellationException则特殊处理
                val error = state.cause
                // Only a timeout raised for this same scope is absorbed: the block's own exception
                // is rethrown, or its value returned. Example: the scope timed out, but the block
                // had already returned 5, so 5 is returned rather than the timeout.
                if (error is TimeoutCancellationException && error.coroutine === cont) {
                    if (result is CompletedExceptionally) throw result.cause
                    result
                } else {
                    // A timeout belonging to another coroutine, or any other error, propagates
                    // unchanged.
                    throw error
                }
            }
            else -> state.unboxState()
        }
    }
}

/**
 * 执行 block 并完成作用域：isTarget 判定为 true 的异常直接抛出
 */
internal fun <T> resumeWithCatch(
    cont: ScopeCoroutine<T>,
    isTarget: (Throwable) -> Boolean,
    block: () -> Any?
): Any? {
    val result = try {
        block()
    } catch (e: Throwable) {
        CompletedExceptionally(e, false)
    }
    return if (result === COROUTINE_SUSPENDED) {
        COROUTINE_SUSPENDED
    } else {
        val state = cont.makeCompletingOnce(result)
        when {
            state === COMPLETING_WAITING_CHILDREN -> COROUTINE_SUSPENDED
            state is CompletedExceptionally -> {
                val error = state.cause
                // Errors matching isTarget are rethrown even when they come from the scope's state
                // rather than from block.
                if (isTarget(error)) throw error // 触发目标异常，交给外部处理
                // Otherwise the block's own failure is rethrown, and a value the block returned
                // normally is returned even though the scope's state is failed.
                if (result is CompletedExceptionally) throw result.cause
                result
            }
            else -> state.unboxState()
        }
    }
}
