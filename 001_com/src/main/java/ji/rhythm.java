/*
 * Empty interface extending Listen directly; falling is its only subtype in this package.
 */
package ji;

public interface rhythm extends Listen {
}
