/*
 * Predicate over ComponentName values: each is cast, then checked by a static
 * IntentSanitizer.Builder method.
 */
package app.intent.filter;

import android.content.ComponentName;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

public final class ComponentNameSanitizerFilter implements Predicate {
   @Override
   public boolean test(Object value) {
      return IntentSanitizer.Builder.o((ComponentName)value);
   }
}
