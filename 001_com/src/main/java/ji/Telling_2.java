/*
 * Empty interface with no members of its own; it inherits only through to, the and Listen.
 */
package ji;

public interface Telling_2 extends to {
}
