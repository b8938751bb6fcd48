/*
 * Keeps a string key fixed at construction and hands it, with each tested value cast to Uri, to
 * IntentSanitizer.Builder.
 */
package app.intent.filter;

import android.net.Uri;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

public final class StringUriKFilter implements Predicate {
   public final String key;

   public StringUriKFilter(String key) {
      this.key = key;
   }

   @Override
   public boolean test(Object value) {
      return IntentSanitizer.Builder.k(this.key, (Uri)value);
   }
}
