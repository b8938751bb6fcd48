/*
 * Each tested value is cast to String and handed to a static IntentSanitizer.Builder method, whose
 * boolean is returned.
 */
package app.intent.filter;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

public final class StringSanitizerHFilter implements Predicate {
   @Override
   public boolean test(Object value) {
      return IntentSanitizer.Builder.h((String)value);
   }
}
