/*
 * Predicate over values of any type that returns a static IntentSanitizer.Builder method's result,
 * with no cast first.
 */
package app.intent.filter;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

public final class ObjectSanitizerFilter implements Predicate {
   @Override
   public boolean test(Object value) {
      return IntentSanitizer.Builder.f(value);
   }
}
