/*
 * Pairs a name with an array of integer offsets, both public and unset by default.
 */
package dc;

public class PageOffsets {
	public int[] offsets;
	public String name;
}
