/*
 * TimeSource backed by System.nanoTime and shared through one eagerly created INSTANCE; its
 * readings suit elapsed-time measurement only.
 */
package kj;

import org.jetbrains.annotations.NotNull;

public final class NanoTimeSource extends TimeSource {
   @NotNull
   public static final NanoTimeSource INSTANCE;

   @Override
   public long nanoTime() {
      return System.nanoTime();
   }

   static {
      NanoTimeSource source = new NanoTimeSource();
      INSTANCE = source;
   }
}
