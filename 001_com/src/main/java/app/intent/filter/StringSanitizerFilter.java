/*
 * Predicate over strings: each tested value is cast to String and checked by a static
 * IntentSanitizer.Builder method.
 */
package app.intent.filter;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

public final class StringSanitizerFilter implements Predicate {
   @Override
   public boolean test(Object value) {
      return IntentSanitizer.Builder.a((String)value);
   }
}
