/*
 * Casts each tested value to String and returns a static IntentSanitizer.Builder method's result.
 */
package app.intent.filter;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

public final class StringEFilter implements Predicate {
   @Override
   public boolean test(Object value) {
      return IntentSanitizer.Builder.e((String)value);
   }
}
