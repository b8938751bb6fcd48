/*
 * Holds a string key and passes it, along with each tested value cast to ComponentName, to a
 * static IntentSanitizer.Builder method.
 */
package app.intent.filter;

import android.content.ComponentName;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

public final class ComponentNameMatchFilter implements Predicate {
   public final String key;

   public ComponentNameMatchFilter(String key) {
      this.key = key;
   }

   @Override
   public boolean test(Object value) {
      return IntentSanitizer.Builder.m(this.key, (ComponentName)value);
   }
}
