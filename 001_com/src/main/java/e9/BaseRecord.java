/*
 * Empty common supertype, so a field such as NestedRecord.payload can hold any record kind.
 */
package e9;

public class BaseRecord extends Object {

}
