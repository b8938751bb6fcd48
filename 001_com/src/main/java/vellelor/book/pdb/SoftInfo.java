/*
 * Declares an empty final class with no fields or methods.
 */
package vellelor.book.pdb;

public final class SoftInfo {

}
