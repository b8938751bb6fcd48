/*
 * Immutable holder for two values of any types, with value-based equality and hashing, a
 * parenthesised toString, and copy and component accessors for destructuring.
 */
package mh;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Pair<A, B> implements Serializable {
  public final A first;
  public final B second;

  public Pair(A first, B second) {
    this.first = first;
    this.second = second;
  }

  public final B getSecond(){
      return second;
  }

  public final A getFirst(){
      return first;
  }

  @Override
  @NotNull
  public String toString(){
      return "(" + this.first + ", " + this.second + ")";
  }

  /**
   * Fills in defaults for copy: mask bit 1 keeps the given pair's first and bit 2 keeps its
   * second. Example: mask 1 with second "x" gives (pair.first, "x").
   */
  public static Pair copy$default(Pair pair, Object first, Object second, int mask, Object unused) {
    return pair.copy((mask & 1) != 0 ? pair.first : first, (mask & 2) != 0 ? pair.second : second);
  }

  public final A component1() {
    return first;
  }

  @NotNull
  public final Pair<A, B> copy(A first, B second) {
    return new Pair<>(first, second);
  }

  @Override
  public boolean equals(@Nullable Object other) {
    if (this == other) {
      return true;
    } else {
      if (!(other instanceof Pair)) {
        return false;
      }
      Pair pair = (Pair) other;
      // Intrinsics.areEqual counts two null fields as equal; type arguments are not checked, only
      // the stored values.
      if (!Intrinsics.areEqual(first, pair.first)) {
        return false;
      } else {
        if (!Intrinsics.areEqual(second, pair.second)) {
          return false;
        } else {
          return true;
        }
      }
    }
  }

  @Override
  public int hashCode() {
    A firstValue = first;
    // Null fields hash as 0, so (a, b) gives hash(a) * 31 + hash(b) and (null, null) gives 0.
    int result = (firstValue == null ? 0 : firstValue.hashCode()) * 31;
    B secondValue = second;
    return result + (secondValue != null ? secondValue.hashCode() : 0);
  }

  public final B component2() {
    return second;
  }
}
