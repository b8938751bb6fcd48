/*
 * Predicate that accepts a tested value only when it equals the ComponentName given at
 * construction.
 */
package app.intent.filter;

import android.content.ComponentName;

import androidx.core.util.Predicate;

public final class ComponentNameEqualsFilter implements Predicate {
   public final ComponentName component;

   public ComponentNameEqualsFilter(ComponentName component) {
      this.component = component;
   }

   @Override
   public boolean test(Object value) {
      // A null tested value gives false by the equals contract, and a non-ComponentName value
      // throws on the cast.
      return this.component.equals((ComponentName)value);
   }
}
