/*
 * Empty interface extending Listen directly; to extends it, and through to so do of and Telling_2.
 */
package ji;

public interface the extends Listen {
}
