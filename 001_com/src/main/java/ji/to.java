/*
 * Empty interface between the and its two subtypes, of and Telling_2.
 */
package ji;

public interface to extends the {
}
