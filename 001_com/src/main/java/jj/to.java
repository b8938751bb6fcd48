/*
 * Runs a block either against a coroutine object, returning a value derived from its state, or
 * against a completion that it resumes directly. The first three methods pass the coroutine itself
 * as the block's continuation and turn a thrown error into an accurate_2. A result identical to
 * the xh.rhythm.Listen() marker is returned as is. Any other result goes through coroutine.rain,
 * whose answer becomes the marker, a thrown failure or a1_2.to(state); the three differ only in
 * when a failed state is rethrown. The other five wrap the completion with rain.Listen and call
 * resumeWith on the wrapper with the failure or with any result other than the marker.
 */
package jj;

import app.state.a1_2;
import app.state.accurate_2;
import app.state.f_2;

import hi.a_2;
import hi.wish;

import ij.default__2;
import ij.e_2;
import ij.package__2;

import kotlinx.coroutines.TimeoutCancellationException;

import mh.g_2;
import mh.titles_2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import vh.rhythm;

import yh.of;
import yh.rain;

public final class to {

  /**
   * Example: the block returns a value, rain gives a plain state, and the caller gets
   * a1_2.to(state); any accurate_2 state is thrown here without exception.
   */
  @Nullable
  public static final <T, R> Object Listen(@NotNull default__2<? super T> coroutine, R receiver,
                                           @NotNull wish<? super R, ? super rhythm<? super T>, ? extends Object> block) {
    try {
      Object result;
      try {
        result = ((wish) block).invoke(receiver, coroutine);
      } catch (Throwable e) {
        // The error is kept as a value so it is handed to coroutine.rain like any other result
        // instead of leaving the method directly.
        result = new accurate_2(e, false, 2, null);
      }
      Object value;
      // Identity comparison: only the exact marker object takes this branch, and it is returned
      // without calling coroutine.rain.
      if (result == xh.rhythm.Listen()) {
        value = xh.rhythm.Listen();
      } else {
        Object state = coroutine.rain(result);
        // When rain answers with a1_2.to itself, the caller also gets the marker rather than a
        // value.
        if (state == a1_2.to) {
          value = xh.rhythm.Listen();
        } else {
          if (state instanceof accurate_2) {
            Throwable exception = ((accurate_2) state).Listen;
            rhythm<? super T> continuation = coroutine.m;
            // When f_2.rhythm() holds and the coroutine's field m is an of, the throwable is first
            // passed through package__2.Listen; otherwise the raw throwable is thrown.
            throw f_2.rhythm() && continuation instanceof of ? package__2.Listen(exception, (of) continuation) : exception;
          }
          value = a1_2.to(state);
        }
      }
      return value;
    } catch (Throwable undeclared) {
      // Any throwable raised in the body, including the deliberate throws above, leaves unchanged
      // through sneakyThrow.
      throw sneakyThrow(undeclared);
    }
  }

