/*
 * Casts each tested value to Uri and returns a static IntentSanitizer.Builder method's result for
 * it.
 */
package app.intent.filter;

import android.net.Uri;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

public final class UriSanitizerBFilter implements Predicate {
   @Override
   public boolean test(Object value) {
      return IntentSanitizer.Builder.b((Uri)value);
   }
}
