/*
 * Predicate that accepts a tested value only when it equals the expected string.
 */
package app.intent.filter;

import androidx.core.util.Predicate;

public final class StringEqualsFilter implements Predicate {
   public final String expected;

   public StringEqualsFilter(String expected) {
      this.expected = expected;
   }

   @Override
   public boolean test(Object value) {
      // The expected string must be non-null, because equals is called on it. A null tested value
      // yields false.
      return this.expected.equals((String)value);
   }
}
