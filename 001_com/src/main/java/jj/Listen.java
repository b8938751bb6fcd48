/*
 * Starts work by passing a block and a completion through xh.the calls and handing the object that
 * comes out to fool.Listen, along with a result built from v_2.Listen. The three dispatching
 * overloads catch any throwable raised while building or dispatching and pass it to the failure
 * method. That method resumes the completion with the error and then rethrows it unchecked. The
 * mask overload only decides whether the handler is forwarded, and one overload runs a block in
 * place under the same failure routing.
 */
package jj;

import hi.a_2;
import hi.wish;

import ij.fool;

import kotlinx.coroutines.InternalCoroutinesApi;

import mh.g_2;
import mh.titles_2;
import mh.v_2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import vh.rhythm;

import xh.the;

public final class Listen {

  @InternalCoroutinesApi
  public static final <T> void Listen(@NotNull a_2<? super rhythm<? super T>, ? extends Object> block,
                                      @NotNull rhythm<? super T> completion) {
    try {
      rhythm intercepted = the.Listen(the.Listen(block, completion));
      titles_2.Listen companion = titles_2.I;
      // The handler slot is passed as null here, unlike the four-argument overload that forwards
      // its own handler.
      fool.Listen(intercepted, titles_2.to(v_2.Listen), null, 2, null);
    } catch (Throwable e) {
      // The failure reaches the completion instead of being lost, and it is still rethrown to the
      // caller.
      Listen(completion, e);
    }
  }

  // Variant with a default value for the handler: bit 4 of the mask means it was not given.
  public static void Listen(wish block, Object receiver, rhythm completion, a_2 handler, int mask, Object marker) {
    // Example: mask 5 has bit 4 set, so null is forwarded; mask 3 does not, so handler is
    // forwarded.
    Listen(block, receiver, completion, (mask & 4) != 0 ? null : handler);
  }

  public static final <R, T> void Listen(@NotNull wish<? super R, ? super rhythm<? super T>, ? extends Object> block,
                                         R receiver, @NotNull rhythm<? super T> completion,
                                         @Nullable a_2<? super Throwable, v_2> handler) {
    try {
      // Same path as the two-argument overload, except that the receiver is passed into the inner
      // xh.the call.
      rhythm intercepted = the.Listen(the.Listen(block, receiver, completion));
      titles_2.Listen companion = titles_2.I;
      fool.Listen(intercepted, titles_2.to(v_2.Listen), handler);
    } catch (Throwable e) {
      Listen(completion, e);
    }
  }

  public static final void Listen(@NotNull rhythm<? super v_2> continuation, @NotNull rhythm<?> completion) {
    try {
      // The continuation arrives already built, so only one xh.the call is applied before
      // dispatch.
      rhythm intercepted = the.Listen(continuation);
      titles_2.Listen companion = titles_2.I;
      fool.Listen(intercepted, titles_2.to(v_2.Listen), null, 2, null);
    } catch (Throwable e) {
      Listen(completion, e);
    }
  }

  public static final void Listen(rhythm<?> completion, hi.Listen<v_2> block) {
    try {
      // Runs block in place with no dispatch; any throwable it raises follows the same failure
      // route.
      block.invoke();
    } catch (Throwable e) {
      Listen(completion, e);
    }
  }

  // Resumes the completion with the failure and then rethrows it.
  public static final void Listen(rhythm<?> completion, Throwable exception) {
    try {
      titles_2.Listen companion = titles_2.I;
      completion.resumeWith(titles_2.to(g_2.Listen(exception)));
      // Throwing inside the try sends the exception to the catch below; if resumeWith itself
      // threw, that throwable is rethrown instead of the original one.
      throw exception;
    } catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  // Throws any throwable without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast is erased and does no check, so the argument is thrown unchanged; callers write
    // throw sneakyThrow(...) only to satisfy flow analysis, because nothing is ever returned.
    throw (T) thrown;
  }
}
