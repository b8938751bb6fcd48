/*
 * Casts each tested value to ComponentName and returns what a static IntentSanitizer.Builder
 * method reports for it.
 */
package app.intent.filter;

import android.content.ComponentName;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

public final class ComponentNameSanitizerDFilter implements Predicate {
   @Override
   public boolean test(Object value) {
      return IntentSanitizer.Builder.d((ComponentName)value);
   }
}
