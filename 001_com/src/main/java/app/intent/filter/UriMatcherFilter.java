/*
 * Tests each value, cast to Uri, against the UriMatcher stored at construction through the
 * UriMatcherCompat helper, and returns that helper's boolean result.
 */
package app.intent.filter;

import android.content.UriMatcher;
import android.net.Uri;

import androidx.core.content.UriMatcherCompat;
import androidx.core.util.Predicate;

public final class UriMatcherFilter implements Predicate {
   public final UriMatcher matcher;

   public UriMatcherFilter(UriMatcher matcher) {
      this.matcher = matcher;
   }

   @Override
   public boolean test(Object value) {
      return UriMatcherCompat.a(this.matcher, (Uri)value);
   }
}
