/*
 * Wraps a stored class and an inner predicate as one Predicate: each tested value is passed with
 * both to a static IntentSanitizer.Builder method, whose result is returned.
 */
package app.intent.filter;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

public final class ClassPredicateFilter implements Predicate {
   public final Predicate predicate;
   public final Class type;

   public ClassPredicateFilter(Class type, Predicate predicate) {
      this.type = type;
      this.predicate = predicate;
   }

   @Override
   public boolean test(Object value) {
      return IntentSanitizer.Builder.p(this.type, this.predicate, value);
   }
}
