/*
 * Casts each tested value to ClipData and returns the result of a static IntentSanitizer.Builder
 * check on it.
 */
package app.intent.filter;

import android.content.ClipData;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

public final class ClipDataSanitizerFilter implements Predicate {
   @Override
   public boolean test(Object value) {
      return IntentSanitizer.Builder.q((ClipData)value);
   }
}
