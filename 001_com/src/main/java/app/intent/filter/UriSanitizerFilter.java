/*
 * Predicate over Uri values: each is cast, then checked by a static IntentSanitizer.Builder
 * method.
 */
package app.intent.filter;

import android.net.Uri;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

public final class UriSanitizerFilter implements Predicate {
   @Override
   public boolean test(Object value) {
      return IntentSanitizer.Builder.i((Uri)value);
   }
}
