/*
 * Empty interface that shares the parent to with Telling_2, so both are also the and Listen.
 */
package ji;

public interface of extends to {
}
