/*
 * Holds a string key and passes it, along with each tested value cast to Uri, to a static
 * IntentSanitizer.Builder method.
 */
package app.intent.filter;

import android.net.Uri;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

public final class UriFieldSanitizerFilter implements Predicate {
   public final String key;

   public UriFieldSanitizerFilter(String key) {
      this.key = key;
   }

   @Override
   public boolean test(Object value) {
      return IntentSanitizer.Builder.n(this.key, (Uri)value);
   }
}
