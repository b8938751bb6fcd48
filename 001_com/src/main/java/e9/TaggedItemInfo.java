/*
 * Adds a label and a description to BaseInfo; both start null.
 */
package e9;

public class TaggedItemInfo extends BaseInfo {

    public String label;

    public String description;

}
