/*
 * Empty interface; a subtype of rhythm, and through it a subtype of Listen.
 */
package ji;

public interface falling extends rhythm {
}
