/*
 * Passes each tested value, uncast and of any type, to a static IntentSanitizer.Builder method.
 */
package app.intent.filter;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

public final class ObjectLFilter implements Predicate {
   @Override
   public boolean test(Object value) {
      return IntentSanitizer.Builder.l(value);
   }
}