  @Nullable
  public static final <T, R> Object to(@NotNull default__2<? super T> coroutine, R receiver,
                                       @NotNull wish<? super R, ? super rhythm<? super T>, ? extends Object> block) {
    try {
      Object result;
      try {
        result = ((wish) block).invoke(receiver, coroutine);
      } catch (Throwable e) {
        result = new accurate_2(e, false, 2, null);
      }
      if (result == xh.rhythm.Listen()) {
        result = xh.rhythm.Listen();
      } else {
        Object state = coroutine.rain(result);
        if (state == a1_2.to) {
          result = xh.rhythm.Listen();
        } else if (state instanceof accurate_2) {
          accurate_2 completed = (accurate_2) state;
          Throwable cause = completed.Listen;
          // A timeout of this very coroutine is not rethrown from its own state
          if (!(cause instanceof TimeoutCancellationException)
              || ((TimeoutCancellationException) cause).coroutine != coroutine) {
            Throwable exception = completed.Listen;
            rhythm<? super T> continuation = coroutine.m;
            throw f_2.rhythm() && continuation instanceof of ? package__2.Listen(exception, (of) continuation) : exception;
          }
          // After this coroutine's own timeout, a block that threw still throws its own error,
          // while a block that returned normally has its raw result returned, not a1_2.to(state).
          if (result instanceof accurate_2) {
            Throwable exception = ((accurate_2) result).Listen;
            rhythm<? super T> continuation = coroutine.m;
            throw f_2.rhythm() && continuation instanceof of ? package__2.Listen(exception, (of) continuation) : exception;
          }
        } else {
          result = a1_2.to(state);
        }
      }
      return result;
    } catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  /**
   * Generalises the timeout rule above: predicate decides whether the failed state's cause is
   * rethrown, and the block takes no receiver. The method above acts as if predicate were true for
   * every cause except this coroutine's own timeout.
   */
  public static final <T> Object Listen(default__2<? super T> coroutine, a_2<? super Throwable, Boolean> predicate,
                                        hi.Listen<? extends Object> block) {
    try {
      Object result;
      try {
        result = block.invoke();
      } catch (Throwable e) {
        result = new accurate_2(e, false, 2, null);
      }
      if (result == xh.rhythm.Listen()) {
        return xh.rhythm.Listen();
      }
      Object state = coroutine.rain(result);
      if (state == a1_2.to) {
        return xh.rhythm.Listen();
      }
      if (state instanceof accurate_2) {
        accurate_2 completed = (accurate_2) state;
        // Example: if predicate returns false and the block returned 5, then 5 is returned
        // unchanged; if the block had thrown, that original throwable is thrown instead.
        if (predicate.invoke(completed.Listen).booleanValue()) {
          Throwable exception = completed.Listen;
          rhythm<? super T> continuation = coroutine.m;
          throw f_2.rhythm() && continuation instanceof of ? package__2.Listen(exception, (of) continuation) : exception;
        }
        if (result instanceof accurate_2) {
          Throwable exception = ((accurate_2) result).Listen;
          rhythm<? super T> continuation = coroutine.m;
          throw f_2.rhythm() && continuation instanceof of ? package__2.Listen(exception, (of) continuation) : exception;
        }
      } else {
        result = a1_2.to(state);
      }
      return result;
    } catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  /**
   * Returns nothing; the outcome is delivered only by resuming the wrapper, and no sneakyThrow is
   * involved.
   */
  public static final <T> void to(@NotNull a_2<? super rhythm<? super T>, ? extends Object> block,
                                  @NotNull rhythm<? super T> completion) {
    // The block receives the wrapper, not completion, and both resume paths below go through this
    // same wrapper.
    rhythm wrapped = rain.Listen(completion);
    Object result;
    try {
      result = ((a_2) block).invoke(wrapped);
    } catch (Throwable e) {
      titles_2.Listen companion = titles_2.I;
      wrapped.resumeWith(titles_2.to(g_2.Listen(e)));
      // Returning here keeps a failed block from also being resumed with a result.
      return;
    }
    // When the block returns the marker object, no resumeWith call happens here.
    if (result != xh.rhythm.Listen()) {
      titles_2.Listen companion = titles_2.I;
      wrapped.resumeWith(titles_2.to(result));
    }
  }

  /**
   * Same steps as the overload above, with the receiver passed as the block's first argument.
   */
  public static final <R, T> void to(@NotNull wish<? super R, ? super rhythm<? super T>, ? extends Object> block, R receiver,
                                     @NotNull rhythm<? super T> completion) {
    rhythm wrapped = rain.Listen(completion);
    Object result;
    try {
      result = ((wish) block).invoke(receiver, wrapped);
    } catch (Throwable e) {
      titles_2.Listen companion = titles_2.I;
      wrapped.resumeWith(titles_2.to(g_2.Listen(e)));
      return;
    }
    if (result != xh.rhythm.Listen()) {
      titles_2.Listen companion = titles_2.I;
      wrapped.resumeWith(titles_2.to(result));
    }
  }

  /**
   * Like to(block, completion), but the block runs between e_2.to and e_2.Listen on the
   * completion's context.
   */
  public static final <T> void Listen(@NotNull a_2<? super rhythm<? super T>, ? extends Object> block,
                                      @NotNull rhythm<? super T> completion) {
    rhythm wrapped = rain.Listen(completion);
    Object result;
    try {
      vh.rain context = completion.getContext();
      // The value returned here is kept so the finally below can pass it back; the context is
      // taken from completion, not from the wrapper.
      Object oldState = e_2.to(context, null);
      try {
        result = ((a_2) block).invoke(wrapped);
      } finally {
        // Runs even when the block throws, so e_2.Listen is called before the catch below resumes
        // the wrapper with the failure.
        e_2.Listen(context, oldState);
      }
    } catch (Throwable e) {
      // A throwable from getContext or e_2.to also lands here and is reported the same way as a
      // block failure.
      titles_2.Listen companion = titles_2.I;
      wrapped.resumeWith(titles_2.to(g_2.Listen(e)));
      return;
    }
    if (result != xh.rhythm.Listen()) {
      titles_2.Listen companion = titles_2.I;
      wrapped.resumeWith(titles_2.to(result));
    }
  }

  /**
   * Receiver variant of the context-bracketed overload above.
   */
  public static final <R, T> void Listen(@NotNull wish<? super R, ? super rhythm<? super T>, ? extends Object> block,
                                         R receiver, @NotNull rhythm<? super T> completion) {
    rhythm wrapped = rain.Listen(completion);
    Object result;
    try {
      vh.rain context = completion.getContext();
      Object oldState = e_2.to(context, null);
      try {
        result = ((wish) block).invoke(receiver, wrapped);
      } finally {
        e_2.Listen(context, oldState);
      }
    } catch (Throwable e) {
      titles_2.Listen companion = titles_2.I;
      wrapped.resumeWith(titles_2.to(g_2.Listen(e)));
      return;
    }
    if (result != xh.rhythm.Listen()) {
      titles_2.Listen companion = titles_2.I;
      wrapped.resumeWith(titles_2.to(result));
    }
  }

  /**
   * Same steps as to(block, completion), with the parameters in the opposite order.
   */
  public static final <T> void Listen(rhythm<? super T> completion, a_2<? super rhythm<? super T>, ? extends Object> block) {
    rhythm wrapped = rain.Listen(completion);
    Object result;
    try {
      result = ((a_2) block).invoke(wrapped);
    } catch (Throwable e) {
      titles_2.Listen companion = titles_2.I;
      wrapped.resumeWith(titles_2.to(g_2.Listen(e)));
      return;
    }
    if (result != xh.rhythm.Listen()) {
      titles_2.Listen companion = titles_2.I;
      wrapped.resumeWith(titles_2.to(result));
    }
  }

  // Throws any throwable without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast is erased, so the argument is thrown unchanged.
    throw (T) thrown;
  }
}
