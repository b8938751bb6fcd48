/*
 * Casts the tested value to String and returns the boolean from a static IntentSanitizer.Builder
 * method.
 */
package app.intent.filter;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

public final class StringSanitizerJFilter implements Predicate {
   @Override
   public boolean test(Object value) {
      return IntentSanitizer.Builder.j((String)value);
   }
}
