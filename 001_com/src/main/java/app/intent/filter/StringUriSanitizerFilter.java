/*
 * Pairs a stored string key with each tested value, cast to Uri, in a call to a static
 * IntentSanitizer.Builder method.
 */
package app.intent.filter;

import android.net.Uri;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

public final class StringUriSanitizerFilter implements Predicate {
   public final String key;

   public StringUriSanitizerFilter(String key) {
      this.key = key;
   }

   @Override
   public boolean test(Object value) {
      return IntentSanitizer.Builder.g(this.key, (Uri)value);
   }
}
