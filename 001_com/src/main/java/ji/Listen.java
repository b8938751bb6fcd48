/*
 * Empty interface at the root of this package's marker types; every other one here extends it.
 */
package ji;

public interface Listen {
}
